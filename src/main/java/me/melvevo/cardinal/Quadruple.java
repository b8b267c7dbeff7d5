package me.melvevo.cardinal;

import java.io.Serializable;
import java.lang.invoke.SerializedLambda;
import java.util.Comparator;
import java.util.Objects;
import java.util.function.Function;

/**
 * An immutable tuple containing exactly four values of potentially different types.
 * Implements value-based equality, hash code, and string representation.
 *
 * <h2>Null Safety</h2>
 * <p>Individual elements may be null. Operations that transform elements
 * (such as {@link #mapAll}, {@link #mapFirst}, etc.) throw {@link NullPointerException}
 * when provided null mapper functions. However, null elements are permitted in the fields.</p>
 *
 * @param <T1> the type of the first element
 * @param <T2> the type of the second element
 * @param <T3> the type of the third element
 * @param <T4> the type of the fourth element
 */
public final class Quadruple<T1, T2, T3, T4> implements Serializable, Comparable, Tuple {
    private static final long serialVersionUID = 1L;
    
    /** 
     * The first element of this quadruple.
     */
    public final T1 first;
    
    /** 
     * The second element of this quadruple.
     */
    public final T2 second;
    
    /** 
     * The third element of this quadruple.
     */
    public final T3 third;
    
    /**
     * The fourth element of this quadruple.
     */
    public final T4 fourth;

    private static String[] strings;

    // Guard values; with these initial values the guarded "throw null" branches never run.
    private static int integrityMarker = -758258808;
    private static boolean integrityFlag = true;

    // Constants below are derived at class initialization.
    private static final int ELEMENTS_EQUAL = Integer.reverse(-600907869) ^ 0xc5fb743b;
    private static final int SIZE = Integer.reverse(-1291928089) ^ 0xe7bd7f49;
    private static final int TRANSFORM_MESSAGE = Integer.reverse(1831781047) ^ 0xed4374b6;
    private static final int MAPPER1_MESSAGE = (Integer.MIN_VALUE >>> 255
            | Integer.MIN_VALUE << -Integer.reverse(-16777216)) & ~0;
    private static final int MAPPER2_MESSAGE = 0x7d0032e7 ^ Integer.reverse(-1488191298);
    private static final int MAPPER3_MESSAGE = (Integer.reverse(-928649838) ^ 0x49b7a510) & ~0;
    private static final int MAPPER4_MESSAGE = Integer.MIN_VALUE >>> 125
            | Integer.MIN_VALUE << -Integer.rotateRight(-100663296, 1426621721);
    private static final int MAP_FIRST_MESSAGE = Integer.reverse(-1452922414) ^ 0x4b946690;
    private static final int MAP_SECOND_MESSAGE = 0xefa4861b ^ Integer.reverse(-1201592841);
    private static final int MAP_THIRD_MESSAGE = (0x64fc3a63 ^ Integer.reverse(643579686)) & ~0;
    private static final int MAP_FOURTH_MESSAGE = 0x8650e571 ^ Integer.reverse(-1633219999);
    private static final int FOLD_MESSAGE = (Integer.rotateRight(366515843, 688994153) ^ 0x418aec42) & ~0;
    private static final int LIST_LENGTH = Integer.reverse(-1551843306) ^ 0x680301c1;
    private static final int FIRST_SLOT = Integer.reverse(1229249350) ^ 0x62db2292;
    private static final int SECOND_SLOT = 8192 >>> Integer.rotateRight(-2147483562, -382314177)
            | 8192 << -173;
    private static final int THIRD_SLOT = Integer.reverse(-745017749) ^ 0xd677e9c9;
    private static final int FOURTH_SLOT;
    private static final int SINGLE_MESSAGE;
    private static final int PAIR_MESSAGE;
    private static final int TRIPLE_MESSAGE;
    private static final int QUADRUPLE_MESSAGE;
    private static final int SAME_INSTANCE_RESULT;
    private static final int OTHER_TYPE_RESULT;
    private static final int MATCH_RESULT;
    private static final int MISMATCH_RESULT;
    private static final int TO_STRING_PREFIX;
    private static final int TO_STRING_FIRST_SEPARATOR;
    private static final int TO_STRING_SECOND_SEPARATOR;
    private static final int TO_STRING_THIRD_SEPARATOR;
    private static final int TO_STRING_SUFFIX;
    private static final int LAMBDA_CASE_NONE;
    private static final int LAMBDA_NAME_HASH;
    private static final int LAMBDA_NAME;
    private static final int LAMBDA_CASE_MATCHED;
    private static final int LAMBDA_CASE_EXPECTED;
    private static final int LAMBDA_IMPL_KIND;
    private static final int LAMBDA_INTERFACE_CLASS;
    private static final int LAMBDA_INTERFACE_METHOD;
    private static final int LAMBDA_INTERFACE_SIGNATURE;
    private static final int LAMBDA_IMPL_CLASS;
    private static final int LAMBDA_IMPL_SIGNATURE;
    private static final int FIRST_CAPTURE;
    private static final int SECOND_CAPTURE;
    private static final int THIRD_CAPTURE;
    private static final int FOURTH_CAPTURE;
    private static final int LAMBDA_ERROR_MESSAGE;
    private static final int COMPARATOR_EQUAL;
    private static final int STRING_COUNT;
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
    private static final int STRING_SLOT_17;
    private static final int STRING_SLOT_18;
    private static final int STRING_SLOT_19;
    private static final int STRING_SLOT_20;
    private static final int STRING_SLOT_21;
    private static final int STRING_SLOT_22;
    private static final int STRING_SLOT_23;
    private static final int STRING_SLOT_24;
    private static final int STRING_SLOT_25;
    private static final int DECODE_START;
    private static final int DECODE_CYCLE;
    private static final int DECODE_FIRST_PHASE;
    private static final int DECODE_SECOND_PHASE;
    private static final int DECODE_THIRD_PHASE;
    private static final int FIRST_PHASE_KEY;
    private static final int FIRST_PHASE_MODULUS;
    private static final int SECOND_PHASE_KEY;
    private static final int SECOND_PHASE_MODULUS;
    private static final int THIRD_PHASE_KEY;
    private static final int THIRD_PHASE_MODULUS;
    private static final int LENGTH_MODULUS;
    private static final int SECOND_PASS_START;
    private static final int SECOND_PASS_KEY;
    private static final int SECOND_PASS_MODULUS;

