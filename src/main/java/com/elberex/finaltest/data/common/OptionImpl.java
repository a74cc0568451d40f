package com.elberex.finaltest.data.common;

import com.elberex.commonresources.data.api.Image;
import com.google.gson.annotations.SerializedName;

/**
 * A choice of a question: a text or a picture, correct or not.
 */
public class OptionImpl {

    private int id;
    private String answer;
    @SerializedName("image_answer")
    private Image imageAnswer;
    @SerializedName("is_correct")
    private boolean correct;

    public int getId() {
        return id;
    }

    public String getAnswer() {
        return answer;
    }

    public Image getImageAnswer() {
        return imageAnswer;
    }

    public boolean isCorrect() {
        return correct;
    }
}
