/*
 * Tests the Vulkan interop backend on real Vulkan devices that are created once for the class.
 * Before each test, host() sets the game device in RenderSystem and the arc3d device in Core.
 * After each test, frameEnd() waits for the game queue and drains SceneRetirement, so retired
 * releases do not carry into the next test. The cases cover the capability flags, export wrapping
 * and refusals, import aliasing with its layout change and retired release, and import refusals,
 * which must still unref the image passed in.
 */
package indi.etern.musichud.client.ui.render.interop.vk;

import com.mojang.blaze3d.*;
import com.mojang.blaze3d.systems.*;
import com.mojang.blaze3d.vulkan.*;
import com.mojang.blaze3d.vulkan.VulkanDevice;

import icyllis.arc3d.engine.*;
import icyllis.arc3d.granite.*;
import icyllis.arc3d.vulkan.*;
import icyllis.modernui.core.*;

import indi.etern.musichud.client.ui.render.gpu.*;
import indi.etern.musichud.client.ui.render.gpu.blaze3d.*;
import indi.etern.musichud.client.ui.render.interop.*;

import net.neoforged.neoforge.client.blaze3d.validation.*;

import org.junit.jupiter.api.*;

import static indi.etern.musichud.client.ui.render.interop.InteropUsage.ARC3D_DRAWS;
import static indi.etern.musichud.client.ui.render.interop.InteropUsage.GAME_SAMPLES;
import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.vulkan.VK10.*;

class VulkanInteropBackendTest {
    private static final VulkanDevice GAME = new VulkanDevice();
    private static final icyllis.arc3d.vulkan.VulkanDevice ARC = new icyllis.arc3d.vulkan.VulkanDevice();
    private static final VulkanInteropBackend BACKEND = VulkanInteropBackend.INSTANCE;

    /** The host's part, as the game and Modern UI play it. */
    @BeforeEach
    void host() {
        // These are reset before every test because some tests replace the device or the context,
        // and the static holders would otherwise carry that change into later tests.
        RenderSystem.setDevice(new GpuDevice(GAME));
        Core.setUiRecordingContext(new RecordingContext(ARC));
    }

    @AfterEach
    void frameEnd() {
        // The wait comes first because SceneRetirement allows its releases to run only once
        // submitted work has completed.
        GAME.graphicsQueue().waitIdle();
        SceneRetirement.releaseRetired();
    }

    private static VulkanGpuTexture texture(GpuFormat format) {
        // The 16 by 8 size matches the size that scene() reports and the height that arcImage
        // uses.
        return new VulkanGpuTexture(GAME, 0, "test", format, 16, 8, 1, 1);
    }

    private static SceneGpuTextureImpl scene(com.mojang.blaze3d.textures.GpuTexture texture) {
        // The size is fixed at 16 by 8 whatever the texture holds, so it only fits textures built
        // by texture().
        return new SceneGpuTextureImpl(texture, 16, 8);
    }

    /** An arc3d image over vkImage, width by 8, whose tracked layout is UNDEFINED. */
    private static VulkanImage arcImage(long vkImage, int width) {
        // The format is always RGBA8 and usage is 0, whatever the VkImage really is. A width of 0
        // gives the empty image that importRefusalsUnrefTheImage expects to be refused.
        return VulkanImage.wrap(ARC, new VulkanBackendImage(vkImage, new VulkanImageDesc(0, VK_IMAGE_TYPE_2D,
                VK_FORMAT_R8G8B8A8_UNORM, 0, 0, 0, 1, 1, width, 8, 1, 1, 1, 1, 0),
                new VulkanImageMutableState(VK_IMAGE_LAYOUT_UNDEFINED, VK_QUEUE_FAMILY_IGNORED), null));
    }

    @Test
    void offersImportAndExportAndDelaysExports() {
        assertEquals(InteropCapabilities.FULL, BACKEND.capabilities());
        assertTrue(BACKEND.delaysExportedTextures());
    }