    static {
        FOURTH_SLOT = 0xbdad3b3a ^ 0xbdad3b39;
        SINGLE_MESSAGE = (0xaaabf4a7 ^ Integer.reverse(-1255156395)) & ~0;
        PAIR_MESSAGE = 88 >>> Integer.reverse(-989855744) | 88 << ~163 + 1;
        TRIPLE_MESSAGE = 0xc31b0a20 ^ 0xc31b0a2c;
        QUADRUPLE_MESSAGE = 832 >>> 70 | 832 << ~70 + 1;
        SAME_INSTANCE_RESULT = (0xc8eb9a36 ^ Integer.rotateRight(-1102619439, 1780722075)) & ~0;
        OTHER_TYPE_RESULT = Integer.reverse(-681329979) ^ Integer.rotateRight(-1159145615, 802253206);
        MATCH_RESULT = 268435456 >>> 60 | 268435456 << ~Integer.reverse(1006632960) + 1;
        MISMATCH_RESULT = Integer.reverse(-184318060) ^ 0x29e1c0af;
        TO_STRING_PREFIX = 0x66d16532 ^ 0x66d1653c;
        TO_STRING_FIRST_SEPARATOR = -268435456 >>> Integer.reverse(1023410176) | -268435456 << -188;
        TO_STRING_SECOND_SEPARATOR = (Integer.reverse(-642006547) ^ 0xb783dd8b) & ~0;
        TO_STRING_THIRD_SEPARATOR = 2228224 >>> Integer.reverse(-2013265920) | 2228224 << ~17 + 1;
        TO_STRING_SUFFIX = (294912 >>> Integer.rotateRight(327155712, 226141078) | 294912 << -78) & ~0;
        LAMBDA_CASE_NONE = (0x82f71b52 ^ 0x7d08e4ad) & ~0;
        LAMBDA_NAME_HASH = Integer.reverse(737223713) ^ 0xbd376b13;
        LAMBDA_NAME = Integer.reverse(2142488791) ^ 0xeb13cded;
        LAMBDA_CASE_MATCHED = Integer.reverse(-1207543150) ^ 0x495a601d;
        LAMBDA_CASE_EXPECTED = Integer.reverse(908369001) ^ 0x9639246c;
        LAMBDA_IMPL_KIND = 100663296 >>> Integer.reverse(419430400) | 100663296 << -152;
        LAMBDA_INTERFACE_CLASS = Integer.reverse(-1218828393) ^ 0xe9e45af9;
        LAMBDA_INTERFACE_METHOD = (Integer.reverse(1875034532) ^ 0x258343e3) & ~0;
        LAMBDA_INTERFACE_SIGNATURE = Integer.reverse(-246097281) ^ Integer.rotateRight(1429470390, 179864849);
        LAMBDA_IMPL_CLASS = Integer.reverse(-878737726) ^ Integer.rotateRight(530334774, 1494885740);
        LAMBDA_IMPL_SIGNATURE = (Integer.reverse(937401692) ^ 0x3ab9fbf4) & ~0;
        FIRST_CAPTURE = Integer.reverse(392731075) ^ Integer.rotateRight(584915059, 449002573);
        SECOND_CAPTURE = Integer.reverse(1991521007) ^ 0xf74c2d6f;
        THIRD_CAPTURE = (1024 >>> Integer.reverse(-1811939328) | 1024 << -41) & ~0;
        FOURTH_CAPTURE = (0xe878f5e3 ^ 0xe878f5e0) & ~0;
        LAMBDA_ERROR_MESSAGE = (838860800 >>> Integer.reverse(-1744830464) | 838860800 << -25) & ~0;
        COMPARATOR_EQUAL = (Integer.reverse(214853909) ^ 0xa8967330) & ~0;
        STRING_COUNT = 0x4c801c33 ^ Integer.reverse(-1808269006);
        STRING_SLOT_0 = Integer.reverse(-779780795) ^ 0xa2bea18b;
        STRING_SLOT_1 = Integer.reverse(-2135836682) ^ 0x6fed8d00;
        STRING_SLOT_2 = 0xacc96c3 ^ 0xacc96c1;
        STRING_SLOT_3 = 6144 >>> 43 | 6144 << ~43 + 1;
        STRING_SLOT_4 = 0xc6c4029c ^ 0xc6c40298;
        STRING_SLOT_5 = 160 >>> 165 | 160 << -Integer.reverse(-1526726656);
        STRING_SLOT_6 = (0xee06a447 ^ 0xee06a441) & ~0;
        STRING_SLOT_7 = (0x7948288 ^ 0x794828f) & ~0;
        STRING_SLOT_8 = (Integer.reverse(317157437) ^ 0xbc0ee740) & ~0;
        STRING_SLOT_9 = 0x5c03bc6b ^ 0x5c03bc62;
        STRING_SLOT_10 = Integer.rotateRight(-237724026, -590071763) ^ Integer.reverse(1970400303);
        STRING_SLOT_11 = Integer.reverse(-610587252) ^ 0x31b4d9d0;
        STRING_SLOT_12 = 98304 >>> Integer.reverse(-1241513984) | 98304 << ~109 + 1;
        STRING_SLOT_13 = Integer.reverse(871066164) ^ 0x2c56d7c1;
        STRING_SLOT_14 = Integer.rotateRight(456014393, -1598290425) ^ 0x72365c7a;
        STRING_SLOT_15 = 0x3cff675a ^ Integer.rotateRight(1733639423, -1175799760);
        STRING_SLOT_16 = 4096 >>> Integer.reverse(385875968)
                | 4096 << ~Integer.rotateRight(121634816, 289502259) + 1;
        STRING_SLOT_17 = 0xcdf7cb5 ^ 0xcdf7ca4;
        STRING_SLOT_18 = 0xea95abd9 ^ 0xea95abcb;
        STRING_SLOT_19 = 1216 >>> 6 | 1216 << ~6 + 1;
        STRING_SLOT_20 = Integer.reverse(-1226952768) ^ Integer.rotateRight(-1888542594, -1029020627);
        STRING_SLOT_21 = Integer.rotateRight(571921093, 119015942) ^ 0x14885b5e;
        STRING_SLOT_22 = 0x8e01f444 ^ Integer.reverse(1244627057);
        STRING_SLOT_23 = (736 >>> Integer.reverse(-1610612736)
                | 736 << ~Integer.rotateRight(10240, 1783386155) + 1) & ~0;
        STRING_SLOT_24 = 0x741a912c ^ Integer.reverse(747198510);
        STRING_SLOT_25 = 0xcb364772 ^ 0xcb36476b;
        DECODE_START = (Integer.reverse(727379863) ^ 0xe9f75ad4) & ~0;
        DECODE_CYCLE = 0xe41ca6a9 ^ 0xe41ca6ad;
        DECODE_FIRST_PHASE = Integer.rotateRight(-795343396, 1328865335) ^ Integer.reverse(-2053255156);
        DECODE_SECOND_PHASE = (0x518d2427 ^ 0x518d2426) & ~0;
        DECODE_THIRD_PHASE = 1048576 >>> Integer.reverse(-922746880) | 1048576 << ~147 + 1;
        FIRST_PHASE_KEY = 0x205bbeb2 ^ 0x5f23e595;
        FIRST_PHASE_MODULUS = Integer.reverse(287214383) ^ 0xf4d15cdd;
        SECOND_PHASE_KEY = Integer.reverse(-1475192734) ^ 0x9694641d;
        SECOND_PHASE_MODULUS = (0x3565c988 ^ 0x3565cb94) & ~0;
        THIRD_PHASE_KEY = 0x66dcd8c ^ 0xaaad3ac4;
        THIRD_PHASE_MODULUS = 124256256 >>> Integer.reverse(-939524096) | 124256256 << -19;
        LENGTH_MODULUS = Integer.rotateRight(-1821830800, -1134957678) ^ 0x445c25c0;
        SECOND_PASS_START = Integer.reverse(1313320687) ^ 0xf775e272;
        SECOND_PASS_KEY = Integer.reverse(279150008) ^ 0xb17e3240;
        SECOND_PASS_MODULUS = (-1909716784 >>> 104 | -1909716784 << ~Integer.reverse(369098752) + 1) & ~0;
        initStrings();
    }

