// Stand-in for libVLC's LibVLC instance. The served libVLC AAR loads native Android libraries and
// exits the process when they are missing, so it cannot run on the JVM; this holds no engine.
package org.videolan.libvlc;

import android.content.Context;
import java.util.List;

public class LibVLC {
    final Context context;

    public LibVLC(Context context, List<String> options) {
        this.context = context;
    }

    public void release() {
    }
}
