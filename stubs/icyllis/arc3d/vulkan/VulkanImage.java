// Stand-in for arc3d's Vulkan image.
package icyllis.arc3d.vulkan;

import icyllis.arc3d.engine.Image;

import org.jetbrains.annotations.Nullable;

public final class VulkanImage extends Image {
    private final VulkanBackendImage backendImage;

    private VulkanImage(VulkanBackendImage backendImage) {
        this.backendImage = backendImage;
    }

    /**
     * Borrows a VkImage that another owner frees; null for a null handle.
     */
    public static @Nullable VulkanImage wrap(VulkanDevice device, VulkanBackendImage backendImage) {
        return backendImage.vkImage() == 0 ? null : new VulkanImage(backendImage);
    }

    public long vkImage() {
        return backendImage.vkImage();
    }

    public VulkanImageDesc getVulkanDesc() {
        return backendImage.desc();
    }

    public VulkanImageMutableState getVulkanMutableState() {
        return backendImage.state();
    }
}
