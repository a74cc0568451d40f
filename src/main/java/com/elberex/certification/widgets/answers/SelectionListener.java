package com.elberex.certification.widgets.answers;

/**
 * Hears that an item of a page was chosen (or, for a comment, written in).
 */
public interface SelectionListener<T> {
    void onSelect(T item, int position, boolean selected);
}
