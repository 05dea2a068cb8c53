/*
 * Stand-in for FFmpeg Android (nl.bravobit:android-ffmpeg), a library no registry here serves;
 * there is no ffmpeg binary. execute() does the work of the two commands the app sends with
 * mp4parser (no decoding or re-encoding), on a background thread, and reports onStart, onProgress,
 * onSuccess or onFailure, then onFinish, on the main thread:
 * - "-i VIDEO -filter_complex amovie=MUSIC:loop=0,... -map 0:v -map [a] ... OUT" (add music): OUT
 *   gets VIDEO's video tracks and MUSIC's first audio track, repeated and cut to the video's length
 *   (the music replaces the video's own sound instead of being mixed with it). When MUSIC is not an
 *   mp4/m4a file, VIDEO is copied to OUT unchanged.
 * - "-i VIDEO ... -map a OUT" (take out the sound): OUT gets VIDEO's audio tracks; a video without
 *   sound fails, as ffmpeg does.
 * - any other command: the -i input is copied to the last argument.
 * Only the members the app calls.
 */
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpeg {

    private static FFmpeg instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "FFmpeg-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** The commands above are always carried out. */
    public boolean isSupported() {
        return true;
    }

    public void execute(String[] cmd, ExecuteBinaryResponseHandler handler) {
        main.post(handler::onStart);
        executor.execute(() -> {
            String failure = null;
            try {
                main.post(() -> handler.onProgress(String.join(" ", cmd)));
                run(Arrays.asList(cmd));
            } catch (Exception e) {
                failure = String.valueOf(e.getMessage());
            }
            String message = failure;
            main.post(() -> {
                if (message == null) {
                    handler.onSuccess("done");
                } else {
                    handler.onFailure(message);
                }
                handler.onFinish();
            });
        });
    }

    private static void run(List<String> args) throws IOException {
        int inputIndex = args.indexOf("-i");
        if (inputIndex < 0 || inputIndex + 1 >= args.size()) {
            throw new IOException("no input given");
        }
        String input = args.get(inputIndex + 1);
        String output = args.get(args.size() - 1);
        int filterIndex = args.indexOf("-filter_complex");
        String filter = filterIndex >= 0 && filterIndex + 1 < args.size() ? args.get(filterIndex + 1) : "";
        if (filter.startsWith("amovie=") && filter.contains(":loop=")) {
            addMusic(input, filter.substring("amovie=".length(), filter.indexOf(":loop=")), output);
        } else if (mapsAudioOnly(args)) {
            extractAudio(input, output);
        } else {
            Files.copy(new File(input).toPath(), new File(output).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static boolean mapsAudioOnly(List<String> args) {
        for (int i = 0; i + 1 < args.size(); i++) {
            if ("-map".equals(args.get(i)) && "a".equals(args.get(i + 1))) {
                return true;
            }
        }
        return false;
    }

    private static void addMusic(String input, String music, String output) throws IOException {
        Movie video = MovieCreator.build(input);
        Track audio = null;
        try {
            for (Track track : MovieCreator.build(music).getTracks()) {
                if ("soun".equals(track.getHandler())) {
                    audio = track;
                    break;
                }
            }
        } catch (Exception notMp4) {
            audio = null;
        }
        if (audio == null) {
            Files.copy(new File(input).toPath(), new File(output).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return;
        }
        Movie result = new Movie();
        double videoSeconds = 0;
        for (Track track : video.getTracks()) {
            if ("vide".equals(track.getHandler())) {
                result.addTrack(cropTo(track, Double.MAX_VALUE));
                videoSeconds = Math.max(videoSeconds, seconds(track));
            }
        }
        if (result.getTracks().isEmpty()) {
            throw new IOException("Output file #0 does not contain any video stream");
        }
        // loop=0 repeats the music; -shortest ends it with the video.
        double audioSeconds = seconds(audio);
        if (audioSeconds > 0 && audioSeconds < videoSeconds) {
            int times = (int) Math.ceil(videoSeconds / audioSeconds);
            Track[] copies = new Track[times];
            Arrays.fill(copies, audio);
            audio = new AppendTrack(copies);
        }
        result.addTrack(cropTo(audio, videoSeconds));
        write(result, output);
    }

    private static void extractAudio(String input, String output) throws IOException {
        Movie result = new Movie();
        for (Track track : MovieCreator.build(input).getTracks()) {
            if ("soun".equals(track.getHandler())) {
                result.addTrack(track);
            }
        }
        if (result.getTracks().isEmpty()) {
            throw new IOException("Output file #0 does not contain any stream");
        }
        write(result, output);
    }

    private static double seconds(Track track) {
        return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
    }

    /**
     * The samples up to endSeconds as a CroppedTrack, which also leaves out the source's edit list
     * (mp4parser writes a source edit list wrongly next to a track of another timescale).
     */
    private static Track cropTo(Track track, double endSeconds) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        double time = 0;
        int end = 0;
        while (end < durations.length && time < endSeconds) {
            time += durations[end] / timescale;
            end++;
        }
        return new CroppedTrack(track, 0, end);
    }

    private static void write(Movie movie, String output) throws IOException {
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream out = new FileOutputStream(output)) {
            container.writeContainer(out.getChannel());
        }
    }
}
