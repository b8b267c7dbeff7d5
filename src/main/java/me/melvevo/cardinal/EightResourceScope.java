/*
 * Bundles eight resource suppliers so that one eight-argument action can run against all of them,
 * deferred until a returned supplier is invoked. applyAll wraps runScope in a ThrowingSupplier and
 * hands it to DeferredResult.of. runScope calls supplier1 through supplier8 in order, passes the
 * results to the action, then closes them in reverse and attaches close failures as suppressed
 * exceptions. A static string table, built once during class initialization by initStrings through
 * decode, supplies the values deserializeLambda checks a SerializedLambda against before it
 * rebuilds that supplier.
 */
package me.melvevo.cardinal;

import java.lang.invoke.SerializedLambda;

/**
 * Each type parameter is bounded by AutoCloseable so runScope can close that slot's resource. The
 * instance holds only suppliers and never opened resources, so every run of runScope opens a fresh
 * set.
 */
public final class EightResourceScope<T1 extends AutoCloseable, T2 extends AutoCloseable, T3 extends AutoCloseable, T4 extends AutoCloseable, T5 extends AutoCloseable, T6 extends AutoCloseable, T7 extends AutoCloseable, T8 extends AutoCloseable> {
    /**
     * Each supplier is called once per runScope run, in numeric order. A supplier that throws
     * stops the run before any later supplier is called.
     */
    private final ThrowingSupplier<? extends T1> supplier1;
    private final ThrowingSupplier<? extends T2> supplier2;
    private final ThrowingSupplier<? extends T3> supplier3;
    private final ThrowingSupplier<? extends T4> supplier4;
    private final ThrowingSupplier<? extends T5> supplier5;
    private final ThrowingSupplier<? extends T6> supplier6;
    private final ThrowingSupplier<? extends T7> supplier7;
    private final ThrowingSupplier<? extends T8> supplier8;
    /**
     * Assigned once, at the end of initStrings, and afterwards only read by deserializeLambda.
     */
    private static String[] decodedStrings;
    /**
     * Java reduces int shift distances such as 200 or negative counts modulo 32, and & ~0 leaves a
     * value unchanged, so each constant is simply the result of its expression.
     */
    private static final int NO_MATCH = (-1 >>> 200 | -1 << ~Integer.reverse(318767104) + 1) & ~0;
    private static final int IMPL_NAME_HASH = 0x3b05504b ^ Integer.reverse(-114832669);
    private static final int IMPL_NAME_INDEX = Integer.reverse(-1675440822)
            ^ Integer.rotateRight(-787589972, -683077202);
    private static final int MATCH = Integer.reverse(-1098469088) ^ 0x48d617d;
    private static final int EXPECTED_MATCH = (Integer.reverse(1056555273) ^ 0x90839f7c) & ~0;
    private static final int IMPL_KIND = 0x48f32df8 ^ Integer.reverse(-4927726);
    private static final int INTERFACE_CLASS_INDEX = (262144 >>> Integer.reverse(1241513984) | 262144 << -82) & ~0;
    /**
     * These blank finals are assigned in the static block below, before initStrings runs.
     */
    private static final int INTERFACE_METHOD_INDEX;
    private static final int INTERFACE_SIGNATURE_INDEX;
    private static final int IMPL_CLASS_INDEX;
    private static final int IMPL_SIGNATURE_INDEX;
    private static final int CAPTURED_SCOPE_INDEX;
    private static final int CAPTURED_FUNCTION_INDEX;
    private static final int ERROR_MESSAGE_INDEX;
    private static final int STRING_COUNT;
    private static final int STRING_SLOT_0;
    private static final int STRING_SLOT_1;
    private static final int STRING_SLOT_2;
    private static final int STRING_SLOT_3;
    private static final int STRING_SLOT_4;
    private static final int STRING_SLOT_5;
    private static final int STRING_SLOT_6;
    private static final int DECODE_START;
    private static final int KEY_PERIOD;
    private static final int KEY_SLOT_A;
    private static final int KEY_SLOT_B;
    private static final int KEY_SLOT_C;
    private static final int KEY_A_VALUE;
    private static final int KEY_A_MODULUS;
    private static final int KEY_B_VALUE;
    private static final int KEY_B_MODULUS;
    private static final int KEY_C_VALUE;
    private static final int KEY_C_MODULUS;
    private static final int LENGTH_MODULUS;
    private static final int SECOND_PASS_START;
    private static final int SECOND_KEY_VALUE;
    private static final int SECOND_KEY_MODULUS;

