/*
 * Shares Vulkan images between arc3d and the game's Blaze3D Vulkan device, in both directions.
 * `importImage` takes an arc3d `VulkanImage` and aliases its `VkImage` as a Blaze3D texture
 * through `VulkanTextureAlias`. If the image is not already in the shader-read layout, it moves it
 * there and returns a `Source` that the game can sample. `exportTexture` goes the other way: it
 * wraps a game-owned RGBA8 texture as an arc3d `VulkanImage` inside a `GraniteImage`, so arc3d can
 * draw into it, and returns it as a `Target`. Every failure returns null rather than throwing, and
 * the shared singleton keeps one-shot flags so each kind of warning is logged at most once.
 */
package indi.etern.musichud.client.ui.render.interop.vk;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vulkan.VulkanConst;
import com.mojang.blaze3d.vulkan.VulkanDevice;
import com.mojang.blaze3d.vulkan.VulkanGpuTexture;

import icyllis.arc3d.core.ColorSpaces;
import icyllis.arc3d.engine.Image;
import icyllis.arc3d.engine.ImageProxy;
import icyllis.arc3d.engine.ImageProxyView;
import icyllis.arc3d.granite.GraniteImage;
import icyllis.arc3d.vulkan.VKUtil;
import icyllis.arc3d.vulkan.VulkanBackendImage;
import icyllis.arc3d.vulkan.VulkanImage;
import icyllis.arc3d.vulkan.VulkanImageDesc;
import icyllis.arc3d.vulkan.VulkanImageMutableState;
import icyllis.modernui.core.Core;

import indi.etern.musichud.MusicHud;
import indi.etern.musichud.client.ui.render.gpu.SceneGpuTexture;
import indi.etern.musichud.client.ui.render.gpu.blaze3d.Blaze3dBackends;
import indi.etern.musichud.client.ui.render.gpu.blaze3d.BlazeTextureViewRef;
import indi.etern.musichud.client.ui.render.gpu.blaze3d.SceneGpuTextureImpl;
import indi.etern.musichud.client.ui.render.gpu.blaze3d.gl.NeoForgeValidationBridge;
import indi.etern.musichud.client.ui.render.interop.InteropCapabilities;
import indi.etern.musichud.client.ui.render.interop.InteropSource;
import indi.etern.musichud.client.ui.render.interop.InteropTarget;
import indi.etern.musichud.client.ui.render.interop.InteropUsage;
import indi.etern.musichud.client.ui.render.interop.SceneInteropBackend;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;

import static org.lwjgl.vulkan.VK10.VK_IMAGE_LAYOUT_GENERAL;
import static org.lwjgl.vulkan.VK10.VK_IMAGE_LAYOUT_SHADER_READ_ONLY_OPTIMAL;
import static org.lwjgl.vulkan.VK10.VK_IMAGE_TYPE_2D;
import static org.lwjgl.vulkan.VK10.VK_IMAGE_USAGE_COLOR_ATTACHMENT_BIT;
import static org.lwjgl.vulkan.VK10.VK_IMAGE_USAGE_SAMPLED_BIT;
import static org.lwjgl.vulkan.VK10.VK_IMAGE_USAGE_TRANSFER_SRC_BIT;
import static org.lwjgl.vulkan.VK10.VK_QUEUE_FAMILY_IGNORED;

public final class VulkanInteropBackend implements SceneInteropBackend {
    private static final Logger LOGGER = MusicHud.getLogger(VulkanInteropBackend.class);
    private static final InteropCapabilities EXPORT_ONLY = new InteropCapabilities(false, true);
    /**
     * These usage bits are what the exported image is declared to support in the arc3d
     * description: transfer source, sampling and color attachment.
     */
    private static final int IMAGE_USAGE = VK_IMAGE_USAGE_TRANSFER_SRC_BIT
            | VK_IMAGE_USAGE_SAMPLED_BIT | VK_IMAGE_USAGE_COLOR_ATTACHMENT_BIT;
    /**
     * The layout arc3d is told the exported image is in when it is wrapped.
     */
    private static final int IMAGE_LAYOUT = VK_IMAGE_LAYOUT_GENERAL;

