/*
 * A text answer the user toggles, carrying its text and whether it is right.
 */
package com.elberex.certification.data.answers;

public class McqAnswer extends ToggleAnswer {

    private final String answer;

    public McqAnswer(int id, String answer, boolean correct) {
        super(id, correct);
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }
}