    static {
        INTERFACE_METHOD_INDEX = 0xc0904b6f ^ 0xc0904b6d;
        INTERFACE_SIGNATURE_INDEX = 0x22cb5f14 ^ 0x22cb5f17;
        IMPL_CLASS_INDEX = (Integer.rotateRight(1598024353, 1035926184) ^ Integer.reverse(2013067909))
                & ~0;
        IMPL_SIGNATURE_INDEX = Integer.reverse(-1982865940) ^ 0x37bbf394;
        CAPTURED_SCOPE_INDEX = (Integer.reverse(-796845772) ^ 0x2c98810b) & ~0;
        CAPTURED_FUNCTION_INDEX = Integer.rotateRight(1987759440, -446316250) ^ Integer.reverse(752327554);
        ERROR_MESSAGE_INDEX = (-1073741824 >>> Integer.reverse(-1191182336) | -1073741824 << ~157 + 1) & ~0;
        STRING_COUNT = (0x85e9d67d ^ Integer.reverse(1584109473)) & ~0;
        STRING_SLOT_0 = Integer.reverse(972925099) ^ 0xd515bf9c;
        STRING_SLOT_1 = 16 >>> 4 | 16 << -4;
        STRING_SLOT_2 = (Integer.reverse(416968323) ^ Integer.rotateRight(98135147, 941672418)) & ~0;
        STRING_SLOT_3 = 12 >>> Integer.reverse(1090519040)
                | 12 << -Integer.rotateRight(33280, 474990664);
        STRING_SLOT_4 = 0x37f77fc0 ^ Integer.rotateRight(-2005930241, 1724385817);
        STRING_SLOT_5 = Integer.reverse(-1218839766) ^ 0x54df9ae8;
        STRING_SLOT_6 = Integer.rotateRight(1814332965, -1338511399) ^ 0x124312b0;
        DECODE_START = Integer.reverse(-1288727120) ^ 0xda9f4cd;
        KEY_PERIOD = (Integer.rotateRight(-1100052126, 1902553906) ^ Integer.reverse(-101377467))
                & ~0;
        KEY_SLOT_A = (Integer.reverse(-152697199) ^ 0x8960676f) & ~0;
        KEY_SLOT_B = 0x73d45610 ^ Integer.reverse(-2006307890);
        KEY_SLOT_C = Integer.reverse(-2003926430) ^ 0x46417113;
        KEY_A_VALUE = (0xd67fa787 ^ Integer.reverse(683751361)) & ~0;
        KEY_A_MODULUS = Integer.rotateRight(-2046826123, 1020587601) ^ 0xf4bae6aa;
        KEY_B_VALUE = 198665446 >>> Integer.reverse(1090519040)
                | 198665446 << ~Integer.rotateRight(4259840, 1339274415) + 1;
        KEY_B_MODULUS = -2030043136 >>> 150 | -2030043136 << ~Integer.rotateRight(76800, 1238611177) + 1;
        KEY_C_VALUE = Integer.reverse(-147669906) ^ 0xdafdbba7;
        KEY_C_MODULUS = 0x59bd72ef ^ 0x59bd7202;
        LENGTH_MODULUS = 0x80a25d4e ^ Integer.rotateRight(-492567278, -719530989);
        SECOND_PASS_START = Integer.reverse(-442266832) ^ Integer.rotateRight(-746166046, 1530122391);
        SECOND_KEY_VALUE = (Integer.reverse(787265394) ^ 0xe22dc03c) & ~0;
        SECOND_KEY_MODULUS = -1818742947 >>> 212 | -1818742947 << ~Integer.reverse(721420288) + 1;
        // Must stay last, because decode reads the key constants assigned above. Called earlier,
        // it would see them at their default zero, and a zero KEY_PERIOD makes the remainder in
        // decode throw ArithmeticException once any character is decoded.
        initStrings();
    }

