/*
 * Calls the Vulkan interop backend once in each direction and prints a numbered line for every
 * step. It exports a game texture for arc3d to draw into, then imports an arc3d image for the game
 * to sample. Both calls depend on the game device held by RenderSystem and the arc3d device held
 * by Core, so those are set first. Cleanup waits for the game queue, drains SceneRetirement and
 * only then closes what the backend returned.
 */
import com.mojang.blaze3d.*;
import com.mojang.blaze3d.systems.*;
import com.mojang.blaze3d.vulkan.*;
import com.mojang.blaze3d.vulkan.VulkanDevice;

import icyllis.arc3d.granite.*;
import icyllis.arc3d.vulkan.*;
import icyllis.modernui.core.*;

import indi.etern.musichud.client.ui.render.gpu.*;
import indi.etern.musichud.client.ui.render.gpu.blaze3d.*;
import indi.etern.musichud.client.ui.render.interop.*;
import indi.etern.musichud.client.ui.render.interop.vk.*;

import static org.lwjgl.vulkan.VK10.*;

/**
 * Plays the host (the game's Vulkan device in RenderSystem, arc3d's recording context in Core),
 * then runs every job. Arguments: width height format.
 */
public final class InteropExample {
    public static void main(String[] args) {
        // The arguments default to 256, 128 and RGBA8_UNORM. A non-numeric size makes parseInt
        // throw NumberFormatException, and a format name that GpuFormat lacks makes valueOf throw
        // IllegalArgumentException.
        int width = args.length > 0 ? Integer.parseInt(args[0]) : 256;
        int height = args.length > 1 ? Integer.parseInt(args[1]) : 128;
        GpuFormat format = GpuFormat.valueOf(args.length > 2 ? args[2] : "RGBA8_UNORM");
        // The host must be set up before any backend call. The tests get null from the backend
        // once either holder is given a device that is not a Vulkan one.
        VulkanDevice game = new VulkanDevice();
        RenderSystem.setDevice(new GpuDevice(game));
        var arcDevice = new icyllis.arc3d.vulkan.VulkanDevice();
        Core.setUiRecordingContext(new RecordingContext(arcDevice));
        VulkanInteropBackend backend = VulkanInteropBackend.INSTANCE;
        System.out.println("1. " + backend.capabilities() + ", delays exports: " + backend.delaysExportedTextures());

        // The scene texture takes the requested format. The tests expect R8_UNORM to be refused,
        // so target can be null, which is why steps 2 and 4 check for it.
        var scene = new VulkanGpuTexture(game, 0, "scene", format, width, height, 1, 1);
        InteropTarget target = backend.exportTexture(new SceneGpuTextureImpl(scene, width, height),
                InteropUsage.ARC3D_DRAWS);
        System.out.println("2. export of " + format + ": " + (target == null ? "refused"
                : target.arcImage().getClass().getSimpleName() + " " + target.width() + "x" + target.height()));

        // This texture is always RGBA8_UNORM, which matches the VK_FORMAT_R8G8B8A8_UNORM written
        // into the description below.
        var rendered = new VulkanGpuTexture(game, 0, "arc3d", GpuFormat.RGBA8_UNORM, width, height, 1, 1);
        // The arc3d image borrows rendered's VkImage, so both sides name one image. Its tracked
        // layout starts as UNDEFINED, and step 3 prints it after the import.
        VulkanImage image = VulkanImage.wrap(arcDevice, new VulkanBackendImage(rendered.vkImage(),
                new VulkanImageDesc(0, VK_IMAGE_TYPE_2D, VK_FORMAT_R8G8B8A8_UNORM, 0, 0, 0, 1, 1, width, height,
                        1, 1, 1, 1, 0), new VulkanImageMutableState(VK_IMAGE_LAYOUT_UNDEFINED, VK_QUEUE_FAMILY_IGNORED),
                null));
        InteropSource source = backend.importImage(image, InteropUsage.GAME_SAMPLES);
        // The cast relies on the returned source implementing BlazeTextureViewRef. The texture
        // behind its view is expected to hold the same VkImage as arc3d's image.
        var alias = (VulkanGpuTexture) ((BlazeTextureViewRef) source).view().texture();
        System.out.printf("3. import: %dx%d, view on VkImage %x, arc3d's %x, arc3d's layout now "
                + "SHADER_READ_ONLY_OPTIMAL: %b%n", source.width(), source.height(), alias.vkImage(), image.vkImage(),
                image.getVulkanMutableState().getImageLayout() == VK_IMAGE_LAYOUT_SHADER_READ_ONLY_OPTIMAL);

        // SceneRetirement allows its releases to run only after submitted work has completed, so
        // the queue is emptied first. The tests expect the import to have retired exactly one
        // release.
        game.graphicsQueue().waitIdle();
        int released = SceneRetirement.releaseRetired();
        // In the tests, closing the source is what leaves arc3d's image released, and step 4
        // reports that.
        source.close();
        if (target != null) {
            target.close();
        }
        System.out.println("4. " + released + " retired release(s) run; arc3d image released: " + image.isReleased());
    }
}
