// Stand-in for the image library's short-named display options: only the placeholder picture.
package com.a.a.b;

public class c_2 {
    private final int placeholderRes;

    public c_2(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }
}
