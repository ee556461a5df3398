/*
 * Holds a quiz answer: the chosen choice id, its index, and whether the question was answered.
 */
package com.calnonex.feu.cultureapp.model;

public class QuizAnswer {
    private int choiceId, choiceIndex;
    private boolean isAnswered;

    public QuizAnswer() {}

    public QuizAnswer(int choiceId, boolean isAnswered, int choiceIndex) {
        this.choiceId = choiceId;
        this.isAnswered = isAnswered;
        this.choiceIndex = choiceIndex;
    }

    /**
     * Leaves choiceIndex at 0, so an answer built this way reads as index 0 until setChoiceIndex
     * is called.
     */
    public QuizAnswer(int choiceId, boolean isAnswered) {
        this.choiceId = choiceId;
        this.isAnswered = isAnswered;
    }

    public int getChoiceIndex() {
        return choiceIndex;
    }

    public void setChoiceIndex(int choiceIndex) {
        this.choiceIndex = choiceIndex;
    }

    public int getChoiceId() {
        return choiceId;
    }

    public void setChoiceId(int choiceId) {
        this.choiceId = choiceId;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }
}
