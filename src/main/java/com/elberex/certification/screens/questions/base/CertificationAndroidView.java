/*
 * Base view of a test screen, which bindView wires up: it finds the toolbar, the pager list and
 * the optional status, status text, empty and full-image views, and makes a new question adapter
 * that calls back into this view. setData fills the adapter, resets one answered flag per
 * question, sizes the progress strip and shows the first page. showQuestion keeps one pager child
 * visible and reports the page to the presenter. Selection events become answered flags, sent on
 * with whether all questions are answered, so bindView must run before any other call.
 */
package com.elberex.certification.screens.questions.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.certification.R;
import com.elberex.certification.data.Question;
import com.elberex.certification.data.answers.CommentAnswer;
import com.elberex.certification.data.answers.ImagePreview;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.widgets.StatusView;
import com.elberex.certification.widgets.ToolbarView;
import com.elberex.certification.widgets.answers.SelectionListener;
import com.elberex.certification.widgets.pager.QuestionAdapter;
import com.elberex.certification.widgets.pager.QuestionListener;
import com.elberex.commonresources.data.api.Image;
import com.elberex.core.app.BaseApp;
import com.elberex.core.services.haptics.HapticsService;
import com.elberex.core.view.image.ImageHelper;
import com.elberex.screens.android.screen.base.AndroidView;

import java.util.List;

/**
 * A test's pages, one question at a time, under the test toolbar (title or timer, logo, progress
 * strip): ids toolbar, pager, and optionally status, status_text, empty and full_image.
 */
