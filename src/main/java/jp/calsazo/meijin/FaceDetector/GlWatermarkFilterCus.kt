/*
 * Draws a bitmap over each detected face in a video, one frame at a time, through the mp4compose
 * overlay filter. The constructor reads the video size from the retriever and sets it as the frame
 * size. Each drawCanvas call advances a shared frame counter and uses it to pick the detection
 * entry for that frame. The bitmap is then scaled to the face width and drawn at the face's
 * bounding box.
 */
package jp.calsazo.meijin.FaceDetector

import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.util.Log

import com.daasuu.mp4compose.filter.GlOverlayFilter
import com.google.firebase.ml.vision.face.FirebaseVisionFace

import jp.calsazo.meijin.models.DetectDTO

/**
 * listFace must be ordered by frame, with one entry for each FRAME_DETECT frames; the filter keeps
 * the same list object, not a copy.
 */
class GlWatermarkFilterCus(private val mBitmap: Bitmap, internal var mediaMetadataRetriever: MediaMetadataRetriever, listFace: ArrayList<DetectDTO>) : GlOverlayFilter() {

    companion object {
        // One detection result in listFace covers this many frames
        val FRAME_DETECT = 5
    }

    private val DELTA_SIZE_MAKS = 2;
    internal var count = 0

    internal var face: FirebaseVisionFace? = null

    internal var countTotal = -1;

    internal var listFace = ArrayList<DetectDTO>()
    internal var faces: List<FirebaseVisionFace>? = ArrayList()

    internal var heightBM = 0;
    internal var widthBM = 0;

    /**
     * Both size metadata keys must be present, or the !! calls throw while the filter is being
     * built.
     */
    init {
        countTotal = listFace.size

        heightBM = mBitmap.getHeight()
        widthBM = mBitmap.getWidth()


        this.listFace = listFace

        val width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toInt()
        val height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toInt()

        setFrameSize(width, height)
    }

    override fun drawCanvas(canvas: Canvas) {
        // count is the only frame position, so each instance assumes drawCanvas is called exactly
        // once per frame, in order, from the first frame.
        count ++;

        Log.i("BSV", "Time: $count")
        // count is incremented first, so count - 1 is the zero-based frame; frames 0–4 use entry 0
        // and frames 5–9 use entry 1.
        // Frames from countTotal*5 on get no overlay.
        val index = (count - 1) / FRAME_DETECT

        if(index<countTotal) {

            faces = listFace[index].faces

            if (faces != null && faces!!.isNotEmpty()) {
                for (face in faces!!) {

                    this.face = face
                    val bounds = this.face?.getBoundingBox() ?: return
                    // Each integer division by DELTA_SIZE_MAKS adds half the face size, so the
                    // overlay comes out larger than the face.
                    val extraWidth = bounds.width() / DELTA_SIZE_MAKS
                    val extraHeigth = bounds.height() / DELTA_SIZE_MAKS

                    // Scaling by face width over bitmap width keeps the aspect ratio. For a
                    // 200x100 bitmap and an 80x100 face: factor 0.4, extras 40 and 50, a 120x90
                    // overlay drawn 20 px left of and 25 px above the box's corner.
                    var factor= (bounds.width().toDouble()/ widthBM.toDouble())


                    val newWidth = (widthBM*factor).toInt() + extraWidth
                    val newHeight = (heightBM*factor).toInt() + extraHeigth
                    // A new scaled bitmap is made for every face on every frame.
                    val resizeBitmap = Bitmap.createScaledBitmap(mBitmap, newWidth, newHeight, false)

                    canvas.drawBitmap(resizeBitmap,
                            bounds.left.toFloat() - (extraWidth / 2),
                            bounds.top.toFloat() - (extraHeigth / 2), null)
                }
            }
        }
    }


}
