/*
 * Wraps the Universal Image Loader singleton. init configures it once, and every display call must
 * come after init. All option sets derive from one base that caches in both memory and disk,
 * adding a single placeholder drawable for the loading, empty-url and failure states.
 */
package com.bridetra.gamesearch.image;

import android.content.Context;
import android.widget.ImageView;

import com.bridetra.gamesearch.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads pictures from urls into image views with Universal Image Loader; the options name the
 * placeholder shown while loading, for an empty url and on failure.
 */
public class ImageLoadHelper {
    /**
     * Base options: caching on, no placeholders. Used directly by displayImage and as the template
     * that getDisplayOptions clones.
     */
    private static final DisplayImageOptions defaultOptions =
            new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Built once at class load, with ad_default shown while loading, for an empty url and on
     * failure.
     */
    public static final DisplayImageOptions bannerOptions = getDisplayOptions(R.drawable.ad_default);

    public static void init(Context context) {
        // The isInited check means later calls keep the first configuration, so init may be called
        // from several entry points.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public static DisplayImageOptions getDisplayOptions(int placeholderRes) {
        // cloneFrom carries over the cache settings, and the same drawable is then set for all
        // three placeholder states. Each call builds a new options object.
        return new DisplayImageOptions.Builder().cloneFrom(defaultOptions).showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes).build();
    }

    /**
     * Gives exactly what getDisplayOptions gives for the same drawable.
     */
    public static DisplayImageOptions createOptions(int placeholderRes) {
        return getDisplayOptions(placeholderRes);
    }

    public static void displayImage(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view, defaultOptions);
    }

    public static void displayImage(String url, ImageView view, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    public static void loadImage(String url, ImageView view, DisplayImageOptions options) {
        // A null options argument falls back to defaultOptions, whereas the three-argument
        // displayImage passes options straight through.
        ImageLoader.getInstance().displayImage(url, view, options == null ? defaultOptions : options);
    }
}
