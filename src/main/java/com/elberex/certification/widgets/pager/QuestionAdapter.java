/*
 * Feeds a RecyclerView with one page per question, each built as an McqPagerViewHolder from
 * item_certification_question. The listeners, the item count and the tablet flag go to a holder
 * only when it is created, so listeners set after the first pages are laid out reach only holders
 * made later. On every bind, the global flags (answersEnabled, showAnswers and the two settings)
 * are combined with the per-position set shownAnswers, and each setter triggers a rebind.
 */
package com.elberex.certification.widgets.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elberex.certification.R;
import com.elberex.certification.data.Question;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.widgets.answers.AnswersViewHolder;
import com.elberex.certification.widgets.answers.SelectionListener;
import com.elberex.certification.widgets.pager.mcq.McqPagerViewHolder;
import com.elberex.core.app.BaseApp;
import com.elberex.core.di.annotations.IsTablet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The pages of a test, one per question.
 */
public class QuestionAdapter extends RecyclerView.Adapter<AnswersViewHolder<Question<?>>> {

    private final Context context;
    private final boolean tablet;
    private List<Question<?>> items = new ArrayList<>();
    private SelectionListener<Item> answersListener;
    private QuestionListener questionListener;
    private boolean answersEnabled = true;
    private boolean showAnswers;
    /**
     * Holds positions, not questions, whose verdicts are revealed. It is cleared whenever the list
     * is replaced, so old positions do not carry over to new items.
     */
    private final Set<Integer> shownAnswers = new HashSet<>();
    private int showAnswersSetting;
    private boolean showRecommendationSetting;

    public QuestionAdapter(Context context) {
        this.context = context;
        // Read once from the app's assembly under the IsTablet qualifier, then passed to each
        // holder.
        this.tablet = BaseApp.getApplication().getAssembly().getNamedInstance(Boolean.class, IsTablet.class);
    }

    public List<Question<?>> getItems() {
        return items;
    }

    public void setItems(List<? extends Question<?>> items) {
        // The list is copied, so later changes to the caller's list are not seen until setItems is
        // called again.
        this.items = new ArrayList<>(items);
        shownAnswers.clear();
        notifyDataSetChanged();
    }

    public void setAnswersListener(SelectionListener<Item> answersListener) {
        this.answersListener = answersListener;
    }

    public void setQuestionListener(QuestionListener questionListener) {
        this.questionListener = questionListener;
    }

    public void setAnswersEnabled(boolean enabled) {
        answersEnabled = enabled;
        notifyDataSetChanged();
    }

    public void showAnswers(boolean show) {
        showAnswers = show;
        notifyDataSetChanged();
    }

    /** Shows the verdicts of one page and locks its answers. */
    public void showAnswer(int position, boolean show) {
        if (show) shownAnswers.add(position);
        else shownAnswers.remove(position);
        notifyItemChanged(position);
    }

    public void setShowAnswersSetting(int setting) {
        showAnswersSetting = setting;
        notifyDataSetChanged();
    }

    public void setShowRecommendationSetting(boolean show) {
        showRecommendationSetting = show;
        notifyDataSetChanged();
    }

    @Override
    public AnswersViewHolder<Question<?>> onCreateViewHolder(ViewGroup parent, int viewType) {
        // items.size() is read when the holder is made, so a holder created before a later
        // setItems keeps the old count.
        return new McqPagerViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_certification_question, parent, false),
                questionListener, answersListener, items.size(), tablet);
    }

    @Override
    public void onBindViewHolder(AnswersViewHolder<Question<?>> holder, int position) {
        boolean shown = shownAnswers.contains(position);
        // A revealed page is locked and shows verdicts regardless of the global flags. With
        // answersEnabled true and showAnswers false, a position in shownAnswers still binds
        // setEnabled(false) and setShowAnswers(true).
        holder.setEnabled(answersEnabled && !shown);
        holder.setShowAnswers(showAnswers || shown);
        holder.setShowAnswerSetting(showAnswersSetting);
        holder.setShowRecommendationSetting(showRecommendationSetting);
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
