/*
 * Provides the one shared zero-element tuple, with helpers that build or copy tuples of one to
 * eight elements through the Tuple.of factories and a comparator that ignores its arguments. The
 * static initializer computes every constant with integer bit operations, then fills the STRINGS
 * table by running decryptString over each entry, and only after that creates INSTANCE and
 * COMPARATOR. Null-check messages, toString and deserializeLambda all read STRINGS by index, so
 * that table must exist before they run. Serialization keeps one instance through readResolve, and
 * the comparator lambda is rebuilt by deserializeLambda after checking the SerializedLambda fields
 * against table entries.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.lang.invoke.SerializedLambda;
import java.util.Comparator;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * The singleton empty tuple.
 * <p>
 * Larger tuples are created from it through {@link #of(Object)} and the
 * {@code copy(...)} methods, which delegate to the {@link Tuple} factories.
 */
@SuppressWarnings("all")
public final class EmptyTuple implements Serializable, Comparable<Object>, Tuple {

    /**
     * Fixed stream version, so instances written by one build can be read by another with the same
     * value; changing it makes older streams fail to read.
     */
    private static final long serialVersionUID = 1L;

    // Decoded string table, filled by initStrings().
    private static String[] STRINGS;

    // Guard values; code paths throw when they do not hold their initial state.
    private static int guardInt = 242778216;

    /**
     * Works with guardInt: the checks in equals and decryptString throw a NullPointerException
     * (through throw null) when guardFlag is false or guardInt is negative, so these two fields
     * must keep their initial state for normal runs.
     */
    private static boolean guardFlag = true;

    /**
     * Integer.reverse and rotateRight are method calls, not compile-time constants, so this value
     * is computed at class initialization rather than inlined; the trailing & ~0 masks with all
     * ones and leaves the value unchanged.
     */
    private static final int ARITY          = (Integer.reverse(-259074560) ^ Integer.rotateRight(-535990751, -543422915)) & ~0;
    /**
     * Shared result of compareWith, and so of compareTo, for every pair of instances.
     */
    private static final int COMPARE_RESULT = Integer.reverse(-2135796263) ^ 0x9baa4d01;
    /**
     * Index into STRINGS, so it must be below STRINGS_COUNT or supply throws
     * ArrayIndexOutOfBoundsException before it even checks the supplier.
     */
    private static final int SUPPLIER_NULL_MSG = (Integer.reverse(-1532724707) ^ Integer.rotateRight(789746396, 19763303)) & ~0;

    // Indices of the null-check messages of the copy factories
    private static final int TUPLE_NULL_MSG;
    private static final int TUPLE2_NULL_MSG;
    private static final int TUPLE3_NULL_MSG;
    private static final int TUPLE4_NULL_MSG;
    private static final int TUPLE5_NULL_MSG;
    private static final int TUPLE6_NULL_MSG;
    private static final int TUPLE7_NULL_MSG;
    private static final int TUPLE8_NULL_MSG;

    // equals / hashCode / toString values
    private static final int EQUALS_FLAG;
    /**
     * Only the lowest bit of this and of EQUALS_FLAG matters, because equals tests flag & 1.
     */
    private static final int NOT_SAME_FLAG;
    private static final int HASH_CODE;
    private static final int TO_STRING;

    // lambda / SerializedLambda values and string indices
    private static final int LAMBDA_DEFAULT_INDEX;
    private static final int LAMBDA_METHOD_HASH;
    private static final int LAMBDA_METHOD_NAME_INDEX;
    private static final int LAMBDA_MATCH;
    /**
     * deserializeLambda accepts a lambda only when its branch variable equals this, and that
     * variable is LAMBDA_MATCH when the method name matches and LAMBDA_DEFAULT_INDEX otherwise.
     */
    private static final int LAMBDA_EXPECTED;
    /**
     * Compared with SerializedLambda.getImplMethodKind, which returns a method handle reference
     * kind.
     */
    private static final int LAMBDA_IMPL_KIND;
    private static final int FUNC_IFACE_CLASS_INDEX;
    private static final int FUNC_METHOD_NAME_INDEX;
    private static final int FUNC_METHOD_SIG_INDEX;
    private static final int IMPL_CLASS_INDEX;
    private static final int IMPL_METHOD_SIG_INDEX;
    private static final int BAD_LAMBDA_MSG;
    /**
     * Returned by both comparator lambdas whatever the two arguments are, nulls included.
     */
    private static final int LAMBDA_RESULT;

