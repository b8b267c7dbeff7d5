package me.melvevo.cardinal;

/**
 * Decides whether reflection may be used on a class; NEUTRAL leaves the decision to the next rule.
 */
public interface FilterRule {

    /**
     * Receives the class that reflection would act on; answer ALLOW to permit it.
     */
    FilterResult apply(Class<?> type);
}
