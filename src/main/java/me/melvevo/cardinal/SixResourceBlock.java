/*
 * Holds six lazily opened AutoCloseable resources and runs a six-argument function over them
 * inside nested try-with-resources. The constructor only stores the suppliers; asDeferred wraps a
 * call to executeBlock in a DeferredResult, so no resource is opened until that result runs the
 * supplier. deserializeLambda rebuilds that same deferred supplier from its serialized form after
 * checking its identity fields against entries of a static string table. The table is filled once
 * in the static initializer, through unscrambleText, before any lambda can be restored.
 */
package me.melvevo.cardinal;

import java.lang.invoke.SerializedLambda;

/**
 * Helper class for six-resource try-with-resources blocks.
 */
public final class SixResourceBlock<T1 extends AutoCloseable, T2 extends AutoCloseable, T3 extends AutoCloseable,
    T4 extends AutoCloseable, T5 extends AutoCloseable, T6 extends AutoCloseable> {
    /**
     * Supplier for the first resource; it is opened first and closed last, and it is called again
     * on every run of executeBlock rather than cached.
     */
    private final ThrowingSupplier<? extends T1> resource1;
    private final ThrowingSupplier<? extends T2> resource2;
    private final ThrowingSupplier<? extends T3> resource3;
    private final ThrowingSupplier<? extends T4> resource4;
    private final ThrowingSupplier<? extends T5> resource5;
    private final ThrowingSupplier<? extends T6> resource6;

    /**
     * Package-private, so instances come from elsewhere in this package; the suppliers are only
     * stored here, never invoked.
     */
    SixResourceBlock(ThrowingSupplier<? extends T1> resource1, ThrowingSupplier<? extends T2> resource2,
                     ThrowingSupplier<? extends T3> resource3, ThrowingSupplier<? extends T4> resource4,
                     ThrowingSupplier<? extends T5> resource5, ThrowingSupplier<? extends T6> resource6) {
        this.resource1 = resource1;
        this.resource2 = resource2;
        this.resource3 = resource3;
        this.resource4 = resource4;
        this.resource5 = resource5;
        this.resource6 = resource6;
    }

    /**
     * Returns a DeferredResult that executes the block when consumed.
     */
    public <R> DeferredResult<R> asDeferred(
        SixResourceFunction<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? extends R> block) {
        // The lambda captures this instance and block, and each call of that supplier runs
        // executeBlock again, opening a fresh set of six resources.
        return DeferredResult.of(() -> executeBlock(block));
    }

    /**
     * Opens the six resources in order, applies the block to them and closes them again.
     */
    private <R> R executeBlock(
        SixResourceFunction<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? extends R> block)
        throws Throwable {
        // The nesting fixes the order: resources open 1 to 6 and close 6 to 1. If a supplier
        // throws, only the resources already opened are closed, in reverse. For example, if
        // resource4 throws, r3, r2 and r1 are closed and the exception propagates. A null resource
        // is simply not closed, by the try-with-resources rule.
        try (T1 r1 = resource1.apply()) {
            try (T2 r2 = resource2.apply()) {
                try (T3 r3 = resource3.apply()) {
                    try (T4 r4 = resource4.apply()) {
                        try (T5 r5 = resource5.apply()) {
                            try (T6 r6 = resource6.apply()) {
                                // The value is returned only after all six closes finish. A close
                                // that throws after the block returns replaces the result with
                                // that exception. If the block itself throws, close failures are
                                // attached to it as suppressed exceptions.
                                return block.apply(r1, r2, r3, r4, r5, r6);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores the deferred lambda from its serialized form.
     */
    private static Object deserializeLambda(SerializedLambda lambda) {
        // Before the full equals comparison, the hash code is compared against the expected
        // target, so most non-matching names are rejected cheaply.
        String implMethodName = lambda.getImplMethodName();
        int lambdaCase = defaultCase;
        if (implMethodName.hashCode() == hashCodeTarget && implMethodName.equals(stringTable[implMethodNameIndex])) {
            lambdaCase = implMethodNameCase;
        }
        // Every identity field of the serialized lambda must match its table entry, together with
        // the implementation kind; any single mismatch rejects the input.
        if (lambdaCase != expectedMatch || lambda.getImplMethodKind() != expectedImplKind
            || !lambda.getFunctionalInterfaceClass().equals(stringTable[functionalInterfaceClassIndex])
            || !lambda.getFunctionalInterfaceMethodName().equals(stringTable[functionalMethodNameIndex])
            || !lambda.getFunctionalInterfaceMethodSignature().equals(stringTable[functionalMethodSignatureIndex])
            || !lambda.getImplClass().equals(stringTable[implClassIndex])
            || !lambda.getImplMethodSignature().equals(stringTable[implMethodSignatureIndex])) {
            throw new IllegalArgumentException(stringTable[errorMessageIndex]);
        }
        // The captured arguments are read in capture order, the block instance first and then the
        // function, matching what the lambda in asDeferred captures.
        SixResourceBlock block = (SixResourceBlock) lambda.getCapturedArg(capturedArgIndex);
        SixResourceFunction fn = (SixResourceFunction) lambda.getCapturedArg(capturedArg1Index);
        // The rebuilt supplier behaves like the one from asDeferred: each call runs executeBlock
        // and reopens all six resources.
        return (ThrowingSupplier<Object>) () -> block.executeBlock(fn);
    }

    /**
     * Assigned once by initStringTable during class initialization; it is read by index through
     * the constants below.
     */
    private static String[] stringTable;

    private static int opaqueSeed = 1833558327;
    private static boolean opaqueFlag = true;
    /**
     * These constants are computed with bit operations at class initialization. They serve as
     * table indexes, branch cases and XOR keys for deserializeLambda and unscrambleText.
     */
    private static final int defaultCase = Integer.reverse(1925678266) ^ 0xa2de1cb1;
    private static final int hashCodeTarget = -1043458851 >>> Integer.reverse(-1526726656)
        | -1043458851 << -Integer.rotateRight(10560, 919482598);
    private static final int implMethodNameIndex = (Integer.reverse(-966795902) ^ 0x41bbfa63) & ~0;
    private static final int implMethodNameCase = Integer.reverse(-682304402) ^ 0x763b2aeb;
    private static final int expectedMatch = Integer.reverse(-219845062) ^ 0x5c76a74f;
    private static final int expectedImplKind = Integer.reverse(713473145) ^ 0x9e3d6153;
    private static final int functionalInterfaceClassIndex = 8388608 >>> Integer.rotateRight(238, -448494879)
        | 8388608 << ~119 + 1;
    private static final int functionalMethodNameIndex = Integer.reverse(-796547779) ^ 0xbca5a109;
    private static final int functionalMethodSignatureIndex = Integer.reverse(-261931689) ^ 0xeabcc60c;
    private static final int implClassIndex = 0x2b3df36b ^ 0x2b3df36f;
    private static final int implMethodSignatureIndex = 1310720 >>> 178 | 1310720 << -Integer.reverse(1291845632);
    private static final int capturedArgIndex = Integer.reverse(-1005388321) ^ 0xfbbf4823;
    private static final int capturedArg1Index = 33554432 >>> Integer.rotateRight(364544, 1673456556)
        | 33554432 << ~Integer.rotateRight(373293056, -241225578) + 1;
    private static final int errorMessageIndex = 0x957e7efa ^ 0x957e7efc;
    private static final int stringTableSize = Integer.reverse(1597090886) ^ 0x62358cfd;
    private static final int emptySlot0 = (Integer.reverse(680523074) ^ Integer.rotateRight(-2007630302, -1013569059)) & ~0;
    private static final int emptySlot1 = 0x96ec0e3b ^ 0x96ec0e3a;
    private static final int emptySlot2 = 0xf6f92a83 ^ Integer.rotateRight(-1102405507, -76024218);
    private static final int emptySlot3 = 98304 >>> 47 | 98304 << ~47 + 1;
    private static final int emptySlot4 = 0x9d18ec7c ^ 0x9d18ec78;
    private static final int emptySlot5 = 1342177280 >>> 92 | 1342177280 << ~92 + 1;
    private static final int emptySlot6 = 0x6c0d8d7c ^ Integer.reverse(1588703286);
    private static final int startIndex = Integer.reverse(117342854) ^ 0x61417f60;
    private static final int modulus = (Integer.reverse(-1961891416) ^ 0x1597f0d5) & ~0;
    private static final int caseZero = Integer.reverse(523683469) ^ 0xb1636cf8;
    private static final int caseOne = (Integer.rotateRight(-1481830335, 1858829890) ^ 0x69eb4411) & ~0;
    private static final int caseTwo = 64 >>> Integer.reverse(-1526726656) | 64 << ~165 + 1;
    private static final int keyOne = Integer.reverse(-93473033) ^ Integer.rotateRight(1550588102, 822488678);
    private static final int keyOneModulus = (Integer.reverse(588535485) ^ Integer.rotateRight(1100101549, -1117071347)) & ~0;
    private static final int keyTwo = 0x6b160467 ^ Integer.reverse(-1644994961);
    private static final int keyTwoModulus = 0x35ef6982 ^ Integer.reverse(2044131244);
    private static final int keyThree = -2115071655 >>> Integer.reverse(-1862270976)
        | -2115071655 << -Integer.rotateRight(17956864, 1732222385);
    private static final int keyThreeModulus = 0xf4631412 ^ 0xf46314ff;
    private static final int keyLengthModulus = 36096 >>> Integer.reverse(-486539264) | 36096 << -199;
    private static final int secondStart = Integer.reverse(-1563569761) ^ 0xf98bb345;
    private static final int finalKey = -1537843077 >>> 215 | -1537843077 << ~Integer.reverse(-352321536) + 1;
    private static final int finalKeyModulus = Integer.reverse(1405076978) ^ 0xd2cf3614;

    static {
        // Runs before any static method can be called, so stringTable is already set when
        // deserializeLambda reads it.
        initStringTable();
    }

    private static void initStringTable() {
        // The array is filled completely in a local variable and published to the field only at
        // the end, so the field never points at a partly built table.
        String[] table = new String[stringTableSize];
        table[emptySlot0] = unscrambleText("");
        table[emptySlot1] = unscrambleText("");
        table[emptySlot2] = unscrambleText("");
        table[emptySlot3] = unscrambleText("");
        table[emptySlot4] = unscrambleText("");
        table[emptySlot5] = unscrambleText("");
        table[emptySlot6] = unscrambleText("");
        stringTable = table;
    }

    /**
     * Decodes an entry of the string table with two XOR passes.
     */
    private static String unscrambleText(String input) {
        // First pass: starting at startIndex, each character is XORed with a key chosen by its
        // position modulo modulus. Positions that match none of the three cases use a key derived
        // from the input length.
        char[] chars = input.toCharArray();
        char[] out = new char[chars.length];
        int inner = startIndex;
        // Positions below startIndex are never written in this pass, so they stay as the char
        // default in out.
        while (inner < chars.length) {
            int mod = inner % modulus;
            if (mod == caseZero) {
                out[inner] = (char) (chars[inner] ^ keyOne % keyOneModulus);
                if (opaqueSeed < 0) {
                    throw null;
                }
            } else if (mod == caseOne) {
                out[inner] = (char) (chars[inner] ^ keyTwo % keyTwoModulus);
                if (opaqueSeed < 0) {
                    throw null;
                }
            } else if (mod == caseTwo) {
                out[inner] = (char) (chars[inner] ^ keyThree % keyThreeModulus);
                if (opaqueSeed < 0) {
                    throw null;
                }
            } else {
                out[inner] = (char) (chars[inner] ^ input.length() % keyLengthModulus);
            }
            inner++;
            if (opaqueSeed < 0) {
                throw null;
            }
        }
        // Second pass: from secondStart on, each character of the first pass's output is XORed
        // again with one fixed key. The reads come from the snapshot in result while the writes go
        // to out.
        String result = new String(out);
        int fallback = secondStart;
        while (fallback < out.length) {
            out[fallback] = (char) (result.charAt(fallback) ^ finalKey % finalKeyModulus);
            fallback++;
            if (!opaqueFlag) {
                throw null;
            }
        }
        // A new String is built from out, so the returned value reflects both passes.
        return new String(out);
    }
}