    /**
     * Stores the suppliers without checking them. A null supplier fails with NullPointerException
     * only when runScope reaches it, and the resources opened before it are then closed.
     */
    EightResourceScope(ThrowingSupplier<? extends T1> supplier1, ThrowingSupplier<? extends T2> supplier2, ThrowingSupplier<? extends T3> supplier3, ThrowingSupplier<? extends T4> supplier4, ThrowingSupplier<? extends T5> supplier5, ThrowingSupplier<? extends T6> supplier6, ThrowingSupplier<? extends T7> supplier7, ThrowingSupplier<? extends T8> supplier8) {
        this.supplier1 = supplier1;
        this.supplier2 = supplier2;
        this.supplier3 = supplier3;
        this.supplier4 = supplier4;
        this.supplier5 = supplier5;
        this.supplier6 = supplier6;
        this.supplier7 = supplier7;
        this.supplier8 = supplier8;
    }

    /**
     * Opens nothing itself. The lambda captures this and action, so all eight suppliers are called
     * only when the returned supplier's apply runs, and again on each further call.
     */
    public <R> DeferredResult<R> applyAll(EightArgFunction<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? super T8, ? extends R> action) {
        return DeferredResult.of((ThrowingSupplier<R>) () -> this.runScope(action));
    }

    // Opens all eight resources in order, applies the action and closes them in reverse order.
    private <R> R runScope(EightArgFunction<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? super T8, ? extends R> action) throws Throwable {
        // Obtained outside every try, so if supplier1 throws there is nothing to close and the
        // exception propagates unchanged.
        T1 r1 = this.supplier1.apply();
        // Stays null unless the body guarded by r1 throws. The finally block uses it to choose
        // between a plain close and a close whose failure is suppressed.
        Throwable throwable = null;
        try {
            T2 r2 = this.supplier2.apply();
            Throwable throwable2 = null;
            try {
                T3 r3 = this.supplier3.apply();
                Throwable throwable3 = null;
                try {
                    T4 r4 = this.supplier4.apply();
                    Throwable throwable4 = null;
                    try {
                        T5 r5 = this.supplier5.apply();
                        Throwable throwable5 = null;
                        try {
                            T6 r6 = this.supplier6.apply();
                            Throwable throwable6 = null;
                            try {
                                T7 r7 = this.supplier7.apply();
                                Throwable throwable7 = null;
                                try {
                                    T8 r8 = this.supplier8.apply();
                                    Throwable throwable8 = null;
                                    try {
                                        // If the action returns normally, the value is returned
                                        // only after all eight finally blocks have closed r8 back
                                        // to r1.
                                        return action.apply(r1, r2, r3, r4, r5, r6, r7, r8);
                                    } catch (Throwable throwable9) {
                                        // Records the primary failure before rethrowing, so a
                                        // later failure from r8.close() is added to it as
                                        // suppressed rather than replacing it.
                                        throwable8 = throwable9;
                                        throw throwable9;
                                    } finally {
                                        // A supplier may return null. The action still receives
                                        // that null, but no close is attempted for it.
                                        if (r8 != null) {
                                            if (throwable8 != null) {
                                                try {
                                                    r8.close();
                                                } catch (Throwable throwable10) {
                                                    throwable8.addSuppressed(throwable10);
                                                }
                                            } else {
                                                // With no primary failure, an exception from close
                                                // propagates. For example, if r8.close() throws, the
                                                // catch at the r7 level stores it in throwable7, so
                                                // a failure from r7.close() is suppressed onto it,
                                                // and so on outward.
                                                r8.close();
                                            }
                                        }
                                    }
                                } catch (Throwable throwable11) {
                                    throwable7 = throwable11;
                                    throw throwable11;
                                } finally {
                                    if (r7 != null) {
                                        if (throwable7 != null) {
                                            try {
                                                r7.close();
                                            } catch (Throwable throwable12) {
                                                throwable7.addSuppressed(throwable12);
                                            }
                                        } else {
                                            r7.close();
                                        }
                                    }
                                }
                            } catch (Throwable throwable13) {
                                throwable6 = throwable13;
                                throw throwable13;
                            } finally {
                                if (r6 != null) {
                                    if (throwable6 != null) {
                                        try {
                                            r6.close();
                                        } catch (Throwable throwable14) {
                                            throwable6.addSuppressed(throwable14);
                                        }
                                    } else {
                                        r6.close();
                                    }
                                }
                            }
                        } catch (Throwable throwable15) {
                            throwable5 = throwable15;
                            throw throwable15;
                        } finally {
                            if (r5 != null) {
                                if (throwable5 != null) {
                                    try {
                                        r5.close();
                                    } catch (Throwable throwable16) {
                                        throwable5.addSuppressed(throwable16);
                                    }
                                } else {
                                    r5.close();
                                }
                            }
                        }
                    } catch (Throwable throwable17) {
                        throwable4 = throwable17;
                        throw throwable17;
                    } finally {
                        if (r4 != null) {
                            if (throwable4 != null) {
                                try {
                                    r4.close();
                                } catch (Throwable throwable18) {
                                    throwable4.addSuppressed(throwable18);
                                }
                            } else {
                                r4.close();
                            }
                        }
                    }
                } catch (Throwable throwable19) {
                    throwable3 = throwable19;
                    throw throwable19;
                } finally {
                    if (r3 != null) {
                        if (throwable3 != null) {
                            try {
                                r3.close();
                            } catch (Throwable throwable20) {
                                throwable3.addSuppressed(throwable20);
                            }
                        } else {
                            r3.close();
                        }
                    }
                }
            } catch (Throwable throwable21) {
                throwable2 = throwable21;
                throw throwable21;
            } finally {
                if (r2 != null) {
                    if (throwable2 != null) {
                        try {
                            r2.close();
                        } catch (Throwable throwable22) {
                            throwable2.addSuppressed(throwable22);
                        }
                    } else {
                        r2.close();
                    }
                }
            }
        } catch (Throwable throwable23) {
            throwable = throwable23;
            throw throwable23;
        } finally {
            // The outermost finally runs on every path past supplier1, so r1 is closed last
            // whether the action, an inner supplier or an inner close failed.
            if (r1 != null) {
                if (throwable != null) {
                    try {
                        r1.close();
                    } catch (Throwable throwable24) {
                        throwable.addSuppressed(throwable24);
                    }
                } else {
                    r1.close();
                }
            }
        }
    }

