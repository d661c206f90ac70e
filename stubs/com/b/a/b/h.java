// Stand-in for the image loader's short-named ImageLoaderConfiguration: wraps Universal Image Loader's.
package com.b.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class h {
	final ImageLoaderConfiguration config;

	h(ImageLoaderConfiguration config) {
		this.config = config;
	}
}