public abstract class CertificationAndroidView<P> extends AndroidView<P>
        implements View.OnClickListener, SelectionListener<Item>, QuestionListener {

    /**
     * Loads pictures into the full-image view; given by the subclass's constructor.
     */
    private final ImageHelper imageHelper;
    /**
     * Looked up from the application's assembly when the view is constructed.
     */
    private final HapticsService hapticsService =
            BaseApp.getApplication().getAssembly().getInstance(HapticsService.class);

    protected boolean swipeEnabled = true;

    private ToolbarView toolbar;
    private RecyclerView pager;
    private StatusView status;
    private TextView statusText;
    private View empty;
    private ImageView fullImage;
    private QuestionAdapter adapter;
    /**
     * Page last shown by showQuestion, 0 until then; comment answers are counted against it.
     */
    private int currentPosition;
    /**
     * One flag per question, rebuilt by setData; empty before it, so answered events are dropped
     * until data arrives.
     */
    private boolean[] answered = new boolean[0];

    public CertificationAndroidView(ImageHelper imageHelper) {
        this.imageHelper = imageHelper;
    }

    /**
     * Casts the screen's presenter to the shared test presenter on every call; a presenter of
     * another type fails with a ClassCastException when a callback runs.
     */
    @SuppressWarnings("unchecked")
    private CertificationPresenter<?, ?, ?, ?> presenter() {
        return (CertificationPresenter<?, ?, ?, ?>) getPresenter();
    }

    @Override
    public void bindView(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        pager = root.findViewById(R.id.pager);
        status = root.findViewById(R.id.status);
        statusText = root.findViewById(R.id.status_text);
        empty = root.findViewById(R.id.empty);
        fullImage = root.findViewById(R.id.full_image);
        // A new adapter per bind, reporting item choices and whole-question answers back to this
        // view.
        adapter = new QuestionAdapter(getContext());
        adapter.setAnswersListener(this);
        adapter.setQuestionListener(this);
        pager.setLayoutManager(new LinearLayoutManager(getContext()));
        pager.setAdapter(adapter);
        toolbar.setOnBackClickListener(v -> presenter().onBackClick());
        // The base returns false, so the strip is shown only where a subclass overrides
        // isProgressStatusVisible.
        if (isProgressStatusVisible()) toolbar.showProgressStatus();
        else toolbar.hideProgressStatus();
        // full_image is optional; when present, tapping the opened picture asks the presenter to
        // close it.
        if (fullImage != null) fullImage.setOnClickListener(v -> presenter().onImageCloseClick());
    }

    @Override
    public String getTitle() {
        return null;
    }

    public QuestionAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public HapticsService getHapticsService() {
        return hapticsService;
    }

    public ImageHelper getImageHelper() {
        return imageHelper;
    }

    public ToolbarView getToolbar() {
        return toolbar;
    }

    public boolean isProgressStatusVisible() {
        return false;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /** The pages are changed by the buttons; this pager has no arrows to show. */
    public void updateArrows() {
    }

    public void hideArrows() {
    }

    public void setData(List<? extends Question<?>> items) {
        adapter.setItems(items);
        // Every flag starts false and the array matches the new list, so earlier answers are
        // forgotten.
        answered = new boolean[items.size()];
        toolbar.setProgressStatusSize(items.size());
        // An empty list shows no page and leaves currentPosition as it was.
        if (!items.isEmpty()) showQuestion(0);
    }

    /** Shows the page at position and tells the presenter. */
    public void showQuestion(int position) {
        // Positions outside the adapter are ignored: with 5 questions, 5 or -1 change nothing.
        if (position < 0 || position >= adapter.getItemCount()) return;
        currentPosition = position;
        // Only the attached child whose index equals position stays visible; the others are gone
        // from layout.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        toolbar.scrollProgressStatusToPosition(position);
        // The presenter then refreshes the strip mark for this position through its own status
        // lookup.
        onPageChanged(position);
    }

    public void onPageChanged(int position) {
        presenter().onPageChanged(adapter.getItems().get(position), position);
    }

    /** The toolbar's back, when the screen hands its clicks here. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) presenter().onBackClick();
    }

    @Override
    public void onSelect(Item item, int position, boolean selected) {
        // Only a preview picture or a comment answer is handled; a tap on any other item does
        // nothing here.
        if (item instanceof ImagePreview) {
            // Opens the picture as already loaded; the base presenter then shows it in full_image.
            presenter().onImageClick(((ImagePreview) item).getImage(), true);
        } else if (item instanceof CommentAnswer) {
            // The comment counts for the page on screen, since the given position is the item's
            // place inside that page's list.
            questionAnswered(currentPosition, selected);
        }
    }

    @Override
    public void onSelect(Question<?> question, int position, boolean selected) {
        questionAnswered(position, selected);
    }

    private void questionAnswered(int position, boolean selected) {
        // Out-of-range positions are dropped, which covers every call before setData.
        if (position < 0 || position >= answered.length) return;
        answered[position] = selected;
        // The presenter gets the question, its new flag and whether all are now answered, computed
        // after this flag is stored.
        presenter().onQuestionAnswered(adapter.getItems().get(position), position, selected, isAllAnswered());
    }

    public boolean isAllAnswered() {
        // Any false flag gives false; an empty array also gives false, so {true, true} is true but
        // {} is not.
        for (boolean one : answered) if (!one) return false;
        return answered.length > 0;
    }

    /** The keyboard opened or closed. */
    public void onVisibilityChanged(boolean isOpen) {
    }

    public void setToolbarIconResource(int resource) {
        toolbar.setIconDrawable(resource);
    }

    public String getStatusText() {
        return statusText == null ? null : statusText.getText().toString();
    }

    public void setStatusText(String text) {
        if (statusText != null) statusText.setText(text);
    }

    @Override
    public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    public void setTitleRed(boolean red) {
        toolbar.setActivated(red);
    }

    public void showLogo() {
        toolbar.showLogo();
    }

    public void hideLogo() {
        toolbar.hideLogo();
    }

    public void showAnswers(boolean show) {
        adapter.showAnswers(show);
    }

    /** Shows the verdicts of the page at position; its answers can no longer change. */
    public void showAnswer(int position, boolean show) {
        adapter.showAnswer(position, show);
    }

    public void setAnswersEnabled(boolean enabled) {
        adapter.setAnswersEnabled(enabled);
    }

    public void setShowAnswersSetting(int setting) {
        adapter.setShowAnswersSetting(setting);
    }

    public void setShowRecommendationSetting(boolean show) {
        adapter.setShowRecommendationSetting(show);
    }

    public void updateProgressStatus(int position, int status) {
        toolbar.updateProgressStatus(position, status);
    }

    public void showNoAnswer() {
        // Empties the text only; StatusView keeps its last verdict and activated state.
        if (status != null) status.clear();
    }

    public void showAnswered() {
        if (status != null) status.setTextCustom(R.string.common_test_answer_given_text);
    }

    public void showAnsweredStatus(boolean correct) {
        // Sets the correct or wrong text and the activated state together.
        if (status != null) status.setStatus(correct);
    }

    public void showEmpty() {
        if (empty != null) empty.setVisibility(View.VISIBLE);
        // pager is required here; only the empty view may be absent.
        pager.setVisibility(View.GONE);
    }

    public void hideEmpty() {
        if (empty != null) empty.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
    }

    public void showImage(Image image) {
        // Without full_image a picture request does nothing; otherwise the image is loaded before
        // the view is shown.
        if (fullImage == null) return;
        imageHelper.displayImage(fullImage, image);
        fullImage.setVisibility(View.VISIBLE);
    }

    public void hideImage() {
        if (fullImage != null) fullImage.setVisibility(View.GONE);
    }

    /** Asks whether to end the test now that every question is answered. */
    public void requestFinish() {
        // Confirming passes the adapter's current questions to onFinish, which in the base stops
        // strict mode and pauses the timer; cancelling only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.certification_finish_question_text)
                .setPositiveButton(R.string.certification_finish_button_text,
                        (dialog, which) -> presenter().onFinish(adapter.getItems()))
                .setNegativeButton(R.string.common_cancel_btn, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** Asks whether to leave the test; leaving interrupts it. */
    public void showExitDialog() {
        // Confirming calls onInterrupt with the current questions; in the base that also turns
        // strict mode off and pauses the timer.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.certification_exit_question_text)
                .setPositiveButton(R.string.certification_exit_button_text,
                        (dialog, which) -> presenter().onInterrupt(adapter.getItems()))
                .setNegativeButton(R.string.common_cancel_btn, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** The answers could not be shown: try again, or leave. */
    public void showLoadAnswersError() {
        // Retrying calls onReloadAnswersClick, which does nothing in the base presenter;
        // cancelling calls the presenter's back.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.common_some_data_not_load_alert_text)
                .setPositiveButton(R.string.auth_alert_msg_try_again, (dialog, which) -> presenter().onReloadAnswersClick())
                .setNegativeButton(R.string.common_cancel_btn, (dialog, which) -> presenter().back())
                .show();
    }
}
