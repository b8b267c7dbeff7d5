/*
 * Runs a caller's seven-argument function over seven AutoCloseable resources, but only later, when
 * the DeferredResult built by apply evaluates its supplier. The constructor stores one supplier
 * per resource, and nothing is opened until that point. The deferred supplier then opens the
 * resources first to seventh, calls the function, and closes them in reverse. deserializeLambda
 * checks a SerializedLambda against the static strings table, which the static initializer fills
 * through initStrings and decryptString before any method can read it, and rebuilds an equivalent
 * supplier from the captured scope and function.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.lang.invoke.SerializedLambda;

public final class SevenResourceScope<T1 extends AutoCloseable, T2 extends AutoCloseable,
        T3 extends AutoCloseable, T4 extends AutoCloseable,
        T5 extends AutoCloseable, T6 extends AutoCloseable,
        T7 extends AutoCloseable> {
    /**
     * One supplier per resource position; each is called only inside the deferred supplier, in
     * order first to seventh.
     */
    private final ThrowingSupplier<? extends T1> firstSource;
    private final ThrowingSupplier<? extends T2> secondSource;
    private final ThrowingSupplier<? extends T3> thirdSource;
    private final ThrowingSupplier<? extends T4> fourthSource;
    private final ThrowingSupplier<? extends T5> fifthSource;
    private final ThrowingSupplier<? extends T6> sixthSource;
    private final ThrowingSupplier<? extends T7> seventhSource;

    /**
     * Written once by initStrings during class initialization and read only by deserializeLambda,
     * through the index constants below.
     */
    private static String[] strings;
    /**
     * Starting discriminator for deserializeLambda; the lambda is accepted only if the
     * discriminator equals expectedMatch after the name check.
     */
    private static final int defaultMatch = (Integer.reverse(532893501) ^ 0x430d3c07) & ~0;
    private static final int lambdaNameHash = Integer.reverse(1774542413) ^ 0x1a0faa38;
    private static final int lambdaNameIndex = Integer.reverse(323185634) ^ 0x47d6c2c8;
    private static final int lambdaMatchCode = Integer.reverse(-187240228) ^ 0x3b0f6b2f;
    private static final int expectedMatch = Integer.reverse(855888682) ^ 0x54cbc0cc;
    /**
     * Compared with SerializedLambda.getImplMethodKind, which reports a MethodHandleInfo reference
     * kind.
     */
    private static final int implMethodKind = 0x8a9bb90a ^ 0x8a9bb90d;
    private static final int functionalInterfaceClassIndex = Integer.reverse(-1985029604) ^ 0x385b7590;
    private static final int functionalMethodNameIndex = Integer.rotateRight(858204728, -786007084) ^ 0x72a38330;
    private static final int functionalMethodSigIndex = 196608 >>> 112 | 196608 << ~Integer.rotateRight(896, 990905987) + 1;
    private static final int implClassIndex = 0x8611d833 ^ Integer.rotateRight(-1044631410, 1545011955);
    private static final int implMethodSigIndex = (0x63fd2120 ^ 0x63fd2125) & ~0;
    private static final int capturedArgIndex = Integer.reverse(-1209522403) ^ 0xb8e417ed;
    private static final int capturedFuncIndex = Integer.reverse(778527950) ^ 0x7326e675;
    private static final int illegalArgIndex = 402653184 >>> 250 | 402653184 << ~Integer.rotateRight(256000, -325461366) + 1;
    /**
     * Size of the strings table; initStrings fills the seven slot indices below.
     */
    private static final int stringCount = Integer.rotateRight(513559513, 755799869)
            ^ Integer.rotateRight(-1612069699, -282194279);
    private static final int slot0 = (Integer.reverse(624631905) ^ 0x8604dca4) & ~0;
    private static final int slot1 = 134217728 >>> 219 | 134217728 << ~219 + 1;
    private static final int slot2 = 0xdcdaec41 ^ Integer.reverse(-1036559557);
    private static final int slot3 = (Integer.reverse(-1043880033) ^ 0xf9e5e380) & ~0;
    private static final int slot4 = 0x88bce187 ^ Integer.reverse(-1048101615);
    private static final int slot5 = Integer.reverse(1339579039) ^ 0xf95a1bf7;
    private static final int slot6 = Integer.reverse(-2096364173) ^ 0xcea030c7;
    /**
     * The decode constants feed decryptString: two start indices, a modulus that picks a key
     * branch per position, and the key and divisor pairs combined with %.
     */
    private static final int decodeStart = Integer.reverse(1319199478) ^ 0x6f468572;
    private static final int decodeModulus = 0x96ffd959 ^ 0x96ffd95d;
    private static final int decodeBranchA = (Integer.reverse(983437451) ^ 0xd108795c) & ~0;
    private static final int decodeBranchB = (Integer.reverse(249379484) ^ 0x395cbb71) & ~0;
    private static final int decodeBranchC = Integer.reverse(1607073248) ^ 0x7bf93f8;
    private static final int decodeKeyA = Integer.reverse(-761049851) ^ 0x2705a249;
    private static final int decodeDivisorA = 304775168 >>> Integer.reverse(-234881024) | 304775168 << -79;
    private static final int decodeKeyB = -1151625726 >>> Integer.reverse(33554432)
            | -1151625726 << ~Integer.rotateRight(131072, 533853195) + 1;
    private static final int decodeDivisorB = Integer.reverse(486819789) ^ 0xb3e222a4;
    private static final int decodeKeyC = 1219281143 >>> Integer.rotateRight(94208, 1000424777) | 1219281143 << ~184 + 1;
    private static final int decodeDivisorC = 1896 >>> Integer.reverse(-989855744) | 1896 << ~163 + 1;
    private static final int decodeDivisorD = -805306360 >>> Integer.reverse(-570425344) | -805306360 << ~123 + 1;
    private static final int decodeSecondStart = Integer.reverse(-1802362417) ^ 0xf3844929;
    private static final int decodeKeyD = 0xd805e82c ^ 0x74c51f64;
    private static final int decodeDivisorE = 0x543374ec ^ 0xef68e2ee;

    static {
        // Must run before deserializeLambda, which indexes strings with no null check.
        initStrings();
    }

    /**
     * Stores the suppliers without calling them, so building a scope has no side effects on
     * resources.
     */
    SevenResourceScope(
            ThrowingSupplier<? extends T1> src1,
            ThrowingSupplier<? extends T2> src2,
            ThrowingSupplier<? extends T3> src3,
            ThrowingSupplier<? extends T4> src4,
            ThrowingSupplier<? extends T5> src5,
            ThrowingSupplier<? extends T6> src6,
            ThrowingSupplier<? extends T7> src7) {
        this.firstSource = src1;
        this.secondSource = src2;
        this.thirdSource = src3;
        this.fourthSource = src4;
        this.fifthSource = src5;
        this.sixthSource = src6;
        this.seventhSource = src7;
    }

    @SuppressWarnings("unchecked")
    public <R> DeferredResult<R> apply(SevenResourceFunction<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? extends R> operation) {
        // The intersection cast makes the lambda Serializable; it captures this, for the seven
        // supplier fields, and operation.
        return DeferredResult.of((ThrowingSupplier<R> & Serializable) () -> {
            // Nesting gives a fixed order: if, say, the fourth supplier throws, the third, second
            // and first resources are closed in that order, later suppliers are never called, and
            // the exception propagates. Any exception thrown by close is added as suppressed to
            // the primary one.
            try (T1 instance1 = firstSource.apply()) {
                try (T2 instance2 = secondSource.apply()) {
                    try (T3 instance3 = thirdSource.apply()) {
                        try (T4 instance4 = fourthSource.apply()) {
                            try (T5 instance5 = fifthSource.apply()) {
                                try (T6 instance6 = sixthSource.apply()) {
                                    try (T7 instance7 = seventhSource.apply()) {
                                        // The function sees all seven resources while they are
                                        // still open; every resource is closed after it returns or
                                        // throws.
                                        return (R) operation.apply(instance1, instance2, instance3, instance4, instance5, instance6, instance7);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    // Rebuilds the supplier created by apply from its serialized form.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object deserializeLambda(SerializedLambda lambda) {
        int discrimA = defaultMatch;
        String nameBuffer = lambda.getImplMethodName();
        // The hash check is a cheap filter; equals then confirms the name before the discriminator
        // changes.
        int nameHash = nameBuffer.hashCode();

        if (nameHash == lambdaNameHash) {
            if (nameBuffer.equals(strings[lambdaNameIndex])) {
                discrimA = lambdaMatchCode;
            }
        }

        // All seven conditions must hold; any mismatch falls to the IllegalArgumentException
        // branch.
        if (
                discrimA == expectedMatch
                        && lambda.getImplMethodKind() == implMethodKind
                        && lambda.getFunctionalInterfaceClass().equals(strings[functionalInterfaceClassIndex])
                        && lambda.getFunctionalInterfaceMethodName().equals(strings[functionalMethodNameIndex])
                        && lambda.getFunctionalInterfaceMethodSignature().equals(strings[functionalMethodSigIndex])
                        && lambda.getImplClass().equals(strings[implClassIndex])
                        && lambda.getImplMethodSignature().equals(strings[implMethodSigIndex])
        ) {
            // The captured-argument indices pick the scope and the function out of the lambda's
            // captured values.
            var scopeInstance = (SevenResourceScope<?, ?, ?, ?, ?, ?, ?>) lambda.getCapturedArg(capturedArgIndex);
            var logicInstance = (SevenResourceFunction) lambda.getCapturedArg(capturedFuncIndex);
            // Repeats apply's nesting through the captured scope's fields, so open and close order
            // matches the supplier apply produced.
            return (ThrowingSupplier<Object>) () -> {
                try (var instance1 = scopeInstance.firstSource.apply()) {
                    try (var instance2 = scopeInstance.secondSource.apply()) {
                        try (var instance3 = scopeInstance.thirdSource.apply()) {
                            try (var instance4 = scopeInstance.fourthSource.apply()) {
                                try (var instance5 = scopeInstance.fifthSource.apply()) {
                                    try (var instance6 = scopeInstance.sixthSource.apply()) {
                                        try (var instance7 = scopeInstance.seventhSource.apply()) {
                                            return logicInstance.apply(instance1, instance2, instance3, instance4, instance5, instance6, instance7);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            };
        } else {
            // The message text also comes from the strings table.
            throw new IllegalArgumentException(strings[illegalArgIndex]);
        }
    }

    private static void initStrings() {
        // Filled in a local array and published to the static field only once all seven slots are
        // set.
        String[] decrypted = new String[stringCount];
        decrypted[slot0] = decryptString("");
        decrypted[slot1] = decryptString("");
        decrypted[slot2] = decryptString("");
        decrypted[slot3] = decryptString("");
        decrypted[slot4] = decryptString("");
        decrypted[slot5] = decryptString("");
        decrypted[slot6] = decryptString("");
        strings = decrypted;
    }

    // Two XOR passes: a position-dependent key first, then a fixed key over the result.
    private static String decryptString(String value) {
        // decrypted starts as all zero chars, so positions below decodeStart or decodeSecondStart
        // that a pass skips hold zero or the first pass's value.
        char[] encrypted = value.toCharArray();
        char[] decrypted = new char[encrypted.length];
        for (int i = decodeStart; i < encrypted.length; i++) {
            // Each position picks a key by its index modulo decodeModulus; because % binds tighter
            // than ^, each key is itself a remainder, such as decodeKeyA % decodeDivisorA.
            int branch = i % decodeModulus;
            if (branch == decodeBranchA) {
                decrypted[i] = (char) (encrypted[i] ^ decodeKeyA % decodeDivisorA);
            } else if (branch == decodeBranchB) {
                decrypted[i] = (char) (encrypted[i] ^ decodeKeyB % decodeDivisorB);
            } else if (branch == decodeBranchC) {
                decrypted[i] = (char) (encrypted[i] ^ decodeKeyC % decodeDivisorC);
            } else {
                // The fallback key depends on the input's length: for a 10-char input it is 10 %
                // decodeDivisorD, so equal chars decode differently in strings of different
                // lengths.
                decrypted[i] = (char) (encrypted[i] ^ value.length() % decodeDivisorD);
            }
        }
        // The first pass's output is snapshotted into value because the second pass overwrites
        // decrypted in place while reading value.charAt(i).
        value = String.valueOf(decrypted);
        for (int i = decodeSecondStart; i < decrypted.length; i++) {
            // The second pass uses one fixed key for every position from decodeSecondStart onward.
            decrypted[i] = (char) (value.charAt(i) ^ decodeKeyD % decodeDivisorE);
        }
        value = String.valueOf(decrypted);
        return value;
    }
}
