/*
 * Shows a full-screen dialog built from a StartUpPopupDTO passed through fragment arguments.
 * newInstance stores the DTO in a Bundle, onCreate reads it back, and onViewCreated binds the
 * banner image, the description and a detail button. The detail button passes the video id and
 * link to detailClickListener, then dismisses. onStart stretches the window to fill the screen.
 */
package jp.calsazo.meijin.ui.begin

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.models.StartUpPopupDTO

class StartUpPopup : DialogFragment() {

    /**
     * Set only in onCreate; when it stays null, each view below is bound with null values.
     */
    private var startUpPopupInfo: StartUpPopupDTO? = null
    /**
     * Plain property, not kept in arguments, so a recreated instance starts with null here and the
     * detail click then only dismisses.
     */
    var detailClickListener: DetailClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the DTO under START_UP_INFO. The cast is to a nullable type, so missing
        // arguments or a null value leave the popup without content.
        startUpPopupInfo = arguments?.getSerializable(START_UP_INFO) as StartUpPopupDTO?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_start_up_popup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.imageView_Close).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.imageView_Banner).load(
            startUpPopupInfo?.image_url,
            defaultError = R.drawable.logo_splash
        )

        requireView().findViewById<TextView>(R.id.textView_description).text = startUpPopupInfo?.content_text

        requireView().findViewById<TextView>(R.id.textView_detail_button).apply {
            setOnClickListener {
                detailClickListener?.onDetailClick(startUpPopupInfo?.video_id, startUpPopupInfo?.link_url)
                dismiss()
            }
            // Hide the detail button when there is neither a video nor a link to open
            visibility = if (startUpPopupInfo?.video_id.isNullOrEmpty() && startUpPopupInfo?.link_url.isNullOrEmpty()) {
                // For example, video_id "" and link_url null are both null-or-empty, giving
                // INVISIBLE, which keeps the button's layout space, unlike GONE.
                View.INVISIBLE
            } else View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()

        dialog?.run {
            window?.apply {
                // Done in onStart because the dialog's window exists by then; the transparent
                // background replaces the default dialog background.
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    interface DetailClickListener {
        fun onDetailClick(videoId: String?, linkUrl: String?)
    }

    companion object {

        private const val START_UP_INFO = "START_UP_INFO"

        fun newInstance(info: StartUpPopupDTO?): StartUpPopup {
            val startUpPopup = StartUpPopup()
            val bundle = Bundle()
            // A null info is stored as is, and onCreate then reads null back.
            bundle.putSerializable(START_UP_INFO, info)
            startUpPopup.arguments = bundle
            return startUpPopup
        }
    }
}
