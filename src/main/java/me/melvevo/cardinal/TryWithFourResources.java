/*
 * Runs a caller's body with four AutoCloseable resources opened in order and closed in reverse,
 * and defers the whole run until the returned DeferredResult invokes its supplier. The constructor
 * stores four ThrowingSupplier instances. compose wraps applyWithResources in a lambda handed to
 * DeferredResult.of, and applyWithResources opens each supplier's resource inside nested
 * try-with-resources blocks before calling the body. A static initializer computes integer
 * constants and then fills a shared string table through decodeString. deserializeLambda checks a
 * SerializedLambda's fields against entries of that table before it rebuilds the supplier.
 */
package me.melvevo.cardinal;

import java.lang.invoke.SerializedLambda;

/**
 * Bounding each type parameter by AutoCloseable is what lets applyWithResources hold the supplied
 * values in try-with-resources. compose accepts any body whose parameter types are supertypes of
 * T1 to T4.
 */
public final class TryWithFourResources<T1 extends AutoCloseable, T2 extends AutoCloseable, T3 extends AutoCloseable, T4 extends AutoCloseable> {
    /**
     * Each call to applyWithResources invokes every supplier it reaches again, so each run opens
     * its own resources rather than reusing earlier ones.
     */
    private final ThrowingSupplier<? extends T1> supplier1;
    private final ThrowingSupplier<? extends T2> supplier2;
    private final ThrowingSupplier<? extends T3> supplier3;
    private final ThrowingSupplier<? extends T4> supplier4;
    /**
     * Filled once by initDecodedStrings at the end of static initialization. deserializeLambda
     * reads it by the index constants below, so each of those indices must lie below
     * stringTableSize or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private static String[] decodedStrings;
    private static int guard = -1119920684;
    private static boolean enabled = true;
    private static final int initialState;
    private static final int methodNameHash;
    private static final int methodNameIndex;
    private static final int matchedState;
    private static final int expectedState;
    private static final int expectedImplKind;
    private static final int functionalInterfaceIndex;
    private static final int functionalMethodNameIndex;
    private static final int functionalMethodSignatureIndex;
    private static final int implClassIndex;
    private static final int implMethodSignatureIndex;
    private static final int capturedFirstIndex;
    private static final int capturedSecondIndex;
    private static final int invalidLambdaMessageIndex;
    private static final int stringTableSize;
    private static final int stringSlotFirst;
    private static final int stringSlotSecond;
    private static final int stringSlotThird;
    private static final int stringSlotFourth;
    private static final int stringSlotFifth;
    private static final int stringSlotSixth;
    private static final int stringSlotSeventh;
    private static final int decryptStartIndex;
    private static final int decryptPhaseModulus;
    private static final int decryptPhaseOne;
    private static final int decryptPhaseTwo;
    private static final int decryptPhaseThree;
    private static final int decryptKeyOne;
    private static final int decryptKeyOneModulus;
    private static final int decryptKeyTwo;
    private static final int decryptKeyTwoModulus;
    private static final int decryptKeyThree;
    private static final int decryptKeyThreeModulus;
    private static final int decryptLengthModulus;
    private static final int secondPassStartIndex;
    private static final int secondPassKey;
    private static final int secondPassKeyModulus;

    static {
        // Every constant is computed from bit operations on literals. These assignments must stay
        // ahead of initDecodedStrings on the last line, because decodeString and the slot indices
        // read them, and before assignment they would still read as 0.
        initialState = 0x6fab76bd ^ 0x90548942;
        methodNameHash = Integer.reverse(2101680116) ^ 0x4f4a895d;
        methodNameIndex = Integer.reverse(2065919541) ^ 0xac76c4de;
        matchedState = Integer.reverse(-1648145406) ^ 0x4032c3b9;
        expectedState = Integer.reverse(-461729638) ^ 0x59095e27;
        expectedImplKind = (0xedd36b00 ^ Integer.reverse(-522794057)) & ~0;
        functionalInterfaceIndex = 0xfbe0a343 ^ 0xfbe0a342;
        functionalMethodNameIndex = 4 >>> 225 | 4 << ~Integer.reverse(-2030043136) + 1;
        functionalMethodSignatureIndex = 0xda867b72 ^ 0xda867b71;
        implClassIndex = Integer.reverse(1379397470) ^ 0x7af7ec4e;
        implMethodSignatureIndex = Integer.reverse(-1089787203) ^ Integer.rotateRight(-1501051414, -1546322933);
        capturedFirstIndex = Integer.reverse(-1784651845) ^ 0xddfa05a9;
        capturedSecondIndex = Integer.reverse(2077554117) ^ 0xa3af2bdf;
        invalidLambdaMessageIndex = 0xdc357b93 ^ 0xdc357b95;
        stringTableSize = 0x97175c7 ^ 0x97175c0;
        stringSlotFirst = Integer.reverse(955438447) ^ 0xf6ab4f1c;
        stringSlotSecond = 4 >>> 162 | 4 << ~Integer.reverse(1157627904) + 1;
        stringSlotThird = 262144 >>> Integer.reverse(-1895825408) | 262144 << -241;
        stringSlotFourth = Integer.rotateRight(-119078420, 1708749954) ^ 0x3e39c078;
        stringSlotFifth = 0x3037dda7 ^ Integer.reverse(-977540084);
        stringSlotSixth = 0x2fb132fa ^ Integer.reverse(-11760140);
        stringSlotSeventh = Integer.reverse(-1870137480) ^ 0x1eefe10f;
        decryptStartIndex = (Integer.reverse(1807708993) ^ 0x82cefdd6) & ~0;
        decryptPhaseModulus = 1024 >>> 40 | 1024 << ~40 + 1;
        decryptPhaseOne = Integer.reverse(-997448389) ^ 0xdca43123;
        decryptPhaseTwo = 2 >>> Integer.rotateRight(1627389952, -317350792)
                | 2 << ~Integer.reverse(-2046820352) + 1;
        decryptPhaseThree = (0xe56933ce ^ 0xe56933cc) & ~0;
        decryptKeyOne = Integer.reverse(1002093245) ^ 0x2ce96640;
        decryptKeyOneModulus = 581435393 >>> Integer.reverse(-889192448) | 581435393 << -211;
        decryptKeyTwo = 0xf36e446d ^ Integer.rotateRight(-920782398, -1238239863);
        decryptKeyTwoModulus = (0xc4506493 ^ 0xc450668f) & ~0;
        decryptKeyThree = 0x1c7b55f ^ Integer.reverse(-398270283);
        decryptKeyThreeModulus = -2147483530 >>> Integer.rotateRight(-67108861, -32261478) | -2147483530 << -255;
        decryptLengthModulus = 0x2d3ff591 ^ 0x2d3ff48b;
        secondPassStartIndex = Integer.reverse(-1933052713) ^ 0xeb2fe331;
        secondPassKey = Integer.reverse(-469996081) ^ 0x5f76c88f;
        secondPassKeyModulus = 1377976665 >>> Integer.reverse(-1476395008) | 1377976665 << -21;
        initDecodedStrings();
    }

    /**
     * Suppliers are stored as given and not checked. A null supplier only fails with
     * NullPointerException when applyWithResources reaches it, not here.
     */
    TryWithFourResources(
            final ThrowingSupplier<? extends T1> supplier1,
            final ThrowingSupplier<? extends T2> supplier2,
            final ThrowingSupplier<? extends T3> supplier3,
            final ThrowingSupplier<? extends T4> supplier4) {
        this.supplier1 = supplier1;
        this.supplier2 = supplier2;
        this.supplier3 = supplier3;
        this.supplier4 = supplier4;
    }

