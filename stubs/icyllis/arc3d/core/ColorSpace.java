// Stand-in for arc3d's colour space.
package icyllis.arc3d.core;

public final class ColorSpace {
}
