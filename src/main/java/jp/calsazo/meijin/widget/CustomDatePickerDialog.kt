package jp.calsazo.meijin.widget

import android.app.DatePickerDialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.DatePicker

import java.util.Calendar

import jp.calsazo.meijin.utils.DateTimeUtil

/**
 * Custom DatePicker dialog
 * 1) Permanent title of dialog
 * 2) Set button
 */

class CustomDatePickerDialog : DatePickerDialog {

    constructor(context: Context, callBack: OnDateSetListener, year: Int, monthOfYear: Int, dayOfMonth: Int) : super(context, callBack, year, monthOfYear, dayOfMonth)

    /**
     * Permanent title of dialog
     */
    fun setPermanentTitle(content: String) {
        setTitle(content)
    }

    /**
     * Set text and color of positive button
     *
     * @param name  text of positive button
     * @param color color of positive button text
     */
    fun setButtonPositive(name: String, color: Int) {
        val buttonname = SpannableString(name)
        // -1 means keep the default colour. Because -1 is also opaque white as an ARGB int, white
        // cannot be applied this way.
        if (color != -1)
            buttonname.setSpan(ForegroundColorSpan(color), 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Passing the dialog itself as the listener keeps DatePickerDialog's own click handling
        // for the button.
        setButton(DatePickerDialog.BUTTON_POSITIVE, buttonname, this)
    }

    /**
     * Set text and color of negative button
     *
     * @param name  text of negative button
     * @param color color of negative button text
     */
    fun setButtonNegative(name: String, color: Int) {
        val buttonname = SpannableString(name)
        if (color != -1)
            buttonname.setSpan(ForegroundColorSpan(color), 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        setButton(DatePickerDialog.BUTTON_NEGATIVE, buttonname, this)
    }

    /**
     * Overrided from DatePickerDialog
     * Show the selected day as title of dialog
     */
    override fun onDateChanged(view: DatePicker, year: Int, month: Int, day: Int) {
        super.onDateChanged(view, year, month, day)
        // Only year, month and day are set. The time of day stays at the current time, which the
        // date-only format drops.
        val cal = Calendar.getInstance()
        // month is 0-based as DatePicker reports it: 0 is January.
        cal.set(year, month, day)
        // Each date change replaces the title, so the text from setPermanentTitle shows only until
        // the first change.
        setTitle(DateTimeUtil.convertDateStringFromTimeMillis(cal.timeInMillis, "yyyy-MM-dd"))
    }

}
