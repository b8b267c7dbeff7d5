package me.melvevo.cardinal;

import java.lang.reflect.AccessibleObject;

/**
 * Answers whether a member can be accessed as it is; it changes no access flag.
 */
final class AccessibleOverride {
    static final AccessibleOverride instance = new AccessibleOverride();

    /**
     * For a static member the target must be null, otherwise an instance.
     */
    boolean canAccess(AccessibleObject member, Object target) {
        return member.canAccess(target);
    }
}
