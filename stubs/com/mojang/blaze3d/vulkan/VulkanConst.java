// Stand-in for the game's Blaze3D Vulkan constants.
package com.mojang.blaze3d.vulkan;

import com.mojang.blaze3d.GpuFormat;

import static org.lwjgl.vulkan.VK10.*;

public final class VulkanConst {
    public static int toVk(GpuFormat format) {
        return switch (format) {
            case RGBA8_UNORM -> VK_FORMAT_R8G8B8A8_UNORM;
            case R8_UNORM -> VK_FORMAT_R8_UNORM;
        };
    }
}
