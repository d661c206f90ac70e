// Stand-in for the image loader's short-named ImageScaleType (Universal Image Loader's, by name).
package com.b.a.b.a;

public enum e {
	EXACTLY_STRETCHED
}
