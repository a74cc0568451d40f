/*
 * Gson-mapped question whose getters fill in missing options and picture, so callers need no null
 * check for them.
 */
package com.elberex.attestation.data.db.tests;

import com.elberex.commonresources.data.api.Image;
import com.elberex.finaltest.data.common.OptionImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A question of a test: its text, type ("open-question" or a choice), picture, recommendation
 * and options.
 */
public class TestQuestion {

    private int id;
    private String question;
    private String type;
    private Image image;
    private String recommendation;
    private List<OptionImpl> options;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getType() {
        return type;
    }

    public Image getImage() {
        // A missing picture gives a new empty Image on each call; it is not stored, so changes to
        // it are lost.
        return image == null ? new Image() : image;
    }

    public String getRecommendation() {
        return recommendation;
    }

    public List<OptionImpl> getOptions() {
        // The empty list is stored, so later additions stay on the question.
        if (options == null) options = new ArrayList<>();
        return options;
    }
}