    // String table size and slots
    private static final int STRINGS_COUNT;
    /**
     * Each slot is the STRINGS index one initStrings result is stored at; slots must lie below
     * STRINGS_COUNT, and two equal slots would let the later write replace the earlier one.
     */
    private static final int STRING_SLOT_0;
    private static final int STRING_SLOT_1;
    private static final int STRING_SLOT_2;
    private static final int STRING_SLOT_3;
    private static final int STRING_SLOT_4;
    private static final int STRING_SLOT_5;
    private static final int STRING_SLOT_6;
    private static final int STRING_SLOT_7;
    private static final int STRING_SLOT_8;
    private static final int STRING_SLOT_9;
    private static final int STRING_SLOT_10;
    private static final int STRING_SLOT_11;
    private static final int STRING_SLOT_12;
    private static final int STRING_SLOT_13;
    private static final int STRING_SLOT_14;
    private static final int STRING_SLOT_15;
    private static final int STRING_SLOT_16;

    // Parameters of decryptString
    private static final int DECODE_START_INDEX;
    /**
     * Divisor for the position phase in decryptString; a zero here would make the first pass throw
     * ArithmeticException.
     */
    private static final int DECODE_MOD_A;
    private static final int DECODE_CASE_A;
    private static final int DECODE_CASE_B;
    private static final int DECODE_CASE_C;
    private static final int DECODE_KEY_A;
    private static final int DECODE_MOD_KEY_A;
    private static final int DECODE_KEY_B;
    private static final int DECODE_MOD_KEY_B;
    private static final int DECODE_KEY_C;
    private static final int DECODE_MOD_KEY_C;
    private static final int DECODE_MOD_LEN;
    /**
     * Positions below this index keep their first-pass value, because the second pass starts here.
     */
    private static final int DECODE_SECOND_START;
    private static final int DECODE_KEY_D;
    private static final int DECODE_MOD_KEY_D;

    /**
     * Set once in the static initializer after STRINGS is filled; getInstance and readResolve both
     * hand out this object.
     */
    private static final EmptyTuple INSTANCE;
    private static final Comparator<EmptyTuple> COMPARATOR;

