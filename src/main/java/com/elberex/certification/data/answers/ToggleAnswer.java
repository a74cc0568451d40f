package com.elberex.certification.data.answers;

/**
 * An answer the user selects or leaves, right or wrong.
 */
public class ToggleAnswer extends Answer {

    private final boolean correct;

    public ToggleAnswer(int id, boolean correct) {
        super(id);
        this.correct = correct;
    }

    public boolean isCorrect() {
        return correct;
    }

    public boolean isCorrectAnswer() {
        return correct;
    }
}
