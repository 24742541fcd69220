// Stand-in for arc3d's image proxy: it takes over one reference to the image it wraps.
package icyllis.arc3d.engine;

import icyllis.arc3d.core.RefCnt;

public final class ImageProxy extends RefCnt {
    private final Image image;

    private ImageProxy(Image image) {
        this.image = image;
    }

    public static ImageProxy wrap(Image image) {
        return new ImageProxy(image);
    }

    public Image image() {
        return image;
    }

    @Override
    protected void deallocate() {
        image.unref();
    }
}
