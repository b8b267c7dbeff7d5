/*
 * Gathers six ChainableFutures and, through combine, yields one future whose value is a
 * six-argument function applied to all six results. combine nests flatMap calls so that the call
 * on each later future happens inside the lambda that receives the earlier future's value. The
 * chain ends in a map that calls the function. The null-check message used by combine comes from
 * decodedStrings, which is filled once when the class initializes.
 */
package me.melvevo.cardinal;

import java.util.Objects;

// Holds six futures and combines their results
public class Combine6<T1, T2, T3, T4, T5, T6> {
	/**
	 * Stored exactly as passed; the constructor does no null checks, so a null future is only hit
	 * once combine reaches it.
	 */
	private final ChainableFuture<T1> first;
	private final ChainableFuture<T2> second;
	private final ChainableFuture<T3> third;
	private final ChainableFuture<T4> fourth;
	private final ChainableFuture<T5> fifth;
	private final ChainableFuture<T6> sixth;

	private static String[] decodedStrings;
	private static int guardValue = 1726444674;
	private static boolean guardTripped = false;

	private static final int messageIndex = Integer.reverse(-1766259543) ^ 0x95209D69;
	private static final int tableSize = Integer.reverse(-1756981035) ^ 0xAB1962E8;
	private static final int tableIndex = Integer.reverse(-952464923) ^ 0xA7915CE3;
	private static final int decodeStart = Integer.reverse(-1631747349) ^ 0xD741BD79;
	private static final int decodeModulus = 67108864 >>> Integer.rotateRight(46137344, -827568397) | 67108864 << -88;
	private static final int caseKeyA = Integer.rotateRight(2059980655, 1054841821) ^ 0xD6467B7B;
	private static final int caseKeyB = 0x416932F7 ^ 0x416932F6;
	private static final int caseKeyC = Integer.MIN_VALUE >>> 94 | Integer.MIN_VALUE << -Integer.reverse(2046820352);
	private static final int keyMulA = 0x1404671 ^ Integer.reverse(-898654291);
	private static final int keyModA = Integer.reverse(1944204783) ^ 0xF7AC639B;
	private static final int keyMulB = Integer.rotateRight(637060690, 1177907443) ^ Integer.rotateRight(-1611864796, -518719651);
	private static final int keyModB = Integer.reverse(-449326763) ^ 0xAA8BEEBB;
	private static final int keyMulC = Integer.rotateRight(-1870160460, -720952099) ^ 0x28FC1AEC & ~0;
	private static final int keyModC = Integer.reverse(-1225311839) ^ 0x859CEF80;
	private static final int keyModD = 0xECDC072E ^ 0xECDC0634;
	private static final int keyStart = Integer.reverse(-2099490375) ^ Integer.rotateRight(-660360167, -914184956);
	private static final int keyMulD = 809357867 >>> 230 | 809357867 << ~230 + 1 & ~0;
	private static final int keyModE = Integer.reverse(675810272) ^ 0xE07D7F8F;

	static {
		// Runs after every static field initializer above, since Java executes them in textual
		// order, so decodeString sees its keys already assigned.
		initStringTable();
	}

	public Combine6(ChainableFuture<T1> first,
					ChainableFuture<T2> second,
					ChainableFuture<T3> third,
					ChainableFuture<T4> fourth,
					ChainableFuture<T5> fifth,
					ChainableFuture<T6> sixth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.fifth = fifth;
		this.sixth = sixth;
	}

	/**
	 * Create a future that combines 6 futures using the provided function.
	 *
	 * @param fn  the function to combine the values with
	 * @param <R> the result type
	 * @return a new future with the combined result
	 */
	public <R> ChainableFuture<R> combine(SixArgFunction<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? extends R> fn) {
		// Rejects a null function up front, so the failure comes from this call rather than from
		// inside a callback once values arrive.
		Objects.requireNonNull(fn, decodedStrings[messageIndex]);

		// Each lambda captures the values received so far, so the innermost one holds v1 through
		// v6 together. sixth uses map instead of flatMap because fn returns a plain value, not a
		// future. The result returned is the future that first.flatMap produces.
		return first.flatMap(v1 ->
				second.flatMap(v2 ->
						third.flatMap(v3 ->
								fourth.flatMap(v4 ->
										fifth.flatMap(v5 ->
												sixth.map(v6 ->
														fn.apply(v1, v2, v3, v4, v5, v6)
												)
										)
								)
						)
				)
		);
	}

	/**
	 * Creates tableSize slots and fills the single slot that combine reads.
	 */
	private static void initStringTable() {
		String[] table = new String[tableSize];
		table[tableIndex] = decodeString("");
		decodedStrings = table;
	}

	// Decodes an obfuscated string literal in two XOR passes
	private static String decodeString(String encrypted) {
		// Uses this class's own constants. The first pass picks a mask by index modulo
		// decodeModulus, and the second XORs positions from keyStart onward with keyMulD %
		// keyModE. In every mask, % binds tighter than ^.
		char[] in = encrypted.toCharArray();
		char[] out = new char[in.length];
		for (int idx = decodeStart; idx < in.length; idx++) {
			int key = idx % decodeModulus;
			if (key == caseKeyA) {
				out[idx] = (char) (in[idx] ^ keyMulA % keyModA);
				if (guardValue < 0) throw null;
			} else if (key == caseKeyB) {
				out[idx] = (char) (in[idx] ^ keyMulB % keyModB);
				if (guardValue < 0) throw null;
			} else if (key == caseKeyC) {
				out[idx] = (char) (in[idx] ^ keyMulC % keyModC);
				if (guardTripped) throw null;
			} else {
				out[idx] = (char) (in[idx] ^ encrypted.length() % keyModD);
			}
			if (guardTripped) throw null;
		}
		String half = new String(out);
		for (int idx2 = keyStart; idx2 < out.length; idx2++) {
			out[idx2] = (char) (half.charAt(idx2) ^ keyMulD % keyModE);
			if (guardValue < 0) throw null;
		}
		half = new String(out);
		return half;
	}
}
