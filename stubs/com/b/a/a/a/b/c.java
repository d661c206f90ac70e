// Stand-in for the image loader's short-named Md5FileNameGenerator (Universal Image Loader's).
package com.b.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {
}
