package com.elberex.certification.data.answers;

/**
 * Something shown on a question's page; selectable ones keep whether the user chose them.
 */
public class Item {

    private final int id;
    public boolean selected;

    public Item(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
