package com.bridetra.gamesearch.image;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.b.c_2;
import com.bridetra.gamesearch.R;
import com.image.loader.display.DisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads pictures from urls into image views with Universal Image Loader; the options name the
 * placeholder shown while loading, for an empty url and on failure.
 */
public class ImageLoadHelper {
    public static final c_2 bannerOptions = getDisplayOptions(R.drawable.ad_default);

    private static final DisplayImageOptions defaultOptions =
            new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    public static void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public static c_2 getDisplayOptions(int placeholderRes) {
        return new c_2(placeholderRes);
    }

    public static c_2 createOptions(int placeholderRes) {
        return getDisplayOptions(placeholderRes);
    }

    public static void displayImage(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view, defaultOptions);
    }

    public static void displayImage(String url, ImageView view, c_2 options) {
        ImageLoader.getInstance().displayImage(url, view, withPlaceholder(options.getPlaceholderRes()));
    }

    public static void loadImage(String url, ImageView view, DisplayOptions options) {
        ImageLoader.getInstance().displayImage(url, view,
                options == null ? defaultOptions : withPlaceholder(options.getEmptyImageRes()));
    }

    private static DisplayImageOptions withPlaceholder(int res) {
        return new DisplayImageOptions.Builder().cloneFrom(defaultOptions).showImageOnLoading(res)
                .showImageForEmptyUri(res).showImageOnFail(res).build();
    }
}
