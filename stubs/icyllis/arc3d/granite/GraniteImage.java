// Stand-in for arc3d's GPU-backed drawable image: its last unref releases the proxy.
package icyllis.arc3d.granite;

import icyllis.arc3d.core.ColorSpace;
import icyllis.arc3d.engine.ImageProxyView;
import icyllis.arc3d.sketch.Image;

public final class GraniteImage extends Image {
    private final ImageProxyView view;

    public GraniteImage(RecordingContext context, ImageProxyView view, int colorType, int alphaType,
                        ColorSpace colorSpace) {
        this.view = view;
    }

    public ImageProxyView view() {
        return view;
    }

    @Override
    protected void deallocate() {
        view.proxy().unref();
    }
}
