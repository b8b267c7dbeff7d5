/*
 * Wraps three AutoCloseable resources, each produced on demand by a ThrowingSupplier, so that one
 * function can use all three and get them closed afterwards. combine returns a DeferredResult
 * around a supplier; only when that supplier runs does runWithResources open the resources in
 * order first, second, third, pass them to the combiner, and close them in reverse order. A static
 * string table, filled once when the class initializes, is what deserializeLambda checks a
 * SerializedLambda against before it rebuilds that same supplier from the lambda's captured
 * arguments.
 */
package me.melvevo.cardinal;

import java.lang.invoke.SerializedLambda;

public final class ThreeResourceSupplier<T1 extends AutoCloseable, T2 extends AutoCloseable, T3 extends AutoCloseable> {
    private final ThrowingSupplier<? extends T1> firstResource;
    private final ThrowingSupplier<? extends T2> secondResource;
    private final ThrowingSupplier<? extends T3> thirdResource;

    /**
     * Package-private, so instances can only be created by code in this package; the suppliers are
     * stored and not called here.
     */
    ThreeResourceSupplier(ThrowingSupplier<? extends T1> firstResource, ThrowingSupplier<? extends T2> secondResource, ThrowingSupplier<? extends T3> thirdResource) {
        this.firstResource = firstResource;
        this.secondResource = secondResource;
        this.thirdResource = thirdResource;
    }

    /**
     * No resource is opened when combine is called; the lambda captures this and the combiner, and
     * the unchecked cast to R relies on the combiner's result type.
     */
    public <R> DeferredResult<R> combine(TriFunction<? super T1, ? super T2, ? super T3, ? extends R> combiner) {
        return DeferredResult.of((ThrowingSupplier<R>) () -> (R) this.runWithResources(combiner));
    }

    /**
     * Each supplier is called only after the earlier ones have succeeded, and each resource that
     * was opened is closed in its own finally block. If the second supplier throws, the first
     * resource is still closed. The first failure to happen is the one that propagates; later
     * close failures are attached to it as suppressed. For example, if the combiner throws E and
     * all three closes throw C3, C2 and C1, then E is rethrown carrying C3, C2 and C1 in that
     * order.
     */
    private Object runWithResources(TriFunction<? super T1, ? super T2, ? super T3, ?> combiner) throws Throwable {
        T1 resource1 = this.firstResource.apply();
        Throwable throwable = null;
        try {
            T2 resource2 = this.secondResource.apply();
            Throwable throwable2 = null;
            try {
                T3 resource3 = this.thirdResource.apply();
                Throwable throwable3 = null;
                try {
                    return combiner.apply(resource1, resource2, resource3);
                } catch (Throwable throwable4) {
                    throwable3 = throwable4;
                    throw throwable4;
                } finally {
                    // A supplier that returned null has nothing to close.
                    if (resource3 != null) {
                        if (throwable3 != null) {
                            try {
                                resource3.close();
                            } catch (Throwable throwable5) {
                                throwable3.addSuppressed(throwable5);
                            }
                        } else {
                            // After a clean combiner call, a close failure here is thrown
                            // directly; the outer catch then records it, so failures from closing
                            // resource2 and resource1 become suppressed on it.
                            resource3.close();
                        }
                    }
                }
            } catch (Throwable throwable6) {
                throwable2 = throwable6;
                throw throwable6;
            } finally {
                if (resource2 != null) {
                    if (throwable2 != null) {
                        try {
                            resource2.close();
                        } catch (Throwable throwable7) {
                            throwable2.addSuppressed(throwable7);
                        }
                    } else {
                        resource2.close();
                    }
                }
            }
        } catch (Throwable throwable8) {
            throwable = throwable8;
            throw throwable8;
        } finally {
            if (resource1 != null) {
                if (throwable != null) {
                    try {
                        resource1.close();
                    } catch (Throwable throwable9) {
                        throwable.addSuppressed(throwable9);
                    }
                } else {
                    resource1.close();
                }
            }
        }
    }

    /**
     * Stays null until the static initializer has run initStringTable; deserializeLambda only
     * reads from it.
     */
    private static String[] decodedStrings;
    // Neither field is ever changed, so the checks on them never fire.
    private static int guardInt = -352970064;
    private static boolean guardFlag = false;

