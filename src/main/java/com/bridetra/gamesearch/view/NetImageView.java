/*
 * An ImageView that loads a remote image by url through ImageLoadHelper, with optional
 * DisplayImageOptions, and skips repeated requests for the url it already holds.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class NetImageView extends ImageView {
    private String currentUrl;
    private DisplayImageOptions displayOptions = null;

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context) {
        super(context);
    }

    /**
     * The options are read at each setImageUrl call, so set them first; null is passed to
     * ImageLoadHelper unchanged.
     */
    public void setDisplayOptions(DisplayImageOptions options) {
        this.displayOptions = options;
    }

    public void setImageUrl(String url) {
        // The same url is ignored so no repeat load starts; a null url clears the url and shows
        // the empty image, or nothing when no options are set.
        if (url == null || url.equals(currentUrl)) {
            if (url == null) {
                currentUrl = null;
                setImageDrawable(displayOptions != null ? displayOptions.getImageForEmptyUri(getResources()) : null);
            }
        } else {
            // currentUrl is set before the load starts, so a second call with this url is ignored
            // even while the load is still running.
            currentUrl = url;
            ImageLoadHelper.loadImage(url, this, displayOptions);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the drawable's callback keeps it from invalidating this view once detached.
        if (getDrawable() != null) {
            getDrawable().setCallback(null);
        }
    }
}
