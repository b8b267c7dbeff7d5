/*
 * Walks a list reached through an ElementHolder in both directions, keeping its position in the
 * inherited cursor and the last returned index in lastRet. The constructor checks the start index
 * against source.size(). previous, set and add each call checkForComodification before touching
 * the list, and they turn an IndexOutOfBoundsException from the list into
 * ConcurrentModificationException. add stores the list's new size in expectedSize after its own
 * insertion. The message text for a bad start index comes from decodedStrings, which the static
 * initializer fills once through initStringTable and decodeString.
 */
package me.melvevo.cardinal;

import java.util.ConcurrentModificationException;
import java.util.ListIterator;
import java.util.NoSuchElementException;

// List iterator that fails fast on concurrent modification of the backing list
class CheckedListIterator<T, C extends Cons<T>> extends ListCursorBase<T, C> implements ListIterator<T> {
	/**
	 * Filled once by initStringTable; the constructor reads the slots msgIndexOne and msgIndexTwo
	 * to build its exception message.
	 */
	private static String[] decodedStrings;
	private static int guardValue = 1620327244;
	private static boolean guardTripped = false;

	private static final int msgIndexOne = Integer.reverse(-1135607211) ^ 0xAA400A3D;
	private static final int msgIndexTwo = Integer.reverse(-366679184) ^ 0x0ED72456;
	private static final int topBit;
	private static final int zeroFlags;
	private static final int oneStep;
	private static final int oneStepBack;
	private static final int addStep;
	private static final int noneReturned;
	private static final int tableSize;
	private static final int tableIndexA;
	private static final int tableIndexB;
	private static final int decodeStart;
	private static final int decodeModulus;
	private static final int caseKeyA;
	private static final int caseKeyB;
	private static final int caseKeyC;
	private static final int keyMulA;
	private static final int keyModA;
	private static final int keyMulB;
	private static final int keyModB;
	private static final int keyModC;
	private static final int keyModD;
	private static final int keyStart;
	private static final int keyMulD;
	private static final int keyModE;
	private static final int keyMulC;

	static {
		// Every key constant is assigned before initStringTable runs at the end of this block,
		// because decodeString reads them and would see zeros if it ran first. In expressions such
		// as x ^ y & ~0, the & binds tighter than ^, so & ~0 masks only the right operand and
		// leaves it unchanged.
		topBit = Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << ~127 + 1;
		zeroFlags = Integer.reverse(-868097836) ^ 0x2B078233 & ~0;
		oneStep = 0x86F777AB ^ Integer.reverse(1441722209);
		oneStepBack = Integer.reverse(-1687828370) ^ 0x7613A6D8 & ~0;
		addStep = 134217728 >>> 155 | 134217728 << ~Integer.rotateRight(634880, 617497868) + 1;
		noneReturned = 0x3E2CFE7A ^ 0xC1D30185;
		tableSize = Integer.reverse(465329968) ^ 0x0CFA3DDA;
		tableIndexA = Integer.reverse(-1213745525) ^ 0xD16DE5ED;
		tableIndexB = 1073741824 >>> 94 | 1073741824 << ~94 + 1;
		decodeStart = Integer.reverse(91709413) ^ 0xA7FAEEA0;
		decodeModulus = 8192 >>> Integer.rotateRight(15040, -94493722) | 8192 << -Integer.reverse(-687865856);
		caseKeyA = Integer.reverse(1361082523) ^ 0xD91E048A;
		caseKeyB = Integer.reverse(-921004339) ^ 0xB3695892;
		caseKeyC = Integer.rotateRight(396307669, 5499395) ^ 0xA2F3E598;
		keyMulA = 1061277338 >>> Integer.reverse(-671088640) | 1061277338 << -27;
		keyModA = Integer.reverse(493228751) ^ 0xF34842ED;
		keyMulB = Integer.rotateRight(-681778526, 1754875088) ^ 0x415ACF15;
		keyModB = 2211840 >>> Integer.reverse(889192448) | 2211840 << ~172 + 1;
		keyMulC = -2115071655 >>> Integer.reverse(-1761607680) | -2115071655 << ~233 + 1;
		keyModC = 0x8F4561AA ^ 0x8F456147;
		keyModD = Integer.reverse(-270356162) ^ 0x7C8D46ED & ~0;
		keyStart = Integer.rotateRight(1450460472, 1873072056) ^ Integer.reverse(1780261422);
		keyMulD = 1955253263 >>> Integer.reverse(721420288) | 1955253263 << ~212 + 1;
		keyModE = Integer.reverse(-1228408066) ^ 0xDCA7FB24;
		initStringTable();
	}

