/*
 * A text view showing a verdict: setStatus stores it, sets activated to it and shows the correct
 * or wrong text, while custom texts and clear change only their text and, for custom texts, the
 * activated state.
 */
package com.elberex.certification.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elberex.certification.R;

/**
 * The verdict of the shown question: correct, wrong, or a text of the screen's own.
 */
public class StatusView extends TextView {

    /**
     * Last verdict from setStatus; custom texts and clear leave it.
     */
    private boolean status;

    public StatusView(Context context) {
        super(context);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getTextCorrect() {
        return getContext().getString(R.string.certification_status_correct_text);
    }

    public String getTextWrong() {
        return getContext().getString(R.string.certification_status_wrong_text);
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean correct) {
        setStatus(correct, correct ? getTextCorrect() : getTextWrong());
    }

    public void setStatus(boolean correct, String text) {
        status = correct;
        setActivated(correct);
        setText(text);
    }

    public void setTextCustom(String text) {
        // Custom texts are never shown activated, whatever the last verdict.
        setActivated(false);
        setText(text);
    }

    public void setTextCustom(int textId) {
        setTextCustom(getContext().getString(textId));
    }

    public void clear() {
        // Only the text is emptied; the activated state and stored verdict stay.
        setText("");
    }
}
