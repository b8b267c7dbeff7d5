/*
 * Supplies a base for lazy streams whose subclasses produce elements through computeNext, while
 * next refuses to run past the end by checking hasNext first and throwing NoSuchElementException.
 * The static initializer computes a set of integer constants and then builds one shared message
 * array, which toString and next read by index. toString joins getName, a prefix, a state text
 * chosen by isEmpty and a suffix.
 */
package me.melvevo.cardinal;

import java.util.NoSuchElementException;

abstract class ComputingIterator<T> implements LazyStream<T> {
    /**
     * Shared by all instances; it is assigned once, at the end of initMessages, after every slot
     * has been filled.
     */
    private static String[] messages;
    /**
     * Any branch testing guardValue >= 0 throws a NullPointerException via throw null; with this
     * negative starting value and no writes in this class, those branches are not taken.
     */
    private static int guardValue = -85830314;
    /**
     * Checks on !guardEnabled throw a NullPointerException; it starts true and this class never
     * assigns it.
     */
    private static boolean guardEnabled = true;
    /**
     * These index constants select entries of messages, so each must be below messageCount.
     */
    private static final int builderPrefixIndex = Integer.reverse(90807977) ^ 0x957996a0;
    private static final int emptyMessageIndex = Integer.reverse(1462105912)
            ^ Integer.rotateRight(-822456655, 567368804);
    private static final int hasNextMessageIndex = 0x88997ef ^ Integer.rotateRight(-2003206448, 675316676);
    private static final int builderSuffixIndex = Integer.reverse(-711885683) ^ 0xb13e89a8;
    private static final int noSuchElementIndex;
    private static final int messageCount;
    private static final int messageIndexZero;
    private static final int messageIndexOne;
    private static final int messageIndexTwo;
    private static final int messageIndexThree;
    private static final int messageIndexFour;
    private static final int decryptLoopStart;
    private static final int decryptModulo;
    private static final int decryptCaseZero;
    private static final int decryptCaseOne;
    private static final int decryptCaseTwo;
    private static final int decryptKeyOne;
    private static final int decryptKeyModOne;
    private static final int decryptKeyTwo;
    private static final int decryptKeyModTwo;
    private static final int decryptKeyThree;
    private static final int decryptKeyModThree;
    private static final int decryptLengthMod;
    private static final int decryptSecondLoopStart;
    private static final int decryptSecondKey;
    private static final int decryptSecondKeyMod;

    static {
        noSuchElementIndex = 67108864 >>> 88 | 67108864 << -88;
        messageCount = -2147483646 >>> 223 | -2147483646 << -223;
        messageIndexZero = (Integer.reverse(424304390) ^ 0x60fa5298) & ~0;
        messageIndexOne = 0x4ee40995 ^ Integer.reverse(697313138);
        messageIndexTwo = (4194304 >>> Integer.reverse(-1392508928) | 4194304 << -181) & ~0;
        messageIndexThree = 50331648 >>> 88 | 50331648 << ~88 + 1;
        messageIndexFour = 134217728 >>> Integer.reverse(-1660944384) | 134217728 << ~185 + 1;
        decryptLoopStart = (Integer.reverse(-2144400511) ^ 0x81d0f401) & ~0;
        decryptModulo = (Integer.reverse(286871376) ^ 0xaf2988c) & ~0;
        decryptCaseZero = Integer.reverse(-1761297416) ^ Integer.rotateRight(-2086371468, -1459457422);
        decryptCaseOne = 8 >>> 131 | 8 << ~Integer.reverse(-1056964608) + 1;
        decryptCaseTwo = (Integer.reverse(-319209049) ^ 0xe5829f35) & ~0;
        decryptKeyOne = (Integer.reverse(1011513701) ^ 0x23502448) & ~0;
        decryptKeyModOne = 9524224 >>> Integer.reverse(1459617792) | 9524224 << -234;
        decryptKeyTwo = Integer.rotateRight(556944370, 21703065)
                ^ Integer.rotateRight(908278446, -868674706);
        decryptKeyModTwo = Integer.reverse(-1590545885) ^ 0xc44c4e99;
        decryptKeyThree = 518591896 >>> 13 | 518591896 << ~Integer.reverse(-1342177280) + 1;
        decryptKeyModThree = Integer.reverse(-278733771) ^ 0xac3b461a;
        decryptLengthMod = 0x8a0da91b ^ 0x8a0da801;
        decryptSecondLoopStart = Integer.reverse(1947963326) ^ 0x7df1d82e;
        decryptSecondKey = (Integer.rotateRight(-711978449, 1352813831) ^ 0xf36bd76c) & ~0;
        decryptSecondKeyMod = 0x94182a7 ^ 0x7adca33b;
        initMessages();
    }