    /**
     * Nothing is opened here: the lambda only captures this and body, and the resources open when
     * the supplier passed to DeferredResult.of is invoked. The cast to R is unchecked because
     * applyWithResources is raw and returns Object.
     */
    public <R> DeferredResult<R> compose(final ResourceBody<? super T1, ? super T2, ? super T3, ? super T4, ? extends R> body) {
        return DeferredResult.of(() -> {
            return (R)this.applyWithResources(body);
        });
    }

    // Rebuilds the supplier created in compose from its serialized form.
    private static Object deserializeLambda(final SerializedLambda serializedLambda) {
        // The hash comparison is a cheap first filter. equals then confirms the exact name, and
        // only a full match moves state from initialState to matchedState.
        final String implMethodName = serializedLambda.getImplMethodName();
        int state = TryWithFourResources.initialState;
        if (implMethodName.hashCode() == TryWithFourResources.methodNameHash
                && implMethodName.equals(TryWithFourResources.decodedStrings[TryWithFourResources.methodNameIndex])) {
            state = TryWithFourResources.matchedState;
        }
        // A mismatch in any one of state, implementation kind, functional interface class, its
        // method name, its method signature, implementing class or implementation signature
        // rejects the form with IllegalArgumentException.
        if (state != TryWithFourResources.expectedState
                || serializedLambda.getImplMethodKind() != TryWithFourResources.expectedImplKind
                || !serializedLambda.getFunctionalInterfaceClass().equals(TryWithFourResources.decodedStrings[TryWithFourResources.functionalInterfaceIndex])
                || !serializedLambda.getFunctionalInterfaceMethodName().equals(TryWithFourResources.decodedStrings[TryWithFourResources.functionalMethodNameIndex])
                || !serializedLambda.getFunctionalInterfaceMethodSignature().equals(TryWithFourResources.decodedStrings[TryWithFourResources.functionalMethodSignatureIndex])
                || !serializedLambda.getImplClass().equals(TryWithFourResources.decodedStrings[TryWithFourResources.implClassIndex])
                || !serializedLambda.getImplMethodSignature().equals(TryWithFourResources.decodedStrings[TryWithFourResources.implMethodSignatureIndex])) {
            throw new IllegalArgumentException(TryWithFourResources.decodedStrings[TryWithFourResources.invalidLambdaMessageIndex]);
        }
        // The captured arguments are read at the stored index positions and cast raw. A form whose
        // arguments have other types fails here with ClassCastException rather than in the check
        // above.
        final TryWithFourResources tryWithFourResources = (TryWithFourResources)serializedLambda.getCapturedArg(TryWithFourResources.capturedFirstIndex);
        final ResourceBody resourceBody = (ResourceBody)serializedLambda.getCapturedArg(TryWithFourResources.capturedSecondIndex);
        return (ThrowingSupplier<Object>)(() -> tryWithFourResources.applyWithResources(resourceBody));
    }

