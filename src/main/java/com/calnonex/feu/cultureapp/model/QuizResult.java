/*
 * Extends BaseApiResult with a nested Data object holding an int score and an int total.
 */
package com.calnonex.feu.cultureapp.model;

public class QuizResult extends BaseApiResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int total;
        private int score;

        public int getTotal() {
            return total;
        }

        public int getScore() {
            return score;
        }
    }
}
