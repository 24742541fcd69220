// Stand-in for the game's Blaze3D Vulkan queue: submits for real through LWJGL.
package com.mojang.blaze3d.vulkan;

import java.util.*;

import org.lwjgl.*;
import org.lwjgl.system.*;
import org.lwjgl.vulkan.*;

import static org.lwjgl.vulkan.VK10.*;

public final class VulkanQueue {
    private final VulkanDevice device;
    private final VkQueue queue;
    final int familyIndex;

    VulkanQueue(VulkanDevice device, VkQueue queue, int familyIndex) {
        this.device = device;
        this.queue = queue;
        this.familyIndex = familyIndex;
    }

    public Submission beginSubmit() {
        return new Submission();
    }

    public void waitIdle() {
        VulkanUtils.crashIfFailure(device, vkQueueWaitIdle(queue), "Failed to wait for the queue");
    }

    public final class Submission implements AutoCloseable {
        private final List<VkCommandBuffer> commandBuffers = new ArrayList<>();

        public void executeCommands(VkCommandBuffer commandBuffer) {
            commandBuffers.add(commandBuffer);
        }

        @Override
        public void close() {
            try (MemoryStack stack = MemoryStack.stackPush()) {
                PointerBuffer buffers = stack.mallocPointer(commandBuffers.size());
                commandBuffers.forEach(buffers::put);
                VkSubmitInfo info = VkSubmitInfo.calloc(stack).sType$Default().pCommandBuffers(buffers.flip());
                VulkanUtils.crashIfFailure(device, vkQueueSubmit(queue, info, VK_NULL_HANDLE),
                        "Failed to submit to the queue");
            }
        }
    }
}
