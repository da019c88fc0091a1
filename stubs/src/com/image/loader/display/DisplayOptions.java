// Stand-in for the image library's display options: only the picture shown for an empty url.
package com.image.loader.display;

public class DisplayOptions {
    private final int emptyImageRes;

    public DisplayOptions(int emptyImageRes) {
        this.emptyImageRes = emptyImageRes;
    }

    public int getEmptyImageRes() {
        return emptyImageRes;
    }
}
