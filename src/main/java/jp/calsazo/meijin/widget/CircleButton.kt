/*
 * Draws a circular record button on top of an ImageView's drawable and animates it between a
 * resting, starting, running and stopping look. enableRecording goes through setStatusBtn. That
 * either launches startPressedRing or ends the pulsing animator, whose end listener then calls
 * stopPressedRing. The end listeners of these animators then move statusBtn on to RUN or NONE.
 * Every animator writes shared fields (marginStop, focusRadiusAnimation, the *Default corners,
 * animationProgress) and invalidates, and onDraw chooses a picture from statusBtn using those
 * fields. onSizeChanged has to run before any morph, because it fixes the centre, radii and square
 * corners the animators start from.
 */
package jp.calsazo.meijin.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import jp.calsazo.meijin.utils.Utils

class CircleButton : ImageView {
    /**
     * Each constructor calls init() only after the field initializers below have run, so the 7dp
     * margin and 2dp stroke set there are not overwritten by the zero defaults.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private var defaultSize = 0
    private var stopCenterPaint: Paint? = null
    private var focusPaint: Paint? = null
    private var runCenterPaint: Paint? = null
    private var runBGCenterPaint: Paint? = null
    /**
     * Corners of the large square, Utils.dpToPx(28) around the centre; START morphs from it, and
     * STOP morphs to it pushed 2dp further out.
     */
    private var leftTopX = 0f
    private var leftTopY = 0f
    private var rightBotX = 0f
    private var rightBotY = 0f
    private var centerOfCanvas = Point(0, 0)
    /**
     * Gap between the view edge and the outer ring: 7dp at rest, animated to 0 while starting and
     * back to 7dp while stopping.
     */
    private var marginStop = 0
    private var strokeWidthDefault = 0
    private var outerRadius = 0



    /**
     * Radius of the white disc drawn at rest; START shrinks the centre corner radius from this
     * value to half of it, and STOP grows it back.
     */
    private var focusRadius = 0F

    /**
     * Corner radius currently used for the centre rounded square.
     */
    private var focusRadiusAnimation = 0F

    // Animated stroke width of the pulsing ring
    private var animationProgress = 0F

    /**
     * Corners of the centre square as drawn now; the morph animators write them, and onSizeChanged
     * resets them to the small square.
     */
    private var leftTopXDefault = 0F

    private var leftTopYDefault = 0F

    private var rightBotXDefault = 0F

    private var rightBotYDefault = 0F

    private var circleRadius = 50.0F

    // Corners of the smaller center square
    private var leftTopXSmall = 0F
    private var leftTopYSmall = 0F
    private var rightBotXSmall = 0F
    private var rightBotYSmall = 0F


    /**
     * Pulse range of the running ring stroke in pixels, 3dp to 6dp; resources are readable here
     * because the ImageView constructor has already run.
     */
    private val valueSmall: Int = (dpToPx(3F)).toInt()
    private val valueBig: Int = (dpToPx(6F)).toInt()

    /**
     * Chooses the branch in onDraw; PAUSE draws like RUN, through the else branch.
     */
    private var statusBtn = Status.NONE

    /**
     * Requesting RUN only begins the START transition, and RUN proper is reached when that
     * transition ends. Any other status ends the pulsing animator, whose end listener then runs
     * stopPressedRing. If no pulse exists yet (still in START), the status stored here makes
     * startPressedRing's end listener take the stop path instead.
     */
    private fun setStatusBtn(status: Status) {
        statusBtn = status
        if (status === Status.RUN)
            startPressedRing()
        else {
            if(animator != null){
                animator!!.end()
            }
            // Clearing the reference lets onAttachedToWindow tell that no pulse is running.
            animator = null
        }
    }


    enum class Transform {
        NONE,
        CIRCLE,
        ROUND
    }

    private var statusViewCenter = Transform.NONE

    enum class Status {
        NONE,
        START,
        RUN,
        PAUSE,
        STOP
    }

    private var animator: ValueAnimator? = null

