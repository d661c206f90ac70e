package protect.eye;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** The icons' load listener: the loader's options already show and replace the images. */
class ImageLoadListener extends SimpleImageLoadingListener {
}