    /**
     * Each of these constants is computed from bit operations on literals when the class loads.
     * The names give the role each value plays below: a slot in the string table, an expected
     * SerializedLambda property, or a parameter of decodeString.
     */
    private static final int lambdaStateStart = 0x68136bb1 ^ Integer.reverse(1915303913);
    private static final int implMethodNameHash = Integer.rotateRight(-251533533, -960974391) ^ Integer.reverse(-313062272);
    private static final int implMethodNameSlot = (Integer.reverse(1708527682) ^ 0x42086ba6) & ~0;
    private static final int matchedState = (Integer.rotateRight(1857527742, 1834538315) ^ 0xf7cdd6f3) & ~0;
    private static final int expectedState = Integer.rotateRight(-1969265498, -159547406) ^ Integer.reverse(-448424805);
    private static final int implMethodKind = 57344 >>> 109 | 57344 << ~109 + 1;
    private static final int functionalInterfaceClassSlot = (0xa4cd9a34 ^ 0xa4cd9a35) & ~0;
    private static final int functionalMethodNameSlot = 0x9ae87a4a ^ 0x9ae87a48;
    private static final int functionalInterfaceSigSlot = Integer.reverse(1184153423) ^ 0xf2fd2961;
    private static final int implClassSlot = 32768 >>> 109 | 32768 << ~109 + 1;
    private static final int implMethodSigSlot = 0xdfc44053 ^ Integer.reverse(1778525179);
    private static final int capturedArg0Index = Integer.rotateRight(919067961, 1259729269) ^ Integer.rotateRight(-941803210, -1375194627);
    private static final int capturedArg1Index = Integer.reverse(-624307783) ^ 0x9d8b935a;
    private static final int errorMessageSlot = 0x889d1232 ^ 0x889d1234;
    private static final int stringTableSize = (117440512 >>> Integer.reverse(419430400) | 117440512 << ~152 + 1) & ~0;
    private static final int stringSlot0Index = Integer.reverse(1108242099) ^ 0xcd767042;
    private static final int stringSlot1Index = Integer.reverse(581441123) ^ 0xc6681545;
    private static final int stringSlot2Index = Integer.reverse(996690761) ^ 0x92d216de;
    private static final int stringSlot3Index = 0xd818ddb4 ^ Integer.reverse(-306505701);
    private static final int stringSlot4Index = (0x706f4ab8 ^ Integer.reverse(1028847118)) & ~0;
    private static final int stringSlot5Index = Integer.reverse(1220095155) ^ 0xcd349d17;
    private static final int stringSlot6Index = Integer.reverse(-794941961) ^ 0xefa4790d;
    private static final int decodeStartIndex = Integer.reverse(-408206670) ^ Integer.rotateRight(-828734037, 621611897);
    private static final int decodeCycleLength = Integer.rotateRight(1716509699, -703372532) ^ Integer.reverse(-1624871933);
    private static final int decodeCycleCase0 = (Integer.reverse(-446668896) ^ Integer.rotateRight(1087692991, -1161583827)) & ~0;
    private static final int decodeKeyCase0 = 4059223 >>> Integer.reverse(-67108864) | 4059223 << ~63 + 1;
    private static final int decodeModCase0 = Integer.reverse(-1849009842) ^ 0x729a77dc;
    private static final int decodeCycleCase1 = 0xc0d6589b ^ 0xc0d6589a;
    private static final int decodeKeyCase1 = 0x11708cb2 ^ Integer.reverse(-2042606537);
    private static final int decodeModCase1 = 2211840 >>> 204 | 2211840 << ~204 + 1;
    private static final int decodeCycleCase2 = 0x1c34fe43 ^ Integer.reverse(-2105594824);
    private static final int decodeKeyCase2 = -292464255 >>> 81 | -292464255 << -Integer.rotateRight(84934656, 1894883380);
    private static final int decodeModCase2 = Integer.reverse(590421441) ^ 0x83b88c29;
    private static final int decodeLengthMod = Integer.reverse(-79234583) ^ 0x979f63c5;
    private static final int decodeSecondStart = Integer.reverse(1556240408) ^ 0x181a433a;
    private static final int decodeSecondKey = Integer.reverse(574175638) ^ 0xc55c6b0c;
    private static final int decodeSecondMod = Integer.rotateRight(1062868351, 217945223) ^ Integer.reverse(-1621345088);