    /**
     * The view stays disabled until the end listener of the START or STOP margin animator
     * re-enables it, so taps cannot overlap a transition.
     */
    fun enableRecording(isRecording:Boolean){
        this.isEnabled = false

        if(isRecording){
            setStatusBtn(Status.RUN)
        }else{
            setStatusBtn(Status.STOP)
        }
    }


    /**
     * NONE, START and STOP reset focusPaint's stroke to the default before drawing, because the
     * RUN branch leaves it at the pulsing width.
     */
    override fun onDraw(canvas: Canvas) {
        defaultSize = measuredWidth
        when (statusBtn) {
            Status.NONE -> {

                val radiusArc = outerRadius - marginStop
                // The ring is inset by half its stroke so that its outer edge sits marginStop
                // inside the view; e.g. outerRadius 100, marginStop 14 and stroke 4 give radius
                // 84.
                val widthFocus = (radiusArc - strokeWidthDefault / 2).toFloat()
                focusPaint?.strokeWidth = strokeWidthDefault.toFloat()
                focusPaint?.let { canvas.drawCircle(centerOfCanvas.x.toFloat(), centerOfCanvas.y.toFloat(), widthFocus, it) }
                focusPaint?.strokeWidth = strokeWidthDefault.toFloat()

                stopCenterPaint?.color = Color.WHITE
                stopCenterPaint?.let {
                    canvas.drawCircle(centerOfCanvas.x.toFloat(), centerOfCanvas.y.toFloat(), focusRadius, it
                    )
                }

            }
            Status.START -> {

                focusPaint?.strokeWidth = strokeWidthDefault.toFloat()
                focusPaint?.let { canvas.drawCircle(centerOfCanvas.x.toFloat(), centerOfCanvas.y.toFloat(), (outerRadius - marginStop - strokeWidthDefault / 2).toFloat(), it) }

                val rectF = RectF(leftTopXDefault, leftTopYDefault, rightBotXDefault, rightBotYDefault)
                stopCenterPaint?.let {

                    // The run colour is applied while the corner radius is still above focusRadius
                    // / 1.5, e.g. 70 / 1.5 ≈ 46.7, which holds early in the 70 to 35 shrink;
                    // nothing in START sets it back.
                    if (focusRadiusAnimation > (focusRadius / 1.5f)) {
                        it.color = Color.rgb(34, 213, 255)
                    }
                    canvas.drawRoundRect(rectF, focusRadiusAnimation, focusRadiusAnimation, it)
                }


            }
            Status.STOP -> {
                focusPaint?.strokeWidth = strokeWidthDefault.toFloat()
                focusPaint?.let { canvas.drawCircle(centerOfCanvas.x.toFloat(), centerOfCanvas.y.toFloat(), (outerRadius - marginStop - strokeWidthDefault / 2).toFloat(), it) }
                focusPaint?.strokeWidth = strokeWidthDefault.toFloat()

                val rectF = RectF(leftTopXDefault, leftTopYDefault, rightBotXDefault, rightBotYDefault)

                stopCenterPaint?.let {

                    // The paint turns white again once the corner radius exceeds focusRadius / 1.3
                    // (about 53.8 for 70) on its way from 35 to 70.
                    if (focusRadiusAnimation > (focusRadius / 1.3f)) {
                        it.color = Color.rgb(255, 255, 255)
                    }
                    canvas.drawRoundRect(rectF, focusRadiusAnimation, focusRadiusAnimation, it)
                }
            }
            else -> {
                // Running look: a translucent disc filling the view, then the run-coloured square,
                // then the ring. The ring sits at outerRadius minus half the pulse width, so its
                // outer edge stays on the view edge while it thickens inward.
                val rectF = RectF(leftTopXDefault, leftTopYDefault, rightBotXDefault, rightBotYDefault)
                focusPaint?.strokeWidth = animationProgress
                runBGCenterPaint?.let { canvas.drawCircle(centerOfCanvas.x.toFloat(), centerOfCanvas.y.toFloat(), outerRadius.toFloat(), it) }
                runCenterPaint?.let { canvas.drawRoundRect(rectF, focusRadiusAnimation, focusRadiusAnimation, it) }
                focusPaint?.let { canvas.drawCircle(centerOfCanvas.x.toFloat(), centerOfCanvas.y.toFloat(), outerRadius - animationProgress / 2, it) }
            }
        }

        // The ImageView drawable is painted last, above the shapes.
        super.onDraw(canvas)
    }



    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For a 200 by 200 view with marginStop 14 and stroke 4: outerRadius is 100, focusRadius
        // is 100 - 28 - 2 = 70, and the centre is (100, 100).
        outerRadius = Math.min(w, h) / 2
        focusRadius = (outerRadius - marginStop * 2 - strokeWidthDefault / 2).toFloat()
        centerOfCanvas = Point(w / 2, h / 2)


