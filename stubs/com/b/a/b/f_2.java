// Stand-in for the image loader's short-named DisplayImageOptions.Builder: hands on to Universal Image Loader's.
package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class f_2 {
	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	public f_2 a(int resId) {
		builder.showImageOnLoading(resId);
		return this;
	}

	public f_2 b(int resId) {
		builder.showImageForEmptyUri(resId);
		return this;
	}

	public f_2 c(int resId) {
		builder.showImageOnFail(resId);
		return this;
	}

	public f_2 a(boolean on) {
		builder.cacheInMemory(on);
		return this;
	}

	public f_2 b(boolean on) {
		builder.cacheOnDisk(on);
		return this;
	}

	public f_2 c(boolean on) {
		builder.considerExifParams(on);
		return this;
	}

	public f_2 a(com.b.a.b.a.e scaleType) {
		builder.imageScaleType(ImageScaleType.valueOf(scaleType.name()));
		return this;
	}

	public f_2 a(com.b.a.b.c.c displayer) {
		builder.displayer(displayer);
		return this;
	}

	public d_2 a() {
		return new d_2(builder.build());
	}
}
