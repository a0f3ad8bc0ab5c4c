// Stand-in for libVLC's MediaPlayer. The served libVLC AAR loads native Android libraries and exits the
// process when they are missing, so it cannot run on the JVM. This one decodes nothing: it checks that
// the media is there (a file, or a stream that answers), reads its length and size where the platform's
// MediaMetadataRetriever knows them, runs a clock on the main looper while playing, keeps the rate,
// scale, tracks and subtitle slaves its callers set, and fires the events they listen to.
package org.videolan.libvlc;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Instead of decoding, play opens the media (an http or https address is probed on a worker
 * thread, whose result is dropped if setMedia changed the media meanwhile; anything else only
 * needs an existing path), then opened reads the length and starts a clock that adds TICK times
 * rate to the time every TICK milliseconds until it reaches the length.
 */
public class MediaPlayer {
    public enum ScaleType { SURFACE_BEST_FIT, SURFACE_FIT_SCREEN, SURFACE_FILL, SURFACE_ORIGINAL }

    public static class Event {
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int LengthChanged = 0x111;
        public static final int Vout = 0x112;

        public final int type;
        private final long arg1;
        private final float argf;

        Event(int type, long arg1, float argf) {
            this.type = type;
            this.arg1 = arg1;
            this.argf = argf;
        }

        public long getTimeChanged() {
            return arg1;
        }

        public long getLengthChanged() {
            return arg1;
        }

        public float getBuffering() {
            return argf;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final long TICK = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private Media media;
    private boolean playing;
    private boolean opened;
    private long time;
    private long length;
    private float rate = 1f;
    private ScaleType scale = ScaleType.SURFACE_BEST_FIT;
    private Media.VideoTrack videoTrack;
    private final List<TrackDescription> spuTracks = new ArrayList<>();
    private int spuTrack = -1;
    private int audioTrack = -1;

    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            time += (long) (TICK * rate);
            if (length > 0 && time >= length) {
                time = length;
                playing = false;
                fire(Event.TimeChanged, time, 0f);
                fire(Event.EndReached, 0, 0f);
                return;
            }
            fire(Event.TimeChanged, time, 0f);
            handler.postDelayed(this, TICK);
        }
    };

    /**
     * The libVLC argument is ignored here, while libVLC's MediaPlayer builds its native player
     * from that instance.
     */
    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        handler.removeCallbacks(clock);
        this.media = media;
        playing = false;
        opened = false;
        time = 0;
        length = 0;
        videoTrack = null;
        spuTracks.clear();
        spuTrack = -1;
        audioTrack = -1;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        if (media == null || playing) return;
        if (opened) {
            startClock();
            return;
        }
        Uri uri = media.getUri();
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            fire(Event.Buffering, 0, 0f);
            final Media opening = media;
            new Thread(() -> {
                boolean ok = answers(uri);
                handler.post(() -> {
                    if (opening != media) return;
                    if (ok) opened(uri); else fire(Event.EncounteredError, 0, 0f);
                });
            }).start();
        } else if (uri.getPath() != null && new File(uri.getPath()).exists()) {
            opened(uri);
        } else {
            fire(Event.EncounteredError, 0, 0f);
        }
    }

    private static boolean answers(Uri uri) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            connection.disconnect();
            return code < 400;
        } catch (Exception e) {
            return false;
        }
    }

    private void opened(Uri uri) {
        opened = true;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if ("file".equals(uri.getScheme()) || uri.getScheme() == null) retriever.setDataSource(uri.getPath());
            else retriever.setDataSource(uri.toString(), new java.util.HashMap<>());
            length = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int w = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            if (w > 0 && h > 0) videoTrack = new Media.VideoTrack(w, h);
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        audioTrack = 1;
        fire(Event.Buffering, 0, 100f);
        fire(Event.LengthChanged, length, 0f);
        if (videoTrack != null) fire(Event.Vout, 1, 0f);
        startClock();
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void startClock() {
        playing = true;
        fire(Event.Playing, 0, 0f);
        handler.removeCallbacks(clock);
        handler.postDelayed(clock, TICK);
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        handler.removeCallbacks(clock);
        fire(Event.Paused, 0, 0f);
    }

    public void stop() {
        handler.removeCallbacks(clock);
        boolean was = playing || opened;
        playing = false;
        opened = false;
        time = 0;
        if (was) fire(Event.Stopped, 0, 0f);
    }

    /**
     * This only stops the clock and drops the listener, while libVLC frees its native player here.
     */
    public void release() {
        handler.removeCallbacks(clock);
        playing = false;
        listener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = Math.max(0, length > 0 ? Math.min(time, length) : time);
        fire(Event.TimeChanged, this.time, 0f);
    }

    public long getLength() {
        return length;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public ScaleType getVideoScale() {
        return scale;
    }

    public void setVideoScale(ScaleType scale) {
        this.scale = scale;
    }

    public Media.VideoTrack getCurrentVideoTrack() {
        return videoTrack;
    }

    /**
     * The body is empty, so nothing is attached or drawn, while libVLC attaches its video and
     * subtitle output to the layout.
     */
    public void attachViews(VLCVideoLayout layout, Display display, boolean subtitles, boolean textureView) {
    }

    public boolean addSlave(int type, Uri uri, boolean select) {
        if (type != Media.Slave.Type.Subtitle || media == null) return false;
        if (spuTracks.isEmpty()) spuTracks.add(new TrackDescription(-1, "Disable"));
        int id = spuTracks.size();
        spuTracks.add(new TrackDescription(id, uri.getLastPathSegment()));
        if (select) spuTrack = id;
        return true;
    }

    public TrackDescription[] getSpuTracks() {
        return spuTracks.isEmpty() ? null : spuTracks.toArray(new TrackDescription[0]);
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    /**
     * Any id is stored unchecked and true is always returned, while libVLC returns whether its
     * engine took the track.
     */
    public boolean setSpuTrack(int id) {
        spuTrack = id;
        return true;
    }

    public TrackDescription[] getAudioTracks() {
        if (!opened) return null;
        return new TrackDescription[]{new TrackDescription(-1, "Disable"), new TrackDescription(1, "Track 1")};
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    /**
     * Any id is stored unchecked and true is always returned, while libVLC reports whether the
     * track was set.
     */
    public boolean setAudioTrack(int id) {
        audioTrack = id;
        return true;
    }

    private void fire(int type, long arg1, float argf) {
        if (listener != null) listener.onEvent(new Event(type, arg1, argf));
    }
}
