// Stand-in for the image loader's short-named ImageLoadingListener (Universal Image Loader's).
package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** Every callback does nothing unless the listener overrides it. */
public interface a extends ImageLoadingListener {

    default void onLoadingStarted(String imageUri, View view) {
    }

    default void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    default void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    default void onLoadingCancelled(String imageUri, View view) {
    }
}
