// Stand-in for arc3d's Vulkan helpers.
package icyllis.arc3d.vulkan;

import static org.lwjgl.vulkan.VK10.*;

public final class VKUtil {
    /**
     * arc3d's own format numbers: 1 for RGBA8, 2 for R8, 0 for a format it does not know.
     */
    public static int vkFormatToImageFormat(int vkFormat) {
        return switch (vkFormat) {
            case VK_FORMAT_R8G8B8A8_UNORM -> 1;
            case VK_FORMAT_R8_UNORM -> 2;
            default -> 0;
        };
    }
}
