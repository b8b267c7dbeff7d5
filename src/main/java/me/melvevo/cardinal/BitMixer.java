/*
 * Static bit-rearranging helpers with no shared state. `mix` sends an int through three masked
 * stages and a final combining stage. `rotate` turns a value right by a given count.
 */
package me.melvevo.cardinal;

public final class BitMixer {
  private static final int maskStage1 = Integer.reverse(-35239319) ^ 0xc30732ea;
  private static final int shiftStage1 = (2048 >>> Integer.reverse(-754974720) | 2048 << ~Integer.rotateRight(831488, -1373771668) + 1) & ~0;
  private static final int rightShift1 = 0xf317e0e8 ^ 0xf317e0e9;
  private static final int rightMask1 = Integer.reverse(-211974281) ^ 0xbbb4ef9a;
  private static final int maskStage2 = (0xdb45f16c ^ 0xe876c25f) & ~0;
  private static final int shiftStage2 = Integer.reverse(-1112420955) ^ 0xa5b38dbf;
  private static final int rightShift2 = 4 >>> 33 | 4 << -33;
  private static final int rightMask2 =
      -858993460 >>> 46 | -858993460 << ~Integer.reverse(1946157056) + 1;
  private static final int maskStage3 = Integer.reverse(-1778373583) ^ 0x833b0f66;
  private static final int shiftStage3 = Integer.rotateRight(1057125393, 1989753585) ^ 0x3a089f85;
  private static final int rightShift3 = Integer.reverse(2100661301) ^ 0xac31acba;
  private static final int rightMask3 = Integer.reverse(-1508744332) ^ 0x21c9476a;
  private static final int shiftStage4 = 0xf6862849 ^ 0xf6862851;
  private static final int maskStage4 = Integer.reverse(620285403) ^ 0xdbb3e024;
  private static final int leftShift4 = (Integer.rotateRight(773763283, -699987721) ^ Integer.reverse(711296700)) & ~0;
  private static final int rightShift4 = 0x83f3473a ^ Integer.reverse(1289932737);
  private static final int rightMask4 = Integer.reverse(1733854926) ^ Integer.rotateRight(509503286, 2102929644);
  private static final int rightShift5 = 3072 >>> Integer.reverse(-503316480) | (3072 << ~71 + 1);

  public static int mix(int x) {
    // In each of the first three stages, masked bits move left and the right-shifted, masked bits
    // fill in, then the two are ORed. The stages depend on order because each one reads the
    // previous stage's output.
    x = (x & maskStage1) << shiftStage1 | x >>> rightShift1 & rightMask1;
    x = (x & maskStage2) << shiftStage2 | x >>> rightShift2 & rightMask2;
    x = (x & maskStage3) << shiftStage3 | x >>> rightShift3 & rightMask3;
    // The last stage ORs four shifted copies of `x`, one of them masked, into a single result.
    x = x << shiftStage4 | (x & maskStage4) << leftShift4 | x >>> rightShift4 & rightMask4 | x >>> rightShift5;
    return x;
  }

  public static int rotate(int value, int rotation) {
    // Java keeps only the low five bits of a shift count, so `value << -rotation` shifts left by
    // `32 - rotation`. For rotation 8, `0x12345678` becomes `0x78123456`; rotation 0 returns the
    // value unchanged.
    return (value >>> rotation) | (value << -rotation);
  }
}