    /**
     * Resources open in supplier order 1 to 4 and close in reverse, 4 to 1, whether the body
     * returns or throws. For example, if supplier 3 throws, only resources 2 and 1 are closed, in
     * that order. A close failure after an earlier exception is attached to it as suppressed. A
     * null resource is allowed by try-with-resources and is simply not closed.
     */
    private Object applyWithResources(final ResourceBody body) throws Throwable {
        try (final AutoCloseable resource1 = this.supplier1.apply()) {
            try (final AutoCloseable resource2 = this.supplier2.apply()) {
                try (final AutoCloseable resource3 = this.supplier3.apply()) {
                    try (final AutoCloseable resource4 = this.supplier4.apply()) {
                        return body.apply(resource1, resource2, resource3, resource4);
                    }
                }
            }
        }
    }

    private static void initDecodedStrings() {
        // The table has stringTableSize slots, and any slot not assigned below stays null.
        final String[] array = new String[TryWithFourResources.stringTableSize];
        array[TryWithFourResources.stringSlotFirst] = decodeString("");
        array[TryWithFourResources.stringSlotSecond] = decodeString("");
        array[TryWithFourResources.stringSlotThird] = decodeString("");
        array[TryWithFourResources.stringSlotFourth] = decodeString("");
        array[TryWithFourResources.stringSlotFifth] = decodeString("");
        array[TryWithFourResources.stringSlotSixth] = decodeString("");
        array[TryWithFourResources.stringSlotSeventh] = decodeString("");
        // The field is assigned only after every slot is set, so code reading it later in the same
        // initialization sees the full table.
        decodedStrings = array;
    }

    private static String decodeString(final String s) {
        // The output array has the same length as the input. Positions before decryptStartIndex
        // are never written and stay '\0'.
        final char[] charArray = s.toCharArray();
        final char[] array = new char[charArray.length];
        for (int i = TryWithFourResources.decryptStartIndex; i < charArray.length; ++i) {
            // Each position's phase is its index modulo decryptPhaseModulus. Three phases each XOR
            // with a fixed key, and every other phase XORs with the input length reduced by
            // decryptLengthModulus.
            final int phase = i % TryWithFourResources.decryptPhaseModulus;
            if (phase == TryWithFourResources.decryptPhaseOne) {
                // Because % binds tighter than ^, the key is reduced by its modulus first and the
                // XOR happens after. The result is cast back to char.
                array[i] = (char)(charArray[i] ^ TryWithFourResources.decryptKeyOne % TryWithFourResources.decryptKeyOneModulus);
                if (TryWithFourResources.guard >= 0) {
                    throw null;
                }
            } else if (phase == TryWithFourResources.decryptPhaseTwo) {
                array[i] = (char)(charArray[i] ^ TryWithFourResources.decryptKeyTwo % TryWithFourResources.decryptKeyTwoModulus);
                if (TryWithFourResources.guard >= 0) {
                    throw null;
                }
            } else if (phase == TryWithFourResources.decryptPhaseThree) {
                array[i] = (char)(charArray[i] ^ TryWithFourResources.decryptKeyThree % TryWithFourResources.decryptKeyThreeModulus);
                if (!TryWithFourResources.enabled) {
                    throw null;
                }
            } else {
                array[i] = (char)(charArray[i] ^ s.length() % TryWithFourResources.decryptLengthModulus);
            }
            if (!TryWithFourResources.enabled) {
                throw null;
            }
        }
        // The second pass reads from the first-pass string s2 and writes into array, so each
        // position is transformed exactly once. Positions before secondPassStartIndex keep their
        // first-pass value.
        String s2 = new String(array);
        for (int j = TryWithFourResources.secondPassStartIndex; j < array.length; ++j) {
            // Here too the key is reduced by secondPassKeyModulus before the XOR, and the same
            // reduced key applies at every position.
            array[j] = (char)(s2.charAt(j) ^ TryWithFourResources.secondPassKey % TryWithFourResources.secondPassKeyModulus);
            if (TryWithFourResources.guard >= 0) {
                throw null;
            }
        }
        // A fresh String is built from array, so the result holds both passes and does not share
        // storage with s2.
        s2 = new String(array);
        return s2;
    }
}
