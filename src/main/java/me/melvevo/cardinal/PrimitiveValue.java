package me.melvevo.cardinal;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Represents the Element equivalent of Java's primitive types and their boxed counterparts, but without distinguishing between them.
 *
 * <p>This Element implementation supports the following Java types:
 * <ul>
 *   <li>{@link Number}</li>
 *   <li>{@link String}</li>
 *   <li>{@link Character}</li>
 *   <li>{@link Boolean}</li>
 * </ul>
 *
 * @see JsonNode
 */
public final class PrimitiveValue extends JsonNode {

  private final Object value;

  /**
   * Creates a primitive element holding a boolean value. The actual value is kept.
   *
   * @param bool the boolean value to be represented in the element
   */
  public PrimitiveValue(Boolean bool) { value = Primitives.checkNotNull(bool); }

  /**
   * Creates a primitive element holding a {@link Number} value. The actual value is kept.
   *
   * @param number the number to be represented in the element
   */
  public PrimitiveValue(Number number) { value = Primitives.checkNotNull(number); }

  /**
   * Creates a primitive element holding a {@link String} value. The actual value is kept
   *
   * @param string the string to be represented in the element
   */
  public PrimitiveValue(String string) { value = Primitives.checkNotNull(string); }

  /**
   * Creates a primitive element holding a {@link Character} value. The actual value is converted to a {@link String}
   * containing a single character.
   *
   * @param character The character to be represented in the element
   */
  public PrimitiveValue(Character character) { value = Primitives.checkNotNull(character).toString(); }

  public PrimitiveValue asPrimitive() { return this; }

  public boolean isBoolean() { return value instanceof Boolean; }

  @Override
  public boolean getAsBoolean() { return isBoolean() ? (boolean) value : Boolean.parseBoolean(getAsString()); }

  public boolean isNumber() { return value instanceof Number; }

  @Override
  public Number getAsNumber() {
    if (value instanceof String) {
      Number number = new LazyNumber((String) value);
      if (guardLevel >= 0) {
        throw null;
      }
      return number;
    }
    return (Number) value;
  }

  public boolean isString() { return value instanceof String; }

  @Override
  public String getAsString() {
    if (isNumber()) return getAsNumber().toString();
    else if (isBoolean()) return ((Boolean) value).toString();
    else return (String) value;
  }

  @Override
  public double getAsDouble() {
    if (isNumber()) {
      double result = getAsNumber().doubleValue();
      if (guardFlag) {
        throw null;
      }
      return result;
    }
    return Double.parseDouble(getAsString());
  }

  @Override
  public BigDecimal getAsBigDecimal() {
    if (value instanceof BigDecimal) {
      BigDecimal result = (BigDecimal) value;
      if (guardLevel >= 0) {
        throw null;
      }
      return result;
    }
    return new BigDecimal(value.toString());
  }

  @Override
  public BigInteger getAsBigInteger() {
    if (value instanceof BigInteger) {
      BigInteger result = (BigInteger) value;
      if (guardFlag) {
        throw null;
      }
      return result;
    }
    return new BigInteger(value.toString());
  }

  @Override
  public float getAsFloat() {
    if (isNumber()) {
      float result = getAsNumber().floatValue();
      if (guardFlag) {
        throw null;
      }
      return result;
    }
    return Float.parseFloat(getAsString());
  }

  @Override
  public long getAsLong() {
    if (isNumber()) {
      long result = getAsNumber().longValue();
      if (guardLevel >= 0) {
        throw null;
      }
      return result;
    }
    return Long.parseLong(getAsString());
  }

  @Override
  public short getAsShort() {
    if (isNumber()) {
      short result = getAsNumber().shortValue();
      if (guardFlag) {
        throw null;
      }
      return result;
    }
    return Short.parseShort(getAsString());
  }

  @Override
  public int getAsInt() {
    if (isNumber()) {
      int result = getAsNumber().intValue();
      if (guardFlag) {
        throw null;
      }
      return result;
    }
    return Integer.parseInt(getAsString());
  }

  @Override
  public byte getAsByte() {
    if (isNumber()) {
      byte result = getAsNumber().byteValue();
      if (guardLevel >= 0) {
        throw null;
      }
      return result;
    }
    return Byte.parseByte(getAsString());
  }

