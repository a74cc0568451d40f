package com.elberex.finaltest.data.common;

import com.elberex.attestation.data.db.tests.TestQuestion;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A user's result of one question in one attempt: the chosen options or the open answer, and the
 * server's verdict (status success|fail, scores) with the admin's comment.
 */
public class UserResults {

    private int id;
    private String status;
    private Integer scores;
    @SerializedName("user_comment")
    private String userComment;
    @SerializedName("admin_comment")
    private String adminComment;
    @SerializedName("is_question_answered")
    private boolean questionAnswered;
    /** The ids of the chosen options. */
    private List<Integer> answers;

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public Integer getScores() {
        return scores;
    }

    public String getUserComment() {
        return userComment == null ? "" : userComment;
    }

    public String getAdminComment() {
        return adminComment == null ? "" : adminComment;
    }

    public boolean isQuestionAnswered() {
        return questionAnswered;
    }

    public List<Integer> getAnswers() {
        return answers == null ? new ArrayList<>() : answers;
    }

    /**
     * 1 when exactly the question's correct options were chosen, else 0.
     */
    public int getQuestionCompletionScore(TestQuestion question) {
        if (question == null) return 0;
        Set<Integer> correct = new HashSet<>();
        for (OptionImpl option : question.getOptions()) if (option.isCorrect()) correct.add(option.getId());
        return correct.equals(new HashSet<>(getAnswers())) ? 1 : 0;
    }
}
