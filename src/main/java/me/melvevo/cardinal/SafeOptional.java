/*
 * Wraps a Choice whose right side is the present value and whose left side stands for absence, and
 * offers Optional-style queries, fallbacks and transforms on top of it. Every method reads the one
 * inner Choice. Mapping and flat-mapping build new instances through Choice.toSafeOptional, while
 * an empty instance is passed through by recasting this. Null-check messages, the describe name
 * and the toString pieces all come from the static messages array. The static initializer fills
 * that array through decodeString when the class is initialized, before any instance can use it.
 */
package me.melvevo.cardinal;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

@Deprecated
public final class SafeOptional<L, R> implements OptionalBase<R> {

    /**
     * The only instance state, final and set by the package-private constructor; isEmpty is true
     * exactly when it holds a left value.
     */
    private final Choice<L, R> inner;

    SafeOptional(Choice<L, R> inner) {
        this.inner = inner;
    }

    public <L2, R2> SafeOptional<L2, R2> mapBoth(Function<? super L, ? extends L2> lMapper, Function<? super R, ? extends R2> rMapper) {
        // Maps whichever side is held and rewraps it, so a left result stays empty and a right
        // result stays present.
        return inner.<L2, R2>bimap(lMapper, rMapper).toSafeOptional();
    }

    @Override
    public boolean isPresent() {
        return !isEmpty();
    }

    @Override
    public boolean isEmpty() {
        return inner.isLeft();
    }

