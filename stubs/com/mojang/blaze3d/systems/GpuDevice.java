// Stand-in for the game's Blaze3D device, which hides the backend it runs on.
package com.mojang.blaze3d.systems;

public class GpuDevice {
    private final Object backend;

    public GpuDevice(Object backend) {
        this.backend = backend;
    }
}