    public static final VulkanInteropBackend INSTANCE = new VulkanInteropBackend();

    /**
     * Each flag is flipped by `compareAndSet`, so only the first thread to hit a failure logs it.
     * `castFailureLogged` is shared by both export cast warnings, so whichever happens first
     * silences the other.
     */
    private final AtomicBoolean contextFailureLogged = new AtomicBoolean();
    private final AtomicBoolean castFailureLogged = new AtomicBoolean();
    private final AtomicBoolean importFailureLogged = new AtomicBoolean();

    private VulkanInteropBackend() {
    }

    @Override
    public InteropCapabilities capabilities() {
        // Importing needs the texture alias, which depends on Unsafe; without it only export works.
        return VulkanTextureAlias.isSupported() ? InteropCapabilities.FULL : EXPORT_ONLY;
    }

    @Override
    public @Nullable InteropSource importImage(@Nullable Image texture, InteropUsage usage) {
        // `importImage` owns the reference it receives. Every path that returns null unrefs a
        // non-null `texture`, and on success the reference moves into `Source` and is released by
        // `close()`.
        if (!(texture instanceof VulkanImage image) || !VulkanTextureAlias.isSupported()) {
            if (texture != null) {
                texture.unref();
            }
            return null;
        }
        long handle = image.vkImage();
        VulkanImageDesc desc = image.getVulkanDesc();
        int width = desc.getWidth();
        int height = desc.getHeight();
        // A zero handle or an empty size cannot be aliased, so the import is refused.
        if (handle == 0 || width < 1 || height < 1) {
            texture.unref();
            return null;
        }
        try {
            GpuDevice device = NeoForgeValidationBridge.unwrapDevice(RenderSystem.getDevice());
            if (!(Blaze3dBackends.backend(device) instanceof VulkanDevice vulkanDevice)) {
                // The game device is not Vulkan: a Vulkan handle means nothing there.
                texture.unref();
                return null;
            }
            // The alias carries the arc3d image's handle and size and is declared as
            // `RGBA8_UNORM`.
            VulkanGpuTexture wrapped = VulkanTextureAlias.create(vulkanDevice, handle, width, height,
                    GpuFormat.RGBA8_UNORM);
            if (wrapped == null) {
                texture.unref();
                return null;
            }
            GpuTextureView view = vulkanDevice.createTextureView(wrapped);
            // The texture was not rendered by the game, so bring the image into the sampled
            // layout before the game samples it.
            int currentLayout = image.getVulkanMutableState().getImageLayout();
            if (currentLayout != VK_IMAGE_LAYOUT_SHADER_READ_ONLY_OPTIMAL) {
                VulkanImageBarrier.transitionToSampled(vulkanDevice, handle, currentLayout);
                image.getVulkanMutableState().setImageLayout(VK_IMAGE_LAYOUT_SHADER_READ_ONLY_OPTIMAL);
            }
            return new Source(view, wrapped, image, width, height);
        } catch (Throwable throwable) {
            // A failure here can come from the device lookup, view creation or the barrier submit.
            // Only the first such failure is logged, but every one of them unrefs the texture.
            if (importFailureLogged.compareAndSet(false, true)) {
                LOGGER.warn("Scene interop: cannot sample an arc3d texture", throwable);
            }
            texture.unref();
            return null;
        }
    }

    @Override
    public boolean delaysExportedTextures() {
        return true;
    }

