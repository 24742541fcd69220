/*
 * Sizes are in pixels, and close is redeclared without a checked exception, so callers need no
 * catch.
 */
package indi.etern.musichud.client.ui.render.interop;

/**
 * An image that arc3d rendered, for the game to sample.
 */
public interface InteropSource extends AutoCloseable {
    int width();

    int height();

    @Override
    void close();
}
