/*
 * Stand-in for HashTagHelper (com.volokh.danylo:hashtag-helper), a library no registry here serves.
 * Colours every "#tag" in a TextView (a tag is '#' followed by letters, digits and the extra
 * characters given to create) with a ClickableSpan, keeps doing so when the text changes, and
 * reports a tapped tag, without its '#', to OnHashTagClickListener.onHashTagClicked(tag).
 * Only the members the app calls.
 */
package com.volokh.danylo.hashtaghelper;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public final class HashTagHelper {

    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    public static final class Creator {
        private Creator() {
        }

        public static HashTagHelper create(int color, OnHashTagClickListener listener) {
            return new HashTagHelper(color, listener, new char[0]);
        }

        public static HashTagHelper create(int color, OnHashTagClickListener listener, char... additionalHashTagChars) {
            return new HashTagHelper(color, listener, additionalHashTagChars);
        }
    }

    private final int hashTagColor;
    private final OnHashTagClickListener listener;
    private final char[] additionalChars;
    private TextView textView;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            if (text.length() > 0) {
                colorizeAllText();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private HashTagHelper(int color, OnHashTagClickListener listener, char[] additionalChars) {
        this.hashTagColor = color;
        this.listener = listener;
        this.additionalChars = additionalChars == null ? new char[0] : additionalChars;
    }

    public void handle(TextView textView) {
        if (this.textView != null) {
            throw new RuntimeException("TextView is not null. You need to create a unique HashTagHelper for every TextView");
        }
        this.textView = textView;
        textView.addTextChangedListener(textWatcher);
        // Later setText calls keep the SPANNABLE buffer type, so the spans can be set on the text.
        textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        if (listener != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        colorizeAllText();
    }

    private void colorizeAllText() {
        CharSequence text = textView.getText();
        if (!(text instanceof Spannable)) {
            return;
        }
        Spannable spannable = (Spannable) text;
        // Only this helper's own spans are removed before the text is recoloured, so any other
        // styles on the text stay; the library's HashTagHelper removes every CharacterStyle span
        // in the text at this point.
        for (HashTagSpan span : spannable.getSpans(0, spannable.length(), HashTagSpan.class)) {
            spannable.removeSpan(span);
        }
        int index = 0;
        while (index < spannable.length()) {
            if (spannable.charAt(index) == '#') {
                int end = index + 1;
                while (end < spannable.length() && isHashTagChar(spannable.charAt(end))) {
                    end++;
                }
                if (end > index + 1) {
                    // The span is a ClickableSpan even when no listener was given, and its onClick
                    // then returns at once; the library's HashTagHelper uses a plain
                    // ForegroundColorSpan in that case.
                    spannable.setSpan(new HashTagSpan(), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                index = end;
            } else {
                index++;
            }
        }
    }

    private boolean isHashTagChar(char c) {
        if (Character.isLetterOrDigit(c)) {
            return true;
        }
        for (char extra : additionalChars) {
            if (extra == c) {
                return true;
            }
        }
        return false;
    }

    private final class HashTagSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (listener == null) {
                return;
            }
            CharSequence text = ((TextView) widget).getText();
            Spanned spanned = (Spanned) text;
            int start = spanned.getSpanStart(this);
            int end = spanned.getSpanEnd(this);
            // start + 1 skips the '#'.
            listener.onHashTagClicked(text.subSequence(start + 1, end).toString());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(hashTagColor);
        }
    }
}
