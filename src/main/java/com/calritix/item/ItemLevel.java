/*
 * One level from the level feed. LevelFragment compares requiredPoints with the local score to
 * open it and passes id and name to CurrentRound; totalQuestion is stored alongside.
 */
package com.calritix.item;

public class ItemLevel {

    private String id;
    private String levelName;
    private int requiredPoints;
    private int totalQuestion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getRequiredPoints() {
        return requiredPoints;
    }

    public void setRequiredPoints(int requiredPoints) {
        this.requiredPoints = requiredPoints;
    }

    public int getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(int totalQuestion) {
        this.totalQuestion = totalQuestion;
    }
}
