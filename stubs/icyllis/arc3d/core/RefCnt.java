// Stand-in for arc3d's reference counting: the last unref releases.
package icyllis.arc3d.core;

public abstract class RefCnt {
    private int refs = 1;

    public void unref() {
        if (--refs == 0) {
            deallocate();
        }
    }

    public boolean isReleased() {
        return refs == 0;
    }

    protected void deallocate() {
    }
}
