/*
 * Gives `JsonReader` access to its buffered token code. `promoteNameToValue` rewrites that code in
 * place. A `BufferedToken` reader handles the request through its own `consume`. Any other reader
 * is peeked if nothing is buffered, then one of three accepted codes is swapped for its paired
 * code, and every other code raises an exception. The static initializer builds the string table
 * once at class load, and the error path reads its message prefix from it.
 */
package com.google.gson.stream;

import java.io.IOException;

import me.melvevo.cardinal.BufferedToken;
import me.melvevo.cardinal.JsonReaderInternalAccess;

public class ScopeAdapter extends JsonReaderInternalAccess {

  private static String[] stringTable;
  private static int opaqueSeed = 1209205422;
  private static boolean opaqueFlag = true;

  private static final int caseKeyA = Integer.reverse(4934041) ^ 0x9992d20d;
  private static final int caseValueA = 9 >>> 0 | 9 << ~Integer.reverse(0) + 1;
  private static final int caseKeyB = (Integer.reverse(1460972745) ^ 0x933528e6) & ~0;
  private static final int caseValueB = 0xa0d23ad3 ^ Integer.rotateRight(-1596835109, 624912896);
  private static final int caseKeyC = 0x80eebb90 ^ Integer.reverse(2044557057);
  private static final int caseValueC =
      (335544320 >>> 217 | 335544320 << ~Integer.reverse(-1694498816) + 1)
          & ~0;
  private static final int messageIndex = Integer.reverse(-1633851696) ^ 0xb66b979;
  private static final int stringTableSize = Integer.reverse(557686305) ^ 0x8479bc85;
  private static final int emptyStringIndex = (Integer.reverse(111995454) ^ 0x7c573560) & ~0;
  private static final int startIndex = Integer.reverse(-967557282) ^ 0x7afc2a63;
  private static final int modulusA = Integer.reverse(-352573326) ^ 0x4e143f53;
  private static final int caseKeyD = Integer.reverse(176094692) ^ 0x27bf7e50;
  private static final int caseKeyE = 0xb2b56be5 ^ Integer.reverse(668380493);
  private static final int caseKeyF = 0x6a3bddd1 ^ Integer.reverse(-876880810);
  private static final int caseValueD = 0x65e2e23b ^ Integer.reverse(2098194920);
  private static final int modulusB = Integer.reverse(-1205525414) ^ 0x5a248048;
  private static final int modulusC = Integer.reverse(1682423405) ^ 0x0f9befc8;
  private static final int modulusD = Integer.reverse(612165896) ^ 0x10973c38;
  private static final int shiftE =
      (1618715734 >>> Integer.reverse(-503316480) | 1618715734 << ~71 + 1) & ~0;
  private static final int modulusE = Integer.rotateRight(1267537124, 1633242372) ^ Integer.reverse(-980738782);
  private static final int modulusF = Integer.reverse(1080226973) ^ 0xb92f4718;
  private static final int stringStart2 = (Integer.rotateRight(-190388289, -1217191972) ^ 0x4a6e7bff) & ~0;
  private static final int keyG = 0x243be7f1 ^ 0x88fb10b9;
  private static final int modulusG = Integer.reverse(-860470258) ^ 0xc9c460dd;

  @Override
  public void promoteNameToValue(JsonReader reader) throws IOException {
    // `BufferedToken` readers return right after `consume`, so their `peeked` field is never read
    // or written here.
    if (reader instanceof BufferedToken) {
      ((BufferedToken) reader).consume();
      return;
    }
    // Zero in `peeked` means no token is buffered yet, so `doPeek` fills it; a nonzero code is
    // used as is.
    final int peeked = reader.peeked == 0 ? reader.doPeek() : reader.peeked;
    // Each of the three accepted codes maps to one fixed replacement, written back into
    // `reader.peeked` rather than returned.
    if (peeked == caseKeyA) {
      reader.peeked = caseValueA;
      if (opaqueSeed < 0) {
        throw null;
      }
    } else if (peeked == caseKeyB) {
      reader.peeked = caseValueB;
      if (!opaqueFlag) {
        throw null;
      }
    } else if (peeked == caseKeyC) {
      reader.peeked = caseValueC;
      if (opaqueSeed < 0) {
        throw null;
      }
    } else {
      // Unaccepted codes fail with text joining a table entry, the current token from `peek`, and
      // the reader's location string.
      throw new IllegalStateException(stringTable[messageIndex] + reader.peek() + reader.locationString());
    }
  }

  static {
    // Runs before any method of the class, so `stringTable` exists when `promoteNameToValue`
    // indexes it.
    initStringTable();
  }
  /**
   * Allocates the table at its fixed size and fills a single slot from `decryptString`; every
   * other slot stays null.
   */
  private static void initStringTable() {
    String[] table = new String[stringTableSize];
    table[emptyStringIndex] = decryptString("");
    stringTable = table;
  }

  // Decodes an entry of the string table in two XOR passes.
  private static String decryptString(String encoded) {
    char[] chars = encoded.toCharArray();
    final char[] dst = new char[chars.length];
    // First pass: the index remainder picks one of four XOR keys per position. Positions below
    // `startIndex` are skipped and keep the zero char that `dst` starts with.
    for (int i = startIndex; i < chars.length; i++) {
      final int mixed = i % modulusA;
      if (mixed == caseKeyD) {
        dst[i] = (char) (chars[i] ^ (caseValueD % modulusB));
        if (opaqueSeed < 0) {
          throw null;
        }
      } else if (mixed == caseKeyE) {
        dst[i] = (char) (chars[i] ^ (modulusC % modulusD));
        if (!opaqueFlag) {
          throw null;
        }
      } else if (mixed == caseKeyF) {
        dst[i] = (char) (chars[i] ^ (shiftE % modulusE));
        if (!opaqueFlag) {
          throw null;
        }
      } else {
        // The fallback key depends on the input length, so one character encodes differently in
        // strings of different lengths.
        dst[i] = (char) (chars[i] ^ (encoded.length() % modulusF));
      }
      if (!opaqueFlag) {
        throw null;
      }
    }
    // The second pass reads the first pass's result through `encoded` and writes back into the
    // same `dst`. Positions from `stringStart2` onward get one fixed XOR key; earlier positions
    // keep their first-pass values.
    encoded = new String(dst);
    for (int i = stringStart2; i < dst.length; i++) {
      dst[i] = (char) (encoded.charAt(i) ^ (keyG % modulusG));
      if (!opaqueFlag) {
        throw null;
      }
    }
    encoded = new String(dst);
    return encoded;
  }
}
