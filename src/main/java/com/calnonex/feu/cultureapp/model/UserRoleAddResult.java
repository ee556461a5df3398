/*
 * Declares no members beyond what BaseApiResult provides.
 */
package com.calnonex.feu.cultureapp.model;

public class UserRoleAddResult extends BaseApiResult {
}
