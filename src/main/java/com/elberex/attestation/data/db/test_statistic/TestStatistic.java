package com.elberex.attestation.data.db.test_statistic;

import com.elberex.finaltest.data.common.UserResults;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

/**
 * The user's attempts at a test: the attempts used, the scores of the best and of the last
 * attempt, and their results per question.
 */
public class TestStatistic {

    @SerializedName("current_turn")
    private int currentTurn;
    @SerializedName("best_scores")
    private Integer bestScores;
    @SerializedName("last_scores")
    private Integer lastScores;
    @SerializedName("user_results")
    private LinkedList<UserResults> userResults;
    @SerializedName("last_user_results")
    private LinkedList<UserResults> lastUserResults;

    public int getCurrentTurn() {
        return currentTurn;
    }

    public void setCurrentTurn(int currentTurn) {
        this.currentTurn = currentTurn;
    }

    public Integer getBestScores() {
        return bestScores;
    }

    public Integer getLastScores() {
        return lastScores;
    }

    /** The results of the best attempt. */
    public LinkedList<UserResults> getUserResults() {
        return userResults;
    }

    public LinkedList<UserResults> getLastUserResults() {
        return lastUserResults;
    }
}
