/*
 * Extends BaseApiResult with a data field holding a list of QuestionItem entries.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class Question extends BaseApiResult {
    private List<QuestionItem> data;

    public List<QuestionItem> getData() {
        return data;
    }
}
