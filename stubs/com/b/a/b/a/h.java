// Stand-in for the image loader's short-named QueueProcessingType (Universal Image Loader's, by name).
package com.b.a.b.a;

public enum h {
	LIFO
}
