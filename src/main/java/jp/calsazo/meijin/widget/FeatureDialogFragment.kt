/*
 * Shows a per-video action sheet whose rows depend on the owner, wipe and login flags passed to
 * the constructor. The style is picked in onCreate, the window position and animation are set in
 * onStart once the window exists, and the rows and their click handlers are set up in
 * onViewCreated. Each action row closes the sheet and reports to the FeatureActionCallback, while
 * the favourite row can stay open and toggle. Every dismissal posts HideUISystemEvent on the
 * default EventBus.
 */
package jp.calsazo.meijin.widget

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import jp.calsazo.meijin.R
import jp.calsazo.meijin.event.HideUISystemEvent
import jp.calsazo.meijin.ui.video_detail.FeatureActionCallback
import org.greenrobot.eventbus.EventBus

class FeatureDialogFragment(
  private val isOwner: Boolean, val isFav: Boolean, private var isWipe: Boolean,
  var isLogin: Boolean, val isApiFail: Boolean, var listener: FeatureActionCallback,
  private var isLandScape: Boolean = false
) : DialogFragment() {

  /**
   * Set in onViewCreated from the fragment's dialog; reading it before then throws because it is
   * lateinit.
   */
  lateinit var mDialog: Dialog
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // setStyle only takes effect before the dialog is built, so the landscape choice has to be
    // made here and not in onStart.
    if (isLandScape) {
      setStyle(STYLE_NO_TITLE, R.style.FloatingDialog)
    } else {
      setStyle(STYLE_NO_TITLE, R.style.RewardDialog)
    }
  }

  override fun onStart() {
    super.onStart()
    val window: Window?
    if (isLandScape) {
      dialog?.window?.run {
        if (attributes != null) {
          attributes.windowAnimations = R.style.DialogFeatureAnimationLC
        }
      }

      window = dialog?.window
      window?.setGravity(Gravity.END)
      window?.setLayout(
        WindowManager.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )

    } else {
      // Portrait: the sheet is anchored to the bottom edge at full width and its own height.
      window = dialog?.window
      window?.setGravity(Gravity.BOTTOM)
      window?.setLayout(
        ViewGroup.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT
      )

      dialog?.window?.run {
        if (attributes != null) {
          attributes.windowAnimations = R.style.DialogFeatureAnimation
        }
      }

    }

  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.dialog_feature_pro, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    mDialog = dialog!!
    dialog?.run {
      // Local copy of the favourite state, flipped on each accepted favourite tap while the sheet
      // stays open; isFav itself never changes.
      var isFavCheck = isFav
      view.findViewById<LinearLayout>(R.id.addFav).isSelected = isFav
      // The three branches cover every owner/wipe pair: an owner without wipe gets delete, share,
      // edit and favourite; a non-owner gets report, share and favourite whatever isWipe is; an
      // owner with wipe gets only share and favourite.
      if (isOwner && !isWipe) {
        view.findViewById<LinearLayout>(R.id.infoVid).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.deleteVid).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.shareVid).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.editVid).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.addFav).visibility = View.VISIBLE
      } else if (!isOwner) {
        view.findViewById<LinearLayout>(R.id.infoVid).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.deleteVid).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.shareVid).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.editVid).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.addFav).visibility = View.VISIBLE
      } else if (isWipe && isOwner) {
        view.findViewById<LinearLayout>(R.id.infoVid).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.deleteVid).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.shareVid).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.editVid).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.addFav).visibility = View.VISIBLE
      }
      // Each action row closes the sheet first, then tells the listener it closed, then runs the
      // action.
      view.findViewById<LinearLayout>(R.id.deleteVid).setOnClickListener {
        dismiss()
        listener.onDialogDismiss()
        listener.onDeleteVideo()
      }
      view.findViewById<LinearLayout>(R.id.infoVid).setOnClickListener {
        dismiss()
        listener.onDialogDismiss()
        listener.onVideoReport()
      }
      view.findViewById<LinearLayout>(R.id.shareVid).setOnClickListener {
        dismiss()
        listener.onDialogDismiss()
        listener.onShareVideo()
      }

      view.findViewById<LinearLayout>(R.id.editVid).setOnClickListener {
        dismiss()
        listener.onDialogDismiss()
        listener.onEditVideo()
      }

      val layout = view.findViewById<LinearLayout>(R.id.addFav)
      // Uses the app-wide debounce, so a tap within 400 ms of any earlier click is dropped.
      layout.setOnClickListener(object: OnSingleClickListener() {
        override fun onSingleClick(v: View) {
          // Without login the sheet closes and the request goes to the listener with no toggle.
          if (!isLogin) {
            dismiss()
            listener.onDialogDismiss()
            listener.onAddFavorite()
            return
          }
          // After a failed API load, an unfavourited video keeps its unselected look and only the
          // listener is called.
          if (isApiFail && !isFav) {
            listener.onAddFavorite()
            return
          }
          // Toggle the favourite state shown in the dialog
          layout.findViewById<LinearLayout>(R.id.addFav).isSelected = !isFavCheck
          isFavCheck = !isFavCheck
          listener.onAddFavorite()
        }
      })

      create()
    }
  }

  /**
   * Runs on every dismissal, including the back button and the dismiss() calls above.
   */
  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    EventBus.getDefault().post(HideUISystemEvent())
    listener.onDialogDismiss()
  }

}