    // Rebuilds the supplier created in applyAll from its serialized form.
    private static Object deserializeLambda(SerializedLambda serializedLambda) {
        // The captured scope and function are taken from the serialized form only if every check
        // below matches the stored table entries.
        String implMethodName = serializedLambda.getImplMethodName();
        int n = NO_MATCH;
        // The hash comparison is a cheap prefilter. equals still decides the match, and because &&
        // short-circuits, the table is read only when the hashes agree.
        if (implMethodName.hashCode() == IMPL_NAME_HASH && implMethodName.equals(decodedStrings[IMPL_NAME_INDEX])) {
            n = MATCH;
        }
        // All seven properties must match: the name result in n, the method handle kind, the
        // functional interface class, method and signature, and the implementing class and
        // signature.
        if (n == EXPECTED_MATCH && serializedLambda.getImplMethodKind() == IMPL_KIND && serializedLambda.getFunctionalInterfaceClass().equals(decodedStrings[INTERFACE_CLASS_INDEX]) && serializedLambda.getFunctionalInterfaceMethodName().equals(decodedStrings[INTERFACE_METHOD_INDEX]) && serializedLambda.getFunctionalInterfaceMethodSignature().equals(decodedStrings[INTERFACE_SIGNATURE_INDEX]) && serializedLambda.getImplClass().equals(decodedStrings[IMPL_CLASS_INDEX]) && serializedLambda.getImplMethodSignature().equals(decodedStrings[IMPL_SIGNATURE_INDEX])) {
            EightResourceScope eightResourceScope = (EightResourceScope) serializedLambda.getCapturedArg(CAPTURED_SCOPE_INDEX);
            EightArgFunction function = (EightArgFunction) serializedLambda.getCapturedArg(CAPTURED_FUNCTION_INDEX);
            // Produces a supplier that behaves like the one built in applyAll. Running it calls
            // runScope on the captured scope with the captured function.
            return (ThrowingSupplier<Object>) () -> eightResourceScope.runScope(function);
        }
        // Any mismatch ends here, and the message is taken from the string table.
        throw new IllegalArgumentException(decodedStrings[ERROR_MESSAGE_INDEX]);
    }

