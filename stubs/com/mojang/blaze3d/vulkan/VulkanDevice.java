// Stand-in for the game's Blaze3D Vulkan backend: a real Vulkan device through LWJGL on the first
// physical device that the loader lists.
package com.mojang.blaze3d.vulkan;

import com.mojang.blaze3d.textures.*;

import java.nio.*;

import org.lwjgl.*;
import org.lwjgl.system.*;
import org.lwjgl.vulkan.*;

import static org.lwjgl.vulkan.VK10.*;

public final class VulkanDevice {
    final VkDevice vkDevice;
    private final VulkanQueue graphicsQueue;

    public VulkanDevice() {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer handle = stack.mallocPointer(1);
            VkInstanceCreateInfo instanceInfo = VkInstanceCreateInfo.calloc(stack).sType$Default();
            VulkanUtils.crashIfFailure(this, vkCreateInstance(instanceInfo, null, handle),
                    "Failed to create a Vulkan instance");
            VkInstance instance = new VkInstance(handle.get(0), instanceInfo);
            IntBuffer count = stack.ints(1);
            vkEnumeratePhysicalDevices(instance, count, handle);
            if (count.get(0) == 0) {
                throw new IllegalStateException("No Vulkan physical device");
            }
            VkPhysicalDevice physicalDevice = new VkPhysicalDevice(handle.get(0), instance);

            vkGetPhysicalDeviceQueueFamilyProperties(physicalDevice, count, null);
            VkQueueFamilyProperties.Buffer families = VkQueueFamilyProperties.malloc(count.get(0), stack);
            vkGetPhysicalDeviceQueueFamilyProperties(physicalDevice, count, families);
            int family = 0;
            while ((families.get(family).queueFlags() & VK_QUEUE_GRAPHICS_BIT) == 0) {
                family++;
            }
            VkDeviceQueueCreateInfo.Buffer queueInfo = VkDeviceQueueCreateInfo.calloc(1, stack).sType$Default()
                    .queueFamilyIndex(family).pQueuePriorities(stack.floats(1f));
            // This device enables no extensions, so unlike the game's device it cannot present to
            // a window.
            VkDeviceCreateInfo deviceInfo = VkDeviceCreateInfo.calloc(stack).sType$Default()
                    .pQueueCreateInfos(queueInfo);
            VulkanUtils.crashIfFailure(this, vkCreateDevice(physicalDevice, deviceInfo, null, handle),
                    "Failed to create a Vulkan device");
            vkDevice = new VkDevice(handle.get(0), physicalDevice, deviceInfo);
            vkGetDeviceQueue(vkDevice, family, 0, handle);
            graphicsQueue = new VulkanQueue(this, new VkQueue(handle.get(0), vkDevice), family);
        }
    }

    public VulkanQueue graphicsQueue() {
        return graphicsQueue;
    }

    public GpuTextureView createTextureView(GpuTexture texture) {
        return new GpuTextureView(texture);
    }
}
