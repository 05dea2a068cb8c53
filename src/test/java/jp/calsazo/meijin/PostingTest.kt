/*
 * Robolectric tests of recording, choosing music and hashtags, and posting videos through
 * MainActivity against the local server. Three helper classes play the phone's side. PlayedCamera
 * writes a sample clip for each take and tells the media framework about it, PlayedGalleryInsert
 * answers gallery inserts with null, and GalleryMedia serves the videos a test picks. setUp grants
 * permissions, registers a back camera and its recording profiles, and pauses the choreographer so
 * frames follow the fake clock. Tests move with tap, which waits past the app's double-tap window.
 * Each flow ends at post, which waits until the backend holds a video with the given title.
 */
package jp.calsazo.meijin

import android.Manifest
import android.graphics.Bitmap
import android.hardware.Camera
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.overlay.OverlayLayout
import com.otaliastudios.cameraview.VideoResult
import jp.calsazo.meijin.ui.postvideo.CameraFragment
import jp.calsazo.meijin.ui.postvideo.ChooseMusicFragment
import jp.calsazo.meijin.ui.postvideo.ConfirmVideoToPostFragment
import jp.calsazo.meijin.ui.postvideo.PostVideoFragment
import jp.calsazo.meijin.ui.top.TopFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowViewGroup
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import standin.Backend
import standin.StandInServer
import java.io.File
import java.net.URL

/**
 * The phone's camera as the test plays it. Robolectric's camera opens (ShadowCamera) but can't record, so a
 * video snapshot "records" here: the file the app asked for is kept, and when the app stops the take the
 * camera writes a short mp4 into it and hands the app's own listeners the VideoResult, on the main thread.
 * The device's media framework knows the new clip (duration, size, rotation).
 */
@Implements(CameraView::class)
class PlayedCamera : ShadowViewGroup() {
    /**
     * The CameraView being shadowed; its private mListeners list is how results reach the app.
     */
    @RealObject
    private lateinit var real: CameraView
    /**
     * Non-null only while a take is running; isTakingVideo and stopVideo both depend on it.
     */
    private var file: File? = null

    @Implementation
    fun takeVideoSnapshot(file: File) {
        this.file = file
        dispatch { it.onVideoRecordingStart() }
    }

    @Implementation
    fun isTakingVideo(): Boolean = file != null

    @Implementation
    fun stopVideo() {
        // A stop with no take running does nothing. Clearing file first means isTakingVideo is
        // already false when the listeners run.
        val f = file ?: return
        file = null
        // The app's session directory may not exist yet.
        f.parentFile!!.mkdirs()
        f.writeBytes(sample("sample.mp4"))
        clips.add(f)
        // Every take is registered as 4000 ms, however long the fake clock ran, so two takes make
        // an 8 s video.
        knowVideo(f.path, 4000)
        val stub = ReflectionHelpers.callConstructor(VideoResult.Stub::class.java)
        stub.file = f
        stub.isSnapshot = true
        // VideoResult is built by reflection from a Stub that carries the file and the snapshot
        // flag.
        val result = ReflectionHelpers.callConstructor(VideoResult::class.java, ReflectionHelpers.ClassParameter.from(VideoResult.Stub::class.java, stub))
        // Both callbacks are posted to the main looper, so they run after stopVideo returns, end
        // before taken.
        dispatch { it.onVideoRecordingEnd() }
        dispatch { it.onVideoTaken(result) }
    }

    private fun dispatch(call: (CameraListener) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            // Reads the listener list when the post runs and copies it, so listeners that change
            // the list during the call don't disturb the loop.
            ReflectionHelpers.getField<List<CameraListener>>(real, "mListeners").toList().forEach(call)
        }
    }

    companion object {
        /** The clips the camera wrote, in order. */
        val clips = ArrayList<File>()

        /**
         * Downloads from the running server's /media path, so a server must already be started.
         */
        fun sample(name: String): ByteArray = URL(AppHost.server.baseUrl() + "/media/" + name).readBytes()

        /** The media framework's answer for a video file: duration (ms), the sample's 64x64 size, no rotation. */
        fun knowVideo(path: String, durationMs: Int) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs.toString())
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64")
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64")
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0")
            // A blank frame at time 0 gives thumbnail extraction a bitmap for this path.
            ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888))
        }
    }
}

