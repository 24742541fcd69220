// Stand-in for arc3d's tracked state of a Vulkan image.
package icyllis.arc3d.vulkan;

public final class VulkanImageMutableState {
    private int imageLayout;

    public VulkanImageMutableState(int imageLayout, int queueFamilyIndex) {
        this.imageLayout = imageLayout;
    }

    public int getImageLayout() {
        return imageLayout;
    }

    public void setImageLayout(int imageLayout) {
        this.imageLayout = imageLayout;
    }
}
