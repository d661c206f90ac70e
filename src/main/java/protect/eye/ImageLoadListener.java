package protect.eye;

/** The icons' load listener: the loader's options already show and replace the images. */
class ImageLoadListener implements com.b.a.b.f.a {
}
