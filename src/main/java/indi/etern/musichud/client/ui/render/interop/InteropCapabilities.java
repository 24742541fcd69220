/*
 * Records whether a backend can import arc3d images and export game textures; FULL has both.
 */
package indi.etern.musichud.client.ui.render.interop;

public record InteropCapabilities(boolean importSupported, boolean exportSupported) {
    public static final InteropCapabilities FULL = new InteropCapabilities(true, true);
}
