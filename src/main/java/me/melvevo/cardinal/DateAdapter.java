package me.melvevo.cardinal;

import java.util.Date;

/**
 * Turns a {@link Date} into the date type T.
 */
public abstract class DateAdapter<T extends Date> {
    protected final Class<T> dateType;

    protected DateAdapter(Class<T> dateType) {
        this.dateType = dateType;
    }

    /**
     * Subclasses build a T from the given Date; dateType names that class.
     */
    protected abstract T adapt(Date value);
}
