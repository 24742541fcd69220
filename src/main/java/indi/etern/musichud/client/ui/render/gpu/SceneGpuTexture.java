/*
 * Gives the pixel width and height of a game texture passed to the interop backend's export.
 */
package indi.etern.musichud.client.ui.render.gpu;

public interface SceneGpuTexture {
    int width();

    int height();
}
