// Stand-in for libVLC's VLCVideoLayout: the plain frame a player attaches its output to (libVLC's
// native engine cannot run on the JVM, so nothing is drawn in it).
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {
    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
