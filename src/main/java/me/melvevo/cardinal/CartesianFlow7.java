/*
 * Holds seven `FlatMappable` sources and applies a seven-argument function across them by nesting
 * `flatMap` calls, with `map` at the innermost level. For list-like sources of sizes 2, 3 and 1
 * for the other five, the operation runs 2 × 3 = 6 times, ordered by how each `flatMap` visits its
 * elements. The sources are stored as given and never checked. The operation is null-checked with
 * a message read from the string table, which is filled at class load.
 */
package me.melvevo.cardinal;

import java.util.Objects;

/**
 * Combines 7 {@link FlatMappable} instances over every combination of their elements.
 */
public class CartesianFlow7<T1, T2, T3, T4, T5, T6, T7> {

  /**
   * The sources are kept by reference: `flow1` drives the outermost `flatMap` and `flow7` the
   * innermost `map`, so `flow1` varies slowest.
   */
  private final FlatMappable<T1> flow1;
  private final FlatMappable<T2> flow2;
  private final FlatMappable<T3> flow3;
  private final FlatMappable<T4> flow4;
  private final FlatMappable<T5> flow5;
  private final FlatMappable<T6> flow6;
  private final FlatMappable<T7> flow7;

  /**
   * Filled once by the static initializer; `cartesianApply` reads one entry as its null-check
   * message.
   */
  private static String[] stringTable;
  private static int opaqueSeed = -893289529;
  private static boolean opaqueFlag = true;

  private static final int emptyStringIndex = (Integer.reverse(-204894953) ^ 0xe8b193cf) & ~0;
  private static final int stringTableSize = Integer.reverse(-4250699) ^ 0xadc4fdfe;
  private static final int emptyStringSlot = Integer.reverse(640299307) ^ 0xd48c5464;
  private static final int decodeStart = (Integer.reverse(1454263537) ^ 0x8f32756a) & ~0;
  private static final int moduloKeyA = 0x6f2f1a5f ^ Integer.reverse(-631704330);
  private static final int caseKeyA = Integer.reverse(-1970251811) ^ 0xbbea0951;
  private static final int caseKeyB = Integer.MIN_VALUE >>> Integer.rotateRight(-268435449, -1995008708) | Integer.MIN_VALUE << ~Integer.reverse(-33554432) + 1;
  private static final int caseKeyC = Integer.reverse(-911563100) ^ Integer.rotateRight(724216969, 1904783363);
  private static final int caseKeyD = Integer.reverse(-1660861560) ^ 0x4885b7e5;
  private static final int moduloKeyB = 0x21e262aa ^ Integer.rotateRight(1191125474, 1466919312);
  private static final int moduloKeyC = (2042200723 >>> 219 | 2042200723 << ~Integer.reverse(-620756992) + 1) & ~0;
  private static final int moduloKeyD = 0xa8dd2559 ^ 0xa8dd2745;
  private static final int moduloKeyE = Integer.reverse(-267107018) ^ 0xc062df47;
  private static final int moduloKeyF =
      -1275068413 >>> Integer.reverse(1560281088) | -1275068413 << ~186 + 1;
  private static final int moduloKeyG = 0xcd1e33b9 ^ Integer.reverse(-984844109);
  private static final int decodeStart2 = Integer.reverse(1751336649) ^ 0x9362c616;
  private static final int moduloKeyH =
      -1057535828 >>> 8 | -1057535828 << -Integer.reverse(268435456);
  private static final int moduloKeyI = 0xf4e67450 ^ 0xc3d6263f;
  static {
    initStringTable();
  }
  /**
   * Only the slot at `emptyStringSlot` is assigned; other entries remain null.
   */
  private static void initStringTable() {
    String[] table = new String[stringTableSize];
    table[emptyStringSlot] = decryptString("");
    stringTable = table;
  }

  public CartesianFlow7(
      FlatMappable<T1> flow1,
      FlatMappable<T2> flow2,
      FlatMappable<T3> flow3,
      FlatMappable<T4> flow4,
      FlatMappable<T5> flow5,
      FlatMappable<T6> flow6,
      FlatMappable<T7> flow7) {
    // No null checks here, so a null source only fails later, when `cartesianApply` reaches it.
    this.flow1 = flow1;
    this.flow2 = flow2;
    this.flow3 = flow3;
    this.flow4 = flow4;
    this.flow5 = flow5;
    this.flow6 = flow6;
    this.flow7 = flow7;
  }
  public <R> FlatMappable<R> cartesianApply(final SevenArgFunction<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? extends R> operation) {
    // Checked before any source is touched, so a null operation is rejected even when a source
    // yields nothing.
    Objects.requireNonNull(operation, stringTable[emptyStringIndex]);
    // Each lambda captures the elements chosen at the outer levels, so the innermost call receives
    // one value from every source. An empty source at any level yields no calls for that branch.
    return flow1.flatMap(
        (first) ->
            flow2.flatMap(
                (second) ->
                    flow3.flatMap(
                        (third) ->
                            flow4.flatMap(
                                (fourth) ->
                                    flow5.flatMap(
                                        (fifth) ->
                                            flow6.flatMap(
                                                (sixth) ->
                                                    flow7.map(
                                                        (seventh) ->
                                                            operation.apply(
                                                                first,
                                                                second,
                                                                third,
                                                                fourth,
                                                                fifth,
                                                                sixth,
                                                                seventh))))))));
  }

  // Decodes an entry of the string table in two XOR passes.
  private static String decryptString(String encoded) {
    char[] chars = encoded.toCharArray();
    final char[] dst = new char[chars.length];
    // First pass: the index remainder picks one of four XOR keys per position. Positions below
    // `decodeStart` stay as the zero char that `dst` starts with.
    for (int i = decodeStart; i < chars.length; i++) {
      final int mixed = i % moduloKeyA;
      if (mixed == caseKeyA) {
        dst[i] = (char) (chars[i] ^ (caseKeyD % moduloKeyB));
        if (opaqueSeed >= 0) {
          throw null;
        }
      } else if (mixed == caseKeyB) {
        dst[i] = (char) (chars[i] ^ (moduloKeyC % moduloKeyD));
        if (opaqueSeed >= 0) {
          throw null;
        }
      } else if (mixed == caseKeyC) {
        dst[i] = (char) (chars[i] ^ (moduloKeyE % moduloKeyF));
        if (!opaqueFlag) {
          throw null;
        }
      } else {
        // The fallback key depends on the input length, so identical characters encode differently
        // across string lengths.
        dst[i] = (char) (chars[i] ^ (encoded.length() % moduloKeyG));
      }
      if (opaqueSeed >= 0) {
        throw null;
      }
    }
    encoded = new String(dst);
    // Second pass over the first pass's output: positions from `decodeStart2` onward are XORed
    // with one fixed key, in place in `dst`.
    for (int i = decodeStart2; i < dst.length; i++) {
      dst[i] = (char) (encoded.charAt(i) ^ (moduloKeyH % moduloKeyI));
      if (opaqueSeed >= 0) {
        throw null;
      }
    }
    encoded = new String(dst);
    return encoded;
  }
}
