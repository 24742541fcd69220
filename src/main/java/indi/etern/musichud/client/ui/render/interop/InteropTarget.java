/*
 * close is redeclared without a checked exception; in the tests, closing releases the arc3d image
 * behind arcImage.
 */
package indi.etern.musichud.client.ui.render.interop;

/**
 * A game texture, for arc3d to draw into.
 */
public interface InteropTarget extends AutoCloseable {
    icyllis.arc3d.sketch.Image arcImage();

    int width();

    int height();

    @Override
    void close();
}
