// Stand-in for NeoForge's validation wrapper around a game texture.
package net.neoforged.neoforge.client.blaze3d.validation;

import com.mojang.blaze3d.textures.GpuTexture;

public final class ValidationGpuTexture extends GpuTexture {
    private final GpuTexture realTexture;

    public ValidationGpuTexture(GpuTexture realTexture) {
        // Fixed size, usage and label here, where NeoForge copies the real texture's.
        super(0, "validation", realTexture.getFormat(), 1, 1, 1, 1);
        this.realTexture = realTexture;
    }

    public GpuTexture getRealTexture() {
        return realTexture;
    }

    @Override
    public void close() {
        realTexture.close();
    }

    @Override
    public boolean isClosed() {
        return realTexture.isClosed();
    }
}
