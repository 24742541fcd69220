// Stand-in for Modern UI's Core: only the UI recording context that the host set.
package icyllis.modernui.core;

import icyllis.arc3d.granite.RecordingContext;

public final class Core {
    private static RecordingContext uiRecordingContext;

    public static RecordingContext requireUiRecordingContext() {
        if (uiRecordingContext == null) {
            throw new IllegalStateException("No UI recording context");
        }
        return uiRecordingContext;
    }

    public static void setUiRecordingContext(RecordingContext context) {
        uiRecordingContext = context;
    }
}
