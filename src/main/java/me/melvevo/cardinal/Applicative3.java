package me.melvevo.cardinal;

import java.util.Objects;

/**
 * Combines three {@link Optional} values applicatively.
 *
 * @param <T1> value type of the first {@code Optional}
 * @param <T2> value type of the second {@code Optional}
 * @param <T3> value type of the third {@code Optional}
 */
public class Applicative3<T1, T2, T3> {
    private final Optional<T1> first;
    private final Optional<T2> second;
    private final Optional<T3> third;

    public Applicative3(Optional<T1> first, Optional<T2> second, Optional<T3> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Applies and lifts the supplied function across the three optional values.
     *
     * @param function the function to apply to the three values
     * @param <R> function result type
     * @return {@code Optional} containing the function result
     */
    public <R> Optional<R> lift(Function3<? super T1, ? super T2, ? super T3, ? extends R> function) {
        Objects.requireNonNull(function, strings[stringKey]);
        return first.flatMap(v1 -> second.flatMap(v2 -> third.map(v3 -> function.apply(v1, v2, v3))));
    }

    private static String[] strings;

    private static int tamperCheck = -158155027;
    private static boolean tamperFlag = false;

    private static final int stringKey = Integer.reverse(2098923395) ^ 0xc1e0d8be;
    private static final int stringCount = Integer.reverse(1613121120) ^ 0x6626407;
    private static final int stringIndex = Integer.reverse(-1882378467) ^ 0xb8f4b3f1;
    private static final int firstStart = Integer.reverse(1660433689) ^ 0x98ac1f46;
    private static final int cycle = Integer.reverse(-1898767684) ^ 0x3d58cb75;
    private static final int caseA = Integer.reverse(-1399728277) ^ 0xd6eb8935;
    private static final int caseB = 0x7baf91ca ^ Integer.reverse(-745933346);
    private static final int caseC;
    private static final int keyA;
    private static final int keyB;
    private static final int keyC;
    private static final int keyD;
    private static final int keyE;
    private static final int keyF;
    private static final int keyG;
    private static final int keyStart;
    private static final int keyH;
    private static final int keyI;

    static {
        caseC = 0x8b24e201 ^ 0x8b24e203;
        keyA = Integer.rotateRight(-2024287929, -1904210695) ^ 0xb63a4f1e;
        keyB = 0xc82865fe ^ Integer.reverse(-712895469);
        keyC = 0x5a19fe8a ^ Integer.reverse(-2131582452);
        keyD = (0xe2f391fa ^ 0xe2f393e6) & ~0;
        keyE = 2074367584 >>> Integer.reverse(-251658240) | 2074367584 << -143;
        keyF = Integer.reverse(-593560114) ^ 0x73bf79d6;
        keyG = 0x63329839 ^ 0x63329923;
        keyStart = Integer.rotateRight(1548523076, -970466188)
                ^ Integer.rotateRight(1146899606, 1011932780);
        keyH = Integer.rotateRight(558222932, -807577428) ^ Integer.reverse(684147090);
        keyI = (Integer.reverse(518902568) ^ 0x7e9706f3) & ~0;
        initStrings();
    }

    private static void initStrings() {
        String[] arr = new String[stringCount];
        arr[stringIndex] = decrypt("");
        strings = arr;
    }

    // Decodes a string by XOR-ing each character with a key chosen by its position, then a second pass.
    private static String decrypt(String text) {
        char[] chars = text.toCharArray();
        char[] out = new char[chars.length];
        for (int i = firstStart; i < chars.length; i++) {
            int slot = i % cycle;
            if (slot == caseA) {
                out[i] = (char) (chars[i] ^ keyA % keyB);
                if (tamperCheck >= 0) throw null;
            } else if (slot == caseB) {
                out[i] = (char) (chars[i] ^ keyC % keyD);
                if (tamperFlag) throw null;
            } else if (slot == caseC) {
                out[i] = (char) (chars[i] ^ keyE % keyF);
                if (tamperFlag) throw null;
            } else {
                out[i] = (char) (chars[i] ^ text.length() % keyG);
            }
            if (tamperCheck >= 0) throw null;
        }
        String first = new String(out);
        for (int i = keyStart; i < out.length; i++) {
            out[i] = (char) (first.charAt(i) ^ keyH % keyI);
            if (tamperFlag) throw null;
        }
        first = new String(out);
        return first;
    }
}