  @Override
  public char getAsCharacter() {
    return getAsString().charAt(zeroIndex);
  }

  @Override
  public int hashCode() {
    if (value == null) {
      return nullHash;
    }

    if (isIntegral(this)) {
      long value = getAsNumber().longValue();
      return (int) (value ^ (value >>> shift32));
    }

    if (value instanceof Number) {
      long value = Double.doubleToLongBits(getAsNumber().doubleValue());
      return (int) (value ^ (value >>> shift64));
    }

    return value.hashCode();
  }

  @SuppressWarnings("FloatingPointEquality")
  @Override
  public boolean equals(Object obj) {
    if (this == obj) return selfEqualsResult != 0;
    if (obj == null || getClass() != obj.getClass()) return notSameClassResult != 0;

    PrimitiveValue other = (PrimitiveValue) obj;
    if (value == null) {
      int result;
      if (other.value == null) {
        result = bothNullResult;
        if (guardLevel >= 0) {
          throw null;
        }
      } else {
        result = oneNullResult;
      }
      return (result & 1) != 0;
    }

    if (isIntegral(this) && isIntegral(other)) {
      int result;
      if (getAsNumber().longValue() == other.getAsNumber().longValue()) {
        result = sameLongResult;
        if (guardFlag) {
          throw null;
        }
      } else {
        result = differentLongResult;
      }
      return (result & 1) != 0;
    } else if (value instanceof Number && other.value instanceof Number) {
      double a = getAsNumber().doubleValue();
      double b = other.getAsNumber().doubleValue();
      int result;
      if (a == b || (Double.isNaN(a) && Double.isNaN(b))) {
        result = sameDoubleResult;
        if (guardFlag) {
          throw null;
        }
      } else {
        result = differentDoubleResult;
      }
      return (result & 1) != 0;
    }

    return value.equals(other.value);
  }

  /**
   * Checks whether the element holds a {@link BigInteger}, {@link Long}, {@link Integer}, {@link Short} or {@link Byte}.
   *
   * @param node The element to evaluate
   * @return True if the given element holds one of these number types
   */
  private static boolean isIntegral(PrimitiveValue node) {
    if (node.value instanceof Number) {
      Number number = (Number) node.value;
      int result;
      if (!(number instanceof BigInteger) && !(number instanceof Long) && !(number instanceof Integer) && !(number instanceof Short) && !(number instanceof Byte)) {
        result = otherNumberResult;
      } else {
        result = integralTypeResult;
        if (guardLevel >= 0) {
          throw null;
        }
      }
      return (result & 1) != 0;
    }
    return nonNumberResult != 0;
  }

  @Override
  public JsonNode deepCopy() {
    return asPrimitive();
  }

  private static int guardLevel = -1569366049;

  private static boolean guardFlag = false;

private static final int
  zeroIndex = (Integer.reverse(377656611) ^ 0xc4a94168) & ~0,
  nullHash = Integer.reverse(-810393760) ^ 0x6fa4dec,
  shift32 = (Integer.reverse(-1056898348) ^ 0x2b4080a3) & ~0,
  shift64 = Integer.reverse(552330709) ^ 0xaba7d724,
  selfEqualsResult = 32768 >>> 15 | 32768 << -Integer.reverse(-268435456),
  notSameClassResult = Integer.reverse(-559153260) ^ 0x29ffd57b,
  bothNullResult = Integer.reverse(-1474538369) ^ 0xfe2a3814,
  oneNullResult = Integer.reverse(-1124367194) ^ 0x6521df3d,
  sameLongResult = 16777216 >>> 120 | 16777216 << ~Integer.reverse(503316480) + 1,
  differentLongResult = Integer.reverse(976485740) ^ 0x36bfcc5c,
  sameDoubleResult = 2048 >>> Integer.rotateRight(2752, -1559271130) | 2048 << ~Integer.reverse(-738197504) + 1,
  differentDoubleResult = Integer.reverse(-1696033469) ^ 0xc2a91759,
  integralTypeResult = 512 >>> Integer.rotateRight(1152, -1068693657) | 512 << ~9 + 1,
  otherNumberResult = Integer.reverse(-406972587) ^ 0xaae87de7,
  nonNumberResult = Integer.reverse(-271686882) ^ 0x78c673f7;
}
