/*
 * Gson model of one task in the list, read only through getters; Gson fills the private fields,
 * and SerializedName maps the snake_case keys.
 */
package com.elberex.tasks.data.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * A task of the list; its flags are 1 when set.
 */
public class TaskItemDto {

    private int id;
    private String name;
    private String description;
    @SerializedName("is_new")
    private Integer isNew;
    @SerializedName("is_answers_limit_reached")
    private Integer isAnswersLimitReached;
    @SerializedName("answers_limit_type")
    private String answersLimitType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Integer rather than int, so a flag missing from the JSON reads as null instead of 0.
     */
    public Integer isNew() {
        return isNew;
    }

    public Integer isAnswersLimitReached() {
        return isAnswersLimitReached;
    }

    public String getAnswersLimitType() {
        return answersLimitType;
    }
}
