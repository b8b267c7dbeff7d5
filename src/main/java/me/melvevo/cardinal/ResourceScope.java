/*
 * Builds a deferred computation that obtains an AutoCloseable from a stored supplier, applies a
 * caller's function to it and closes it afterwards, mirroring try-with-resources. withResource
 * wraps that whole sequence in a lambda passed to DeferredResult.of, so supplier, function and
 * close all run inside that lambda. Separately, class initialization fills the static strings
 * table by running literals through decodeString, a two-pass character XOR, using integer
 * constants computed from bit expressions in the field declarations.
 */
package me.melvevo.cardinal;

public final class ResourceScope<T1 extends AutoCloseable> {

    /**
     * Called once on each run of the lambda built in withResource, so each run gets its own
     * resource.
     */
    private final ThrowingSupplier<? extends T1> supplier;
    private static String[] strings;

    ResourceScope(ThrowingSupplier<? extends T1> supplier) {
        this.supplier = supplier;
    }

    /**
     * Returns the result of function applied to the resource, closing the resource on both the
     * normal and the exceptional path before the result or failure leaves the lambda.
     */
    public <R> DeferredResult<R> withResource(ResourceFunction<? super T1,
            ? extends R> function) {
        return DeferredResult.of(() -> {
            // If the supplier throws, no resource exists yet, so nothing is closed and that
            // exception leaves the lambda as is.
            T1 resource = this.supplier.apply();
            R result;
            try {
                result = function.apply(
                    resource);
            } catch (Throwable thrown) {
                // Close the resource and keep a close failure as suppressed, like try-with-resources
                if (resource != null) {
                    try {
                        resource.close();
                    } catch (Throwable closeFailure) {
                        // The function's failure stays primary and the close failure rides along
                        // as suppressed, so the caller sees the original cause.
                        thrown.addSuppressed(closeFailure);
                        // guardFlag is set to true and never reassigned in this class, so this
                        // branch is not taken and the rethrow below runs.
                        if (!guardFlag) {
                            throw null;
                        }
                        throw thrown;
                    }
                    // guardValue starts positive and is not reassigned here, so this check passes
                    // and the original failure is rethrown at the end.
                    if (guardValue < 0) {
                        throw null;
                    }
                }

                throw thrown;
            }
            // A null resource is skipped, as try-with-resources does. If close throws here, the
            // function already succeeded, but the close failure propagates and the computed result
            // is dropped.
            if (resource != null) {
                resource.close();
            }
            return result;
        });
    }

    private static void initStrings() {
        // The table is filled in a local array and published to the static field only after every
        // slot is set.
        String[] strings = new String[stringCount];
        strings[firstStringIndex] = decodeString("");
        strings[secondStringIndex] = decodeString("");
        strings[thirdStringIndex] = decodeString("");
        strings[fourthStringIndex] = decodeString("");
        strings[fifthStringIndex] = decodeString("");
        strings[sixthStringIndex] = decodeString("");
        strings[seventhStringIndex] = decodeString("");
        ResourceScope.strings = strings;
    }

    // Undoes the two XOR passes applied to the encoded strings
    private static String decodeString(String encoded) {
        // First pass: each char is XORed with a key picked by its index modulo cipherModulus;
        // three remainders use fixed keys and any other remainder uses the input length.
        char[] input = encoded.toCharArray();
        char[] output = new char[input.length];
        int index;
        for (index = loopStart; index < input.length; index++) {
            int remainder = index % cipherModulus;
            if (remainder == caseZeroRemainder) {
                // XOR binds more loosely than %, so the key is reduced by its modulus first and
                // only that remainder is XORed into the char; the cast keeps the low 16 bits.
                output[index] = (char)(input[index] ^ caseZeroKey % caseZeroModulus);
                if (!guardFlag) {
                    throw null;
                }
            } else if (remainder == caseOneRemainder) {
                output[index] = (char)(input[index] ^ caseOneKey % caseOneModulus);
                if (guardValue < 0) {
                    throw null;
                }
            } else if (remainder == caseTwoRemainder) {
                output[index] = (char)(input[index] ^ caseTwoKey % caseTwoModulus);
                if (!guardFlag) {
                    throw null;
                }
            } else {
                // Here the key depends on the length of the encoded input, so the same char at the
                // same position decodes differently in strings of different lengths.
                output[index] = (char)(input[index] ^ encoded.length() % lengthModulus);
            }
            if (!guardFlag) {
                throw null;
            }
        }

        // The first-pass result is snapshotted into encoded, so the second pass reads first-pass
        // chars while overwriting output in place.
        encoded = new String(output);
        index = secondLoopStart;

        while (index < output.length) {
            // Second pass applies one fixed key, secondKey reduced by secondModulus, to every
            // position from secondLoopStart onward.
            output[index] = (char)(encoded.charAt(index) ^ secondKey % secondModulus);
            index++;
            if (!guardFlag) {
                throw null;
            }
        }

        encoded = new String(output);
        return encoded;
    }

