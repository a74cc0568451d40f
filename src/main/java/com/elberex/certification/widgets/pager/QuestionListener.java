package com.elberex.certification.widgets.pager;

import com.elberex.certification.data.Question;

/**
 * Hears that a question's answers changed; selected tells whether any answer is chosen.
 */
public interface QuestionListener {
    void onSelect(Question<?> question, int position, boolean selected);
}
