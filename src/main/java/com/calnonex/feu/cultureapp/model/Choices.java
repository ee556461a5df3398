/*
 * One choice: its numeric id and its text; read-only.
 */
package com.calnonex.feu.cultureapp.model;

public class Choices {
    private int id;
    private String choice_text;

    public int getId() {
        return id;
    }

    public String getChoice_text() {
        return choice_text;
    }
}