    private static int guardValue = 2048495785;
    private static boolean guardFlag = true;
    /**
     * These values come from method calls and shifts, so they are not compile-time constants and
     * are assigned in declaration order during class initialization.
     */
    private static final int initialSwitchState = Integer.reverse(-1884994712) ^ 0xe93d5a0e;
    private static final int implMethodNameHash = -1519452195 >>> Integer.reverse(-452984832) | (-1519452195 << (~167 + 1));
    private static final int implMethodNameIndex = Integer.rotateRight(1538303654, 1259285649) ^ Integer.reverse(464833226);
    private static final int matchedSwitchState = Integer.reverse(1546309580) ^ 0x33f3543a;
    private static final int expectedSwitchState = (Integer.reverse(-1249641722) ^ 0x60dfc1ad) & 0xFFFFFFFF;
    private static final int expectedImplKind = Integer.reverse(1913188300) ^ 0x33f71049;
    private static final int functionalInterfaceIndex = 0x8000000 >>> Integer.reverse(-570425344) | (0x8000000 << (-Integer.rotateRight(-2147483587, 1780859775)));
    private static final int functionalMethodNameIndex = 0x2000 >>> (148 + 24) | 0x2000 << (~Integer.reverse(889192448) + 1);
    private static final int functionalMethodSigIndex = (0x89c28910 ^ Integer.reverse(-930004079)) & 0xFFFFFFFF;
    private static final int implClassIndex = 1 >>> Integer.reverse(2046820352) | 1 << (~94 + 1);
    private static final int implMethodSigIndex = (Integer.reverse(-1820164090) ^ 0x600141cc) & 0xFFFFFFFF;
    private static final int capturedResourceIndex = Integer.reverse(-901624331) ^ 0xafb24253;
    private static final int capturedFunctionIndex = 4 >>> Integer.reverse(1157627904) | 4 << (-162);
    private static final int errorMessageIndex = 0x3000000 >>> Integer.rotateRight(9895936, -1713570960) | (0x3000000 << (~151 + 1));
    private static final int stringCount = 0x1C0000 >>> Integer.reverse(1207959552) | (0x1C0000 << (-18));
    private static final int firstStringIndex = Integer.reverse(-2032553354) ^ 0x6e4d9b61;
    private static final int secondStringIndex = 0x8000 >>> 111 | 0x8000 << (~111 + 1);
    private static final int thirdStringIndex = Integer.reverse(-1244749748) ^ 0x320573af;
    private static final int fourthStringIndex = (0xf68406f6 ^ 0xf68406f5) & 0xFFFFFFFF;
    private static final int fifthStringIndex = (0xec34a1b0 ^ 0xec34a1b4) & 0xFFFFFFFF;
    private static final int sixthStringIndex = Integer.reverse(1451823812) ^ 0x2348916f;
    private static final int seventhStringIndex = (0x180000 >>> Integer.rotateRight(1824, 1453414340) | (0x180000 << (~Integer.reverse(1308622848) + 1))) & 0xFFFFFFFF;
    private static final int loopStart = Integer.rotateRight(1396379987, -345248534) ^ Integer.reverse(594750250);
    private static final int cipherModulus = Integer.rotateRight(-37265648, 1230190371) ^ Integer.reverse(1742151160);
    private static final int caseZeroRemainder = Integer.reverse(-767222620) ^ 0x2538a24b;
    private static final int caseOneRemainder = Integer.reverse(1686123997) ^ 0xbbac0127;
    private static final int caseTwoRemainder = Integer.reverse(-964684899) ^ 0xb9c80161;
    private static final int caseZeroKey = -1921601698 >>> 238 | -1921601698 << (~Integer.reverse(1996488704) + 1);
    private static final int caseZeroModulus = (Integer.reverse(-1441414082) ^ 0x7c238c00) & 0xFFFFFFFF;
    private static final int caseOneKey = (0x3ce5b44e ^ 0xf7bad600) & 0xFFFFFFFF;
    private static final int caseOneModulus = 1080 >>> Integer.reverse(-2046820352) | 1080 << (-97);
    private static final int caseTwoKey = (Integer.reverse(1849358874) ^ 0xf49fab3e) & 0xFFFFFFFF;
    private static final int caseTwoModulus = Integer.reverse(-1169007242) ^ 0x6eba4ab0;
    private static final int lengthModulus = 18048 >>> Integer.reverse(1711276032) | 18048 << (~102 + 1);
    private static final int secondLoopStart = Integer.reverse(-2084453913) ^ 0xe78383c1;
    private static final int secondKey = Integer.reverse(1051022911) ^ 0x50aa5234;
    private static final int secondModulus = (Integer.rotateRight(-1722268194, 1886678305) ^ Integer.reverse(-2063413279)) & 0xFFFFFFFF;

    static {
        // This block sits after every field declaration, so initStrings and decodeString see the
        // constants already assigned; placed earlier, they would still read 0 and false.
        initStrings();
    }
}
