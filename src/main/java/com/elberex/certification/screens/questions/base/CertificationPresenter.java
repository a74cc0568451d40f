package com.elberex.certification.screens.questions.base;

import com.elberex.certification.data.Question;
import com.elberex.commonresources.data.api.Image;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.types.base.presenter.Presenter;

import java.util.List;

/**
 * The logic every test page screen shares: paging, answered questions, the timer, strict mode,
 * images and ending the test. Subclasses give each question's status for the progress strip
 * (0 none, -1 correct, -2 wrong, -4 answered without a verdict).
 */
public abstract class CertificationPresenter<R, V extends CertificationAndroidView<?>, I, A extends ScreenArguments>
        extends Presenter<R, V, I, A> {

    protected final TimeController timeController;
    protected final StrictModeHandler strictModeHandler;
    protected final ConfigurationManager configurationManager;

    /** Seconds left of the test's time. */
    private long time;

    public CertificationPresenter(TimeController timeController, StrictModeHandler strictModeHandler,
                                  ConfigurationManager configurationManager) {
        this.timeController = timeController != null ? timeController : new TimeController();
        this.strictModeHandler = strictModeHandler;
        this.configurationManager = configurationManager;
    }

    public long getTime() {
        return time;
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
        strictModeHandler.watch(view.getActivity(), () -> {
            if (isStrictMode()) onStrictViolated();
        });
    }

    @Override
    public void destroy() {
        strictModeHandler.stopWatching();
        timeController.pause();
        super.destroy();
    }

    public boolean isStrictMode() {
        return true;
    }

    public void setStrictModeEnabled() {
        strictModeHandler.setActivated(true);
    }

    /** The user left the app under strict mode: the test ends as interrupted. */
    public void onStrictViolated() {
        onInterrupt(view.getAdapter().getItems());
    }

    public boolean canGoBack() {
        return true;
    }

    /** The toolbar's back: a running test asks before it is left. */
    public void onBackClick() {
        if (!canGoBack()) return;
        if (isStrictMode()) view.showExitDialog();
        else back();
    }

    public boolean isAllAnswered() {
        return view.isAllAnswered();
    }

    public void onRightClick(int position) {
        view.showQuestion(position);
    }

    public void onPageChanged(Question<?> question, int position) {
        view.updateProgressStatus(position, getStatusForItemOnPosition(position));
    }

    public void onQuestionAnswered(Question<?> question, int position, boolean answered, boolean allAnswered) {
        view.updateProgressStatus(position, getStatusForItemOnPosition(position));
        onAllQuestionsAnswered(allAnswered);
    }

    public void onAllQuestionsAnswered(boolean allAnswered) {
    }

    /** The status of the question at position for the progress strip; none unless told. */
    public int getStatusForItemOnPosition(int position) {
        return 0;
    }

    public void onImageClick(Image image, boolean loaded) {
        if (loaded) view.showImage(image);
    }

    public void onImageCloseClick() {
        view.hideImage();
    }

    public void onReloadAnswersClick() {
    }

    public void onEmptyAnswers() {
        view.showEmpty();
        view.showLoadAnswersError();
    }

    public void onInterrupt(List<Question<?>> items) {
        strictModeHandler.setActivated(false);
        timeController.pause();
    }

    public void onFinish(List<Question<?>> items) {
        strictModeHandler.setActivated(false);
        timeController.pause();
    }

    public void startTimer(int seconds) {
        time = seconds;
        timeController.start(seconds, left -> {
            time = left;
            onTime(left);
            if (left <= 0) onTimeIsOver();
        });
    }

    public void pauseTimer() {
        timeController.pause();
    }

    public void onTime(long seconds) {
    }

    /** The time ran out: the test ends with the answers given so far. */
    protected void onTimeIsOver() {
        onFinish(view.getAdapter().getItems());
    }
}