    static {
        // Every constant is assigned before initStrings runs, which matters because initStrings
        // and decryptString read them. The x >>> n | x << ~n + 1 form rotates x right by n, since
        // ~n + 1 equals -n and shift distances are taken modulo 32; for example 8 >>> 1 | 8 << -1
        // gives 4 | 0, which is 4.
        TUPLE_NULL_MSG = 268435456 >>> 92 | 268435456 << ~92 + 1;
        TUPLE2_NULL_MSG = (Integer.reverse(747397478) ^ 0x66863136) & ~0;
        TUPLE3_NULL_MSG = Integer.reverse(-85219270) ^ 0x5c15d75c;
        TUPLE4_NULL_MSG = (64 >>> 36 | 64 << ~36 + 1) & ~0;
        TUPLE5_NULL_MSG = 0x882d79ef ^ Integer.reverse(1470018577);
        TUPLE6_NULL_MSG = (0xa3128453 ^ 0xa3128455) & ~0;
        TUPLE7_NULL_MSG = 0x659c58f3 ^ Integer.reverse(790247846);
        TUPLE8_NULL_MSG = Integer.reverse(-2123214532) ^ 0x3c8a4e89;
        EQUALS_FLAG = (0xee243735 ^ Integer.reverse(753673335)) & ~0;
        NOT_SAME_FLAG = (Integer.reverse(-378151463) ^ 0x9bbbae97) & ~0;
        HASH_CODE = (0xa74e13c3 ^ 0xa74e13c2) & ~0;
        TO_STRING = 1207959552 >>> Integer.reverse(-553648128) | 1207959552 << ~251 + 1;
        LAMBDA_DEFAULT_INDEX = (Integer.reverse(33995721) ^ 0x6c229fbf) & ~0;
        LAMBDA_METHOD_HASH = (0xa770a457 ^ Integer.reverse(-909554237)) & ~0;
        LAMBDA_METHOD_NAME_INDEX = 83886080 >>> 87 | 83886080 << ~87 + 1;
        LAMBDA_MATCH = Integer.reverse(1849597298) ^ 0x4eb97c76;
        LAMBDA_EXPECTED = Integer.reverse(1698788513) ^ 0x852e82a6;
        LAMBDA_IMPL_KIND = (Integer.reverse(1054504479) ^ Integer.rotateRight(1927010243, -735083477))
                & ~0;
        FUNC_IFACE_CLASS_INDEX = 0x947ccaad ^ 0x947ccaa6;
        // Same rotation as above, written with the negative shift distance directly instead of ~n
        // + 1.
        FUNC_METHOD_NAME_INDEX = 48 >>> 194 | 48 << -194;
        FUNC_METHOD_SIG_INDEX = 0xc4ffdf01 ^ 0xc4ffdf0c;
        IMPL_CLASS_INDEX = 458752 >>> 143 | 458752 << ~Integer.reverse(-251658240) + 1;
        IMPL_METHOD_SIG_INDEX = Integer.reverse(-617698801) ^ 0xf05574d4;
        BAD_LAMBDA_MSG = Integer.rotateRight(146526650, -1053226986) ^ Integer.reverse(1276601079);
        LAMBDA_RESULT = Integer.reverse(679337106) ^ 0x493bbe14;
        STRINGS_COUNT = 0x41fcbe08 ^ Integer.rotateRight(1594663166, -859123569);
        STRING_SLOT_0 = Integer.reverse(1419233608) ^ 0x1293e92a;
        STRING_SLOT_1 = 0xf8e2a262 ^ Integer.reverse(-968538337);
        STRING_SLOT_2 = Integer.reverse(-407711793) ^ 0xf3f34de5;
        STRING_SLOT_3 = 0xae2fd590 ^ 0xae2fd593;
        STRING_SLOT_4 = 128 >>> 197 | 128 << ~Integer.reverse(-1560281088) + 1;
        STRING_SLOT_5 = 0x5466991c ^ Integer.reverse(-1734777302);
        STRING_SLOT_6 = (Integer.reverse(-713477348) ^ 0x38cc9ead) & ~0;
        STRING_SLOT_7 = (Integer.reverse(2059584186) ^ 0x5d434359) & ~0;
        STRING_SLOT_8 = 0x906a01fa ^ Integer.rotateRight(111157033, -1314249980);
        STRING_SLOT_9 = Integer.reverse(-701991995) ^ 0xa3ce1462;
        STRING_SLOT_10 = (5 >>> 255 | 5 << ~255 + 1) & ~0;
        STRING_SLOT_11 = (Integer.reverse(-1001603600) ^ Integer.rotateRight(264057384, -1445884320))
                & ~0;
        STRING_SLOT_12 = 0x79665d04 ^ 0x79665d08;
        STRING_SLOT_13 = (872415232 >>> 90 | 872415232 << ~90 + 1) & ~0;
        STRING_SLOT_14 = (0x39d5f4cc ^ 0x39d5f4c2) & ~0;
        // Here the left-shift distance is the negated result of a rotateRight call, still giving a
        // right rotation by the same distance modulo 32.
        STRING_SLOT_15 = -1073741821 >>> 30 | -1073741821 << -Integer.rotateRight(3840, -2007249145);
        STRING_SLOT_16 = Integer.MIN_VALUE >>> Integer.reverse(-553648128) | Integer.MIN_VALUE << -251;
        DECODE_START_INDEX = Integer.rotateRight(-774558264, -1454337803) ^ 0xa96e468e;
        DECODE_MOD_A = 0x36bb3920 ^ Integer.reverse(614260076);
        DECODE_CASE_A = Integer.reverse(-314586095) ^ 0x8833fcb7;
        DECODE_CASE_B = 0xada9fd6b ^ Integer.reverse(1455396277);
        DECODE_CASE_C = 0x9666f1f0 ^ Integer.rotateRight(1864313190, 1438828172);
        DECODE_KEY_A = 1071880134 >>> Integer.reverse(1644167168) | 1071880134 << ~70 + 1;
        DECODE_MOD_KEY_A = (2381056 >>> Integer.reverse(385875968) | 2381056 << -232) & ~0;
        DECODE_KEY_B = Integer.reverse(-1538868640) ^ 0x80d1f172;
        DECODE_MOD_KEY_B = Integer.reverse(665722952) ^ 0x120477f8;
        DECODE_KEY_C = (0x7c7fb862 ^ Integer.reverse(1425210635)) & ~0;
        DECODE_MOD_KEY_C = 0x8c54e05a ^ Integer.reverse(-318297551);
        DECODE_MOD_LEN = 0x86fec8dc ^ Integer.reverse(1670610785);
        DECODE_SECOND_START = (Integer.reverse(-1638800902) ^ 0x5f878a79) & ~0;
        DECODE_KEY_D = 0xbb6843c3 ^ Integer.reverse(-785574424);
        DECODE_MOD_KEY_D = (0x8d155ed6 ^ Integer.reverse(-2118936112)) & ~0;

        // Step 1 - decode all strings.
        initStrings();

        // Step 2 - create singleton (constructor is private).
        INSTANCE = new EmptyTuple();

        // Step 3 - comparator that always returns LAMBDA_RESULT.
        COMPARATOR = (Comparator<EmptyTuple> & Serializable) (a, b) -> LAMBDA_RESULT;
    }

