/*
 * Moves one color image from a given layout into the shader-read layout on the game's graphics
 * queue. `transitionToSampled` builds a private command pool and records a single pipeline barrier
 * into a one-time command buffer. It then submits that buffer. In a `finally` block it hands the
 * pool's destruction to `SceneRetirement`, so the hand-off happens whether recording succeeds or
 * throws.
 */
package indi.etern.musichud.client.ui.render.interop.vk;

import com.mojang.blaze3d.vulkan.VulkanCommandPool;
import com.mojang.blaze3d.vulkan.VulkanDevice;
import com.mojang.blaze3d.vulkan.VulkanQueue;
import com.mojang.blaze3d.vulkan.VulkanUtils;

import indi.etern.musichud.client.ui.render.gpu.SceneRetirement;

import org.lwjgl.system.MemoryStack;
import org.lwjgl.vulkan.VK10;
import org.lwjgl.vulkan.VkCommandBuffer;
import org.lwjgl.vulkan.VkCommandBufferBeginInfo;
import org.lwjgl.vulkan.VkImageMemoryBarrier;
import org.lwjgl.vulkan.VkImageSubresourceRange;

final class VulkanImageBarrier {
    private VulkanImageBarrier() {
    }

    /**
     * `oldLayout` must be the layout the image is really in, because the barrier names it as the
     * source layout. Example: an image left in `VK_IMAGE_LAYOUT_GENERAL` is passed that constant,
     * and the barrier then goes from GENERAL to `SHADER_READ_ONLY_OPTIMAL`.
     */
    static void transitionToSampled(VulkanDevice device, long image, int oldLayout) {
        VulkanCommandPool pool = new VulkanCommandPool(device, device.graphicsQueue());
        try {
            VkCommandBuffer commandBuffer = pool.allocateBuffer();
            try (MemoryStack stack = MemoryStack.stackPush()) {
                VkCommandBufferBeginInfo begin = VkCommandBufferBeginInfo.calloc(stack).sType$Default();
                // The one-time-submit flag matches how the buffer is used: it is recorded once,
                // submitted once, and its pool is then retired.
                begin.flags(VK10.VK_COMMAND_BUFFER_USAGE_ONE_TIME_SUBMIT_BIT);
                VulkanUtils.crashIfFailure(device, VK10.vkBeginCommandBuffer(commandBuffer, begin),
                        "Failed to begin the scene interop barrier");

                VkImageMemoryBarrier.Buffer barrier = VkImageMemoryBarrier.calloc(1, stack).sType$Default();
                barrier.oldLayout(oldLayout);
                barrier.newLayout(VK10.VK_IMAGE_LAYOUT_SHADER_READ_ONLY_OPTIMAL);
                barrier.srcQueueFamilyIndex(VK10.VK_QUEUE_FAMILY_IGNORED);
                barrier.dstQueueFamilyIndex(VK10.VK_QUEUE_FAMILY_IGNORED);
                barrier.image(image);
                // Pairing any memory write with any memory read, at the all-commands stage on both
                // sides, makes every earlier write visible to every later read, whatever produced
                // the image.
                barrier.srcAccessMask(VK10.VK_ACCESS_MEMORY_WRITE_BIT);
                barrier.dstAccessMask(VK10.VK_ACCESS_MEMORY_READ_BIT);
                VkImageSubresourceRange range = barrier.subresourceRange();
                // Only mip level 0 and array layer 0 are covered, so the caller must pass a
                // single-level, single-layer color image.
                range.aspectMask(VK10.VK_IMAGE_ASPECT_COLOR_BIT)
                        .baseMipLevel(0).levelCount(1).baseArrayLayer(0).layerCount(1);
                VK10.vkCmdPipelineBarrier(commandBuffer, VK10.VK_PIPELINE_STAGE_ALL_COMMANDS_BIT,
                        VK10.VK_PIPELINE_STAGE_ALL_COMMANDS_BIT, 0, null, null, barrier);
                VulkanUtils.crashIfFailure(device, VK10.vkEndCommandBuffer(commandBuffer),
                        "Failed to end the scene interop barrier");
            }

            VulkanQueue.Submission submission = device.graphicsQueue().beginSubmit();
            submission.executeCommands(commandBuffer);
            submission.close();
        } finally {
            // The just-submitted command buffer was allocated from this pool, so the pool is given
            // to `SceneRetirement` rather than destroyed directly here.
            SceneRetirement.retire(pool::destroy);
        }
    }
}
