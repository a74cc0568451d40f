package com.elberex.certification.data;

import com.elberex.certification.data.answers.Item;
import com.elberex.certification.data.answers.ToggleAnswer;

import java.util.List;

/**
 * One page of a test: the question's text and the items shown under it (answers, an image, a
 * comment field, or results).
 */
public class Question<T extends Item> {

    private final int id;
    private final String title;
    private final String description;
    private final List<T> items;
    private final String recommendation;

    public Question(int id, String title, List<T> items) {
        this(id, title, null, items, null);
    }

    public Question(int id, String title, String description, List<T> items, String recommendation) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.items = items;
        this.recommendation = recommendation == null ? "" : recommendation;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<T> getItems() {
        return items;
    }

    public String getRecommendation() {
        return recommendation;
    }

    /**
     * Correct when every answer is selected exactly where it is correct.
     */
    public boolean isCorrect() {
        for (T item : items) {
            if (item instanceof ToggleAnswer && item.isSelected() != ((ToggleAnswer) item).isCorrect()) return false;
        }
        return true;
    }
}