    private static void initStrings() {
        // The array is filled locally and published to decodedStrings only after every slot is
        // set.
        String[] strings = new String[STRING_COUNT];
        strings[STRING_SLOT_0] = decode("");
        strings[STRING_SLOT_1] = decode("");
        strings[STRING_SLOT_2] = decode("");
        strings[STRING_SLOT_3] = decode("");
        strings[STRING_SLOT_4] = decode("");
        strings[STRING_SLOT_5] = decode("");
        strings[STRING_SLOT_6] = decode("");
        decodedStrings = strings;
    }

    // Two-pass XOR decoding of a string table entry.
    private static String decode(String encoded) {
        // The decoded array has the same length as the input, and each output character depends
        // only on the input character at the same index.
        char[] source = encoded.toCharArray();
        char[] decoded = new char[source.length];
        int index = DECODE_START;
        while (index < source.length) {
            // The index modulo KEY_PERIOD chooses among four keys, so indexes i and i + KEY_PERIOD
            // are always XORed with the same key.
            int slot = index % KEY_PERIOD;
            if (slot != KEY_SLOT_A) {
                if (slot != KEY_SLOT_B) {
                    if (slot != KEY_SLOT_C) {
                        // The fallback key depends on the input length. For a 10-character input
                        // it is 10 % LENGTH_MODULUS, so the same character decodes differently in
                        // strings of different lengths.
                        decoded[index] = (char) (source[index] ^ encoded.length() % LENGTH_MODULUS);
                    } else {
                        // % binds tighter than ^, so the key is KEY_C_VALUE % KEY_C_MODULUS, and
                        // the cast to char keeps only the low 16 bits of the XOR.
                        decoded[index] = (char) (source[index] ^ KEY_C_VALUE % KEY_C_MODULUS);
                    }
                } else {
                    decoded[index] = (char) (source[index] ^ KEY_B_VALUE % KEY_B_MODULUS);
                }
            } else {
                decoded[index] = (char) (source[index] ^ KEY_A_VALUE % KEY_A_MODULUS);
            }
            index++;
        }
        // new String copies the array, so result holds a snapshot of the first pass while decoded
        // is overwritten below.
        String result = new String(decoded);
        int secondIndex = SECOND_PASS_START;
        while (secondIndex < decoded.length) {
            // Reads the first-pass character from the snapshot and XORs it with one fixed key.
            // Characters before SECOND_PASS_START keep their first-pass values.
            decoded[secondIndex] = (char) (result.charAt(secondIndex) ^ SECOND_KEY_VALUE % SECOND_KEY_MODULUS);
            secondIndex++;
        }
        // Rebuilt from the array so the returned string reflects both passes.
        result = new String(decoded);
        return result;
    }
}
