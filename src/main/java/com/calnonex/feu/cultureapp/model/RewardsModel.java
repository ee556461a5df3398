/*
 * Extends BaseApiResult with a data field holding a list of Reward entries.
 */
package com.calnonex.feu.cultureapp.model;

import java.util.List;

public class RewardsModel extends BaseApiResult {
    private List<Reward> data;

    public List<Reward> getData() {
        return data;
    }
}