        val value = Utils.dpToPx(28)
        val valueS = Utils.dpToPx(22)
        // With value 56 and valueS 44 pixels, the large square spans 44..156 and the small one
        // 56..144 on each axis.
        leftTopX = centerOfCanvas.x - value.toFloat()
        leftTopY = centerOfCanvas.y - value.toFloat()
        rightBotX = centerOfCanvas.x + value.toFloat()
        rightBotY = centerOfCanvas.y + value.toFloat()

        leftTopXSmall = centerOfCanvas.x - valueS.toFloat()
        leftTopYSmall = centerOfCanvas.y - valueS.toFloat()
        rightBotXSmall = centerOfCanvas.x + valueS.toFloat()
        rightBotYSmall = centerOfCanvas.y + valueS.toFloat()

        // The drawn square restarts at the small size, which matches the RUN look.
        leftTopXDefault = leftTopXSmall
        leftTopYDefault = leftTopYSmall
        rightBotXDefault = rightBotXSmall
        rightBotYDefault = rightBotYSmall

        circleRadius = RectF(leftTopXDefault, leftTopYDefault, rightBotXDefault, rightBotYDefault).width() / 2
    }

    override fun onDetachedFromWindow() {
        // Listeners are removed first because cancelling fires onAnimationEnd, which would
        // otherwise start the stop morph just because the view left the window.
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the pulse when RUN was reached while detached (via startPressedRing's end
        // listener) or when detaching cancelled it.
        if (statusBtn == Status.RUN && animator == null) runAnimationRing()
    }

    /**
     * Fixed colours: white ring and resting disc, run square rgb(34, 213, 255), and a white run
     * background at alpha 51 of 255.
     */
    private fun setColor() {
        focusPaint?.color = Color.WHITE
        stopCenterPaint?.color = Color.WHITE
        runCenterPaint?.color = Color.rgb(34, 213, 255)
        runBGCenterPaint?.color = Color.argb(51, 255, 255, 255)
        invalidate()
    }


    /**
     * Pulses the ring stroke between 3dp and 6dp, 400ms each way, reversing forever, so it only
     * stops through end() or cancel().
     */
    private fun runAnimationRing() {
        statusBtn = Status.RUN

        val runningAnimation = ValueAnimator.ofInt(valueSmall, valueBig)
        runningAnimation.duration = 400
        runningAnimation.repeatCount = ValueAnimator.INFINITE
        runningAnimation.repeatMode = ValueAnimator.REVERSE
        runningAnimation.interpolator = LinearInterpolator()
        runningAnimation.addUpdateListener{ animation ->
            animationProgress = animation.animatedValue as Int * 1.toFloat()
            invalidate()
        }

        runningAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            // Reached through setStatusBtn's end() call, which turns the stop request into the
            // stop morph.
            override fun onAnimationEnd(animation: Animator?) {
                stopPressedRing()
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}

        })
        // Kept so that setStatusBtn and onDetachedFromWindow can reach it.
        animator = runningAnimation
        if (animator != null) animator!!.start()
    }


    /**
     * Starts six animators at once: the margin one below, one that shrinks the corner radius from
     * focusRadius to half of it, and four that move each corner from the large square to the small
     * one (e.g. the left edge from 44 to 56), all of them 300ms except the margin.
     */
    private fun startPressedRing() {
        statusBtn = Status.START
        // The margin closes from 7dp to 0 over 400ms. The 300ms centre and corner animators
        // therefore finish first, and this listener's end starts the RUN loop unless a stop was
        // requested meanwhile.
        val animatorStart = ValueAnimator.ofInt((dpToPx(7f)).toInt(), 0)
        animatorStart.duration = 400
        animatorStart.interpolator = LinearInterpolator()
        animatorStart.addUpdateListener {
            marginStop = it.animatedValue as Int
            invalidate()
        }
        animatorStart.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationEnd(p0: Animator?) {
                // Re-enables the view disabled by enableRecording. A stop that arrived during
                // START is then honoured; otherwise the pulse starts or, if the view is detached,
                // RUN is recorded for onAttachedToWindow to start later.
                isEnabled = true
                if (statusBtn != Status.START) stopPressedRing()
                else if (isAttachedToWindow) runAnimationRing()
                else statusBtn = Status.RUN
            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            override fun onAnimationRepeat(p0: Animator?) {

            }

        })

        animatorStart.start()
        statusViewCenter = Transform.ROUND
        val animatorCenterStart = ValueAnimator.ofInt(focusRadius.toInt(), (focusRadius.toInt() / 2))
        animatorCenterStart.duration = 300
        animatorCenterStart.interpolator = LinearInterpolator()
        animatorCenterStart.addUpdateListener {
            focusRadiusAnimation = it.animatedValue as Int * 1.toFloat()
            invalidate()
        }
        animatorCenterStart.start()

        val animatorAdditionalLeftTopX = ValueAnimator.ofInt(leftTopX.toInt(), leftTopXSmall.toInt())
        animatorAdditionalLeftTopX.duration = 300
        animatorAdditionalLeftTopX.interpolator = LinearInterpolator()
        animatorAdditionalLeftTopX.addUpdateListener {
            leftTopXDefault = it.animatedValue as Int * 1.toFloat()
            invalidate()
        }
        animatorAdditionalLeftTopX.start()

        val animatorAdditionalLeftTopY = ValueAnimator.ofInt(leftTopY.toInt(), leftTopYSmall.toInt())
        animatorAdditionalLeftTopY.duration = 300
        animatorAdditionalLeftTopY.interpolator = LinearInterpolator()
        animatorAdditionalLeftTopY.addUpdateListener {
            leftTopYDefault = it.animatedValue as Int * 1.toFloat()
            invalidate()
        }
        animatorAdditionalLeftTopY.start()

        val animatorAdditionalRightTopX = ValueAnimator.ofInt(rightBotX.toInt(), rightBotXSmall.toInt())
        animatorAdditionalRightTopX.duration = 300
        animatorAdditionalRightTopX.interpolator = LinearInterpolator()
        animatorAdditionalRightTopX.addUpdateListener {
            rightBotXDefault = it.animatedValue as Int * 1.toFloat()
            invalidate()
        }
        animatorAdditionalRightTopX.start()

        val animatorAdditionalRightTopY = ValueAnimator.ofInt(rightBotY.toInt(), rightBotYSmall.toInt())
        animatorAdditionalRightTopY.duration = 300
        animatorAdditionalRightTopY.interpolator = LinearInterpolator()
        animatorAdditionalRightTopY.addUpdateListener {
            rightBotYDefault = it.animatedValue as Int * 1.toFloat()
            invalidate()
        }
        animatorAdditionalRightTopY.start()
    }


    /**
     * Mirror of startPressedRing: over 350ms the margin returns to 7dp. Over 300ms the corner
     * radius grows from half of focusRadius back to it, and the square expands to 2dp beyond the
     * large square on every side, e.g. the left edge from 56 to 40 when 2dp is 4px.
     */
    private fun stopPressedRing() {
        statusBtn = Status.STOP
        statusViewCenter = Transform.CIRCLE
        isEnabled = false
        val animationStop = ValueAnimator.ofInt(0, (dpToPx(7f)).toInt())
        animationStop.duration = 350
        animationStop.interpolator = LinearInterpolator()
        animationStop.addUpdateListener {
            marginStop = it.animatedValue as Int
            invalidate()
        }
        animationStop.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator?) {

            }

            override fun onAnimationEnd(p0: Animator?) {
                isEnabled = true
                // Only now does onDraw switch to the white resting disc; the square's final size
                // plays no part in NONE.
                statusBtn = Status.NONE
                invalidate()
            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            override fun onAnimationRepeat(p0: Animator?) {

            }

        })

        animationStop.start()

        val animationCenterStop = ValueAnimator.ofInt((focusRadius.toInt() / 2), focusRadius.toInt())
        animationCenterStop.duration = 300
        animationCenterStop.interpolator = LinearInterpolator()
        animationCenterStop.addUpdateListener {
            focusRadiusAnimation = it.animatedValue as Int * 1.toFloat()
            invalidate()
        }
        animationCenterStop.start()

        val animatorAdditionalLeftTopX = ValueAnimator.ofInt(leftTopXSmall.toInt(), leftTopX.toInt() - (dpToPx(2f)).toInt())
        animatorAdditionalLeftTopX.duration = 300
        animatorAdditionalLeftTopX.interpolator = LinearInterpolator()
        animatorAdditionalLeftTopX.addUpdateListener {
            leftTopXDefault = it.animatedValue as Int * 1.toFloat()
            invalidate()
        }
        animatorAdditionalLeftTopX.start()

        val animatorAdditionalLeftTopY = ValueAnimator.ofInt(leftTopYSmall.toInt(), leftTopY.toInt() - (dpToPx(2f)).toInt())
        animatorAdditionalLeftTopY.duration = 300
        animatorAdditionalLeftTopY.interpolator = LinearInterpolator()
        animatorAdditionalLeftTopY.addUpdateListener {
            leftTopYDefault = it.animatedValue as Int * 1.toFloat()
            invalidate()
        }
        animatorAdditionalLeftTopY.start()

        val animatorAdditionalRightTopX = ValueAnimator.ofInt(rightBotXSmall.toInt(), rightBotX.toInt() + (dpToPx(2f)).toInt())
        animatorAdditionalRightTopX.duration = 300
        animatorAdditionalRightTopX.interpolator = LinearInterpolator()
        animatorAdditionalRightTopX.addUpdateListener {
            rightBotXDefault = it.animatedValue as Int * 1.toFloat()
            invalidate()
        }
        animatorAdditionalRightTopX.start()

        val animatorAdditionalRightTopY = ValueAnimator.ofInt(rightBotYSmall.toInt(), rightBotY.toInt() + (dpToPx(2f)).toInt())
        animatorAdditionalRightTopY.duration = 300
        animatorAdditionalRightTopY.interpolator = LinearInterpolator()
        animatorAdditionalRightTopY.addUpdateListener {
            rightBotYDefault = it.animatedValue as Int * 1.toFloat()
            invalidate()
        }
        animatorAdditionalRightTopY.start()
    }

    /**
     * Gives the resting margin and stroke their density-scaled values and builds the four paints;
     * the run background paint is created without anti-aliasing.
     */
    private fun init() {
        marginStop = dpToPx(7f).toInt()
        strokeWidthDefault = (dpToPx(2f)).toInt()


        isFocusable = true
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        isClickable = true

        focusPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        focusPaint?.style = Paint.Style.STROKE
        stopCenterPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        stopCenterPaint?.style = Paint.Style.FILL
        runCenterPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        runCenterPaint?.style = Paint.Style.FILL
        runBGCenterPaint = Paint()
        runBGCenterPaint?.style = Paint.Style.FILL
        setColor()
    }

    /**
     * Converts density-independent pixels with the display density; e.g. 7dp at density 2 gives
     * 14. The square sizes come from Utils.dpToPx instead.
     */
    fun dpToPx(value: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
    }



}
