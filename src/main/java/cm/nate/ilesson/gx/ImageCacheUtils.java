/*
 * Provides one lazily created image-loading setup. The first getInstance call initializes the
 * library's global ImageLoader with the default configuration for the given context. It also
 * builds display options that show a loading drawable while loading, for empty URIs and on
 * failure, and that cache in memory and on disk using RGB_565 bitmaps. Callers such as GxTalkList
 * fetch the loader through getmImageLoader.
 */
package cm.nate.ilesson.gx;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片缓存工具类
 *
 */
public class ImageCacheUtils {
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private static ImageCacheUtils instance;

    /**
     * Creating an instance directly runs init on the global loader again; getInstance does it only
     * for the first instance.
     */
    public ImageCacheUtils(Context mContext) {
        super();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        options = new DisplayImageOptions.Builder().showImageOnLoading(
                R.drawable.fang_icon_loading)
                .showImageForEmptyUri(R.drawable.fang_icon_loading)
                .showImageOnFail(R.drawable.fang_icon_loading)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Lazy and unsynchronized; only the context passed on the first call is used for
     * configuration.
     */
    public static ImageCacheUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCacheUtils(context);
        }
        return instance;
    }

    public ImageLoader getmImageLoader() {
        return mImageLoader;
    }

    public void setmImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    public void setOptions(DisplayImageOptions options) {
        this.options = options;
    }
}
