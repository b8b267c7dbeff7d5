/*
 * Serves as a single shared empty LazyStream: hasNext answers from a fixed constant, next always
 * throws NoSuchElementException, and getName and toString read entries of a static string table.
 * That table is built once during class initialization, when the static block calls initStrings,
 * which decodes each entry through decrypt before storing the finished array.
 */
package me.melvevo.cardinal;

import java.util.NoSuchElementException;

public final class EmptyIterator implements LazyStream<Object> {
  /**
   * Creating this instance before the string table exists does no harm, because construction reads
   * no static state.
   */
  static final EmptyIterator INSTANCE = new EmptyIterator();

  @Override
  public boolean hasNext() {
    return hasNextResult != 0;
  }

  @Override
  public Object next() {
    // The message is the name followed by a further table entry, so both lookups need the table to
    // be populated.
    throw new NoSuchElementException(getName() + strings[noSuchElementIndex]);
  }

  @Override
  public String getName() {
    return strings[nameIndex];
  }

  @Override
  public String toString() {
    return getName() + strings[toStringIndex];
  }

  private static String[] strings;

  private static void initStrings() {
    String[] arr = new String[tableSize];
    arr[slot0Index] = decrypt("");
    arr[slot1Index] = decrypt("");
    arr[slot2Index] = decrypt("");
    // The array is stored only after every entry is decoded, so strings stays null until the table
    // is complete.
    strings = arr;
  }

  private static int traceLevel = 1619069110;
  private static boolean traceFlag = false;

  // Decodes an entry of the string table in two XOR passes.
  private static String decrypt(String encrypted) {
    char[] chars = encrypted.toCharArray();
    // Positions below decodeStart are never written in the first pass, so they stay as char zero.
    char[] result = new char[chars.length];

      for (int i = decodeStart; i < chars.length; i++) {
        // The position modulo decodeModulus selects one of three fixed keys, each reduced by its
        // own modulus, or else a key derived from the input length.
        int slot = i % decodeModulus;
        if (slot == decodeCaseOne) {
          result[i] = (char) (chars[i] ^ decodeKeyOne % decodeModOne);
          if (traceFlag) {
            throw null;
          }
        } else if (slot == decodeCaseTwo) {
          result[i] = (char) (chars[i] ^ decodeKeyTwo % decodeModTwo);
          if (traceLevel < 0) {
            throw null;
          }
        } else if (slot == decodeCaseThree) {
          result[i] = (char) (chars[i] ^ decodeKeyThree % decodeModThree);
          if (traceLevel < 0) {
            throw null;
          }
        } else {
          // This key depends on the length of the whole input, so the same character at the same
          // position decodes differently in strings of other lengths.
          result[i] = (char) (chars[i] ^ encrypted.length() % decodeLenMod);
        }
        if (traceFlag) {
          throw null;
        }
      }

    // The second pass reads the first pass's output, so the two XOR steps must run in this order.
    encrypted = new String(result);

    // Characters below decodeSecondStart keep their first-pass values, and the rest are XORed with
    // one shared key.
    for (int i = decodeSecondStart; i < result.length; i++) {
      result[i] = (char) (encrypted.charAt(i) ^ decodeSecondKey % decodeSecondMod);
      if (traceLevel < 0) {
        throw null;
      }
    }

    return new String(result);
  }

private static final int
  hasNextResult = Integer.reverse(429758675) ^ 0xcb19b998,
  noSuchElementIndex = Integer.reverse(-1306575763) ^ Integer.rotateRight(920187873, -1288543366),
  nameIndex = Integer.reverse(808666525) ^ 0xb9a2cc0d,
  toStringIndex = Integer.reverse(982163428) ^ Integer.rotateRight(-1963900982, 495383123),
  tableSize = 96 >>> Integer.reverse(-1577058304) | 96 << -69,
  decodeSecondStart = Integer.rotateRight(-1367291898, 1382534415) ^ Integer.reverse(-2135248887),
  decodeSecondKey = Integer.rotateRight(-1881078013, -973845189) ^ 0x50e01739,
  decodeSecondMod = 488872552 >>> Integer.reverse(-1677721600) | 488872552 << -57,
  slot0Index = Integer.rotateRight(140574158, -1863054245) ^ Integer.reverse(-2086799312),
  slot1Index = 0x2bd35b9b ^ Integer.rotateRight(-1708403877, 382730712),
  slot2Index = 268435456 >>> Integer.reverse(-637534208) | 268435456 << ~Integer.rotateRight(1490944, -804006546) + 1,
  decodeStart = Integer.reverse(-2121162823) ^ Integer.rotateRight(2011571718, 693136802),
  decodeModulus = Integer.reverse(-286210895) ^ 0x8d230f73,
  decodeCaseOne = Integer.reverse(-1774438176) ^ 0x71c3c69,
  decodeCaseTwo = Integer.reverse(-1025098816) ^ 0x3dc6742,
  decodeCaseThree = 0x58b9e15a ^ 0x58b9e158,
  decodeKeyOne = (Integer.rotateRight(938811567, 923987808) ^ Integer.reverse(1526013104)) & ~0,
  decodeModOne = 0x2b454368 ^ Integer.reverse(-1125735724),
  decodeKeyTwo = (-2116929114 >>> Integer.reverse(-1409286144) | -2116929114 << ~53 + 1) & ~0,
  decodeModTwo = 0x74dded7b ^ 0x74ddef67,
  decodeKeyThree = -2115071655 >>> Integer.reverse(-1862270976) | -2115071655 << ~137 + 1,
  decodeModThree = 0xf758c730 ^ Integer.reverse(-1142744337),
  decodeLenMod = 0x2574c60f ^ Integer.reverse(-1461506396);

  static {
    // Static initializers run in source order, so this block must stay after every constant that
    // decrypt uses; placed above them, it would read those fields while they are still zero.
    initStrings();
  }
}