    @Override
    public boolean isLocked() {
        // Compares a static constant with zero, so the answer is the same for every instance and
        // does not depend on inner; isEnabled below works the same way.
        return lockedFlag != 0;
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    @Override
    public R get() {
        // Only a right value is returned; an empty instance throws NoSuchElementException carrying
        // a message from messages.
        if (inner.isRight()) return inner.get();
        throw new NoSuchElementException(messages[noValueMessageIndex]);
    }

    public SafeOptional<L, R> or(SafeOptional<? extends L, ? extends R> other) {
        // other is checked for null even when this is present, so passing null fails on both
        // paths.
        Objects.requireNonNull(other, messages[orMessageIndex]);
        if (inner.isRight()) {
            if (guardTripped) throw null;
            return this;
        }
        // The cast is unchecked; other's narrower type parameters are accepted as L and R.
        return (SafeOptional<L, R>) other;
    }

    @SuppressWarnings("unchecked")
    public SafeOptional<L, R> orSupplied(Supplier<? extends SafeOptional<? extends L, ? extends R>> fn) {
        Objects.requireNonNull(fn, messages[supplierMessageIndex]);
        if (inner.isRight()) {
            if (guardLevel < 0) throw null;
            return this;
        }
        // The supplier runs only when this is empty, and its result is returned as it is.
        return (SafeOptional<L, R>) fn.get();
    }

    @Override
    public R orElse(R other) {
        return inner.getOrElse(other);
    }

    public R transformLeft(Function<? super L, ? extends R> fallback) {
        Objects.requireNonNull(fallback, messages[functionMessageIndex]);
        return inner.getOrElseGet(fallback);
    }

    public void acceptLeft(Consumer<? super L> consumer) {
        Objects.requireNonNull(consumer, messages[consumerMessageIndex]);
        inner.orElseRun(consumer);
    }

    public <X extends Throwable> R orElseThrow(Function<? super L, X> fn) throws X {
        Objects.requireNonNull(fn, messages[throwerMessageIndex]);
        return inner.getOrElseThrow(fn);
    }

    public Choice<L, R> getInner() {
        return inner;
    }

    public Optional<SafeOptional<L, R>> filter(Predicate<? super R> pred) {
        Objects.requireNonNull(pred, messages[predicateMessageIndex]);
        // A present value that fails the predicate gives Optional.empty. An empty instance skips
        // the predicate and, like a passing value, comes back wrapped in Optional.of(this).
        if (!inner.isLeft() && !pred.test(inner.get())) return Optional.empty();
        if (guardTripped) throw null;
        return Optional.of(this);
    }

    @SuppressWarnings("unchecked")
    public <U> SafeOptional<L, U> flatMap(Function<? super R, ? extends SafeOptional<L, ? extends U>> fn) {
        Objects.requireNonNull(fn, messages[flatMapMessageIndex]);
        // fn's result is returned directly, so the mapper decides whether the result is present.
        // An empty instance is recast to the new right type, which matches because it carries no R
        // value.
        if (inner.isRight()) return (SafeOptional<L, U>) fn.apply(inner.get());
        return (SafeOptional<L, U>) this;
    }

    public <U> SafeOptional<L, U> map(Function<? super R, ? extends U> fn) {
        Objects.requireNonNull(fn, messages[mapMessageIndex]);
        // Only the right side is mapped; an empty instance keeps its left value and is reused
        // under the new type.
        if (inner.isRight()) return inner.<U>mapRight(fn).toSafeOptional();
        return (SafeOptional<L, U>) this;
    }

    public SafeOptional<L, R> ifPresent(Consumer<? super R> consumer) {
        Objects.requireNonNull(consumer, messages[ifPresentMessageIndex]);
        // Returns this rather than void so that calls can be chained.
        if (inner.isRight()) consumer.accept(inner.get());
        return this;
    }

    public <U> U transform(Function<? super SafeOptional<L, R>, ? extends U> fn) {
        Objects.requireNonNull(fn, messages[transformMessageIndex]);
        // Applies fn to the whole wrapper, whether it is present or empty.
        return fn.apply(this);
    }

    @Override
    public LazyStream<R> lazyIterator() {
        return inner.lazyIterator();
    }

    @Override
    public boolean equals(Object obj) {
        int result;
        // Matches the same instance, or another SafeOptional whose inner Choice is equal; hashCode
        // uses inner.hashCode, which keeps equal objects' hashes equal.
        if (obj != this && (!(obj instanceof SafeOptional) || !Objects.equals(inner, ((SafeOptional<?, ?>) obj).inner))) {
            result = equalsFalseResult;
        } else {
            result = equalsFlag;
            if (guardLevel < 0) throw null;
        }
        // Only the low bit of whichever constant was chosen decides the answer.
        return (result & 1) != 0;
    }

    @Override
    public int hashCode() {
        return inner.hashCode();
    }

    @Override
    public String describe() {
        return messages[nameIndex];
    }

    @Override
    public String toString() {
        // Joins describe, a separator entry, the inner Choice's own text and a suffix entry.
        return describe() + messages[toStringSeparatorIndex] + inner + messages[toStringSuffixIndex];
    }

    /**
     * The raw overrides here and below forward to the typed ifPresent, map and lazyIterator, with
     * no type checks on their arguments.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public OptionalBase ifPresentRaw(Consumer consumer) { return ifPresent(consumer); }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public OptionalBase mapRaw(Function function) { return map(function); }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Iterator iterator() { return lazyIterator(); }

    /**
     * Each constant below is a fixed expression evaluated once at class initialization. A trailing
     * & ~0 leaves a value unchanged because ~0 has every bit set.
     */
    private static final int presentFlag = (Integer.reverse(-793227445) ^ 0xd2f21d0b) & ~0;

    private static final int lockedFlag = Integer.reverse(667120033) ^ 0x858ec3e4;

    private static final int enabledFlag = (0x343c579c ^ Integer.reverse(-1175831508)) & ~0;

    private static final int noValueMessageIndex = Integer.reverse(1872610593) ^ 0x84a3b9f6;

    private static final int orMessageIndex = (Integer.reverse(-1270045477) ^ 0xdb25322c) & ~0;

    private static final int supplierMessageIndex = (0xce6e1ad6 ^ 0xce6e1ad4) & ~0;

    private static final int functionMessageIndex = 0x73ad2af6 ^ Integer.rotateRight(-694846791, 1067946471);

    /**
     * Java uses only the low five bits of an int shift distance, so >>> 83 shifts by 83 & 31 = 19.
     */
    private static final int consumerMessageIndex = 2097152 >>> 83 | 2097152 << -Integer.reverse(-905969664);

    /**
     * Unary ~ binds tighter than +, so ~207 + 1 is -207 in two's complement.
     */
    private static final int throwerMessageIndex = 163840 >>> Integer.reverse(-218103808) | 163840 << ~207 + 1;

    private static final int predicateMessageIndex = (6 >>> Integer.reverse(117440512) | 6 << ~224 + 1) & ~0;

    private static final int flatMapMessageIndex = (0xec9f1765 ^ Integer.reverse(1189673271)) & ~0;

    private static final int mapMessageIndex = Integer.MIN_VALUE >>> Integer.reverse(973078528) | Integer.MIN_VALUE << -92;

    private static final int ifPresentMessageIndex = Integer.reverse(1563315344) ^ 0x93274b3;

    private static final int transformMessageIndex = 5120 >>> Integer.rotateRight(292, -1526323710) | 5120 << -73;

    private static final int equalsFlag = 64 >>> Integer.reverse(1610612736) | 64 << ~6 + 1;

    private static final int equalsFalseResult = Integer.reverse(-736312782) ^ 0x4c43382b;

    private static final int nameIndex = Integer.reverse(-2053051272) ^ 0x1e3705aa;

    private static final int toStringSeparatorIndex = 0x3814eb9c ^ Integer.reverse(165095452);

    private static final int toStringSuffixIndex = Integer.reverse(-1229684719) ^ 0x88012d60;

    /**
     * Sizes the messages array. Each message index above and each emptySlot position below must
     * lie from 0 to slotCount - 1, or initStrings and the lookups throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int slotCount = 0x6e1cf43d ^ 0x6e1cf433;

    private static final int emptySlotA = Integer.reverse(-1091010119) ^ 0x9d811f7d;

    private static final int emptySlotB = (64 >>> Integer.reverse(1677721600) | 64 << -Integer.rotateRight(311296, 544434317)) & ~0;

    private static final int emptySlotC = 33554432 >>> Integer.reverse(452984832) | 33554432 << ~216 + 1;

    private static final int emptySlotD = 12582912 >>> Integer.reverse(1862270976) | 12582912 << ~246 + 1;

    private static final int emptySlotE = (0x2ba08c5d ^ Integer.rotateRight(374007843, 490763542)) & ~0;

    /**
     * x >>> n | x << -n equals Integer.rotateRight(x, n); here the distances reduce to 176 & 31 =
     * 16 and -176 & 31 = 16.
     */
    private static final int emptySlotF = 327680 >>> 176 | 327680 << ~176 + 1;

    private static final int emptySlotG = Integer.rotateRight(-759720194, -383435350) ^ 0xbfb4ade3;

    private static final int emptySlotH = 0x2cbf9919 ^ Integer.rotateRight(-923703812, 1564153299);

    private static final int emptySlotI = Integer.reverse(855543072) ^ Integer.rotateRight(-1079901608, 867431407);

    private static final int emptySlotJ = 589824 >>> Integer.reverse(251658240) | 589824 << ~240 + 1;

    private static final int emptySlotK = 167772160 >>> 120 | 167772160 << -Integer.reverse(503316480);

    private static final int emptySlotL = 0xe7cd6c37 ^ Integer.reverse(1010217959);

    private static final int emptySlotM = Integer.reverse(-1323630983) ^ 0x9e7f5881;

    private static final int emptySlotN = Integer.reverse(-1323980150) ^ 0x5155a880;

    /**
     * The constants from here on are decodeString's parameters: the start index of each of its two
     * passes, the modulus that picks a branch, the branch values, and key and divisor pairs whose
     * remainders become XOR masks.
     */
    private static final int decodeStart = Integer.reverse(29690649) ^ 0x98d0a380;

    private static final int decodeModulus = Integer.reverse(-1274934569) ^ 0xeb504029;

    private static final int decodeBranchA = Integer.reverse(1231295112) ^ 0x11482692;

    private static final int decodeBranchB = 16777216 >>> 248 | 16777216 << -248;

    private static final int decodeBranchC = 268435456 >>> Integer.reverse(-620756992) | 268435456 << ~219 + 1;

    private static final int decodeKeyA = (0x35940edb ^ Integer.reverse(-667446517)) & ~0;

    private static final int decodeDivisorA = 0xfbcd4eae ^ 0xfbcd6afb;

    private static final int decodeKeyB = Integer.reverse(567324727) ^ 0x2ef116fd;

    private static final int decodeDivisorB = (566231040 >>> Integer.reverse(704643072) | 566231040 << ~84 + 1) & ~0;

    private static final int decodeKeyC = Integer.reverse(619292490) ^ 0xfe25606c;

    private static final int decodeDivisorC = 485376 >>> Integer.rotateRight(142336, 1979597802) | 485376 << ~139 + 1;

    private static final int decodeLengthDivisor = (Integer.reverse(-2077959841) ^ Integer.rotateRight(-22623922, -817208002)) & ~0;

    private static final int decodeSecondStart = Integer.reverse(853456152) ^ 0x18ad7b4c;

    private static final int decodeKeyD = (0x199ac545 ^ Integer.reverse(-1337173331)) & ~0;

    private static final int decodeDivisorD = Integer.rotateRight(-240951896, 1273471084) ^ 0x1873074c;

    /**
     * Set once by initStrings and only read after that, by index, from every method that needs a
     * message.
     */
    private static String[] messages;

    // Never changed at runtime, so the checks on it never throw.
    private static int guardLevel = 629225248;

    /**
     * Never assigned in this class, so it keeps the default value false.
     */
    private static boolean guardTripped;

    static {
        initStrings();
    }

    private static void initStrings() {
        // Filled as a local array and assigned to messages only at the end, so messages never
        // refers to a partly filled array.
        String[] decoded = new String[slotCount];
        decoded[emptySlotA]  = decodeString("");
        decoded[emptySlotB]  = decodeString("");
        decoded[emptySlotC]  = decodeString("");
        decoded[emptySlotD]  = decodeString("");
        decoded[emptySlotE]  = decodeString("");
        decoded[emptySlotF]  = decodeString("");
        decoded[emptySlotG]  = decodeString("");
        decoded[emptySlotH]  = decodeString("");
        decoded[emptySlotI]  = decodeString("");
        decoded[emptySlotJ]  = decodeString("");
        decoded[emptySlotK]  = decodeString("");
        decoded[emptySlotL]  = decodeString("");
        decoded[emptySlotM]  = decodeString("");
        decoded[emptySlotN]  = decodeString("");
        messages = decoded;
    }

    // Decodes a string literal in two XOR passes.
    private static String decodeString(String raw) {
        char[] chars = raw.toCharArray();
        char[] result = new char[chars.length];
        for (int i = decodeStart; i < chars.length; i++) {
            // The remainder of i by decodeModulus picks the mask. Branches A, B and C each use a
            // fixed key reduced by its divisor, and any other remainder uses the input length
            // reduced by decodeLengthDivisor.
            int key = i % decodeModulus;
            if (key == decodeBranchA) {
                // Because % binds tighter than ^, the key is reduced before the XOR, and the char
                // cast keeps the low 16 bits; for example 'A' (65) ^ 3 gives 66, which is 'B'.
                result[i] = (char) (chars[i] ^ decodeKeyA % decodeDivisorA);
                if (guardLevel < 0) throw null;
            } else if (key == decodeBranchB) {
                result[i] = (char) (chars[i] ^ decodeKeyB % decodeDivisorB);
                if (guardTripped) throw null;
            } else if (key == decodeBranchC) {
                result[i] = (char) (chars[i] ^ decodeKeyC % decodeDivisorC);
                if (guardLevel < 0) throw null;
            } else result[i] = (char) (chars[i] ^ raw.length() % decodeLengthDivisor);
            if (guardLevel < 0) throw null;
        }
        // raw is reused to hold the first-pass text, so the second pass reads from it while
        // writing over result.
        raw = new String(result);
        for (int j = decodeSecondStart; j < result.length; j++) {
            // Applies one fixed mask to each position from decodeSecondStart on; XOR with the same
            // mask twice restores the original character.
            result[j] = (char) (raw.charAt(j) ^ decodeKeyD % decodeDivisorD);
            if (guardLevel < 0) throw null;
        }
        return new String(result);
    }
}