    /**
     * Private so that the static initializer and readResolve are the only sources of instances.
     */
    private EmptyTuple() {}

    /**
     * Returns the canonical {@code EmptyTuple} singleton.
     *
     * @return the singleton instance
     */
    public static EmptyTuple getInstance() {
        // Returns the same object on every call once the class has been initialized.
        return INSTANCE;
    }

    /**
     * Returns a serializable Comparator for EmptyTuple instances that always
     * returns the same result.
     *
     * @return the shared comparator
     */
    public static Comparator<EmptyTuple> getComparator() {
        // Every caller gets this one comparator, which returns LAMBDA_RESULT for any two
        // arguments.
        return COMPARATOR;
    }

    /**
     * Returns the arity of this tuple.
     *
     * @return the arity
     */
    @Override
    public int arity() {
        // Same value for every call, since it reads a class constant.
        return ARITY;
    }

    /**
     * Returns a constant result for any other {@code EmptyTuple}.
     *
     * @param other another {@code EmptyTuple}
     * @return the constant comparison result
     */
    public int compareWith(final EmptyTuple other) {
        // Ignores other entirely, so a null argument also gets COMPARE_RESULT.
        return COMPARE_RESULT;
    }

    /**
     * Returns the value of the given supplier.
     *
     * @param supplier the supplier to call; must not be {@code null}
     * @param <U>      the result type
     * @return whatever {@code supplier.get()} returns
     * @throws NullPointerException if {@code supplier} is {@code null}
     */
    public <U> U supply(final Supplier<? extends U> supplier) {
        // The message is read from STRINGS before the check, so the index lookup happens even when
        // supplier is non-null.
        Objects.requireNonNull(supplier, STRINGS[SUPPLIER_NULL_MSG]);
        return supplier.get();
    }

    /**
     * Delegates to FlatMappable.empty() and adds no state of its own.
     */
    @Override
    public Cons<?> toList() { return FlatMappable.empty(); }

    /** Construct a Single with the provided first value. */
    public <T1> Single<T1> of(final T1 first) { return Tuple.of(first); }

    /** Copy factory: new Single with the same first element. */
    public <T1> Single<T1> copy(final Single<T1> source) {
        // Only the reference held in first is passed on; the element object itself is not copied,
        // so the new Single and source share it. Each wider copy below follows the same pattern
        // with its own message index.
        Objects.requireNonNull(source, STRINGS[TUPLE_NULL_MSG]);
        return Tuple.of(source.first);
    }

    /** Copy factory for Pair: new Pair with same first and second. */
    public <T1, T2> Pair<T1, T2> copy(final Pair<T1, T2> source) {
        Objects.requireNonNull(source, STRINGS[TUPLE2_NULL_MSG]);
        return Tuple.of(source.first, source.second);
    }

    /** Copy factory for Triple: new Triple with same components. */
    public <T1, T2, T3> Triple<T1, T2, T3> copy(final Triple<T1, T2, T3> source) {
        Objects.requireNonNull(source, STRINGS[TUPLE3_NULL_MSG]);
        return Tuple.of(source.first, source.second,
                source.third);
    }

    /** Copy factory for Quadruple: new Quadruple with same components. */
    public <T1, T2, T3, T4> Quadruple<T1, T2, T3, T4> copy(final Quadruple<T1, T2, T3, T4> source) {
        Objects.requireNonNull(source, STRINGS[TUPLE4_NULL_MSG]);
        return Tuple.of(source.first, source.second, source.third, source.fourth);
    }

