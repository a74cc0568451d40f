package com.elberex.certification.data.answers;

/**
 * One cell of a results grid: the verdict of one question, with its scores and whether it has a
 * comment or a recommendation to read.
 */
public class Result extends Answer {

    public enum Status { CORRECT, WRONG, ANSWERED, NOT_ANSWERED }

    private final Status status;
    private final Integer scores;
    private final boolean hasComment;
    private final boolean hasRecommendation;

    public Result(Status status) {
        this(status, null, false, false);
    }

    public Result(Status status, boolean hasComment, boolean hasRecommendation) {
        this(status, null, hasComment, hasRecommendation);
    }

    public Result(Status status, Integer scores, boolean hasComment, boolean hasRecommendation) {
        super(0);
        this.status = status;
        this.scores = scores;
        this.hasComment = hasComment;
        this.hasRecommendation = hasRecommendation;
    }

    public Status getStatus() {
        return status;
    }

    public Integer getScores() {
        return scores;
    }

    public boolean getHasComment() {
        return hasComment;
    }

    public boolean getHasRecommendation() {
        return hasRecommendation;
    }
}
