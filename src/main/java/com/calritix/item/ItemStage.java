/*
 * One question of a level as CurrentRound parses it from the stage feed, every field a string as
 * read with getString. The id is the key that CurrentRound's stage-lock check uses, and levelId
 * ties the question back to its level. The four options and the answer are stored side by side;
 * this class does not compare them.
 */
package com.calritix.item;

public class ItemStage {

    private String id;
    private String levelId;
    /**
     * Kept as the feed's string; CurrentRound keeps stages in feed order and does not sort by this
     * field.
     */
    private String questionOrder;
    private String questionTitle;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String questionAns;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getQuestionOrder() {
        return questionOrder;
    }

    public void setQuestionOrder(String questionOrder) {
        this.questionOrder = questionOrder;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public String getQuestionAns() {
        return questionAns;
    }

    public void setQuestionAns(String questionAns) {
        this.questionAns = questionAns;
    }
}
