/*
 * Lists failure categories, each carrying a descriptive term string that getTerm returns.
 */
package com.brarenor.ajwf.modules.util;

public enum ErrorCategory {

    MF("Missing_Files"), 
    CD("Content_Delivery_Failed"),
    UN("Unspecified");

    private final String term;

    ErrorCategory(String term) {
        this.term = term;
    }

    public String getTerm() {
        return term;
    }

}
