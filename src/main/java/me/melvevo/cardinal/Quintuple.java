/*
 * Holds five values of independent generic types in public final fields, with copy-on-change
 * setters, per-element mapping, extension into longer tuples, equality and ordering. Ordering is
 * lexicographic: compareTo and compareWith use each element's natural order through
 * compareElements, while comparator builds a serializable ordering from five supplied comparators,
 * which deserializeLambda can rebuild from a SerializedLambda. Null-check messages, toString
 * separators and the lambda checks read from a static table of 28 strings that the static
 * initializer builds once, before any method can read it.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.lang.invoke.SerializedLambda;
import java.util.Comparator;
import java.util.Objects;
import java.util.function.Function;

public final class Quintuple<T1, T2, T3, T4, T5> implements Serializable, Comparable, Tuple {

    /**
     * Set once by initStringTable. Entries 0 to 14 are null-check messages, 15 to 20 are toString
     * separators, and 21 to 27 are used by deserializeLambda.
     */
    private static String[] stringTable;

    static {
        // Runs during class initialization, so stringTable is filled before any constructor or
        // static method can read it.
        initStringTable();
    }

    private static void initStringTable() {
        // Length 28 matches indices 0 through 27, the highest of which is used by
        // deserializeLambda.
        String[] o = new String[28];
        o[0] = decrypt("");
        o[1] = decrypt("");
        o[2] = decrypt("");
        o[3] = decrypt("");
        o[4] = decrypt("");
        o[5] = decrypt("");
        o[6] = decrypt("");
        o[7] = decrypt("");
        o[8] = decrypt("");
        o[9] = decrypt("");
        o[10] = decrypt("");
        o[11] = decrypt("");
        o[12] = decrypt("");
        o[13] = decrypt("");
        o[14] = decrypt("");
        o[15] = decrypt("");
        o[16] = decrypt("");
        o[17] = decrypt("");
        o[18] = decrypt("");
        o[19] = decrypt("");
        o[20] = decrypt("");
        o[21] = decrypt("");
        o[22] = decrypt("");
        o[23] = decrypt("");
        o[24] = decrypt("");
        o[25] = decrypt("");
        o[26] = decrypt("");
        o[27] = decrypt("");
        // The field is assigned only after all 28 entries are set.
        Quintuple.stringTable = o;
    }
    private static final long serialVersionUid = 1L;

    // Two-pass XOR decoding of the string table entries.
    private static String decrypt(String s) {
        // Output length equals input length. In pass one, each char is XORed with a key chosen by
        // its index modulo 4; indices 3, 7 and so on use the input length modulo 282, so a
        // four-char input gives index 3 the key 4. Java's % keeps the dividend's sign, so the
        // fixed keys are negative ints, and the char cast keeps only their low 16 bits.
        char[] chars = s.toCharArray();
        char[] decoded = new char[chars.length];
        for (int i = 0; i < chars.length; i++) {
            int k = i % 4;
            switch (k) {
                case 0: decoded[i] = (char)(chars[i] ^ -1404032058 % 9301); break;
                case 1: decoded[i] = (char)(chars[i] ^ -111774907 % 540); break;
                case 2: decoded[i] = (char)(chars[i] ^ -1396639928 % 237); break;
                default: decoded[i] = (char)(chars[i] ^ s.length() % 282); break;
            }
        }

        String partial = new String(decoded);

        for (int j = 0; j < decoded.length; j++) {
            decoded[j] = (char)(partial.charAt(j) ^ -1396639928 % -111774907);
        }

        return new String(decoded);
    }


    /**
     * The references are fixed at construction and can be read directly or through the getters;
     * nothing here copies the referenced objects.
     */
    public final T1 first;
    public final T2 second;
    public final T3 third;
    public final T4 fourth;
    public final T5 fifth;

    /**
     * Stores the arguments as given with no null checks. Null elements work with equals and
     * toString, but natural ordering throws NullPointerException on them.
     */
    public Quintuple(T1 first, T2 second, T3 third, T4 fourth, T5 fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Builds a lexicographic ordering: the first comparator decides unless it returns 0, then the
     * second, and so on. For example, (1,"a",…) against (1,"b",…) ties on the first element, is
     * decided by the second comparator, and the last three are never called.
     */
    public static <T1, T2, T3, T4, T5> Comparator<Quintuple<T1, T2, T3, T4, T5>> comparator(
            Comparator<? super T1> first,
            Comparator<? super T2> second,
            Comparator<? super T3> third,
            Comparator<? super T4> fourth,
            Comparator<? super T5> fifth) {
        // The intersection cast makes the lambda Serializable. Serializing it also serializes the
        // five captured comparators, so each of them must be serializable too.
        return (Comparator<Quintuple<T1, T2, T3, T4, T5>> & Serializable) (a, b) -> {
            int cmp = first.compare(a.first, b.first);
            if (cmp != 0) return cmp;
            cmp = second.compare(a.second, b.second);
            if (cmp != 0) return cmp;
            cmp = third.compare(a.third, b.third);
            if (cmp != 0) return cmp;
            cmp = fourth.compare(a.fourth, b.fourth);
            if (cmp != 0) return cmp;
            cmp = fifth.compare(a.fifth, b.fifth);
            if (cmp != 0) return cmp;
            return 0;
        };
    }

    /**
     * Casts both tuples unchecked so each element can call compareTo on its counterpart. An
     * element that is not Comparable raises ClassCastException at run time, and a null element in
     * a raises NullPointerException.
     */
    private static <U1 extends Comparable<? super U1>, U2 extends Comparable<? super U2>, U3 extends Comparable<? super U3>, U4 extends Comparable<? super U4>, U5 extends Comparable<? super U5>>
    int compareElements(Quintuple<?, ?, ?, ?, ?> a, Quintuple<?, ?, ?, ?, ?> b) {
        @SuppressWarnings("unchecked") Quintuple<U1, U2, U3, U4, U5> ax = (Quintuple<U1, U2, U3, U4, U5>) a;
        @SuppressWarnings("unchecked") Quintuple<U1, U2, U3, U4, U5> bx = (Quintuple<U1, U2, U3, U4, U5>) b;
        int result = ax.first.compareTo(bx.first);
        if (result != 0) return result;
        result = ax.second.compareTo(bx.second);
        if (result != 0) return result;
        result = ax.third.compareTo(bx.third);
        if (result != 0) return result;
        result = ax.fourth.compareTo(bx.fourth);
        if (result != 0) return result;
        result = ax.fifth.compareTo(bx.fifth);
        if (result != 0) return result;
        return 0;
    }

    @Override
    public int arity() {
        return 5;
    }

    /**
     * Orders by natural element order, first element first, stopping at the first non-zero result.
     */
    public int compareWith(Quintuple<T1, T2, T3, T4, T5> i) {
        return compareElements(this, i);
    }


    public T1 getFirst() { return first; }

    /**
     * Each with method returns a new tuple with one slot replaced and leaves this instance
     * unchanged.
     */
    public Quintuple<T1, T2, T3, T4, T5> withFirst(T1 value) { return new Quintuple<>(value, second, third, fourth, fifth); }

    public T2 getSecond() { return second; }

    public Quintuple<T1, T2, T3, T4, T5> withSecond(T2 value) { return new Quintuple<>(first, value, third, fourth, fifth); }

    public T3 getThird() { return third; }

    public Quintuple<T1, T2, T3, T4, T5> withThird(T3 value) { return new Quintuple<>(first, second, value, fourth, fifth); }

    public T4 getFourth() { return fourth; }

    public Quintuple<T1, T2, T3, T4, T5> withFourth(T4 value) { return new Quintuple<>(first, second, third, value, fifth); }

    public T5 getFifth() { return fifth; }

    public Quintuple<T1, T2, T3, T4, T5> withFifth(T5 value) { return new Quintuple<>(first, second, third, fourth, value); }


    /**
     * Unlike apply, the function must itself return a Quintuple, which is passed back unchanged.
     */
    public <U1, U2, U3, U4, U5> Quintuple<U1, U2, U3, U4, U5> transform(QuintFunction<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, Quintuple<U1, U2, U3, U4, U5>> fn) {
        Objects.requireNonNull(fn, stringTable[0]);
        return fn.apply(first, second, third, fourth, fifth);
    }

    public <U1, U2, U3, U4, U5> Quintuple<U1, U2, U3, U4, U5> map(Function<? super T1, ? extends U1> fn1, Function<? super T2, ? extends U2> fn2, Function<? super T3, ? extends U3> fn3, Function<? super T4, ? extends U4> fn4, Function<? super T5, ? extends U5> fn5) {
        // All five functions are checked before any is applied, so a null fn5 fails before fn1
        // runs.
        Objects.requireNonNull(fn1, stringTable[1]);
        Objects.requireNonNull(fn2, stringTable[2]);
        Objects.requireNonNull(fn3, stringTable[3]);
        Objects.requireNonNull(fn4, stringTable[4]);
        Objects.requireNonNull(fn5, stringTable[5]);
        // Java evaluates arguments left to right, so fn1 through fn5 run in that order. If one
        // throws, no tuple is built.
        return Tuple.of(fn1.apply(first), fn2.apply(second), fn3.apply(third), fn4.apply(fourth), fn5.apply(fifth));
    }

    public <U> Quintuple<U, T2, T3, T4, T5> mapFirst(Function<? super T1, ? extends U> fn) {
        Objects.requireNonNull(fn, stringTable[6]);
        return Tuple.of(fn.apply(first), second, third, fourth, fifth);
    }

    public <U> Quintuple<T1, U, T3, T4, T5> mapSecond(Function<? super T2, ? extends U> fn) {
        Objects.requireNonNull(fn, stringTable[7]);
        return Tuple.of(first, fn.apply(second), third, fourth, fifth);
    }

    public <U> Quintuple<T1, T2, U, T4, T5> mapThird(Function<? super T3, ? extends U> fn) {
        Objects.requireNonNull(fn, stringTable[8]);
        return Tuple.of(first, second, fn.apply(third), fourth, fifth);
    }

    public <U> Quintuple<T1, T2, T3, U, T5> mapFourth(Function<? super T4, ? extends U> fn) {
        Objects.requireNonNull(fn, stringTable[9]);
        return Tuple.of(first, second, third, fn.apply(fourth), fifth);
    }

    public <U> Quintuple<T1, T2, T3, T4, U> mapFifth(Function<? super T5, ? extends U> fn) {
        Objects.requireNonNull(fn, stringTable[10]);
        return Tuple.of(first, second, third, fourth, fn.apply(fifth));
    }

    /**
     * Passes all five elements to fn in order and returns its result of any type.
     */
    public <U> U apply(QuintFunction<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? extends U> fn) {
        Objects.requireNonNull(fn, stringTable[11]);
        return fn.apply(first, second, third, fourth, fifth);
    }


    @Override
    public Cons<?> toList() {
        // Copies the five elements into an array in field order and hands it to FlatMappable.of.
        return FlatMappable.of(new Object[]{first, second, third, fourth, fifth});
    }

    /**
     * The new value goes after the fifth element.
     */
    public <T6> Sextuple<T1, T2, T3, T4, T5, T6> append(T6 value) {
        return Tuple.of(
            first, second, third, fourth, fifth, value
        );
    }

    /**
     * The other tuple's elements follow this one's five in their own order. The Pair and Triple
     * overloads below follow the same rule.
     */
    public <T6> Sextuple<T1, T2, T3, T4, T5, T6> concat(Single<T6> other) {
        Objects.requireNonNull(other, stringTable[12]);
        return Tuple.of(
            first, second, third, fourth, fifth, other.first
        );
    }

    public <T6, T7> Septuple<T1, T2, T3, T4, T5, T6, T7> concat(Pair<T6, T7> other) {
        Objects.requireNonNull(other, stringTable[13]);
        return Tuple.of(
            first, second, third, fourth, fifth, other.first, other.second
        );
    }

    public <T6, T7, T8> Octuple<T1, T2, T3, T4, T5, T6, T7, T8> concat(Triple<T6, T7, T8> other) {
        Objects.requireNonNull(other, stringTable[14]);
        return Tuple.of(
            first, second, third, fourth, fifth,
            other.first, other.second, other.third
        );
    }

    @Override
    public boolean equals(Object obj) {
        // Matches only another Quintuple, whatever its type arguments. Objects.equals treats two
        // null elements as equal.
        if (obj == this) return true;
        if (!(obj instanceof Quintuple)) return false;
        Quintuple<?, ?, ?, ?, ?> other = (Quintuple<?, ?, ?, ?, ?>) obj;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second) && Objects.equals(third, other.third) && Objects.equals(fourth, other.fourth) && Objects.equals(fifth, other.fifth);
    }

    @Override
    public int hashCode() {
        // Hashes the five elements in field order through Tuple.hash.
        return Tuple.hash(first, second, third, fourth, fifth);
    }

    @Override
    public String toString() {
        // Joins the elements with table entries 15 to 20 between them. String concatenation prints
        // a null element as "null".
        return stringTable[15] + first + stringTable[16] + second + stringTable[17] + third + stringTable[18] + fourth + stringTable[19] + fifth + stringTable[20];
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(Object other) {
        // The raw Comparable signature forces this cast, so a non-Quintuple argument throws
        // ClassCastException.
        return compareWith((Quintuple<T1, T2, T3, T4, T5>) other);
    }

    /**
     * Rebuilds a comparator made by comparator() from its SerializedLambda form. Any field that
     * does not match the expected table entries makes it throw IllegalArgumentException.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object deserializeLambda(SerializedLambda serializedLambda) {
        String implMethodName = serializedLambda.getImplMethodName();
        int state = -1;
        // The hash comparison is a cheap filter, and equals confirms the match because different
        // strings can share a hash.
        if (implMethodName.hashCode() == 0x870ee741 && implMethodName.equals(stringTable[21])) {
            state = 0;
        }
        // Only state 0, reached when the method name matched, passes, and then only if the kind,
        // interface, signatures and implementing class all match too.
        if (state != 0 || serializedLambda.getImplMethodKind() != 6
                || !serializedLambda.getFunctionalInterfaceClass().equals(stringTable[22])
                || !serializedLambda.getFunctionalInterfaceMethodName().equals(stringTable[23])
                || !serializedLambda.getFunctionalInterfaceMethodSignature().equals(stringTable[24])
                || !serializedLambda.getImplClass().equals(stringTable[25])
                || !serializedLambda.getImplMethodSignature().equals(stringTable[26])) {
            throw new IllegalArgumentException(stringTable[27]);
        }
        // Captured arguments 0 through 4 are taken as the first through fifth comparators.
        Comparator first = (Comparator) serializedLambda.getCapturedArg(0);
        Comparator second = (Comparator) serializedLambda.getCapturedArg(1);
        Comparator third = (Comparator) serializedLambda.getCapturedArg(2);
        Comparator fourth = (Comparator) serializedLambda.getCapturedArg(3);
        Comparator fifth = (Comparator) serializedLambda.getCapturedArg(4);
        // Recreates the same lexicographic rule as comparator() over raw types, again cast to
        // Serializable so it can be serialized again.
        return (Comparator<Quintuple> & Serializable) (a, b) -> {
            int cmp = first.compare(a.first, b.first);
            if (cmp != 0) return cmp;
            cmp = second.compare(a.second, b.second);
            if (cmp != 0) return cmp;
            cmp = third.compare(a.third, b.third);
            if (cmp != 0) return cmp;
            cmp = fourth.compare(a.fourth, b.fourth);
            if (cmp != 0) return cmp;
            cmp = fifth.compare(a.fifth, b.fifth);
            if (cmp != 0) return cmp;
            return 0;
        };
    }
}
