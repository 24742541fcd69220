// Stand-in for the game's Blaze3D Vulkan texture: a real 2D VkImage with its own bound memory.
package com.mojang.blaze3d.vulkan;

import com.mojang.blaze3d.*;
import com.mojang.blaze3d.textures.*;

import java.nio.*;

import org.lwjgl.system.*;
import org.lwjgl.vulkan.*;

import static org.lwjgl.vulkan.VK10.*;

public class VulkanGpuTexture extends GpuTexture {
    private final VulkanDevice device;
    private final long vkImage;
    private final long vmaAllocation;
    private boolean closed;
    private int views;

    public VulkanGpuTexture(VulkanDevice device, int usage, String label, GpuFormat format, int width,
                            int height, int depthOrLayers, int mipLevels) {
        super(usage, label, format, width, height, depthOrLayers, mipLevels);
        this.device = device;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            // Ignores the usage and label arguments and always sets the sampled, transfer-source
            // and colour-attachment flags, where the game's texture derives its flags from the
            // usage it is given.
            VkImageCreateInfo info = VkImageCreateInfo.calloc(stack).sType$Default().imageType(VK_IMAGE_TYPE_2D)
                    .format(VulkanConst.toVk(format)).mipLevels(mipLevels).arrayLayers(depthOrLayers)
                    .samples(VK_SAMPLE_COUNT_1_BIT).tiling(VK_IMAGE_TILING_OPTIMAL)
                    .usage(VK_IMAGE_USAGE_SAMPLED_BIT | VK_IMAGE_USAGE_TRANSFER_SRC_BIT
                            | VK_IMAGE_USAGE_COLOR_ATTACHMENT_BIT);
            info.extent().set(width, height, 1);
            LongBuffer handle = stack.mallocLong(1);
            VulkanUtils.crashIfFailure(device, vkCreateImage(device.vkDevice, info, null, handle),
                    "Failed to create an image");
            vkImage = handle.get(0);
            VkMemoryRequirements requirements = VkMemoryRequirements.malloc(stack);
            vkGetImageMemoryRequirements(device.vkDevice, vkImage, requirements);
            VkMemoryAllocateInfo allocation = VkMemoryAllocateInfo.calloc(stack).sType$Default()
                    .allocationSize(requirements.size())
                    .memoryTypeIndex(Integer.numberOfTrailingZeros(requirements.memoryTypeBits()));
            VulkanUtils.crashIfFailure(device, vkAllocateMemory(device.vkDevice, allocation, null, handle),
                    "Failed to allocate image memory");
            vmaAllocation = handle.get(0);
            VulkanUtils.crashIfFailure(device, vkBindImageMemory(device.vkDevice, vkImage, vmaAllocation, 0),
                    "Failed to bind image memory");
        }
    }

    public long vkImage() {
        return vkImage;
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            vkDestroyImage(device.vkDevice, vkImage, null);
            vkFreeMemory(device.vkDevice, vmaAllocation, null);
        }
    }

    @Override
    public boolean isClosed() {
        return closed;
    }
}
