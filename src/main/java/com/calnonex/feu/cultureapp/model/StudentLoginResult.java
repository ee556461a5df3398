/*
 * API login result whose data payload is one StudentUser.
 */
package com.calnonex.feu.cultureapp.model;

public class StudentLoginResult extends BaseApiResult {
    private StudentUser data;
    public StudentUser getData() {
        return data;
    }

    public void setData(StudentUser data) {
        this.data = data;
    }
}
