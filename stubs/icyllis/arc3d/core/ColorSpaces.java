// Stand-in for arc3d's named colour spaces.
package icyllis.arc3d.core;

public final class ColorSpaces {
    public static final ColorSpace SRGB = new ColorSpace();
}
