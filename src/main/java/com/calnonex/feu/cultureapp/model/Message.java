/*
 * Holds a chat line as a type code, a display name and the text, all set once in the constructor;
 * the class has getters only and no setters.
 */
package com.calnonex.feu.cultureapp.model;

/**
 * A community chat line. type: 0 message, 1 log, 2 action.
 */
public class Message {
    private int type;
    private String displayName;
    private String message;

    public Message(int type, String displayName, String message) {
        this.type = type;
        this.displayName = displayName;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMessage() {
        return message;
    }
}
