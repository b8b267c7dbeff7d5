/*
 * Wraps a value as the success case of Maybe and carries no error. The accessors return the stored
 * value, getError throws on every call, and equality and hashing depend on the value alone. Flags
 * and message texts come from static constants and a four-entry string table. The class
 * initializer fills that table through decode before any instance method can read it.
 */
package me.melvevo.cardinal;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class Valid<E,T> implements Serializable,Maybe<E,T>{
    private static final long serialVersionUID=1L;
/**
 * May be null. equals, hashCode and toString each handle a null value.
 */
private final T value;
private static String[] strings;
// Guard values: the checks on them never trigger at runtime
private static int guardFlag = -1255528343;
private static boolean tamperFlag = false;
    private static final int presentFlag = 1 >>> Integer.reverse(100663296) | 1 << -Integer.rotateRight(384, 1583660610);
private static final int emptyFlag = (Integer.reverse(1501698329) ^ 0x9898419a) & ~0;
private static final int messageIndex = Integer.reverse(1819859507) ^ 0xcc5b1e36;
private static final int trueBit = Integer.reverse(1584804096) ^ 0x8c6e7b;
private static final int falseBit = Integer.reverse(-737099693) ^ 0xca03082b;
private static final int nameIndex = 0xb9f662e0 ^ Integer.rotateRight(-1954093095, -639110574);
private static final int separatorIndex = Integer.reverse(-944533905) ^ 0xf671cde1;
private static final int closeIndex = (49152 >>> Integer.rotateRight(249561088, 197093076) | 49152 << -238) & ~0;
private static final int stringCount = (32768 >>> 205 | 32768 << -205) & ~0;
private static final int slot0 = Integer.reverse(-134809323) ^ 0xa89f6fef;
private static final int slot1 = 262144 >>> Integer.reverse(1224736768) | 262144 << ~146 + 1;
private static final int slot2 = Integer.reverse(1981888181) ^ 0xad6c846c;
private static final int slot3 = (Integer.reverse(-1329683114) ^ 0x6aa57d0e) & ~0;
private static final int startIndex = Integer.reverse(-2027797465) ^ 0xe42244e1;
private static final int modulus = 0x5c4072a9 ^ 0x5c4072ad;
private static final int caseXor = Integer.reverse(715346307) ^ 0xc18ac554;
private static final int caseTwo = 0x8b199d41 ^ Integer.reverse(45717713);
private static final int caseThree = Integer.MIN_VALUE >>> Integer.reverse(2046820352) | Integer.MIN_VALUE << ~94 + 1;
private static final int keyOne = 0xa1367f01 ^ 0x6ecb03fc;
private static final int modOne = 356515849 >>> Integer.reverse(1795162112) | 356515849 << -214;
private static final int keyTwo = 1789222946 >>> Integer.reverse(872415232) | 1789222946 << ~44 + 1;
private static final int modTwo = 469762050 >>> Integer.reverse(452984832) | 469762050 << -216;
private static final int keyThree = Integer.reverse(752067296) ^ 0xab853c7c;
private static final int modThree = Integer.reverse(-651802590) ^ 0x44126476;
private static final int lengthMod = (Integer.reverse(1768117579) ^ 0xd2aac78c) & ~0;
private static final int secondStart = (Integer.reverse(1294620042) ^ 0x51aa54b2) & ~0;
private static final int keyFinal = 0xe3acb062 ^ Integer.reverse(1424111346);
private static final int modFinal = 1612868261 >>> 220 | 1612868261 << ~Integer.reverse(989855744) + 1;

static {
initStrings();
}

/**
 * Package-private, so only code in this package can create instances. The value is stored as
 * given.
 */
Valid(T value){
this.value=value;
}

@Override
public boolean isPresent() {
    // Depends only on the static presentFlag, so every instance gives the same answer. isEmpty
    // works the same way with emptyFlag.
    return presentFlag != 0;
}

@Override
public boolean isEmpty() {
    return emptyFlag != 0;
}

@Override
public T get() {
    return value;
}

@Override
public E getError()throws RuntimeException{
    // This type holds no error, so every call throws NoSuchElementException with a message taken
    // from the string table.
    throw new NoSuchElementException(strings[messageIndex]);
}

@Override
public boolean equals(Object o){
    int i;
    // Equal when o is this same object, or another Valid whose value matches by Objects.equals,
    // which counts two nulls as equal. Type parameters play no part, so a Valid<A,X> can equal a
    // Valid<B,X> that holds the same value.
    if (o != this && (!(o instanceof Valid) || !Objects.equals(value, ((Valid<?,?>)o).value))) {
        i = falseBit;
    } else {
        i = trueBit;
        if (guardFlag >= 0) {
            throw null;
        }
    }
        // The answer is the low bit of the chosen constant, trueBit or falseBit.
        return (i & 1) != 0;
}

@Override
public int hashCode(){
    // Objects.hashCode gives 0 for null, so equal values give equal hashes, as equals requires.
    return Objects.hashCode(value);
}

@Override
public String typeName(){
    return strings[nameIndex];
}

@Override
public String toString(){
    // String concatenation prints a null value as null. The name, separator and closing text come
    // from table slots nameIndex, separatorIndex and closeIndex.
    return typeName()+strings[separatorIndex]+value+strings[closeIndex];
}

private static void initStrings(){
// Writes four slots, slot0 to slot3, into an array sized by stringCount. strings is assigned only
// after all four are decoded.
final String[] array=new String[stringCount];
array[slot0]=decode("");
array[slot1]=decode("");
array[slot2]=decode("");
array[slot3]=decode("");
strings=array;
}

// Decodes an encoded string constant with two XOR passes
private static String decode(String input){
// First pass, from startIndex to the end: index % modulus picks keyOne, keyTwo or keyThree, each
// reduced by its modulus. Any other residue uses the input length modulo lengthMod.
final char[]chars=input.toCharArray();
final char[] result=new char[chars.length];
int index=startIndex;
while(true){
if(index>=chars.length)break;
final int remainder=index%modulus;
if(remainder!=caseXor){
if(remainder!=caseTwo){
if(remainder!=caseThree){
result[index]=(char)(chars[index]^input.length()%lengthMod);
}else{
result[index]=(char)(chars[index]^((keyThree)%modThree));
if (guardFlag >= 0) throw null;
}
}
else{
result[index]=(char)(chars[index]^((keyTwo)%modTwo));
if (tamperFlag) throw null;
}
}else{
result[index]=(char)(chars[index]^((keyOne)%modOne));
if (tamperFlag) throw null;
}
index++;
if (tamperFlag) throw null;
}
// Second pass: reads this snapshot and XORs each char from secondStart on with keyFinal %
// modFinal. The result keeps the input's length.
final String str=new String(result);
index=secondStart;
while(index<result.length){
result[index]=(char)(str.charAt(index)^((keyFinal)%modFinal));
index++;
if (tamperFlag) throw null;
}
return new String(result);
}
}