	/**
	 * Accepts 0 through source.size() inclusive. With size 3, i = 3 places the cursor after the
	 * last element, while i = 4 or i = -1 throws IndexOutOfBoundsException with a message that
	 * joins two table strings with i and the size.
	 */
	CheckedListIterator(ElementHolder<T, C> source, int i) {
		super(source);
		if (i >= 0 && i <= source.size()) cursor = i;
		else throw new IndexOutOfBoundsException(decodedStrings[msgIndexOne] + i + decodedStrings[msgIndexTwo] + source.size());
	}

	@Override
	public boolean hasPrevious() {
		int flags;
		if (cursor != 0) {
			flags = topBit;
			if (guardTripped) throw null;
		} else {
			flags = zeroFlags;
		}
		return (flags & 1) != 0;
	}

	@Override
	public int nextIndex() {
		return cursor;
	}

	@Override
	public int previousIndex() {
		return cursor - oneStep;
	}

	@Override
	public T previous() {
		checkForComodification();
		int i = cursor - oneStepBack;
		if (i < 0) throw new NoSuchElementException();
		if (i >= list.size()) throw new ConcurrentModificationException();
		try {
			T next = list.get(i);
			cursor = i;
			lastRet = i;
			return next;
		} catch (IndexOutOfBoundsException ex) {
			throw new ConcurrentModificationException();
		}
	}

	@Override
	public void set(T t) {
		list.checkMutable();
		if (lastRet < 0) throw new IllegalStateException();
		checkForComodification();
		try {
			list.set(lastRet, t);
		} catch (IndexOutOfBoundsException ex) {
			throw new ConcurrentModificationException();
		}
		if (guardValue < 0) throw null;
	}

	@Override
	public void add(T t) {
		list.checkMutable();
		checkForComodification();
		try {
			int i = cursor;
			list.add(i, t);
			cursor = i + addStep;
			lastRet = noneReturned;
			expectedSize = list.size();
		} catch (IndexOutOfBoundsException ex) {
			throw new ConcurrentModificationException();
		}
		if (guardTripped) throw null;
	}

	/**
	 * Builds an array of tableSize slots, fills only the two positions the constructor reads, then
	 * publishes the array to decodedStrings.
	 */
	private static void initStringTable() {
		String[] table = new String[tableSize];
		table[tableIndexA] = decodeString("");
		table[tableIndexB] = decodeString("");
		decodedStrings = table;
	}

	// Decodes an obfuscated string literal in two XOR passes
	private static String decodeString(String encrypted) {
		// In the first pass, the index modulo decodeModulus picks one of three fixed masks, or
		// otherwise a mask derived from the input length. Because % binds tighter than ^, each
		// mask is a remainder such as keyMulA % keyModA. The second pass XORs positions from
		// keyStart onward in the first-pass output with keyMulD % keyModE.
		char[] in = encrypted.toCharArray();
		char[] out = new char[in.length];
		for (int idx = decodeStart; idx < in.length; idx++) {
			int key = idx % decodeModulus;
			if (key == caseKeyA) {
				out[idx] = (char) (in[idx] ^ keyMulA % keyModA);
				if (guardTripped) throw null;
			} else if (key == caseKeyB) {
				out[idx] = (char) (in[idx] ^ keyMulB % keyModB);
				if (guardValue < 0) throw null;
			} else if (key == caseKeyC) {
				out[idx] = (char) (in[idx] ^ keyMulC % keyModC);
				if (guardValue < 0) throw null;
			} else {
				out[idx] = (char) (in[idx] ^ encrypted.length() % keyModD);
			}
			if (guardTripped) throw null;
		}

		String half = new String(out);
		for (int idx2 = keyStart; idx2 < out.length; idx2++) {
			out[idx2] = (char) (half.charAt(idx2) ^ keyMulD % keyModE);
			if (guardTripped) throw null;
		}
		half = new String(out);
		return half;
	}
}
