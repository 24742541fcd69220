// Stand-in for arc3d's description of a Vulkan image.
package icyllis.arc3d.vulkan;

public record VulkanImageDesc(int flags, int imageType, int vkFormat, int tiling, int usage, int sharingMode,
                              int planeCount, int imageFormat, int width, int height, int depth,
                              int arraySize, int mipLevelCount, int sampleCount, int protectedMode) {
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
