// Stand-in for the image loader's short-named ImageLoadingListener (Universal Image Loader's).
package com.b.a.b.f;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface a extends ImageLoadingListener {
}
