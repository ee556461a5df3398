/*
 * Holds one question: its text and its list of Choices, read through getters only.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class QuestionItem {
    private String question_text;
    private List<Choices> choices;

    public String getQuestion_text() {
        return question_text;
    }

    public List<Choices> getChoices() {
        return choices;
    }
}
