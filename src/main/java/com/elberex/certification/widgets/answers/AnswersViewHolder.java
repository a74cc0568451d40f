/*
 * Base holder keeping the adapter's display state beside the bound item. The adapter sets the
 * enabled, selection and answer-display flags, then bind stores the item and calls update, so
 * subclasses read current flags inside update. The setters redraw nothing; they take effect on the
 * next bind.
 */
package com.elberex.certification.widgets.answers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A holder of a test page or of one of its items, with how the adapter shows them now.
 */
public abstract class AnswersViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Last item given to bind, stored before update runs.
     */
    protected T actualItem;
    private boolean enabled = true;
    /**
     * The holder's own copy of selection, separate from itemView's selected state.
     */
    private boolean selected;
    private boolean showAnswers;
    /**
     * Integer mode for showing verdicts; the answer holder treats 3 specially.
     */
    private int showAnswerSetting;
    private boolean showRecommendationSetting;

    public AnswersViewHolder(View view) {
        super(view);
    }

    public void bind(T item) {
        actualItem = item;
        update(item);
    }

    public abstract void update(T item);

    public T getActualItem() {
        return actualItem;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowAnswers() {
        return showAnswers;
    }

    public void setShowAnswers(boolean showAnswers) {
        this.showAnswers = showAnswers;
    }

    public int getShowAnswerSetting() {
        return showAnswerSetting;
    }

    public void setShowAnswerSetting(int showAnswerSetting) {
        this.showAnswerSetting = showAnswerSetting;
    }

    public boolean getShowRecommendationSetting() {
        return showRecommendationSetting;
    }

    public void setShowRecommendationSetting(boolean showRecommendationSetting) {
        this.showRecommendationSetting = showRecommendationSetting;
    }
}
