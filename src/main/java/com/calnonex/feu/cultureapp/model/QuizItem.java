/*
 * Holds one quiz listing: its id, title and creation time, the end date and end time as separate
 * strings, the related event title, an int availability flag and a type string. It has getters
 * only, with no setters or constructor arguments.
 */
package com.calnonex.feu.cultureapp.model;

public class QuizItem {
    private int quiz_id;
    private String quiz_title;
    private String quiz_created;
    private String end_date;
    private String end_time;
    private String event_title;
    private int is_available;
    private String type;

    public int getQuiz_id() {
        return quiz_id;
    }

    public String getQuiz_title() {
        return quiz_title;
    }

    public String getQuiz_created() {
        return quiz_created;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getEvent_title() {
        return event_title;
    }

    public int getIs_available() {
        return is_available;
    }

    public String getType() {
        return type;
    }
}
