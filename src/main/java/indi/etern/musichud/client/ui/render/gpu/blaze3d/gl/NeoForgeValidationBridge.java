/*
 * Removes one NeoForge validation wrapper from a device or texture, so code can reach the real
 * Blaze3D object and the backend behind it.
 */
package indi.etern.musichud.client.ui.render.gpu.blaze3d.gl;

import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.textures.GpuTexture;

import net.neoforged.neoforge.client.blaze3d.validation.ValidationGpuDevice;
import net.neoforged.neoforge.client.blaze3d.validation.ValidationGpuTexture;

/**
 * Gives what NeoForge's validation wrappers hold, and any other argument unchanged.
 */
public final class NeoForgeValidationBridge {
    private NeoForgeValidationBridge() {
    }

    public static GpuDevice unwrapDevice(GpuDevice device) {
        // Only one layer is removed: a validation device wrapping another validation device gives
        // back the inner wrapper.
        return device instanceof ValidationGpuDevice validation ? validation.getRealDevice() : device;
    }

    public static GpuTexture unwrap(GpuTexture texture) {
        // A null texture fails the instanceof test and is returned as null.
        return texture instanceof ValidationGpuTexture validation ? validation.getRealTexture() : texture;
    }
}
