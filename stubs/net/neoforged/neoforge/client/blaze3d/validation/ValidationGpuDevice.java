// Stand-in for NeoForge's validation wrapper around the game's device.
package net.neoforged.neoforge.client.blaze3d.validation;

import com.mojang.blaze3d.systems.GpuDevice;

public final class ValidationGpuDevice extends GpuDevice {
    private final GpuDevice realDevice;

    public ValidationGpuDevice(GpuDevice realDevice) {
        super(null);
        this.realDevice = realDevice;
    }

    public GpuDevice getRealDevice() {
        return realDevice;
    }
}
