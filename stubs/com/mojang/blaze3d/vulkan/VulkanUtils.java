// Stand-in for the game's Blaze3D Vulkan helpers.
package com.mojang.blaze3d.vulkan;

public final class VulkanUtils {
    public static void crashIfFailure(VulkanDevice device, int result, String message) {
        if (result != 0) {
            throw new IllegalStateException(message + " (VkResult " + result + ")");
        }
    }
}
