// Stand-in for the image loader's short-named RoundedBitmapDisplayer (Universal Image Loader's).
package com.b.a.b.c;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class c extends RoundedBitmapDisplayer {
	public c(int cornerRadius) {
		super(cornerRadius);
	}
}
