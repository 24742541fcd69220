// Stand-in for arc3d's Vulkan device.
package icyllis.arc3d.vulkan;

import icyllis.arc3d.engine.Device;

public final class VulkanDevice extends Device {
}
