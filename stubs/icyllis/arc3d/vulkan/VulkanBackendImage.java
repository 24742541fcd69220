// Stand-in for arc3d's handle to a Vulkan image made outside arc3d.
package icyllis.arc3d.vulkan;

public record VulkanBackendImage(long vkImage, VulkanImageDesc desc, VulkanImageMutableState state,
                                 Object allocation) {
}
