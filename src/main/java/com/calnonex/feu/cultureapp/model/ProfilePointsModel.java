/*
 * Extends BaseApiResult with a nested Data object whose points and pending_points are kept as
 * strings, not numbers.
 */
package com.calnonex.feu.cultureapp.model;

public class ProfilePointsModel extends BaseApiResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String points;
        private String pending_points;

        public String getPoints() {
            return points;
        }

        public String getPending_points() {
            return pending_points;
        }
    }
}