    @Override
    @SuppressWarnings("ConstantValue")
    public @Nullable InteropTarget exportTexture(@Nullable SceneGpuTexture texture, InteropUsage usage) {
        // Null and every other `SceneGpuTexture` type fall through here. The export never closes
        // or releases the texture it is given.
        if (!(texture instanceof SceneGpuTextureImpl impl)) {
            return null;
        }
        // The texture is unwrapped before the `instanceof` check, so the check is made on the
        // object that `NeoForgeValidationBridge.unwrap` returns.
        GpuTexture gpuTexture = NeoForgeValidationBridge.unwrap(impl.gpuTexture());
        if (!(gpuTexture instanceof VulkanGpuTexture vulkanTexture)) {
            if (castFailureLogged.compareAndSet(false, true)) {
                LOGGER.warn("Scene interop: texture is not a Vulkan texture ({})",
                        impl.gpuTexture().getClass().getName());
            }
            return null;
        }
        long handle = vulkanTexture.vkImage();
        int width = impl.width();
        int height = impl.height();
        if (handle == 0 || width < 1 || height < 1) {
            return null;
        }
        // Only `RGBA8_UNORM` textures are exported. Any other format returns null without logging.
        if (vulkanTexture.getFormat() != GpuFormat.RGBA8_UNORM) {
            return null;
        }

        try {
            // Wrap the game-owned VkImage so arc3d can draw into it directly
            if (!(Core.requireUiRecordingContext().getDevice() instanceof icyllis.arc3d.vulkan.VulkanDevice device)) {
                if (castFailureLogged.compareAndSet(false, true)) {
                    LOGGER.warn("Scene interop: arc3d is not running on Vulkan ({}); "
                            + "textures stay on the game side", Core.requireUiRecordingContext().getDevice().
                            getClass().getName());
                }
                return null;
            }
            int vkFormat = VulkanConst.toVk(vulkanTexture.getFormat());
            // The description is a single 2D image. It uses the game texture's size, the Vulkan
            // format converted from its `GpuFormat` and `IMAGE_USAGE`.
            VulkanImageDesc imageDesc = new VulkanImageDesc(0, VK_IMAGE_TYPE_2D, vkFormat, 0,
                    IMAGE_USAGE, 0, 1, VKUtil.vkFormatToImageFormat(vkFormat),
                    width, height, 1, 1, 1, 1, 0);
            // The queue family is set to ignored, as the import barrier also does.
            VulkanImageMutableState state = new VulkanImageMutableState(IMAGE_LAYOUT,
                    VK_QUEUE_FAMILY_IGNORED);
            VulkanImage image = VulkanImage.wrap(device,
                    new VulkanBackendImage(handle, imageDesc, state, null));
            // A null result from `VulkanImage.wrap` is returned as null without logging.
            if (image == null) {
                return null;
            }
            ImageProxy proxy = ImageProxy.wrap(image);
            // Closing the target unrefs the arc3d wrapper; the VkImage itself belongs to the game.
            GraniteImage target = new GraniteImage(Core.requireUiRecordingContext(),
                    new ImageProxyView(proxy), 3,
                    2, ColorSpaces.SRGB);
            return new Target(target, width, height);
        } catch (Throwable throwable) {
            if (contextFailureLogged.compareAndSet(false, true)) {
                LOGGER.warn("Scene interop: cannot reach arc3d's Vulkan device", throwable);
            }
            return null;
        }
    }

    /**
     * `close()` releases in dependency order. The view goes first because it was created from the
     * texture. The alias texture comes next; its `close()` does nothing, so the `VkImage` stays
     * alive. Last, the arc3d reference taken over in `importImage` is dropped.
     */
    private record Source(GpuTextureView view, GpuTexture texture, VulkanImage image, int width,
                          int height) implements InteropSource, BlazeTextureViewRef {
        @Override
        public void close() {
            view.close();
            texture.close();
            image.unref();
        }
    }

    /**
     * `arcImage()` returns the `GraniteImage` itself as arc3d's sketch image, so arc3d draws
     * straight into the game-owned `VkImage`.
     */
    private record Target(GraniteImage image, int width, int height) implements InteropTarget {
        @Override
        public icyllis.arc3d.sketch.Image arcImage() {
            return image;
        }

        @Override
        public void close() {
            // This drops only the reference that `exportTexture` created with the `GraniteImage`
            // constructor.
            image.unref();
        }
    }
}
