// Stand-in for CheckingStrategy of the gpversionchecker library (app-store version check), which no
// package registry serves: how often the check runs.
package com.robohorse.gpversionchecker.base;

public enum CheckingStrategy {
    ONE_PER_DAY
}
