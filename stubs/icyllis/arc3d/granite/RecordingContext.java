// Stand-in for arc3d's recording context: only the device it records for.
package icyllis.arc3d.granite;

import icyllis.arc3d.engine.Device;

public final class RecordingContext {
    private final Device device;

    public RecordingContext(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}
