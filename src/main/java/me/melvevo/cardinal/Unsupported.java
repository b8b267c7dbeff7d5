package me.melvevo.cardinal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks what some platforms do not support; the value says what.
 */
@Retention(RetentionPolicy.CLASS)
@interface Unsupported {
    /**
     * CLASS retention keeps the mark in class files but hides it from reflection at run time.
     */
    String value();
}
