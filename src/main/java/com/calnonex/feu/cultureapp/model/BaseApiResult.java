package com.calnonex.feu.cultureapp.model;

/**
 * Common envelope of the API results: {"success": ..., "message": ..., "data": ...}.
 * Subclasses add data. Concrete, because some calls parse straight into it.
 */
public class BaseApiResult {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
