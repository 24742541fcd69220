// Stand-in for the game's Blaze3D RenderSystem: only the device that the game set.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static GpuDevice device;

    public static GpuDevice getDevice() {
        return device;
    }

    public static void setDevice(GpuDevice device) {
        RenderSystem.device = device;
    }
}
