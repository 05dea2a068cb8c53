/*
 * Names four transition styles: NO_ANIM plus vertical, horizontal and custom vertical slides.
 */
package jp.calsazo.meijin.models

enum class TransitionStyle {
    NO_ANIM,
    SLIDE_VERTICAL,
    SLIDE_HORIZONTAL,
    SLIDE_VERTICAL_CUSTOM
}