    /** Copy factory for Quintuple: new Quintuple with same components. */
    public <T1, T2, T3, T4, T5> Quintuple<T1, T2, T3, T4, T5> copy(final Quintuple<T1, T2, T3, T4, T5> source) {
        Objects.requireNonNull(source, STRINGS[TUPLE5_NULL_MSG]);
        return Tuple.of(source.first, source.second, source.third, source.fourth, source.fifth);
    }

    /** Copy factory for Sextuple: new Sextuple with same components. */
    public <T1, T2, T3, T4, T5, T6> Sextuple<T1, T2, T3, T4, T5, T6> copy(final Sextuple<T1, T2, T3, T4, T5, T6> source) {
        Objects.requireNonNull(source, STRINGS[TUPLE6_NULL_MSG]);
        return Tuple.of(source.first,
                source.second,
                source.third,
                source.fourth,
                source.fifth,
                source.sixth);
    }

    /** Copy factory for Septuple: new Septuple with same components. */
    public <T1, T2, T3, T4, T5, T6, T7> Septuple<T1, T2, T3, T4, T5, T6, T7> copy(final Septuple<T1, T2, T3, T4, T5, T6, T7> source) {
        Objects.requireNonNull(source, STRINGS[TUPLE7_NULL_MSG]);
        return Tuple.of(source.first,
                source.second,
                source.third,
                source.fourth,
                source.fifth,
                source.sixth,
                source.seventh);
    }

    /** Copy factory for Octuple: new Octuple with same components. */
    public <T1, T2, T3, T4, T5, T6, T7, T8> Octuple<T1, T2, T3, T4, T5, T6, T7, T8> copy(final Octuple<T1, T2, T3, T4, T5, T6, T7, T8> source) {
        Objects.requireNonNull(source, STRINGS[TUPLE8_NULL_MSG]);
        return Tuple.of(source.first,
                source.second,
                source.third,
                source.fourth,
                source.fifth,
                source.sixth,
                source.seventh,
                source.eighth);
    }

    // =========================================================================
    // equals - decided by identity via the encoded flags
    // =========================================================================

    @Override
    public boolean equals(final Object o) {
        // The result depends only on whether o is this object, so every other argument, of any
        // type and including null, gets the same answer.
        int flag;
        if (o == this) {
            flag = EQUALS_FLAG;
            if (!guardFlag) {
                // throw null raises a NullPointerException; this path runs only for
                // self-comparison while guardFlag is false.
                throw null;
            }
        } else {
            flag = NOT_SAME_FLAG;
        }
        // Turns the chosen flag into a boolean through its lowest bit.
        return (flag & 1) != 0;
    }

    @Override
    public int hashCode() {
        // Constant for all instances, which matches equals since deserialization always yields
        // INSTANCE.
        return HASH_CODE;
    }

    @Override
    public String toString() {
        // STRINGS is filled in the static initializer, so this index lookup works once the class
        // is initialized.
        return STRINGS[TO_STRING];
    }

    // =========================================================================
    // SERIALIZATION - readResolve returns singleton
    // =========================================================================

    private Object readResolve() {
        // Swaps each deserialized copy for INSTANCE, so identity-based equals keeps holding after
        // a serialization round trip.
        return INSTANCE;
    }

    @Override
    public int compareTo(final Object other) {
        // The cast throws ClassCastException for any object that is not an EmptyTuple, while null
        // passes the cast and reaches compareWith.
        return compareWith((EmptyTuple) other);
    }

    // ---- Restores the serializable comparator lambda ----
    private static Object deserializeLambda(final SerializedLambda sl) {
        String methodName = sl.getImplMethodName();
        int branch = LAMBDA_DEFAULT_INDEX;
        // The hashCode comparison is a cheap first filter; equals against the table entry decides
        // the match.
        if (methodName.hashCode() == LAMBDA_METHOD_HASH && methodName.equals(STRINGS[LAMBDA_METHOD_NAME_INDEX])) {
            branch = LAMBDA_MATCH;
        }
        // Every condition must hold: the branch value, the implementation kind, and five names or
        // signatures that must equal their STRINGS entries; any mismatch throws
        // IllegalArgumentException.
        if (branch != LAMBDA_EXPECTED
                || sl.getImplMethodKind() != LAMBDA_IMPL_KIND
                || !sl.getFunctionalInterfaceClass().equals(STRINGS[FUNC_IFACE_CLASS_INDEX])
                || !sl.getFunctionalInterfaceMethodName().equals(STRINGS[FUNC_METHOD_NAME_INDEX])
                || !sl.getFunctionalInterfaceMethodSignature().equals(STRINGS[FUNC_METHOD_SIG_INDEX])
                || !sl.getImplClass().equals(STRINGS[IMPL_CLASS_INDEX])
                || !sl.getImplMethodSignature().equals(STRINGS[IMPL_METHOD_SIG_INDEX])) {
            throw new IllegalArgumentException(STRINGS[BAD_LAMBDA_MSG]);
        }
        // A new comparator object is returned on each successful call, with the same constant
        // result as COMPARATOR.
        return (Comparator<EmptyTuple> & Serializable) (a, b) -> LAMBDA_RESULT;
    }