/**
 * The phone's gallery when the app saves a picture into it: not played here (Robolectric's legacy graphics can't
 * decode the saved JPEG), so it answers as a phone whose insert failed, with null.
 */
@Implements(android.provider.MediaStore.Images.Media::class)
class PlayedGalleryInsert {
    companion object {
        /**
         * JvmStatic is needed because the shadowed insertImage is a static method on Media.
         */
        @JvmStatic
        @Implementation
        fun insertImage(cr: android.content.ContentResolver, imagePath: String, name: String?, description: String?): String? = null
    }
}

/** The phone's media store as the gallery app hands a picked video back: its type and its file path (_data). */
class GalleryMedia : android.content.ContentProvider() {
    override fun onCreate() = true
    /**
     * The picked file's mime type, or null for an unknown uri.
     */
    override fun getType(uri: Uri) = picked[uri]?.second
    /**
     * Ignores the projection and selection and always returns one row whose _data column holds the
     * picked file's path (null for an unknown uri).
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
        android.database.MatrixCursor(arrayOf(android.provider.MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(picked[uri]?.first)) }
    /**
     * The app only reads from this provider, so writes change nothing.
     */
    override fun insert(uri: Uri, values: android.content.ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: android.content.ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        /** content uri -> (file path, mime type) */
        val picked = HashMap<Uri, Pair<String, String>>()
    }
}

