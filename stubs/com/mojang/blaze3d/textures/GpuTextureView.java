// Stand-in for the game's Blaze3D texture view: what the game samples.
package com.mojang.blaze3d.textures;

public class GpuTextureView {
    private final GpuTexture texture;

    public GpuTextureView(GpuTexture texture) {
        this.texture = texture;
    }

    public GpuTexture texture() {
        return texture;
    }

    public void close() {
        // The stand-in view holds nothing to release.
    }
}
