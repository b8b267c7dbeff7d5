/*
 * A two-way test that checks either a member descriptor or a class.
 */
package me.melvevo.cardinal;

public interface TypeMatcher {

    boolean matches(MemberDescriptor member);

    boolean matches(Class<?> type);
}
