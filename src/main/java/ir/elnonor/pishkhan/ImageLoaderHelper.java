package ir.elnonor.pishkhan;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads large images with Universal Image Loader, which is set up on first use.
 */
public class ImageLoaderHelper {

    /**
     * @param options  display options, or null for the defaults
     * @param cacheable whether the image is kept in the memory and disk caches
     */
    public static void configureCacheableImage(Context context, ImageView view, String url, DisplayImageOptions options,
                                               ImageLoadingListener listener, boolean cacheable) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is one instance for the whole process. It is set up once, with the
        // application context, so it holds no activity.
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
        }
        // Options passed in take precedence, and cacheable is then ignored.
        if (options == null) {
            options = new DisplayImageOptions.Builder().cacheInMemory(cacheable).cacheOnDisk(cacheable).build();
        }
        imageLoader.displayImage(url, view, options, listener);
    }
}
