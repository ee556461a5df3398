/*
 * Extends BaseApiResult with a data field holding a list of QuizItem entries.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class Quizzes extends BaseApiResult {
    private List<QuizItem> data;

    public List<QuizItem> getData() {
        return data;
    }
}
