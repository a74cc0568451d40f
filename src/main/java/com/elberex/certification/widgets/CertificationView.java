package com.elberex.certification.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The pages of a test, one under another; position is the page in view, the first here.
 */
public class CertificationView extends RecyclerView {

    private boolean scrollEnabled = true;
    private int position;

    public CertificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /** Whether a swipe may turn the page. */
    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public int getPosition() {
        return position;
    }
}