    @Override
    public String toString() {
        // The prefix entry always follows getName; the state text and suffix are appended
        // afterwards.
        StringBuilder builder = new StringBuilder().append(getName()).append(messages[builderPrefixIndex]);
        String state;
        // An empty stream selects one state text and a non-empty one the other.
        if (isEmpty()) {
            state = messages[emptyMessageIndex];
            if (!guardEnabled) {
                throw null;
            }
        } else {
            state = messages[hasNextMessageIndex];
        }
        return builder.append(state).append(messages[builderSuffixIndex]).toString();
    }

    /**
     * next calls this only after hasNext returns true, so implementations need not handle
     * exhaustion themselves.
     */
    protected abstract T computeNext();

    @Override
    public final T next() {
        // Checking first means a call past the end throws instead of asking computeNext for an
        // element that does not exist.
        if (!hasNext()) {
            throw new NoSuchElementException(messages[noSuchElementIndex]);
        }
        return computeNext();
    }

    private static void initMessages() {
        // Every messageIndex constant must be below messageCount, or this throws during class
        // initialization and surfaces as ExceptionInInitializerError.
        String[] msgs = new String[messageCount];
        msgs[messageIndexZero] = decryptString("");
        // This slot is stored as written and is not passed through decryptString.
        msgs[messageIndexOne] = "";
        msgs[messageIndexTwo] = decryptString("");
        msgs[messageIndexThree] = decryptString("");
        msgs[messageIndexFour] = decryptString("");
        messages = msgs;
    }

    // Decodes an obfuscated string with position-dependent XOR keys, then a second uniform XOR pass.
    private static String decryptString(String encoded) {
        char[] data = encoded.toCharArray();
        char[] result = new char[data.length];
        // Positions below decryptLoopStart are skipped and keep the char value 0 that new arrays
        // start with.
        int i = decryptLoopStart;
        for (; i < data.length; i++) {
            // The remainder picks one of three fixed keys; any other remainder falls to the
            // length-based key.
            int mod = i % decryptModulo;
            if (mod == decryptCaseZero) {
                // Java's % keeps the dividend's sign, and the cast to char keeps only the low 16
                // bits of the XOR.
                result[i] = (char) (data[i] ^ (decryptKeyOne % decryptKeyModOne));
                if (guardValue >= 0) {
                    throw null;
                }
            } else if (mod == decryptCaseOne) {
                result[i] = (char) (data[i] ^ (decryptKeyTwo % decryptKeyModTwo));
                if (!guardEnabled) {
                    throw null;
                }
            } else if (mod == decryptCaseTwo) {
                result[i] = (char) (data[i] ^ (decryptKeyThree % decryptKeyModThree));
                if (guardValue >= 0) {
                    throw null;
                }
            } else {
                // This key changes with the input length, so inputs of different lengths get
                // different keys here.
                result[i] = (char) (data[i] ^ (encoded.length() % decryptLengthMod));
            }
            if (guardValue >= 0) {
                throw null;
            }
        }
        String combined = new String(result);

        // The second pass XORs every position from decryptSecondLoopStart onward with one fixed
        // key.
        int j = decryptSecondLoopStart;
        for (; j < result.length; j++) {
            result[j] = (char) (combined.charAt(j) ^ (decryptSecondKey % decryptSecondKeyMod));
            if (guardValue >= 0) {
                throw null;
            }
        }

        // The String constructor copies the array, so the returned text is independent of result.
        combined = new String(result);
        return combined;
    }
}
