/*
 * Edits MP4 files on disk through static, blocking methods. appendMp4List joins clips end to end,
 * after re-encoding any that run too long or differ in height from the first one through
 * trimErrorDurationVideo and rotateVideo. addAudioToVideo puts a sound file onto a video: it first
 * probes the video's own audio with validateAudioOfVideo, then muxes, mixes with FFmpeg, or
 * rebuilds the file with addAudioVideo. startTrim and correctTimeToSyncSample cut a file at
 * sync-sample boundaries, and muteVideo keeps a single video track. The Mp4Composer and FFmpeg
 * jobs run asynchronously, and each is waited on by polling a one-element status array that its
 * callbacks update.
 */
package jp.calsazo.meijin.utils.mp4parser;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.daasuu.mp4compose.Rotation;
import com.daasuu.mp4compose.composer.Mp4Composer;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.util.Matrix;
import com.googlecode.mp4parser.util.Path;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jp.calsazo.meijin.models.VideoData;
import jp.calsazo.meijin.utils.LogUtil;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

/**
 * Holds only static methods and no state; each call works on the paths it is given and writes its
 * result to a file.
 */
public class Mp4ParseUtil {

    /**
     * Reads every clip in list order and turns each one into a Movie, using a re-encoded temporary
     * file under pathTemp when needed. It then joins all sound tracks into one track and all video
     * tracks into another, and writes the result to outputfile. A clip whose re-encode fails is
     * logged and left out, so the output can be shorter than the list. Missing metadata makes
     * Integer.parseInt throw NumberFormatException, which escapes along with the declared
     * IOException.
     */
    public static void appendMp4List(List<VideoData> inputfileList, String outputfile, String pathTemp) throws IOException {
        List<Movie> inputMovies = new ArrayList<>();

        // Replaced by the first clip's real size before any later clip is compared against them.
        int height = 480;
        int width = 270;

        for (int s = 0; s < inputfileList.size(); s++) {
            VideoData data = inputfileList.get(s);

            // The first clip fixes the reference height and width for every later clip; it is
            // never resized itself, only trimmed.
            if (s == 0) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(data.getPathVideo());
                String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String timevideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                height = Integer.parseInt(heightStr);
                width = Integer.parseInt(widthStr);
                int timeInMilliseconds = Integer.parseInt(timevideo);
                retriever.release();
                // Example: a first clip of 65000 ms is re-encoded through trimErrorDurationVideo
                // to data.getTime(). A clip of 62000 ms is taken as it is.
                if (timeInMilliseconds > 62000) {
                    LogUtil.INSTANCE.log("------1---------");
                    String outTemp = pathTemp + File.separator + System.currentTimeMillis() + ".mp4";
                    // Blocks until the re-encode ends and returns outTemp on success or an empty
                    // string otherwise, which is what the check below tests.
                    String urlTrim = trimErrorDurationVideo(data.getPathVideo(), outTemp, data.getTime());
                    if (!"".equals(urlTrim)) {
                        LogUtil.INSTANCE.log("------2---------");
                        // The Movie is read from the trimmed copy, not from the original file.
                        inputMovies.add(MovieCreator.build(outTemp));
                    } else {
                        LogUtil.INSTANCE.log("------3---------");
                    }
                } else {
                    LogUtil.INSTANCE.log("------4---------");
                    inputMovies.add(MovieCreator.build(data.getPathVideo()));
                }
            } else {
                // videos whose height differs from the first one are re-encoded to its size
                String heightStr;
                String timevideo;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(data.getPathVideo());
                heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                timevideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Only height is compared for later clips, so a clip with the same height but a
                // different width goes through unchanged.
                int heightVideoLast = Integer.parseInt(heightStr);
                int timeInMillisecondsLast = Integer.parseInt(timevideo);
                retriever.release();
                LogUtil.INSTANCE.log("------V1: " + height + " ------V2: " + heightVideoLast);
                if (heightVideoLast != height) {
                    LogUtil.INSTANCE.log("------5---------");
                    String outTemp = pathTemp + File.separator + System.currentTimeMillis() + ".mp4";
                    LogUtil.INSTANCE.log("------outTemp: " + outTemp);
                    // The clip's measured duration is passed in, and rotateVideo shortens it
                    // further to data.getTime() when that is smaller; width and height are the
                    // first clip's, so the copy comes out at the reference size.
                    String url = rotateVideo(data, outTemp, width, height, timeInMillisecondsLast);
                    LogUtil.INSTANCE.log("------url: " + url);
                    if (!"".equals(url)) {
                        inputMovies.add(MovieCreator.build(outTemp));
                        LogUtil.INSTANCE.log("------added: " + outTemp);
                        LogUtil.INSTANCE.log("------6---------");
                    } else {
                        LogUtil.INSTANCE.log("------7---------");
                    }
                } else {
                    // Same 62000 ms rule as for the first clip: a longer clip is re-encoded down
                    // to data.getTime(), and a shorter one is used as it is.
                    if (timeInMillisecondsLast > 62000) {
                        String outTemp = pathTemp + File.separator + System.currentTimeMillis() + ".mp4";
                        String urlTrim = trimErrorDurationVideo(data.getPathVideo(), outTemp, data.getTime());
                        if (!"".equals(urlTrim)) {
                            inputMovies.add(MovieCreator.build(outTemp));
                            LogUtil.INSTANCE.log("------8---------");
                        } else {
                            LogUtil.INSTANCE.log("------9---------");
                        }
                    } else {
                        inputMovies.add(MovieCreator.build(data.getPathVideo()));
                        LogUtil.INSTANCE.log("------10---------");
                    }
                }
            }
        }

