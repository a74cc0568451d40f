/*
 * Gson-mapped test whose absent list of questions and absent statistic are replaced by empty ones
 * on first read and then kept, so callers get no null from those getters. Questions are looked up
 * by id through a linear search over that list.
 */
package com.elberex.attestation.data.db.tests;

import com.elberex.attestation.data.db.test_statistic.TestStatistic;
import com.elberex.core.data.common.TestSettings;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A test of the Assessments module with its questions, the number of attempts (turns) allowed,
 * its time limit in seconds (0 none) and the user's statistic.
 */
public class Test<Q extends TestQuestion> {

    private int id;
    private String name;
    private String description;
    @SerializedName("turns_count")
    private int turnsCount;
    @SerializedName("time_limit")
    private int timeLimit;
    @SerializedName("max_scores")
    private int maxScores;
    @SerializedName("test_settings")
    private TestSettings testSettings;
    private List<Q> questions;
    private TestStatistic statistic;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getTurnsCount() {
        return turnsCount;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public int getMaxScores() {
        return maxScores;
    }

    public TestSettings getTestSettings() {
        return testSettings;
    }

    public List<Q> getQuestions() {
        // The empty list is stored, so items added to the returned list stay on the test.
        if (questions == null) questions = new ArrayList<>();
        return questions;
    }

    public Q getQuestion(int id) {
        // Returns the first question with the id, or null when none has it.
        for (Q question : getQuestions()) if (question.getId() == id) return question;
        return null;
    }

    public TestStatistic getStatistic() {
        // A fresh TestStatistic has currentTurn 0 and null scores and results.
        if (statistic == null) statistic = new TestStatistic();
        return statistic;
    }

    public void setStatistic(TestStatistic statistic) {
        // A null statistic is allowed; the next getStatistic replaces it with an empty one.
        this.statistic = statistic;
    }
}
