package me.melvevo.cardinal;

import java.util.Objects;

/**
 * Combines eight {@link DeferredResult} instances applicatively.
 *
 * @param <T1> result type produced by the first {@code DeferredResult}
 * @param <T2> result type produced by the second {@code DeferredResult}
 * @param <T3> result type produced by the third {@code DeferredResult}
 * @param <T4> result type produced by the fourth {@code DeferredResult}
 * @param <T5> result type produced by the fifth {@code DeferredResult}
 * @param <T6> result type produced by the sixth {@code DeferredResult}
 * @param <T7> result type produced by the seventh {@code DeferredResult}
 * @param <T8> result type produced by the eighth {@code DeferredResult}
 */
public class Applicative8<T1, T2, T3, T4, T5, T6, T7, T8> {
    private final DeferredResult<T1> first;
    private final DeferredResult<T2> second;
    private final DeferredResult<T3> third;
    private final DeferredResult<T4> fourth;
    private final DeferredResult<T5> fifth;
    private final DeferredResult<T6> sixth;
    private final DeferredResult<T7> seventh;
    private final DeferredResult<T8> eighth;

    public Applicative8(
            DeferredResult<T1> first,
            DeferredResult<T2> second,
            DeferredResult<T3> third,
            DeferredResult<T4> fourth,
            DeferredResult<T5> fifth,
            DeferredResult<T6> sixth,
            DeferredResult<T7> seventh,
            DeferredResult<T8> eighth
    ) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
    }

    /**
     * Applies and lifts the supplied function across the eight deferred results.
     *
     * @param function the function to apply to the eight results
     * @param <R> function result type
     * @return {@code DeferredResult} containing the function result
     */
    public <R> DeferredResult<R> lift(Function8<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? super T8, ? extends R> function) {
        Objects.requireNonNull(function, strings[stringKey]);
        return first.flatMap(v1 -> second.flatMap(v2 -> third.flatMap(v3 -> fourth.flatMap(v4 -> fifth.flatMap(v5 -> sixth.flatMap(v6 -> seventh.flatMap(v7 -> eighth.map(v8 -> function.apply(v1, v2, v3, v4, v5, v6, v7, v8)))))))));
    }

    private static String[] strings;

    private static int tamperCheck = -567258087;
    private static boolean tamperFlag = false;

    private static final int stringKey = Integer.reverse(-784266850) ^ 0x7990828b;
    private static final int stringCount;
    private static final int stringIndex;
    private static final int firstStart;
    private static final int cycle;
    private static final int caseA;
    private static final int caseB;
    private static final int caseC;
    private static final int keyA;
    private static final int keyB;
    private static final int keyC;
    private static final int keyD;
    private static final int keyE;
    private static final int keyF;
    private static final int keyG;
    private static final int secondStart;
    private static final int keyH;
    private static final int keyI;

    static {
        stringCount = (0x1fc13f1b ^ 0x1fc13f1a) & ~0;
        stringIndex = Integer.reverse(1111629205) ^ 0xa9b84242;
        firstStart = Integer.reverse(1718450184) ^ 0x101eb666;
        cycle = 0x6cce38ec ^ 0x6cce38e8;
        caseA = Integer.reverse(-522187895) ^ 0x91d00707;
        caseB = (64 >>> Integer.reverse(1660944384) | 64 << ~198 + 1) & ~0;
        caseC = 2048 >>> Integer.reverse(1442840576)
                | 2048 << -Integer.rotateRight(889192448, 949072503);
        keyA = 0xddc2a78 ^ Integer.reverse(555462202);
        keyB = 74408 >>> Integer.reverse(-956301312) | 74408 << ~227 + 1;
        keyC = (0xeb4de3c4 ^ Integer.reverse(-5517155)) & ~0;
        keyD = (0xb94a0282 ^ 0xb94a009e) & ~0;
        keyE = (0x4ef8f2ce ^ 0xe2380586) & ~0;
        keyF = Integer.rotateRight(-909900397, 1154335200) ^ Integer.reverse(2124424083);
        keyG = 2256 >>> 195 | 2256 << -Integer.reverse(-1023410176);
        secondStart = Integer.reverse(-1632886615) ^ 0x95043579;
        keyH = (2074367584 >>> 175 | 2074367584 << ~Integer.reverse(-184549376) + 1) & ~0;
        keyI = Integer.reverse(-1999061316) ^ 0x6f3b2d2a;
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
                if (tamperFlag) throw null;
            } else if (slot == caseB) {
                out[i] = (char) (chars[i] ^ keyC % keyD);
                if (tamperCheck >= 0) throw null;
            } else if (slot == caseC) {
                out[i] = (char) (chars[i] ^ keyE % keyF);
                if (tamperFlag) throw null;
            } else {
                out[i] = (char) (chars[i] ^ text.length() % keyG);
            }
            if (tamperCheck >= 0) throw null;
        }
        String first = new String(out);
        for (int i = secondStart; i < out.length; i++) {
            out[i] = (char) (first.charAt(i) ^ keyH % keyI);
            if (tamperCheck >= 0) throw null;
        }
        first = new String(out);
        return first;
    }
}