        // Tracks are sorted by handler: soun for audio and vide for video, and any other handler
        // is dropped. Within each list the order follows the clip order, which becomes the
        // playback order.
        List<Track> videoTracks = new LinkedList<Track>();
        List<Track> audioTracks = new LinkedList<Track>();
        for (Movie m : inputMovies) {
            for (Track t : m.getTracks()) {
                if ("soun".equals(t.getHandler())) {
                    audioTracks.add(t);
                }
                if ("vide".equals(t.getHandler())) {
                    videoTracks.add(t);
                }
            }
        }

        Movie result = new Movie();

        // Each kind is appended only when at least one clip supplied it, so a set of silent clips
        // yields a video-only file.
        if (audioTracks.size() > 0) {
            result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
        }
        if (videoTracks.size() > 0) {
            result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
        }

        // DefaultMp4Builder lays out the whole movie and writeContainer streams it through the
        // channel; the channel is closed in finally even when writing fails.
        Container out = new DefaultMp4Builder().build(result);

        FileChannel fc = new RandomAccessFile(String.format(outputfile), "rw").getChannel();
        try {
            out.writeContainer(fc);
        } finally {
            fc.close();
        }
        LogUtil.INSTANCE.log("----Merge done--");
    }

    /**
     * Copies the first video track of inputVideo and the first audio track of audioPathAndroid
     * into a new MPEG-4 file at outputMix. Samples are copied as they are, without decoding.
     * Checked and runtime exceptions are caught and only logged, so the output may then be missing
     * or incomplete.
     */
    public static void muxerSoundAndVideo(String inputVideo, String audioPathAndroid, String outputMix) {
        MediaExtractor videoExt = null;
        MediaExtractor audioExt = null;
        MediaMuxer muxer = null;
        try {
            File output = new File(outputMix);
            output.createNewFile();
            String outputFile = output.getAbsolutePath();

            videoExt = new MediaExtractor();
            videoExt.setDataSource(inputVideo);
            audioExt = new MediaExtractor();
            audioExt.setDataSource(audioPathAndroid);
            muxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = selectTrack(videoExt, false);
            videoExt.selectTrack(videoTrack);
            MediaFormat videoFormat = videoExt.getTrackFormat(videoTrack);
            // The source rotation is carried over as an orientation hint; MediaMuxer only accepts
            // it before start().
            if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                muxer.setOrientationHint(videoFormat.getInteger(MediaFormat.KEY_ROTATION));
            }
            // Both tracks must be added before start(), and the returned indexes are what
            // writeSampleData uses below.
            int videoTrackIndex = muxer.addTrack(videoFormat);
            int audioTrack = selectTrack(audioExt, true);
            audioExt.selectTrack(audioTrack);
            MediaFormat audioFormat = audioExt.getTrackFormat(audioTrack);
            int audioTrackIndex = muxer.addTrack(audioFormat);
            // Each sample must fit in 1048576 bytes minus the offset; a larger one makes
            // readSampleData throw, which the catch below logs.
            ByteBuffer inputBuffer = ByteBuffer.allocate(1048576);
            ByteBuffer audioBuffer = ByteBuffer.allocate(1048576);
            boolean videoSawEOS = false;
            boolean sawEOSAudio = false;
            // Samples are read into the buffers starting at byte 100, and BufferInfo.offset is set
            // to the same value so writeSampleData takes the bytes from where they were put; the
            // two must stay equal.
            int offset = 100;
            MediaCodec.BufferInfo videoInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
            videoExt.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            audioExt.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            muxer.start();

            // All video samples are written first, then the audio; readSampleData returns a
            // negative size once the track has no more samples, which ends the loop.
            while (!videoSawEOS) {
                videoInfo.offset = offset;
                videoInfo.size = videoExt.readSampleData(inputBuffer, offset);
                if (videoInfo.size < 0 || audioInfo.size < 0) {
                    videoSawEOS = true;
                    videoInfo.size = 0;
                    break;
                } else {
                    videoInfo.presentationTimeUs = videoExt.getSampleTime();
                    videoInfo.flags = videoExt.getSampleFlags();
                    muxer.writeSampleData(videoTrackIndex, inputBuffer, videoInfo);
                    videoExt.advance();
                }
            }

            // audio samples are written only up to the video duration
            while (!sawEOSAudio) {
                audioInfo.offset = offset;
                audioInfo.size = audioExt.readSampleData(audioBuffer, offset);
                // Sample times and KEY_DURATION are both in microseconds. Example: with a 10000000
                // us video, the first audio sample stamped at 10000000 us or later stops the copy,
                // so a 15 s sound file is cut to about 10 s.
                if (audioInfo.size < 0 || audioExt.getSampleTime() >= videoFormat.getLong(MediaFormat.KEY_DURATION)) {
                    sawEOSAudio = true;
                    audioInfo.size = 0;
                    break;
                } else {
                    audioInfo.presentationTimeUs = audioExt.getSampleTime();
                    audioInfo.flags = audioExt.getSampleFlags();
                    muxer.writeSampleData(audioTrackIndex, audioBuffer, audioInfo);
                    audioExt.advance();
                }
            }


            // stop() finishes writing the file, and must come before the muxer is released.
            muxer.stop();
            muxer.release();

        } catch (IOException e) {
            LogUtil.INSTANCE.log("Mixer Error 1 " + e.getMessage());
        } catch (Exception e) {
            LogUtil.INSTANCE.log("Mixer Error 2 " + e);
        } finally {
            // The finally block also runs after a success, which already released the muxer above,
            // so the muxer release here is wrapped in a catch that only logs.
            if (videoExt != null) {
                videoExt.release();
            }
            if (audioExt != null) {
                audioExt.release();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException e) {
                    LogUtil.INSTANCE.log("Mixer Error 3 " + e);
                }
            }
        }
    }

    /**
     * Re-encodes data's video into outputMov, rotated and scaled to width by height and keeping
     * only its first duration2 milliseconds. Returns outputMov on completion, or an empty string
     * if the composer fails or is cancelled. It blocks the calling thread and checks the status
     * every 1500 ms, so it can return up to about 1.5 s after the job ends.
     */
    public static String rotateVideo(VideoData data, String outputMov, int width, int height, int duration) {
        LogUtil.INSTANCE.log("Rotation" + data.getOrientation());

        // duration2 is the smaller of the measured duration and data.getTime(). Example: 70000 and
        // 60000 give 60000, while 30000 and 60000 give 30000.
        int duration2 = duration;
        if (duration2 > data.getTime()) {
            duration2 = data.getTime();
        }

        // Orientations 0 and 270 map to ROTATION_90, and 90 and 180 map to ROTATION_270; any other
        // value keeps the ROTATION_90 default.
        Rotation rotation = Rotation.ROTATION_90;
        if (data.getOrientation() == 0) {
            rotation = Rotation.ROTATION_90;
        } else if (data.getOrientation() == 180) {
            rotation = Rotation.ROTATION_270;
        } else if (data.getOrientation() == 90) {
            rotation = Rotation.ROTATION_270;
        } else if (data.getOrientation() == 270) {
            rotation = Rotation.ROTATION_90;
        }

        // The output is re-encoded at a video bitrate of 740000, and the trim always starts at 0.
        Mp4Composer mp4composer = new Mp4Composer(data.getPathVideo(), outputMov).videoBitrate(740000).trim(0, duration2).rotation(rotation).size(width, height);

        // A one-element array lets the anonymous listener change the status, since a captured
        // local must be effectively final. START means the job is still running; every callback
        // except onProgress replaces it and so ends the wait below.
        final String statusReturn[] = {"START"};
        mp4composer.listener(new Mp4Composer.Listener() {
            @Override
            public void onProgress(double progress) {
                LogUtil.INSTANCE.log("progress" + progress);
            }

            @Override
            public void onCompleted() {
                LogUtil.INSTANCE.log("onCompleted");
                statusReturn[0] = "onCompleted";
            }

            @Override
            public void onCanceled() {
                LogUtil.INSTANCE.log("onCanceled");
                statusReturn[0] = "onCanceled";
            }

            @Override
            public void onFailed(Exception exception) {
                LogUtil.INSTANCE.log("exception: " + exception);
                statusReturn[0] = "onFailed";
            }
        });
        mp4composer.start();


        // An interrupt is only printed and the wait goes on, so it cannot cut the method short.
        while ("START".equals(statusReturn[0])) {
            LogUtil.INSTANCE.log("Wait: " + statusReturn[0]);
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        LogUtil.INSTANCE.log("Done: " + statusReturn[0]);
        // Only onCompleted counts as success; onCanceled and onFailed both give an empty string,
        // which the callers test for.
        if ("onCompleted".equals(statusReturn[0])) {
            return outputMov;
        }
        return "";
    }

    /**
     * Same blocking pattern as rotateVideo, without rotation or resizing. It keeps 0 to
     * timeVideo, and returns outFileVideo on completion and "" otherwise.
     */
    public static String trimErrorDurationVideo(String urlInput, String outFileVideo, int timeVideo) {
        LogUtil.INSTANCE.log("trimErrorDurationVideo");
        // timeVideo is used as given, with no clamp to the clip's measured length; the one caller
        // here passes data.getTime().
        Mp4Composer mp4composer = new Mp4Composer(urlInput, outFileVideo).trim(0, timeVideo).videoBitrate(740000);

        final String statusReturn[] = {"START"};

        mp4composer.listener(new Mp4Composer.Listener() {
            @Override
            public void onProgress(double progress) {
                LogUtil.INSTANCE.log("2progress" + progress);
            }

            @Override
            public void onCompleted() {
                LogUtil.INSTANCE.log("2onCompleted");
                statusReturn[0] = "onCompleted";
            }

            @Override
            public void onCanceled() {
                LogUtil.INSTANCE.log("2onCanceled");
                statusReturn[0] = "onCanceled";
            }

            @Override
            public void onFailed(Exception exception) {
                LogUtil.INSTANCE.log("2exception: " + exception);
                statusReturn[0] = "onFailed";
            }
        });
        mp4composer.start();

        while ("START".equals(statusReturn[0])) {
            LogUtil.INSTANCE.log("2Wait: " + statusReturn[0]);
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        LogUtil.INSTANCE.log("2Done: " + statusReturn[0]);
        if ("onCompleted".equals(statusReturn[0])) {
            return outFileVideo;
        }
        return "";
    }

    /**
     * Writes a copy of inputVideo that holds only its first video track, so audio and every other
     * track are left out. The samples are taken over as they are, with nothing re-encoded.
     */
    public static void muteVideo(String inputVideo, String outputVideo) throws IOException {
        Movie m = MovieCreator.build(inputVideo);

        Movie result = new Movie();

        for (Track t : m.getTracks()) {
            if ("vide".equals(t.getHandler())) {
                result.addTrack(t);
                break;
            }
        }

        Container out = new DefaultMp4Builder().build(result);

        FileChannel fc = new RandomAccessFile(String.format(outputVideo), "rw").getChannel();
        try {
            out.writeContainer(fc);
        } finally {
            fc.close();
        }
    }

    /**
     * Puts the sound at audioPathAndroid onto inputVideo and writes output. When
     * validateAudioOfVideo finds no usable audio in the video, MediaMuxer replaces the soundtrack;
     * otherwise FFmpeg mixes the two. addAudioVideo is the fallback when FFmpeg is unsupported or
     * the wait is interrupted. IOExceptions from that fallback are logged, not thrown.
     */
    public static void addAudioToVideo(Context context, String inputVideo, String audioPathAndroid, String output, String pathTemp) {

        boolean checkAudioVideo = validateAudioOfVideo(context, inputVideo, pathTemp);
        if (!checkAudioVideo) {
            muxerSoundAndVideo(inputVideo, audioPathAndroid, output);
        } else {
            if (FFmpeg.getInstance(context).isSupported()) {
                LogUtil.INSTANCE.log("----------ffmpeg is supported-------------");
                FFmpeg ffmpeg = FFmpeg.getInstance(context);
                // The filter loops the added sound endlessly (loop=0), rebuilds its timestamps
                // with asetpts and mixes it with the video's own audio through amix. The video
                // stream is copied unchanged, the mix is encoded to AAC at 32k, and -shortest ends
                // the file with the shortest output stream. The path goes into the filter text
                // unescaped, so it must not contain characters such as ':' or ',' that the filter
                // syntax treats specially.
                String cmds[] = {"-i", inputVideo, "-filter_complex", "amovie=" + audioPathAndroid + ":"
                        + "loop=0,asetpts=N/SR/TB[aud];[0:a][aud]amix[a]",
                        "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", "-b:a", "32k", "-shortest", output};
                final String statusReturn[] = {"START"};

                ffmpeg.execute(cmds, new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onStart() {
                        LogUtil.INSTANCE.log("----------ffmpeg onStart-------------");
                    }


                    @Override
                    public void onProgress(String message) {
                        LogUtil.INSTANCE.log("----------ffmpeg onProgress: " + message);
                    }

                    @Override
                    public void onFailure(String message) {
                        statusReturn[0] = "onFailure";
                        LogUtil.INSTANCE.log("----------ffmpeg onFailure: " + message);
                    }

                    @Override
                    public void onSuccess(String message) {
                        statusReturn[0] = "onSuccess";
                        LogUtil.INSTANCE.log("----------ffmpeg onSuccess: " + message);
                    }

                    @Override
                    public void onFinish() {
                        LogUtil.INSTANCE.log("----------ffmpeg onFinish-------------");
                    }
                });

                // Polls every 1000 ms until onSuccess or onFailure sets the status. If a sleep is
                // interrupted, addAudioVideo writes output itself, yet the loop still waits for
                // FFmpeg to report.
                while ("START".equals(statusReturn[0])) {
                    LogUtil.INSTANCE.log("Wait: " + statusReturn[0]);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        try {
                            LogUtil.INSTANCE.log("----------addAudioVideo start-------------");
                            addAudioVideo(inputVideo, audioPathAndroid, output, pathTemp);
                            LogUtil.INSTANCE.log("----------addAudioVideo end-------------");
                        } catch (IOException e1) {
                            LogUtil.INSTANCE.log("----------addAudioVideo error:: " + e);
                            e1.printStackTrace();
                        }
                    }
                }

                // Reaching here says nothing about success: onFailure also ends the wait, and
                // nothing further is tried.
                LogUtil.INSTANCE.log("----------ffmpeg done-------------");

            } else {
                LogUtil.INSTANCE.log("----------ffmpeg is not supported-------------");
                try {
                    LogUtil.INSTANCE.log("----------addAudioVideo2 start-------------");
                    addAudioVideo(inputVideo, audioPathAndroid, output, pathTemp);
                    LogUtil.INSTANCE.log("----------addAudioVideo2 end-------------");
                } catch (IOException e) {
                    LogUtil.INSTANCE.log("----------addAudioVideo2 error:: " + e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false when the video's audio looks absent or negligible, and true otherwise. With
     * FFmpeg support it extracts the audio track to a temporary m4a and reads that file's
     * duration. Without FFmpeg support it returns true at once, so the caller then never takes the
     * muxer path.
     */
    public static boolean validateAudioOfVideo(Context context, String inputVideo, String pathTemp) {
        boolean check[] = {true};
        if (FFmpeg.getInstance(context).isSupported()) {
            LogUtil.INSTANCE.log("----------ffmpeg is supported-------------");
            // pathTemp is joined with no separator, so it needs a trailing one for the file to
            // land inside that directory.
            String outputAudio = pathTemp + System.currentTimeMillis() + "temp_audio.m4a";
            FFmpeg ffmpeg = FFmpeg.getInstance(context);
            // -map a selects only the audio streams and -q:a 0 asks for the highest variable
            // quality; a video with no audio leaves nothing to write, so the job ends through
            // onFailure.
            String cmds[] = {"-i", inputVideo, "-q:a", "0", "-map", "a", outputAudio};
            final String statusReturn[] = {"START"};

            ffmpeg.execute(cmds, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.INSTANCE.log("----------ffmpeg onStart-------------");
                }


                @Override
                public void onProgress(String message) {
                    LogUtil.INSTANCE.log("----------ffmpeg onProgress: " + message);
                }

                @Override
                public void onFailure(String message) {
                    statusReturn[0] = "onFailure";
                    LogUtil.INSTANCE.log("----------ffmpeg onFailure: " + message);
                }

                @Override
                public void onSuccess(String message) {
                    statusReturn[0] = "onSuccess";
                    LogUtil.INSTANCE.log("----------ffmpeg onSuccess: " + message);
                }

                @Override
                public void onFinish() {
                    LogUtil.INSTANCE.log("----------ffmpeg onFinish-------------");
                }
            });

            while ("START".equals(statusReturn[0])) {
                LogUtil.INSTANCE.log("Wait: " + statusReturn[0]);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            LogUtil.INSTANCE.log("----------ffmpeg done-------------");

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            int timeInMilliseconds = 0;
            String timeLenh[] = {"0"};
            // Any failure here, such as a missing file or an unreadable duration, is caught and
            // leaves timeInMilliseconds at 0.
            try {
                retriever.setDataSource(outputAudio);
                timeLenh[0] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                timeInMilliseconds = Integer.parseInt(timeLenh[0]);
                retriever.release();
            } catch (Exception e) {
                LogUtil.INSTANCE.log("error: " + e);
            }
            try { retriever.release(); } catch (IOException e) { LogUtil.INSTANCE.log("error: " + e); }

            check[0] = true;
            // Example: extracted audio of 800 ms, or a duration left at 0, gives false and the
            // caller muxes in the new sound; 1500 ms gives true and the caller mixes.
            if (timeInMilliseconds <= 1000) {
                check[0] = false;
            }

            return check[0];
        } else {
            check[0] = true;
            return check[0];
        }

    }

    /**
     * Replaces the video's soundtrack by rebuilding the file with mp4parser, without re-encoding.
     * Every video track of inputVideo goes into output, plus the first sound track of the audio
     * file, and the video's own audio is dropped. When the sound runs longer than the video, a
     * trimmed copy is made first and used instead.
     */
    public static void addAudioVideo(String inputVideo, String audioPathAndroid, String output, String pathTemp) throws IOException {

        MediaMetadataRetriever videoRetriever = new MediaMetadataRetriever();
        MediaMetadataRetriever audioRetriever = new MediaMetadataRetriever();
        String timeInVideo;
        String timeAudio;
        try {
            videoRetriever.setDataSource(inputVideo);
            audioRetriever.setDataSource(audioPathAndroid);
            timeInVideo = videoRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            timeAudio = audioRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            videoRetriever.release();
            audioRetriever.release();
        }
        long timeInMillisecInVideo = Long.parseLong(timeInVideo);
        long timeInMillisecAudio = Long.parseLong(timeAudio);

        // Example: a 30500 ms video with a 45000 ms sound file trims the sound through startTrim,
        // which keeps whole seconds, so the cut aims at 30 s. A sound file no longer than the
        // video is used as it is.
        if (timeInMillisecInVideo < timeInMillisecAudio) {
            // pathTemp is joined with no separator here as well.
            String pathAudioOutput = pathTemp + System.currentTimeMillis() + "audio.m4a";
            File file = new File(audioPathAndroid);
            File output1 = new File(pathAudioOutput);
            startTrim(file, output1, timeInMillisecInVideo);
            audioPathAndroid = pathAudioOutput;
        }

        Movie v = MovieCreator.build(inputVideo);
        Movie a = MovieCreator.build(audioPathAndroid);

        Movie result = new Movie();

        LogUtil.INSTANCE.log("timeVideoInMillisec: " + timeInMillisecInVideo);
        LogUtil.INSTANCE.log("timeAudioInMillisec: " + timeInMillisecAudio);

        for (Track t : v.getTracks()) {
            if ("vide".equals(t.getHandler())) {
                result.addTrack(t);
            }
        }

        for (Track t : a.getTracks()) {
            if ("soun".equals(t.getHandler())) {
                result.addTrack(t);
                break;
            }
        }

        Container out = new DefaultMp4Builder().build(result);

        FileChannel fc = new RandomAccessFile(String.format(output), "rw").getChannel();
        try {
            out.writeContainer(fc);
        } finally {
            fc.close();
        }
    }

    /**
     * Returns the index of the first track whose MIME type starts with audio/ or video/, as the
     * flag asks, or -5 when none matches.
     */
    private static int selectTrack(MediaExtractor extractor, boolean audio) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (audio) {
                if (mime.startsWith("audio/")) {
                    return i;
                }
            } else {
                if (mime.startsWith("video/")) {
                    return i;
                }
            }
        }
        return -5;
    }

    /**
     * Writes to dst the part of src from the start up to timeInMilliseconds, rounded down to whole
     * seconds; a negative time means 60 seconds. When a track has sync samples, the cut points
     * move to sync samples. Every track is cropped at the same times, nothing is re-encoded, and
     * the header matrix of the result is set to ROTATE_180.
     */
    public static void startTrim(File src, File dst, long timeInMilliseconds) throws IOException {
        FileDataSourceImpl file = new FileDataSourceImpl(src);
        Movie movie = MovieCreator.build(file);
        List<Track> tracks = movie.getTracks();
        // The original tracks stay in the local list while the movie is emptied, so the cropped
        // versions can be added back into the same Movie.
        movie.setTracks(new LinkedList<Track>());

        double startTime = 0;
        double endTime;

        // Example: 30500 ms gives 30 after the long division, and 999 ms gives 0.
        if (timeInMilliseconds < 0) {
            endTime = 60;
        } else {
            // whole seconds only
            endTime = timeInMilliseconds / 1000;
        }

        // Once this is set, a second track with sync samples throws RuntimeException before dst is
        // touched.
        boolean timeCorrected = false;
        // Here we try to find a track that has sync samples. Since we can only start decoding
        // at such a sample we SHOULD make sure that the start of the new fragment is exactly
        // such a frame
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                if (timeCorrected) {
                    // This exception here could be a false positive in case we have multiple tracks
                    // with sync samples at exactly the same positions. E.g. a single movie containing
                    // multiple qualities of the same video (Microsoft Smooth Streaming file)
                    throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                }
                // The start moves back to the sync sample at or before it, and the end moves to
                // the first sync sample after it, or to the last one if none comes later. These
                // corrected times then apply to every track, including those without sync samples.
                startTime = correctTimeToSyncSample(track, startTime, false);
                endTime = correctTimeToSyncSample(track, endTime, true);
                timeCorrected = true;
            }
        }

        // For each track, startSample ends as the last sample starting at or before startTime, and
        // endSample as the last one starting at or before endTime; the scan stops at the first
        // sample past endTime. Durations turn into seconds through the track's timescale. Example:
        // with timescale 1000 and samples of 1000 each, endTime 3 gives endSample 3, the sample
        // starting at 3 s.
        for (Track track : tracks) {
            long currentSample = 0;
            double currentTime = 0;
            // Both stay -1 only for a track with no samples, since startTime and endTime are never
            // below 0.
            long startSample = -1;
            long endSample = -1;

            for (int i = 0; i < track.getSampleDurations().length; i++) {
                long delta = track.getSampleDurations()[i];

                if (currentTime <= startTime) {
                    // current sample is still before the new starttime
                    startSample = currentSample;
                }
                if (currentTime <= endTime) {
                    // current sample is after the new start time and still before the new endtime
                    endSample = currentSample;
                } else {
                    // current sample is after the end of the cropped video
                    break;
                }

                currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                currentSample++;
            }

            movie.addTrack(new CroppedTrack(track, startSample, endSample));
        }

        // After building, the moov/mvhd movie header found by Path.getPath gets the ROTATE_180
        // matrix; the cast expects that box to exist, and the change is made before writing so it
        // lands in dst.
        Container out = new DefaultMp4Builder().build(movie);

        ((MovieHeaderBox) Path.getPath(out, "moov/mvhd")).setMatrix(Matrix.ROTATE_180);

        if (!dst.exists()) {
            dst.createNewFile();
        }
        // FileOutputStream truncates dst, so no bytes from an older, longer file remain; the
        // channel, stream and source are all closed in finally.
        FileOutputStream fos = new FileOutputStream(dst);
        WritableByteChannel fc = fos.getChannel();
        try {
            out.writeContainer(fc);
        } finally {
            fc.close();
            fos.close();
            file.close();
        }
        file.close();
    }

    /**
     * Returns a sync-sample start time near cutHere, in seconds. With next true it is the first
     * one later than cutHere; otherwise it is the one just before that, or 0 when none comes
     * before. When no sync sample is later, the last one is returned either way. Example: sync
     * samples at 0, 2 and 4 s with cutHere 3 give 4 for next and 2 otherwise, and cutHere 5 gives
     * 4. The track needs at least one sync sample, which startTrim checks.
     */
    private static double correctTimeToSyncSample(Track track, double cutHere, boolean next) {
        double[] timeOfSyncSamples = new double[track.getSyncSamples().length];
        long currentSample = 0;
        double currentTime = 0;
        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];

            // binarySearch needs the sync sample numbers in ascending order; its result is also
            // the slot in timeOfSyncSamples, so the times come out in that same order.
            if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
                // samples always start with 1 but we start with zero therefore +1
                timeOfSyncSamples[Arrays.binarySearch(track.getSyncSamples(), currentSample + 1)] = currentTime;
            }
            currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
            currentSample++;

        }
        double previous = 0;
        for (double timeOfSyncSample : timeOfSyncSamples) {
            if (timeOfSyncSample > cutHere) {
                if (next) {
                    return timeOfSyncSample;
                } else {
                    return previous;
                }
            }
            previous = timeOfSyncSample;
        }
        return timeOfSyncSamples[timeOfSyncSamples.length - 1];
    }
}
