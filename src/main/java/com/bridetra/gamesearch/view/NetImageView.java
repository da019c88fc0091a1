package com.bridetra.gamesearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.image.loader.display.DisplayOptions;

public class NetImageView extends ImageView {
    private String currentUrl;
    private DisplayOptions displayOptions = null;

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context) {
        super(context);
    }

    public void setDisplayOptions(DisplayOptions options) {
        this.displayOptions = options;
    }

    public void setImageUrl(String url) {
        // The same url is ignored so no repeat load starts; a null url clears the url and shows
        // the empty image, or resource 0 when no options are set.
        if (url == null || url.equals(currentUrl)) {
            if (url == null) {
                currentUrl = null;
                setImageResource(displayOptions != null ? displayOptions.getEmptyImageRes() : 0);
            }
        } else {
            currentUrl = url;
            ImageLoadHelper.loadImage(url, this, displayOptions);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the callback stops a drawable that is still alive, such as a cached one, from
        // keeping this detached view.
        if (getDrawable() != null) {
            getDrawable().setCallback(null);
        }
    }
}
