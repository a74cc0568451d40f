/*
 * A choice question that adds only a multiple-answers flag to Question; grading stays with
 * Question.isCorrect.
 */
package com.elberex.certification.data;

import com.elberex.certification.data.answers.Item;

import java.util.List;

/**
 * A choice question: one answer, or several when isMultipleAnswers.
 */
public class McqQuestion extends Question<Item> {

    private final boolean multipleAnswers;

    public McqQuestion(int id, String title, List<? extends Item> items, boolean multipleAnswers) {
        this(id, title, items, null, multipleAnswers, null);
    }

    /**
     * The cast accepts lists of any Item subtype. The shorter constructor passes null for the
     * description and the recommendation, which Question keeps as null and as an empty string.
     */
    @SuppressWarnings("unchecked")
    public McqQuestion(int id, String title, List<? extends Item> items, String description, boolean multipleAnswers, String recommendation) {
        super(id, title, description, (List<Item>) items, recommendation);
        this.multipleAnswers = multipleAnswers;
    }

    public boolean isMultipleAnswers() {
        return multipleAnswers;
    }
}
