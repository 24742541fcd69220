/*
 * Reads the private backend field of a GpuDevice by reflection and returns null if that fails for
 * any reason.
 */
package indi.etern.musichud.client.ui.render.gpu.blaze3d;

import com.mojang.blaze3d.systems.GpuDevice;

import java.lang.reflect.Field;

import org.jetbrains.annotations.Nullable;

public final class Blaze3dBackends {
    private Blaze3dBackends() {
    }

    /**
     * The game keeps its device's backend private, so it is read by reflection. Null when that
     * fails.
     */
    public static @Nullable Object backend(GpuDevice device) {
        try {
            // The field is looked up on GpuDevice itself. For a subclass instance, such as a
            // validation wrapper, this reads the wrapper's own field rather than the wrapped
            // device's, so unwrap the device first.
            Field field = GpuDevice.class.getDeclaredField("backend");
            field.setAccessible(true);
            return field.get(device);
        } catch (Throwable throwable) {
            return null;
        }
    }
}
