// Stand-in for the game's Blaze3D Vulkan command pool: a real VkCommandPool through LWJGL.
package com.mojang.blaze3d.vulkan;

import java.nio.*;

import org.lwjgl.*;
import org.lwjgl.system.*;
import org.lwjgl.vulkan.*;

import static org.lwjgl.vulkan.VK10.*;

public final class VulkanCommandPool {
    private final VulkanDevice device;
    private final long pool;

    public VulkanCommandPool(VulkanDevice device, VulkanQueue queue) {
        this.device = device;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            VkCommandPoolCreateInfo info = VkCommandPoolCreateInfo.calloc(stack).sType$Default()
                    .queueFamilyIndex(queue.familyIndex);
            LongBuffer handle = stack.mallocLong(1);
            VulkanUtils.crashIfFailure(device, vkCreateCommandPool(device.vkDevice, info, null, handle),
                    "Failed to create a command pool");
            pool = handle.get(0);
        }
    }

    public VkCommandBuffer allocateBuffer() {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            VkCommandBufferAllocateInfo info = VkCommandBufferAllocateInfo.calloc(stack).sType$Default()
                    .commandPool(pool).level(VK_COMMAND_BUFFER_LEVEL_PRIMARY).commandBufferCount(1);
            PointerBuffer buffer = stack.mallocPointer(1);
            VulkanUtils.crashIfFailure(device, vkAllocateCommandBuffers(device.vkDevice, info, buffer),
                    "Failed to allocate a command buffer");
            return new VkCommandBuffer(buffer.get(0), device.vkDevice);
        }
    }

    public void destroy() {
        vkDestroyCommandPool(device.vkDevice, pool, null);
    }
}
