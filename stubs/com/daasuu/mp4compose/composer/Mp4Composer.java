/*
 * Stand-in for Mp4Composer (com.daasuu:mp4compose), a library no registry here serves. It does not
 * decode or re-encode: start() writes the source to the destination on a background thread, cut
 * with mp4parser to the trim range when one is set and the source is longer (every track cropped
 * at the sample that starts at or after the trim end), else copied byte for byte. Size, bitrate,
 * rotation, mime type and filter are kept but not applied. The listener hears onProgress(0),
 * onProgress(1) and onCompleted(), or onFailed(exception), on the main thread.
 * Only the members the app calls.
 */
package com.daasuu.mp4compose.composer;

import android.os.Handler;
import android.os.Looper;

import com.coremedia.iso.boxes.Container;
import com.daasuu.mp4compose.Rotation;
import com.daasuu.mp4compose.VideoFormatMimeType;
import com.daasuu.mp4compose.filter.GlFilter;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library decodes each frame with MediaCodec and re-encodes it through OpenGL, which is how
 * size, bitrate, rotation and filter take effect and how progress comes in many steps; here the
 * compressed samples are only copied or cut, so the output keeps the source's resolution, bitrate
 * and orientation.
 */
public class Mp4Composer {

    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Mp4Composer-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private final String srcPath;
    private final String destPath;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int outputWidth;
    private int outputHeight;
    private int bitrate = -1;
    private long trimStartMs = 0;
    private long trimEndMs = -1;
    private VideoFormatMimeType videoFormatMimeType = VideoFormatMimeType.AVC;
    private Rotation rotation;
    private GlFilter filter;
    private Listener listener;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public Mp4Composer size(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        return this;
    }

    public Mp4Composer videoBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public Mp4Composer trim(long trimStartMs, long trimEndMs) {
        this.trimStartMs = trimStartMs;
        this.trimEndMs = trimEndMs;
        return this;
    }

    public Mp4Composer videoFormatMimeType(VideoFormatMimeType videoFormatMimeType) {
        this.videoFormatMimeType = videoFormatMimeType;
        return this;
    }

    public Mp4Composer rotation(Rotation rotation) {
        this.rotation = rotation;
        return this;
    }

    public Mp4Composer filter(GlFilter filter) {
        this.filter = filter;
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        EXECUTOR.execute(() -> {
            try {
                post(() -> listener.onProgress(0));
                compose();
                post(() -> {
                    listener.onProgress(1);
                    listener.onCompleted();
                });
            } catch (Exception e) {
                post(() -> listener.onFailed(e));
            }
        });
        return this;
    }

    private void post(Runnable call) {
        main.post(() -> {
            if (listener != null) {
                call.run();
            }
        });
    }

    private void compose() throws IOException {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (trimEndMs < 0 && trimStartMs <= 0) {
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return;
        }
        Movie movie = MovieCreator.build(srcPath);
        double startSeconds = trimStartMs / 1000.0;
        double endSeconds = trimEndMs < 0 ? Double.MAX_VALUE : trimEndMs / 1000.0;
        double longest = 0;
        for (Track track : movie.getTracks()) {
            longest = Math.max(longest, (double) track.getDuration() / track.getTrackMetaData().getTimescale());
        }
        if (startSeconds <= 0 && longest <= endSeconds) {
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return;
        }
        Movie result = new Movie();
        for (Track track : movie.getTracks()) {
            long[] durations = track.getSampleDurations();
            double timescale = track.getTrackMetaData().getTimescale();
            double time = 0;
            int first = -1;
            int end = 0;
            // Cuts land on whole samples: with 0.5 s samples, trim(1200, 2200) starts at the
            // sample beginning at 1.5 s and keeps the one beginning at 2.0 s, so the kept track
            // covers 1.5 to 2.5 s.
            while (end < durations.length && time < endSeconds) {
                if (first < 0 && time >= startSeconds) {
                    first = end;
                }
                time += durations[end] / timescale;
                end++;
            }
            if (first >= 0 && first < end) {
                result.addTrack(new CroppedTrack(track, first, end));
            }
        }
        Container container = new DefaultMp4Builder().build(result);
        try (FileOutputStream out = new FileOutputStream(dest)) {
            container.writeContainer(out.getChannel());
        }
    }
}