    /**
     * Rebuilds the supplier that combine creates from a SerializedLambda. The lambda is rejected
     * with IllegalArgumentException unless its impl method name, impl kind, functional interface,
     * impl class and signatures all match the stored expectations.
     */
    private static Object deserializeLambda(SerializedLambda serializedLambda) {
        String implMethodName = serializedLambda.getImplMethodName();
        int state = lambdaStateStart;
        // The cheap hashCode comparison runs before equals; state only changes from its start
        // value when both comparisons pass.
        if (implMethodName.hashCode() == implMethodNameHash && implMethodName.equals(decodedStrings[implMethodNameSlot])) {
            state = matchedState;
        }
        // The state must reach expectedState and every other property must match; a single
        // mismatch rejects the lambda.
        if (state != expectedState ||
                serializedLambda.getImplMethodKind() != implMethodKind ||
                !serializedLambda.getFunctionalInterfaceClass().equals(decodedStrings[functionalInterfaceClassSlot]) ||
                !serializedLambda.getFunctionalInterfaceMethodName().equals(decodedStrings[functionalMethodNameSlot]) ||
                !serializedLambda.getFunctionalInterfaceMethodSignature().equals(decodedStrings[functionalInterfaceSigSlot]) ||
                !serializedLambda.getImplClass().equals(decodedStrings[implClassSlot]) ||
                !serializedLambda.getImplMethodSignature().equals(decodedStrings[implMethodSigSlot])) {
            throw new IllegalArgumentException(decodedStrings[errorMessageSlot]);
        }
        // The captured arguments are read in the order the combine lambda captured them: the
        // owning instance, then the combiner. The raw casts drop the generic types.
        ThreeResourceSupplier self = (ThreeResourceSupplier) serializedLambda.getCapturedArg(capturedArg0Index);
        TriFunction function = (TriFunction) serializedLambda.getCapturedArg(capturedArg1Index);

        // Same body as the lambda in combine, so running it opens and closes the three resources
        // exactly as the original would.
        return (ThrowingSupplier<Object>) () -> self.runWithResources(function);
    }

    /**
     * Fills a local array first and publishes it to decodedStrings only once every slot is set.
     * Each slot index must be distinct and below stringTableSize; otherwise an
     * ArrayIndexOutOfBoundsException is thrown during class initialization and the class fails to
     * initialize.
     */
    private static void initStringTable() {
        String[] table = new String[stringTableSize];
        table[stringSlot0Index] = decodeString("");
        table[stringSlot1Index] = decodeString("");
        table[stringSlot2Index] = decodeString("");
        table[stringSlot3Index] = decodeString("");
        table[stringSlot4Index] = decodeString("");
        table[stringSlot5Index] = decodeString("");
        table[stringSlot6Index] = decodeString("");
        decodedStrings = table;
    }

    /**
     * Two XOR passes over a copy of the input that has the same length. Any positions below
     * decodeStartIndex keep the char value zero.
     */
    private static String decodeString(String encoded) {
        char[] encodedChars = encoded.toCharArray();
        char[] decoded = new char[encodedChars.length];
        for (int i = decodeStartIndex; i < encodedChars.length; i++) {
            // The position modulo decodeCycleLength picks one of three fixed keys; any other
            // remainder uses the input's length, reduced modulo decodeLengthMod.
            int caseIndex = i % decodeCycleLength;
            if (caseIndex == decodeCycleCase0) {
                int key = decodeKeyCase0;
                // A negative key yields a negative remainder; the cast to char keeps only the low
                // 16 bits of the XOR.
                decoded[i] = (char) (encodedChars[i] ^ (key % decodeModCase0));
                if (guardInt >= 0) {
                    throw null;
                }
            } else if (caseIndex == decodeCycleCase1) {
                int key = decodeKeyCase1;
                decoded[i] = (char) (encodedChars[i] ^ (key % decodeModCase1));
                if (guardFlag) {
                    throw null;
                }
            } else if (caseIndex == decodeCycleCase2) {
                int key = decodeKeyCase2;
                int modulus = decodeModCase2;
                decoded[i] = (char) (encodedChars[i] ^ (key % modulus));
                if (guardInt >= 0) {
                    throw null;
                }
            } else {
                int lengthKey = encoded.length();
                decoded[i] = (char) (encodedChars[i] ^ (lengthKey % decodeLengthMod));
            }
            if (guardInt >= 0) {
                throw null;
            }
        }
        String decodedString = new String(decoded);
        // The second pass reads from the snapshot taken after the first pass, so each position is
        // XORed exactly once more.
        for (int i = decodeSecondStart; i < decoded.length; i++) {
            // % binds tighter than ^, so the same reduced key is XORed into every position from
            // decodeSecondStart on.
            decoded[i] = (char) (decodedString.charAt(i) ^ decodeSecondKey % decodeSecondMod);
            if (guardInt >= 0) {
                throw null;
            }
        }
        decodedString = new String(decoded);
        return decodedString;
    }
    static {
        initStringTable();
    }
}