/** J15 record and post, J16 choose music and hashtag, J17 post from the gallery; through MainActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = [PlayedCamera::class, PlayedGalleryInsert::class], instrumentedPackages = ["com.otaliastudios.cameraview"])
class PostingTest {
    private lateinit var server: StandInServer
    /**
     * The application under test, used for permissions, directories and string resources.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = AppHost.startServer()
        PlayedCamera.clips.clear()
        GalleryMedia.picked.clear()
        org.robolectric.Robolectric.setupContentProvider(GalleryMedia::class.java, "media")
        // the phone: permissions granted, one back camera, and a media player that plays any file
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        // The same profile values are registered under each of these quality ids for camera 0.
        for (quality in intArrayOf(0, 1, 4, 5, 6))
            ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(30, quality, 2, 2, 1000000, 30, 640, 480, 3, 96000, 44100, 1))
        // Every file the media player opens reports a 2000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        // frames come with the clock, so the 60 s record progress animation runs in real (fake) time
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        // Gives the cache directory, where the app keeps everything under videorecord, registered
        // block counts.
        ShadowStatFs.registerStats(app.cacheDir, 100000, 50000, 50000)
    }

    @After
    fun tearDown() {
        // The choreographer setting is global, so it is restored for whatever runs next.
        org.robolectric.shadows.ShadowChoreographer.setPaused(false)
        server.stop()
    }

    private fun screen(activity: MainActivity) = AppHost.current(activity)!!.requireView()

    private inline fun <reified F : Fragment> waitFor(activity: MainActivity): F {
        AppHost.waitUntil(what = F::class.java.simpleName) { AppHost.current(activity) is F }
        return AppHost.current(activity) as F
    }

    /** A user's tap: not at machine speed (the app takes taps within 400 ms of another, wall clock, as double taps). */
    private fun tap(view: View) {
        // settle moves the fake clock, and the sleep lets more than 400 ms of wall clock pass
        // since the last tap.
        AppHost.settle(500)
        Thread.sleep(450)
        view.performClick()
    }

    private fun click(activity: MainActivity, id: Int) = tap(screen(activity).findViewById(id))

    private fun cameraFromTop(): MainActivity {
        AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        val activity = AppHost.launch()
        waitFor<TopFragment>(activity)
        // the phone shows the app's window (Robolectric leaves it at GONE, so a Chronometer would never tick)
        ReflectionHelpers.callInstanceMethod<Any>(activity.window.decorView.parent, "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        AppHost.settle(300)
        // The camera button on the top screen opens the camera screen, and the wait after it lasts
        // until the CameraView reports it is open.
        click(activity, R.id.btnOpenVideoShoot)
        waitFor<CameraFragment>(activity)
        AppHost.waitUntil(what = "camera open") { screen(activity).findViewById<CameraView>(R.id.cameraView).isOpened }
        return activity
    }

    /** Row [position] of a list on screen, laid out. */
    private fun row(activity: MainActivity, listId: Int, position: Int): View {
        val list = screen(activity).findViewById<RecyclerView>(listId)
        // Each poll scrolls, then measures and lays out the list at 1080x1920 by hand, because
        // nothing else lays it out here.
        AppHost.waitUntil(what = "row $position") {
            list.scrollToPosition(position)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(position) != null
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * One take: tap start, let the fake clock run for the given seconds, then tap stop.
     * PlayedCamera writes the clip, after which the confirm button shows.
     */
    private fun record(activity: MainActivity, seconds: Long) {
        click(activity, R.id.btnRecord)
        AppHost.settle(seconds * 1000)
        click(activity, R.id.btnRecord)
        AppHost.waitUntil(what = "clip") { screen(activity).findViewById<View>(R.id.btnConfirmRecord).visibility == View.VISIBLE }
    }

    /** The showing alert whose texts include [text]. */
    private fun alert(text: String): android.app.AlertDialog? = org.robolectric.shadows.ShadowDialog.getShownDialogs()
        .filterIsInstance<android.app.AlertDialog>().lastOrNull { it.isShowing && AppHost.texts(it.window!!.decorView).any { t -> t.contains(text) } }

    /** A video in the phone's gallery, picked as the gallery app answers the app's request. */
    private fun pickFromGallery(activity: MainActivity, name: String, type: String, durationMs: Int) {
        // Writes the sample into a DCIM folder under filesDir and registers its duration. The uri
        // number is the map size plus one, so each pick in a test gets its own uri.
        val file = File(app.filesDir, "DCIM/$name").apply { parentFile!!.mkdirs(); writeBytes(PlayedCamera.sample("sample.mp4")) }
        PlayedCamera.knowVideo(file.path, durationMs)
        val uri = Uri.parse("content://media/external/video/media/${GalleryMedia.picked.size + 1}")
        GalleryMedia.picked[uri] = file.path to type
        click(activity, R.id.btnVideoGallary)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(android.content.Intent.ACTION_PICK, request.intent.action)
        // Answers the app's ACTION_PICK request as the gallery would, with RESULT_OK and the
        // picked uri.
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(uri))
    }

    /** From the camera's gallery button to the confirm screen; the media framework learns the compressed copy. */
    private fun galleryToConfirm(activity: MainActivity): File {
        pickFromGallery(activity, "trip.mp4", "video/mp4", 4000)
        waitFor<ConfirmVideoToPostFragment>(activity)
        // The app's compressed copy is the single file in tempglobal ending in video.mp4; single
        // fails if there is none or more than one.
        val copy = File(app.cacheDir, "videorecord/tempglobal").listFiles()!!.single { it.name.endsWith("video.mp4") }
        // The copy has a new path, so its metadata must be registered again.
        PlayedCamera.knowVideo(copy.path, 4000)
        return copy
    }

    /** The media extractor's answer for the video and the sound the app mixes before the upload. */
    private fun knowTracks(video: File, sound: File) {
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.path),
            MediaFormat.createVideoFormat("video/avc", 64, 64).apply { setLong(MediaFormat.KEY_DURATION, 8_000_000) }, video.readBytes())
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(sound.path), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), sound.readBytes())
    }

    private fun post(activity: MainActivity, title: String) {
        screen(activity).findViewById<EditText>(R.id.etTitlePostVideo).setText(title)
        // The right action in the header submits the form.
        click(activity, R.id.tvActionRight)
        AppHost.waitUntil(what = "posted") { server.backend.videos.values.any { it.title == title } }
    }

    @Test
    fun j15_recordWithMaskAndMusicThenPost() {
        val activity = cameraFromTop()
        // face stamps from the server; the first is downloaded and shown over the face
        click(activity, R.id.btnEmoji)
        // Row 0 is the first face stamp; it is downloaded to videorecord/mask/1, and its view
        // turns fully opaque once loaded.
        tap(row(activity, R.id.rvMask, 0).findViewById<View>(R.id.viewContainer))
        val mask = File(app.cacheDir, "videorecord/mask/1")
        AppHost.waitUntil(what = "mask download") { screen(activity).findViewById<View>(R.id.imageViewMask1).alpha == 1f }
        assertTrue(mask.readBytes().contentEquals(PlayedCamera.sample("sample.png")))
        for (id in listOf(R.id.imageViewMask1, R.id.imageViewMask2)) // overlays that the camera draws into its video snapshots
            assertTrue((screen(activity).findViewById<View>(id).layoutParams as OverlayLayout.LayoutParams).drawOnVideoSnapshot)

        // music, then two takes, then the merge
        click(activity, R.id.btnSound)
        waitFor<ChooseMusicFragment>(activity)
        // Picking song 1 returns to the camera, which has to open again before recording.
        tap(row(activity, R.id.rcvListAudio, 0).findViewById<View>(R.id.btnChoose))
        waitFor<CameraFragment>(activity)
        AppHost.waitUntil(what = "camera open") { screen(activity).findViewById<CameraView>(R.id.cameraView).isOpened }
        record(activity, 4)
        record(activity, 4)
        click(activity, R.id.btnConfirmRecord)
        waitFor<ConfirmVideoToPostFragment>(activity)
        // Each clip sits one folder below the session folder, which also holds the merged file
        // named video_<session>.mp4.
        val session = PlayedCamera.clips[0].parentFile!!.parentFile!!
        val merged = File(session, "video_${session.name}.mp4")
        // Two 4 s takes merge to about 8 s, measured as the longest track's duration over its
        // timescale.
        assertEquals(8.0, MovieCreator.build(merged.path).tracks.maxOf { it.duration.toDouble() / it.trackMetaData.timescale }, 0.2)

        // confirm, then the post form
        PlayedCamera.knowVideo(merged.path, 8000)
        click(activity, R.id.ivConfirmed)
        waitFor<PostVideoFragment>(activity)
        // The chosen song with id 1 is saved as 1.m4a.
        val sound = File(app.cacheDir, "videorecord/sound/1.m4a")
        knowTracks(merged, sound)
        screen(activity).findViewById<EditText>(R.id.etContentPostVideo).setText("Recorded today #magic")
        // The private option gives isPublic false on the server.
        click(activity, R.id.rbPostPrivate)
        post(activity, "My first take")
        val video = server.backend.videos.values.single { it.title == "My first take" }
        assertEquals(1L, video.ownerId)
        assertEquals("Recorded today #magic", video.description)
        assertFalse(video.isPublic)
        assertEquals(1, video.musicId)
        // Uploaded files are stored under the last segment of the video url and must not be empty.
        assertTrue(server.backend.files[video.videoUrl.substringAfterLast('/')]!!.isNotEmpty())
        assertTrue(video.thumbnailUrl.endsWith(".jpg"))

        AppHost.waitUntil(what = "success dialog") { alert(app.getString(R.string.post_video_successed)) != null }
        alert(app.getString(R.string.post_video_successed))!!.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor<TopFragment>(activity)
    }

    @Test
    fun j15_aTakeStopsOnlyAfterThreeSecondsAndBySelfAtSixtySeconds() {
        // Tries to stop after 2 s; 3 s is the minimum.
        val activity = cameraFromTop()
        click(activity, R.id.btnRecord)
        AppHost.settle(2000)
        click(activity, R.id.btnRecord)
        AppHost.settle(500)
        assertTrue(screen(activity).findViewById<CameraView>(R.id.cameraView).isTakingVideo)
        // the early stop was refused; at the 60 s session cap the take ends by itself and goes on to confirm
        AppHost.waitUntil(timeoutMs = 60000, what = "cap") { AppHost.current(activity) is ConfirmVideoToPostFragment }
        // The take that ends at the cap gives one clip.
        assertEquals(1, PlayedCamera.clips.size)
        // The fake clock has passed 60 s, so the take ended at the cap and not earlier.
        assertTrue(android.os.SystemClock.elapsedRealtime() > 60000)
    }

    @Test
    fun j16_chooseMusicWithPagingAndPreviewThenHashTag() {
        // Adds 32 songs with ids 4 to 35. The test then expects a first page of 30 and 35 songs in
        // all once the second page loads.
        repeat(32) { server.backend.musics.add(mapOf("id" to 4 + it, "title" to "Song ${4 + it}", "composer_name" to "Composer", "music_url" to server.baseUrl() + "/media/sample.m4a")) }
        val players = ArrayList<ShadowMediaPlayer>()
        // Collects every media player the app creates, so the preview check can find one that
        // started.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        val activity = cameraFromTop()
        val video = galleryToConfirm(activity)
        click(activity, R.id.ivSound)
        waitFor<ChooseMusicFragment>(activity)
        val list = screen(activity).findViewById<RecyclerView>(R.id.rcvListAudio)
        AppHost.waitUntil(what = "first page") { list.adapter!!.itemCount == 30 }
        row(activity, R.id.rcvListAudio, 29)
        AppHost.waitUntil(what = "second page") { list.adapter!!.itemCount == 35 }
        // preview plays the track from the server
        tap(row(activity, R.id.rcvListAudio, 33).findViewById<View>(R.id.audioAction))
        AppHost.waitUntil(what = "preview") { players.any { it.state == ShadowMediaPlayer.State.STARTED } }
        tap(row(activity, R.id.rcvListAudio, 33).findViewById<View>(R.id.btnChoose))
        waitFor<ConfirmVideoToPostFragment>(activity)
        val sound = File(app.cacheDir, "videorecord/sound/34.m4a")
        assertTrue(sound.readBytes().contentEquals(PlayedCamera.sample("sample.m4a")))

        click(activity, R.id.ivConfirmed)
        waitFor<PostVideoFragment>(activity)
        screen(activity).findViewById<EditText>(R.id.etContentPostVideo).setText("Holiday")
        click(activity, R.id.btnAddHashTag)
        waitFor<jp.calsazo.meijin.ui.postvideo.ChooseTagFragment>(activity)
        // Row 0 of the tag list reads "# cat"; choosing it appends "#cat" to the description after
        // a space.
        assertEquals("# cat", row(activity, R.id.rcvListTag, 0).findViewById<TextView>(R.id.tvHashTag).text.toString())
        tap(row(activity, R.id.rcvListTag, 0))
        waitFor<PostVideoFragment>(activity)
        assertEquals("Holiday #cat", screen(activity).findViewById<EditText>(R.id.etContentPostVideo).text.toString())
        // Registers the gallery copy and the chosen sound with the media extractor before the
        // upload.
        knowTracks(video, sound)
        post(activity, "Beach")
        val posted = server.backend.videos.values.single { it.title == "Beach" }
        assertEquals(34, posted.musicId)
        assertEquals("Holiday #cat", posted.description)
    }

    @Test
    fun j17_postAVideoFromTheGallery() {
        val activity = cameraFromTop()
        galleryToConfirm(activity)
        click(activity, R.id.ivConfirmed)
        waitFor<PostVideoFragment>(activity)
        post(activity, "From my gallery")
        val video = server.backend.videos.values.single { it.title == "From my gallery" }
        // With the visibility option left untouched, the video is posted as public.
        assertTrue(video.isPublic)
        assertEquals(null, video.musicId)
        // The uploaded bytes equal the picked sample's bytes.
        assertTrue(server.backend.files[video.videoUrl.substringAfterLast('/')]!!.contentEquals(PlayedCamera.sample("sample.mp4")))
    }

    @Test
    fun j17_galleryRefusesShortAndUnsupportedVideos() {
        val activity = cameraFromTop()
        // A 3000 ms video is refused with the duration error.
        pickFromGallery(activity, "blink.mp4", "video/mp4", 3000)
        AppHost.waitUntil(what = "too short") { alert(app.getString(R.string.video_error_duration)) != null }
        alert(app.getString(R.string.video_error_duration))!!.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // A 3gpp video of 5000 ms passes the length check but is refused by its type.
        pickFromGallery(activity, "old.3gp", "video/3gpp", 5000)
        AppHost.waitUntil(what = "unsupported") { alert(app.getString(R.string.video_error_type_support)) != null }
        AppHost.settle(1000)
        assertTrue(AppHost.current(activity) is CameraFragment)
        // After both refusals the app is still on the camera, and no compressed copy was left in
        // tempglobal.
        assertFalse(File(app.cacheDir, "videorecord/tempglobal").listFiles().orEmpty().any { it.name.endsWith("video.mp4") })
    }
}
