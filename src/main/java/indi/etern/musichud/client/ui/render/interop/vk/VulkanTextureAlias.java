package indi.etern.musichud.client.ui.render.interop.vk;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.vulkan.VulkanDevice;
import com.mojang.blaze3d.vulkan.VulkanGpuTexture;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps an externally owned {@code VkImage} in a Blaze3D {@link VulkanGpuTexture} without
 * engaging Blaze3D's own lifecycle.
 *
 * <p>Instances are allocated through {@code sun.misc.Unsafe}, bypassing the constructor, and
 * their fields are filled in by reflection. {@code close()} and {@code destroy()} do nothing,
 * since the wrapper owns nothing and the external owner frees the image.
 */
final class VulkanTextureAlias extends VulkanGpuTexture {
    /**
     * Both stay null when Unsafe cannot be reached. isSupported checks UNSAFE only.
     */
    private static final Object UNSAFE;
    private static final Method ALLOCATE_INSTANCE;

    static {
        Object unsafe = null;
        Method allocate = null;
        try {
            Class<?> type = Class.forName("sun.misc.Unsafe");
            Field field = type.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            unsafe = field.get(null);
            allocate = type.getMethod("allocateInstance", Class.class);
        } catch (Throwable throwable) {
            // Clearing unsafe here means a partial lookup, with the instance found but
            // allocateInstance missing, still reports unsupported, so ALLOCATE_INSTANCE is never
            // used while null.
            unsafe = null;
        }
        UNSAFE = unsafe;
        ALLOCATE_INSTANCE = allocate;
    }

    private VulkanTextureAlias() {
        // Never called: instances bypass the constructor.
        super(null, 0, "", GpuFormat.RGBA8_UNORM, 1, 1, 1, 1);
    }

    static boolean isSupported() {
        return UNSAFE != null;
    }

    static @Nullable VulkanGpuTexture create(VulkanDevice device, long vkImage, int width, int height,
                                             GpuFormat format) {
        if (UNSAFE == null) {
            return null;
        }
        try {
            // Fields are filled one at a time. If any field is absent or rejects its value, the
            // partly built instance is dropped and null is returned, which callers treat as no
            // alias.
            VulkanGpuTexture texture = (VulkanGpuTexture) ALLOCATE_INSTANCE.invoke(UNSAFE, VulkanTextureAlias.class);
            set(texture, GpuTexture.class, "usage", 4);
            set(texture, GpuTexture.class, "label", "MusicHud arc3d texture");
            set(texture, GpuTexture.class, "format", format);
            set(texture, GpuTexture.class, "width", width);
            set(texture, GpuTexture.class, "height", height);
            set(texture, GpuTexture.class, "depthOrLayers", 1);
            set(texture, GpuTexture.class, "mipLevels", 1);
            set(texture, VulkanGpuTexture.class, "device", device);
            set(texture, VulkanGpuTexture.class, "vkImage", vkImage);
            set(texture, VulkanGpuTexture.class, "vmaAllocation", 0L);
            set(texture, VulkanGpuTexture.class, "closed", false);
            set(texture, VulkanGpuTexture.class, "views", 0);
            return texture;
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * getDeclaredField does not search superclasses, so the caller names the class that declares
     * each field.
     */
    private static void set(Object object, Class<?> type, String name, Object value)
            throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
    }

    /**
     * Always reports open, even after close(), because close() releases nothing.
     */
    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public void close() {
        // The wrapper owns nothing: the external owner frees the image.
    }

    public void destroy() {
        // Deliberately empty: the image is not owned by the wrapper.
    }
}
