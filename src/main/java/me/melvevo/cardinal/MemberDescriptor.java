package me.melvevo.cardinal;

/**
 * The member that a {@link TypeMatcher} is asked about.
 */
public final class MemberDescriptor {
}
