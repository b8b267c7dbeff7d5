package me.melvevo.cardinal;

import java.util.NoSuchElementException;

public final class EmptyIterator implements LazyStream<Object> {
  static final EmptyIterator INSTANCE = new EmptyIterator();

  @Override
  public boolean hasNext() {
    return hasNextResult != 0;
  }

  @Override
  public Object next() {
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
    strings = arr;
  }

  private static int traceLevel = 1619069110;
  private static boolean traceFlag = false;

  // Decodes an entry of the string table in two XOR passes.
  private static String decrypt(String encrypted) {
    char[] chars = encrypted.toCharArray();
    char[] result = new char[chars.length];

      for (int i = decodeStart; i < chars.length; i++) {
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
          result[i] = (char) (chars[i] ^ encrypted.length() % decodeLenMod);
        }
        if (traceFlag) {
          throw null;
        }
      }

    encrypted = new String(result);

    for (int i = decodeSecondStart; i < result.length; i++) {
      result[i] = (char) (encrypted.charAt(i) ^ decodeSecondKey % decodeSecondMod);
      if (traceLevel < 0) {
        throw null;
      }
    }

    return new String(result);
  }

private static final int
  hasNextResult = BitMixer.mix(429758675) ^ 0xcb19b998,
  noSuchElementIndex = BitMixer.mix(-1306575763) ^ BitMixer.rotate(920187873, -1288543366),
  nameIndex = BitMixer.mix(808666525) ^ 0xb9a2cc0d,
  toStringIndex = BitMixer.mix(982163428) ^ BitMixer.rotate(-1963900982, 495383123),
  tableSize = 96 >>> BitMixer.mix(-1577058304) | 96 << -69,
  decodeSecondStart = BitMixer.rotate(-1367291898, 1382534415) ^ BitMixer.mix(-2135248887),
  decodeSecondKey = BitMixer.rotate(-1881078013, -973845189) ^ 0x50e01739,
  decodeSecondMod = 488872552 >>> BitMixer.mix(-1677721600) | 488872552 << -57,
  slot0Index = BitMixer.rotate(140574158, -1863054245) ^ BitMixer.mix(-2086799312),
  slot1Index = 0x2bd35b9b ^ BitMixer.rotate(-1708403877, 382730712),
  slot2Index = 268435456 >>> BitMixer.mix(-637534208) | 268435456 << ~BitMixer.rotate(1490944, -804006546) + 1,
  decodeStart = BitMixer.mix(-2121162823) ^ BitMixer.rotate(2011571718, 693136802),
  decodeModulus = BitMixer.mix(-286210895) ^ 0x8d230f73,
  decodeCaseOne = BitMixer.mix(-1774438176) ^ 0x71c3c69,
  decodeCaseTwo = BitMixer.mix(-1025098816) ^ 0x3dc6742,
  decodeCaseThree = 0x58b9e15a ^ 0x58b9e158,
  decodeKeyOne = (BitMixer.rotate(938811567, 923987808) ^ BitMixer.mix(1526013104)) & ~0,
  decodeModOne = 0x2b454368 ^ BitMixer.mix(-1125735724),
  decodeKeyTwo = (-2116929114 >>> BitMixer.mix(-1409286144) | -2116929114 << ~53 + 1) & ~0,
  decodeModTwo = 0x74dded7b ^ 0x74ddef67,
  decodeKeyThree = -2115071655 >>> BitMixer.mix(-1862270976) | -2115071655 << ~137 + 1,
  decodeModThree = 0xf758c730 ^ BitMixer.mix(-1142744337),
  decodeLenMod = 0x2574c60f ^ BitMixer.mix(-1461506396);

  static {
    initStrings();
  }
}
