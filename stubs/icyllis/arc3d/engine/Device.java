// Stand-in for arc3d's GPU device.
package icyllis.arc3d.engine;

public abstract class Device {
}
