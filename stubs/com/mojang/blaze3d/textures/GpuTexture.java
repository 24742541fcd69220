// Stand-in for the game's Blaze3D texture.
package com.mojang.blaze3d.textures;

import com.mojang.blaze3d.GpuFormat;

/**
 * Keeps size, label and usage, but unlike the game's class it exposes only the format.
 */
public abstract class GpuTexture {
    private final int usage;
    private final String label;
    private final GpuFormat format;
    private final int width;
    private final int height;
    private final int depthOrLayers;
    private final int mipLevels;

    protected GpuTexture(int usage, String label, GpuFormat format, int width, int height, int depthOrLayers,
                         int mipLevels) {
        this.usage = usage;
        this.label = label;
        this.format = format;
        this.width = width;
        this.height = height;
        this.depthOrLayers = depthOrLayers;
        this.mipLevels = mipLevels;
    }

    public GpuFormat getFormat() {
        return format;
    }

    public abstract void close();

    public abstract boolean isClosed();
}