    @Test
    void exportWrapsTheGameTextureForArc3d() {
        VulkanGpuTexture texture = texture(GpuFormat.RGBA8_UNORM);
        InteropTarget target = BACKEND.exportTexture(scene(texture), ARC3D_DRAWS);
        // Goes from the GraniteImage through its view's proxy to the engine image, to reach the
        // VulkanImage that the export built.
        var image = (VulkanImage) ((GraniteImage) target.arcImage()).view().proxy().image();
        // The export is expected to alias the game's VkImage rather than copy it, and to take the
        // 16 by 8 size from scene().
        assertEquals(texture.vkImage(), image.vkImage());
        assertEquals(16, image.getVulkanDesc().getWidth());
        assertEquals(8, image.getVulkanDesc().getHeight());
        // The wrapped image must allow color-attachment use, because arc3d draws into it.
        assertNotEquals(0, image.getVulkanDesc().usage() & VK_IMAGE_USAGE_COLOR_ATTACHMENT_BIT);
        target.close();
        // Closing the target must release the whole chain down to the VulkanImage, not just the
        // outer image.
        assertTrue(image.isReleased());
    }

    @Test
    void exportRefusesWhatItCannotWrap() {
        VulkanGpuTexture texture = texture(GpuFormat.RGBA8_UNORM);
        // A null texture and an R8_UNORM texture are both expected to be refused.
        assertNull(BACKEND.exportTexture(null, ARC3D_DRAWS));
        assertNull(BACKEND.exportTexture(scene(texture(GpuFormat.R8_UNORM)), ARC3D_DRAWS));
        // A NeoForge validation wrapper around a valid texture is still accepted.
        assertNotNull(BACKEND.exportTexture(scene(new ValidationGpuTexture(texture)), ARC3D_DRAWS));
        // Once Core holds a Device that is not an arc3d Vulkan device, even a valid texture is
        // refused; host() restores the context for later tests.
        Core.setUiRecordingContext(new RecordingContext(new Device() {
        }));
        assertNull(BACKEND.exportTexture(scene(texture), ARC3D_DRAWS));
    }

    @Test
    void importAliasesTheArc3dImageAndMovesItToSampled() {
        VulkanGpuTexture rendered = texture(GpuFormat.RGBA8_UNORM);
        // arc3d's image aliases rendered's VkImage and starts in the UNDEFINED layout.
        VulkanImage image = arcImage(rendered.vkImage(), 16);
        InteropSource source = BACKEND.importImage(image, GAME_SAMPLES);
        assertEquals(16, source.width());
        assertEquals(8, source.height());
        var alias = (VulkanGpuTexture) ((BlazeTextureViewRef) source).view().texture();
        assertEquals(rendered.vkImage(), alias.vkImage());
        // The import must move arc3d's tracked layout to SHADER_READ_ONLY_OPTIMAL so that the game
        // can sample the image.
        assertEquals(VK_IMAGE_LAYOUT_SHADER_READ_ONLY_OPTIMAL, image.getVulkanMutableState().getImageLayout());
        GAME.graphicsQueue().waitIdle();
        // Exactly one release is expected to have been retired by the import; the queue is emptied
        // first, as SceneRetirement requires.
        assertEquals(1, SceneRetirement.releaseRetired());
        source.close();
        // Closing the source must release arc3d's image, so the import holds the caller's
        // reference until then.
        assertTrue(image.isReleased());
    }

    @Test
    void importRefusalsUnrefTheImage() {
        long vkImage = texture(GpuFormat.RGBA8_UNORM).vkImage();
        // Every refusal must still unref the image it was given, so the caller's reference is
        // never left dangling. Here an engine Image that is not a VulkanImage is refused.
        Image notVulkan = new Image() {
        };
        assertNull(BACKEND.importImage(notVulkan, GAME_SAMPLES));
        assertTrue(notVulkan.isReleased());
        // An image of width 0 is refused as well.
        VulkanImage empty = arcImage(vkImage, 0);
        assertNull(BACKEND.importImage(empty, GAME_SAMPLES));
        assertTrue(empty.isReleased());
        // With the game device wrapped in NeoForge's validation device, the import is still
        // expected to succeed.
        RenderSystem.setDevice(new ValidationGpuDevice(RenderSystem.getDevice()));
        assertNotNull(BACKEND.importImage(arcImage(vkImage, 16), GAME_SAMPLES));
        // A GpuDevice whose backend is a plain Object, rather than the game's Vulkan device, makes
        // the import refuse.
        RenderSystem.setDevice(new GpuDevice(new Object()));
        VulkanImage elsewhere = arcImage(vkImage, 16);
        assertNull(BACKEND.importImage(elsewhere, GAME_SAMPLES));
        assertTrue(elsewhere.isReleased());
    }
}
