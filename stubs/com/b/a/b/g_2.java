// Stand-in for the image loader's short-named ImageLoader: hands on to Universal Image Loader.
package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class g_2 {
	private static final g_2 instance = new g_2();

	public static g_2 a() {
		return instance;
	}

	public boolean b() {
		return ImageLoader.getInstance().isInited();
	}

	public void a(h config) {
		ImageLoader.getInstance().init(config.config);
	}

	public void a(String uri, ImageView view) {
		ImageLoader.getInstance().displayImage(uri, view);
	}

	public void a(String uri, ImageView view, d_2 options, com.b.a.b.f.a listener) {
		ImageLoader.getInstance().displayImage(uri, view, options.options, listener);
	}

	public void a(String uri, ImageView view, com.b.a.b.f.a listener) {
		ImageLoader.getInstance().displayImage(uri, view, listener);
	}
}
