/*
 * Holds only the result key.
 */
package com.zlylib.fileselectorlib.utils;

/**
 * Stands in for the zlylib file selector's constants (no registry serves the library): the result
 * extra of FileSelectorActivity, an ArrayList of the chosen paths.
 */
public final class Const {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private Const() {
    }
}
