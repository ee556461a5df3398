package com.calnonex.feu.cultureapp.model;

/**
 * The user a student login answers; same keys as the social login's User.
 */
public class StudentUser extends User {
}