    // ---- Decode all 17 obfuscated strings into one array ----
    private static void initStrings() {
        // The table is built in a local array and published only at the end.
        String[] decoded = new String[STRINGS_COUNT];
        decoded[STRING_SLOT_0] = decryptString("");
        decoded[STRING_SLOT_1] = decryptString("");
        decoded[STRING_SLOT_2] = decryptString("");
        decoded[STRING_SLOT_3] = decryptString("");
        decoded[STRING_SLOT_4] = decryptString("");
        decoded[STRING_SLOT_5] = decryptString("");
        decoded[STRING_SLOT_6] = decryptString("");
        decoded[STRING_SLOT_7] = decryptString("");
        decoded[STRING_SLOT_8] = decryptString("");
        decoded[STRING_SLOT_9] = decryptString("");
        decoded[STRING_SLOT_10] = decryptString("");
        decoded[STRING_SLOT_11] = decryptString("");
        decoded[STRING_SLOT_12] = decryptString("");
        decoded[STRING_SLOT_13] = decryptString("");
        decoded[STRING_SLOT_14] = decryptString("");
        decoded[STRING_SLOT_15] = decryptString("");
        decoded[STRING_SLOT_16] = decryptString("");
        // Assigned only after every slot is written, so if a decryptString call throws, STRINGS
        // stays unset and class initialization fails.
        STRINGS = decoded;
    }

    // ---- Decode one encrypted string ----
    // Two passes: XOR with a key chosen by position, then XOR of every char with a fixed key.
    private static String decryptString(String encoded)
    {
        char[] inChars = encoded.toCharArray();
        char[] out = new char[inChars.length];

        // Positions below DECODE_START_INDEX are skipped by this loop and keep the default zero
        // char in out.
        int counter = DECODE_START_INDEX;
        while (counter < inChars.length)
        {
            // The phase picks one of four keys. Because % binds tighter than ^, each key is
            // reduced first: with a key of 10 and a divisor of 3, inChars[counter] ^ 10 % 3 is
            // inChars[counter] ^ 1.
            int phase = counter % DECODE_MOD_A;
            if (phase != DECODE_CASE_A) {
                if (phase != DECODE_CASE_B) {
                    if (phase != DECODE_CASE_C) {
                        // For the phases not listed, the key depends on the input length, so the
                        // same char at the same phase decodes differently in strings of different
                        // lengths.
                        out[counter] = (char) (inChars[counter]
                                ^ encoded.length() % DECODE_MOD_LEN);
                    } else {
                        out[counter] = (char) (inChars[counter] ^ DECODE_KEY_C % DECODE_MOD_KEY_C);
                        if (guardInt < 0) {
                            throw null;
                        }
                    }
                } else {
                    out[counter] = (char) (inChars[counter] ^ DECODE_KEY_B % DECODE_MOD_KEY_B);
                    if (!guardFlag) {
                        throw null;
                    }
                }
            } else {
                out[counter] = (char) (inChars[counter] ^ DECODE_KEY_A % DECODE_MOD_KEY_A);
                if (guardInt < 0) {
                    throw null;
                }
            }
            counter++;
            if (!guardFlag) {
                throw null;
            }
        }

        // The second pass reads the first-pass result from this copy while it writes into out.
        String bufA = new String(out);

        int i = DECODE_SECOND_START;
        while (i < out.length)
        {
            // Each position from DECODE_SECOND_START onward is XORed with one fixed key computed
            // as DECODE_KEY_D % DECODE_MOD_KEY_D.
            out[i] = (char) (bufA.charAt(i)
                    ^ DECODE_KEY_D % DECODE_MOD_KEY_D);
            i++;
            if (guardInt < 0) {
                throw null;
            }
        }
        // A new String is built from out, because bufA still holds the first-pass text.
        bufA = new String(out);
        return bufA;
    }
}
