// Stand-in for libVLC's Media: the Uri to play (libVLC's native engine cannot run on the JVM).
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    public static class Slave {
        public static class Type {
            public static final int Subtitle = 0;
        }
    }

    public static class VideoTrack {
        public final int width;
        public final int height;

        public VideoTrack(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void release() {
    }
}