    /**
     * Constructs a new quadruple with the specified elements.
     *
     * @param first the first element
     * @param second the second element
     * @param third the third element
     * @param fourth the fourth element
     */
    public Quadruple(T1 first, T2 second, T3 third, T4 fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Creates a comparator for quadruples that compares corresponding elements
     * using the provided element comparators.
     *
     * <p>The comparison proceeds element by element:</p>
     * <ol>
     *   <li>Compare first elements using comparator1</li>
     *   <li>If equal, compare second elements using comparator2</li>
     *   <li>If equal, compare third elements using comparator3</li>
     *   <li>If equal, compare fourth elements using comparator4</li>
     *   <li>If all equal, the fixed result for equal quadruples is returned</li>
     * </ol>
     *
     * @param <T1>        the type of the first element
     * @param <T2>        the type of the second element
     * @param <T3>        the type of the third element
     * @param <T4>        the type of the fourth element
     * @param comparator1 the comparator for first elements
     * @param comparator2 the comparator for second elements
     * @param comparator3 the comparator for third elements
     * @param comparator4 the comparator for fourth elements
     * @return a comparator for quadruples
     */
    @SuppressWarnings("unchecked")
    public static <T1, T2, T3, T4> Comparator<Quadruple<T1, T2, T3, T4>> comparator(
            Comparator<? super T1> comparator1,
            Comparator<? super T2> comparator2,
            Comparator<? super T3> comparator3,
            Comparator<? super T4> comparator4
    ) {
        return (Comparator<Quadruple<T1, T2, T3, T4>> & Serializable) (a, b) -> {
            int c1 = comparator1.compare(a.first, b.first);
            if (c1 != 0) return c1;

            int c2 = comparator2.compare(a.second, b.second);
            if (c2 != 0) return c2;

            int c3 = comparator3.compare(a.third, b.third);
            if (c3 != 0) return c3;

            int c4 = comparator4.compare(a.fourth, b.fourth);
            if (c4 != 0) return c4;

            return COMPARATOR_EQUAL;
        };
    }

    /**
     * Compares two quadruples when all elements implement Comparable.
     * Performs lexicographic ordering: first by T1, then T2, then T3, finally T4.
     * Uses unchecked casting for comparison.
     *
     * @param <U1> the type of the first element (must extend Comparable&lt;U1&gt;)
     * @param <U2> the type of the second element (must extend Comparable&lt;U2&gt;)
     * @param <U3> the type of the third element (must extend Comparable&lt;U3&gt;)
     * @param <U4> the type of the fourth element (must extend Comparable&lt;U4&gt;)
     * @param a the first quadruple
     * @param b the second quadruple
     * @return the first non-zero element comparison, or the fixed result for equal elements
     */
    @SuppressWarnings("unchecked")
    private static <U1 extends Comparable<? super U1>,
        U2 extends Comparable<? super U2>,
        U3 extends Comparable<? super U3>,
        U4 extends Comparable<? super U4>>
    int compareElements(Quadruple<?, ?, ?, ?> a, Quadruple<?, ?, ?, ?> b) {
        Quadruple<U1, U2, U3, U4> first = (Quadruple<U1, U2, U3, U4>) a;
        Quadruple<U1, U2, U3, U4> second = (Quadruple<U1, U2, U3, U4>) b;
        int c1 = first.first.compareTo(second.first);
        if (c1 != 0) return c1;

        int c2 = first.second.compareTo(second.second);
        if (c2 != 0) return c2;
        
        int c3 = first.third.compareTo(second.third);
        if (c3 != 0) return c3;

        int c4 = first.fourth.compareTo(second.fourth);
        if (c4 != 0) return c4;
        
        return ELEMENTS_EQUAL;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int arity() {
        return SIZE;
    }

    /**
     * Compares this quadruple with another when all elements implement Comparable.
     *
     * @param other the quadruple to compare with
     * @return the comparison result
     */
    public int compareWith(Quadruple<T1, T2, T3, T4> other) {
        return compareElements(this, other);
    }

    /**
     * Returns the first element.
     *
     * @return the first element of this quadruple
     */
    public T1 getFirst() {
        return first;
    }

    /**
     * Creates a new quadruple with the first element replaced.
     *
     * @param newFirst the new first element
     * @return a new quadruple with the specified first element
     */
    public Quadruple<T1, T2, T3, T4> withFirst(T1 newFirst) {
        return new Quadruple<>(newFirst, second, third, fourth);
    }

    /**
     * Returns the second element.
     *
     * @return the second element of this quadruple
     */
    public T2 getSecond() {
        return second;
    }

    /**
     * Creates a new quadruple with the second element replaced.
     *
     * @param newSecond the new second element
     * @return a new quadruple with the specified second element
     */
    public Quadruple<T1, T2, T3, T4> withSecond(T2 newSecond) {
        return new Quadruple<>(first, newSecond, third, fourth);
    }

    /**
     * Returns the third element.
     *
     * @return the third element of this quadruple
     */
    public T3 getThird() {
        return third;
    }

    /**
     * Creates a new quadruple with the third element replaced.
     *
     * @param newThird the new third element
     * @return a new quadruple with the specified third element
     */
    public Quadruple<T1, T2, T3, T4> withThird(T3 newThird) {
        return new Quadruple<>(first, second, newThird, fourth);
    }

    /**
     * Returns the fourth element.
     *
     * @return the fourth element of this quadruple
     */
    public T4 getFourth() {
        return fourth;
    }

    /**
     * Creates a new quadruple with the fourth element replaced.
     *
     * @param newFourth the new fourth element
     * @return a new quadruple with the specified fourth element
     */
    public Quadruple<T1, T2, T3, T4> withFourth(T4 newFourth) {
        return new Quadruple<>(first, second, third, newFourth);
    }

    /**
     * Applies a function to the four elements of this quadruple.
     * Throws if function is null.
     *
     * @param <U1> the type of first element in resulting quadruple
     * @param <U2> the type of second element in resulting quadruple
     * @param <U3> the type of third element in resulting quadruple
     * @param <U4> the type of fourth element in resulting quadruple
     * @param mapper the function to apply
     * @return the result of applying the function
     * @throws NullPointerException if mapper is null
     */
    public <U1, U2, U3, U4> Quadruple<U1, U2, U3, U4> transform(QuadFunction<? super T1, ? super T2, ? super T3, ? super T4, Quadruple<U1, U2, U3, U4>> mapper) {
        Objects.requireNonNull(mapper, strings[TRANSFORM_MESSAGE]);
        return mapper.apply(first, second, third, fourth);
    }

    /**
     * Applies four mapping functions to each element of this quadruple.
     * Throws if any function is null.
     *
     * @param <U1> the type of first element in resulting quadruple
     * @param <U2> the type of second element in resulting quadruple
     * @param <U3> the type of third element in resulting quadruple
     * @param <U4> the type of fourth element in resulting quadruple
     * @param mapper1 the mapper for first element
     * @param mapper2 the mapper for second element
     * @param mapper3 the mapper for third element
     * @param mapper4 the mapper for fourth element
     * @return a new quadruple with all elements transformed
     * @throws NullPointerException if any mapper is null
     */
    public <U1, U2, U3, U4> Quadruple<U1, U2, U3, U4> mapAll(
            Function<? super T1, ? extends U1> mapper1,
            Function<? super T2, ? extends U2> mapper2,
            Function<? super T3, ? extends U3> mapper3,
            Function<? super T4, ? extends U4> mapper4) {
        Objects.requireNonNull(mapper1, strings[MAPPER1_MESSAGE]);
        Objects.requireNonNull(mapper2, strings[MAPPER2_MESSAGE]);
        Objects.requireNonNull(mapper3, strings[MAPPER3_MESSAGE]);
        Objects.requireNonNull(mapper4, strings[MAPPER4_MESSAGE]);
        return Tuple.of(mapper1.apply(first), mapper2.apply(second), mapper3.apply(third), mapper4.apply(fourth));
    }

    /**
     * Maps the first element using the given function.
     * Throws if function is null.
     *
     * @param <U> the type of the new first element
     * @param mapper the function to apply
     * @return a new quadruple with the transformed first element
     * @throws NullPointerException if mapper is null
     */
    public <U> Quadruple<U, T2, T3, T4> mapFirst(Function<? super T1, ? extends U> mapper) {
        Objects.requireNonNull(mapper, strings[MAP_FIRST_MESSAGE]);
        return Tuple.of(mapper.apply(first), second, third, fourth);
    }

    /**
     * Maps the second element using the given function.
     * Throws if function is null.
     *
     * @param <U> the type of the new second element
     * @param mapper the function to apply
     * @return a new quadruple with the transformed second element
     * @throws NullPointerException if mapper is null
     */
    public <U> Quadruple<T1, U, T3, T4> mapSecond(Function<? super T2, ? extends U> mapper) {
        Objects.requireNonNull(mapper, strings[MAP_SECOND_MESSAGE]);
        return Tuple.of(first, mapper.apply(second), third, fourth);
    }

    /**
     * Maps the third element using the given function.
     * Throws if function is null.
     *
     * @param <U> the type of the new third element
     * @param mapper the function to apply
     * @return a new quadruple with the transformed third element
     * @throws NullPointerException if mapper is null
     */
    public <U> Quadruple<T1, T2, U, T4> mapThird(Function<? super T3, ? extends U> mapper) {
        Objects.requireNonNull(mapper, strings[MAP_THIRD_MESSAGE]);
        return Tuple.of(first, second, mapper.apply(third), fourth);
    }

    /**
     * Maps the fourth element using the given function.
     * Throws if function is null.
     *
     * @param <U> the type of the new fourth element
     * @param mapper the function to apply
     * @return a new quadruple with the transformed fourth element
     * @throws NullPointerException if mapper is null
     */
    public <U> Quadruple<T1, T2, T3, U> mapFourth(Function<? super T4, ? extends U> mapper) {
        Objects.requireNonNull(mapper, strings[MAP_FOURTH_MESSAGE]);
        return Tuple.of(first, second, third, mapper.apply(fourth));
    }

    /**
     * Applies a function that produces a single value from all elements.
     * Throws if function is null.
     *
     * @param <U> the result type
     * @param mapper the function to apply
     * @return the result of applying the function
     * @throws NullPointerException if mapper is null
     */
    public <U> U foldWith(QuadFunction<? super T1, ? super T2, ? super T3, ? super T4, ? extends U> mapper) {
        Objects.requireNonNull(mapper, strings[FOLD_MESSAGE]);
        return mapper.apply(first, second, third, fourth);
    }

    /**
     * Converts this quadruple to a list built from its four elements.
     *
     * @return a new Cons list containing the four elements
     */
    @Override
    public Cons<?> toList() {
        Object[] array = new Object[LIST_LENGTH];
        array[FIRST_SLOT] = first;
        array[SECOND_SLOT] = second;
        array[THIRD_SLOT] = third;
        array[FOURTH_SLOT] = fourth;
        return FlatMappable.of(array);
    }

    /**
     * Appends a fifth element to this quadruple, producing a quintuple.
     *
     * @param <T5> the type of the fifth element
     * @param fifth the fifth element
     * @return a new quintuple containing the original four elements plus the fifth
     */
    public <T5> Quintuple<T1, T2, T3, T4, T5> append(T5 fifth) {
        return Tuple.of(first, second, third, fourth, fifth);
    }

    /**
     * Appends a single-element tuple, producing a quintuple.
     *
     * @param <T5> the type of the fifth element
     * @param single the Single tuple to append
     * @return a new quintuple containing the original four elements plus the fifth
     */
    public <T5> Quintuple<T1, T2, T3, T4, T5> appendSingle(Single<T5> single) {
        Objects.requireNonNull(single, strings[SINGLE_MESSAGE]);
        return Tuple.of(first, second, third, fourth, single.first);
    }

    /**
     * Appends a two-element tuple, producing a sextuple.
     *
     * @param <T5> the type of the fifth element
     * @param <T6> the type of the sixth element
     * @param pair the pair to append
     * @return a new sextuple containing the original four elements plus the pair's elements
     */
    public <T5, T6> Sextuple<T1, T2, T3, T4, T5, T6> appendPair(Pair<T5, T6> pair) {
        Objects.requireNonNull(pair, strings[PAIR_MESSAGE]);
        return Tuple.of(first, second, third, fourth, pair.first, pair.second);
    }

    /**
     * Appends a three-element tuple, producing a septuple.
     *
     * @param <T5> the type of the fifth element
     * @param <T6> the type of the sixth element
     * @param <T7> the type of the seventh element
     * @param triple the triple to append
     * @return a new septuple containing the original four elements plus the triple's elements
     */
    public <T5, T6, T7> Septuple<T1, T2, T3, T4, T5, T6, T7> appendTriple(Triple<T5, T6, T7> triple) {
        Objects.requireNonNull(triple, strings[TRIPLE_MESSAGE]);
        return Tuple.of(first, second, third, fourth, triple.first, triple.second, triple.third);
    }

    /**
     * Appends another quadruple, producing an octuple.
     *
     * @param <T5> the type of the fifth element
     * @param <T6> the type of the sixth element
     * @param <T7> the type of the seventh element
     * @param <T8> the type of the eighth element
     * @param other the quadruple to append
     * @return a new octuple containing all elements from both quadruples
     */
    public <T5, T6, T7, T8> Octuple<T1, T2, T3, T4, T5, T6, T7, T8> appendQuadruple(Quadruple<T5, T6, T7, T8> other) {
        Objects.requireNonNull(other, strings[QUADRUPLE_MESSAGE]);
        return Tuple.of(first, second, third, fourth, other.first, other.second, other.third, other.fourth);
    }

    /**
     * Checks equality with another object. Corresponding elements are compared
     * using {@link Objects#equals(Object, Object)}.
     *
     * @param o the object to compare with
     * @return true if the specified object is equal to this quadruple
     */
    @Override
    public boolean equals(Object o) {
        if (o == this){
            return SAME_INSTANCE_RESULT != 0;
        }
        if (!(o instanceof Quadruple)){
            return OTHER_TYPE_RESULT != 0;
        }
        Quadruple<?, ?, ?, ?> that = (Quadruple<?, ?, ?, ?>) o;
        int result;
        if (Objects.equals(first, that.first) &&
                Objects.equals(second, that.second) &&
                Objects.equals(third, that.third) &&
                Objects.equals(fourth, that.fourth)) {
            result = MATCH_RESULT;
            if (!integrityFlag) {
                throw null;
            }
        } else {
            result = MISMATCH_RESULT;
        }
        return (result & 1) != 0;
    }

    /**
     * Returns a hash code value for this quadruple, computed from its elements.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        return Tuple.hash(first, second, third, fourth);
    }

    /**
     * Returns a string representation of this quadruple.
     *
     * @return a string representation
     */
    @Override
    public String toString() {
        return strings[TO_STRING_PREFIX] + first + strings[TO_STRING_FIRST_SEPARATOR] + second + strings[TO_STRING_SECOND_SEPARATOR] + third
                + strings[TO_STRING_THIRD_SEPARATOR] + fourth + strings[TO_STRING_SUFFIX];
    }

    /**
     * Compares this quadruple with another when all elements implement Comparable.
     * Enables natural ordering of quadruples if elements are comparable.
     *
     * @param other the quadruple to compare with
     * @return the comparison result
     */
    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(Object other) {
        return compareWith((Quadruple<T1, T2, T3, T4>) other);
    }

    /**
     * Deserializes a serialized comparator instance.
     * Reconstructs the lambda from its serialized form.
     *
     * @param lambda    the serialized lambda
     * @return the deserialized comparator
     * @throws IllegalArgumentException if the lambda cannot be deserialized
     */
    @SuppressWarnings("unchecked")
    private static Object deserializeComparator(SerializedLambda lambda) {
        String name = lambda.getImplMethodName();
        int lambdaCase = LAMBDA_CASE_NONE;
        if (name.hashCode() == LAMBDA_NAME_HASH && name.equals(strings[LAMBDA_NAME])) {
            lambdaCase = LAMBDA_CASE_MATCHED;
        }
        if (lambdaCase != LAMBDA_CASE_EXPECTED || lambda.getImplMethodKind() != LAMBDA_IMPL_KIND
                || !lambda.getFunctionalInterfaceClass().equals(strings[LAMBDA_INTERFACE_CLASS])
                || !lambda.getFunctionalInterfaceMethodName().equals(strings[LAMBDA_INTERFACE_METHOD])
                || !lambda.getFunctionalInterfaceMethodSignature().equals(strings[LAMBDA_INTERFACE_SIGNATURE])
                || !lambda.getImplClass().equals(strings[LAMBDA_IMPL_CLASS])
                || !lambda.getImplMethodSignature().equals(strings[LAMBDA_IMPL_SIGNATURE])) {
            throw new IllegalArgumentException(strings[LAMBDA_ERROR_MESSAGE]);
        }

        Comparator comparator1 = (Comparator) lambda.getCapturedArg(FIRST_CAPTURE);
        Comparator comparator2 = (Comparator) lambda.getCapturedArg(SECOND_CAPTURE);
        Comparator comparator3 = (Comparator) lambda.getCapturedArg(THIRD_CAPTURE);
        Comparator comparator4 = (Comparator) lambda.getCapturedArg(FOURTH_CAPTURE);

        return (Comparator<Quadruple> & Serializable) (a, b) -> {
            int c1 = comparator1.compare(a.first, b.first);
            if (c1 != 0) return c1;
            int c2 = comparator2.compare(a.second, b.second);
            if (c2 != 0) return c2;
            int c3 = comparator3.compare(a.third, b.third);
            if (c3 != 0) return c3;
            int c4 = comparator4.compare(a.fourth, b.fourth);
            if (c4 != 0) return c4;
            return COMPARATOR_EQUAL;
        };
    }

    private static void initStrings() {
      String[] strings = new String[STRING_COUNT];
      strings[STRING_SLOT_0] = (decodeString(""));
      strings[STRING_SLOT_1] = (decodeString(""));
      strings[STRING_SLOT_2] = (decodeString(""));
      strings[STRING_SLOT_3] = (decodeString(""));
      strings[STRING_SLOT_4] = (decodeString(""));
      strings[STRING_SLOT_5] = (decodeString(""));
      strings[STRING_SLOT_6] = (decodeString(""));
      strings[STRING_SLOT_7] = (decodeString(""));
      strings[STRING_SLOT_8] = (decodeString(""));
      strings[STRING_SLOT_9] = (decodeString(""));
      strings[STRING_SLOT_10] = (decodeString(""));
      strings[STRING_SLOT_11] = (decodeString(""));
      strings[STRING_SLOT_12] = (decodeString(""));
      strings[STRING_SLOT_13] = (decodeString(""));
      strings[STRING_SLOT_14] = (decodeString(""));
      strings[STRING_SLOT_15] = (decodeString(""));
      strings[STRING_SLOT_16] = (decodeString(""));
      strings[STRING_SLOT_17] = (decodeString(""));
      strings[STRING_SLOT_18] = (decodeString(""));
      strings[STRING_SLOT_19] = (decodeString(""));
      strings[STRING_SLOT_20] = (decodeString(""));
      strings[STRING_SLOT_21] = (decodeString(""));
      strings[STRING_SLOT_22] = (decodeString(""));
      strings[STRING_SLOT_23] = (decodeString(""));
      strings[STRING_SLOT_24] = (decodeString(""));
      strings[STRING_SLOT_25] = (decodeString(""));
      Quadruple.strings = strings;
    }

    // Two XOR passes: a position-dependent key, then a fixed key over the whole string.
    private static String decodeString(final String input) {
      char[] chars = input.toCharArray();
      char[] decoded = new char[chars.length];
      for (int i = DECODE_START; i < chars.length; i++) {
        int phase = i % DECODE_CYCLE;
        if (phase == DECODE_FIRST_PHASE) {
          decoded[i] = (char) (chars[i] ^ FIRST_PHASE_KEY % FIRST_PHASE_MODULUS);
          if (integrityMarker >= 0) {
            throw null;
          }
        } else if (phase == DECODE_SECOND_PHASE) {
          decoded[i] = (char) (chars[i] ^ SECOND_PHASE_KEY % SECOND_PHASE_MODULUS);
          if (integrityMarker >= 0) {
            throw null;
          }
        } else if (phase == DECODE_THIRD_PHASE) {
          decoded[i] = (char) (chars[i] ^ THIRD_PHASE_KEY % THIRD_PHASE_MODULUS);
          if (!integrityFlag) {
            throw null;
          }
        } else {
          decoded[i] = (char) (chars[i] ^ input.length() % LENGTH_MODULUS);
        }
        if (integrityMarker >= 0) {
          throw null;
        }
      }
      String obfuscated = new String(decoded);
      for (int i = SECOND_PASS_START; i < decoded.length; i++) {
        decoded[i] = (char) (obfuscated.charAt(i) ^ SECOND_PASS_KEY % SECOND_PASS_MODULUS);
        if (integrityMarker >= 0) {
          throw null;
        }
      }
      obfuscated = new String(decoded);
      return obfuscated;
    }

}
