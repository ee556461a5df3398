/*
 * Extends BaseApiResult with data as a list of User entries, not a single User.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class SocialNetworkLoginResult extends BaseApiResult {
    private List<User> data;

    public List<User> getData() {
        return data;
    }
}
