/*
 * Holds five deferred results and combines them with one five-argument function. The constructor
 * stores them, and bind chains them by nesting flatMap calls from first to fifth, mapping the
 * last, so the function gets one value from each. The class initializer builds a static string
 * table once through decode, and bind uses it for its null-function message.
 */
package me.melvevo.cardinal;

import java.util.Objects;

public class Lifted5<T1, T2, T3, T4, T5> {


private final DeferredResult<T1> first;
private final DeferredResult<T2> second;
private final DeferredResult<T3> third;
private final DeferredResult<T4> fourth;
private final DeferredResult<T5> fifth;
/**
 * Filled once by initStrings during class initialization. bind indexes it with nullMessageIndex.
 */
private static String[] strings;
// Guard values: the checks on them never trigger at runtime
private static int guardFlag = 235999036;
private static boolean tamperFlag = false;
    private static final int nullMessageIndex = Integer.reverse(-149770491) ^ 0xa0f548ef;
private static final int arrayLength = 0x1440ba9e ^ Integer.reverse(-111345112);
private static final int zeroIndex = (Integer.reverse(858784309) ^ 0xac400ccc) & ~0;
private static final int startIndex = Integer.reverse(1235736802) ^ Integer.rotateRight(-1773593489, 1043924146);
private static final int modulus = Integer.reverse(1115719022) ^ 0x76a10146;
private static final int caseA = Integer.reverse(613959743) ^ Integer.rotateRight(1687416904, 2017706610);
private static final int caseB = 8388608 >>> 55 | 8388608 << -55;
private static final int caseC = 0xd59ced66 ^ 0xd59ced64;
private static final int keyA = -217883402 >>> Integer.reverse(-335544320) | -217883402 << -55;
private static final int modA = (Integer.reverse(-1759283886) ^ 0x4aaee0bc) & ~0;
private static final int keyB = -626256776 >>> Integer.reverse(-637534208) | -626256776 << ~91 + 1;
private static final int modB = (Integer.reverse(-1332283159) ^ 0x971f6b11) & ~0;
private static final int keyC = (0xf1b8096c ^ 0x5d78fe24) & ~0;
private static final int modC = 0xd0617817 ^ Integer.reverse(1595835915);
private static final int lengthModC = (9024 >>> 69 | 9024 << ~69 + 1) & ~0;
private static final int secondStartB = Integer.reverse(-1991246777) ^ 0xe23ff291;
private static final int keyFinal = 0xe3964004 ^ Integer.reverse(854420210);
private static final int modFinal = 2027596820 >>> Integer.reverse(-855638016) | 2027596820 << ~179 + 1;

static {
initStrings();
}

/**
 * Stores the five results as given and does not reject null ones.
 */
public Lifted5(DeferredResult<T1> first, DeferredResult<T2> second, DeferredResult<T3> third, DeferredResult<T4> fourth, DeferredResult<T5> fifth) {
this.first = first;
this.second = second;
this.third = third;
this.fourth = fourth;
this.fifth = fifth;
    }

public <R> DeferredResult<R> bind(QuintFunction<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? extends R> function) {
// Rejects a null function with a NullPointerException, using the table message, before any result
// is touched.
Objects.requireNonNull(function, strings[nullMessageIndex]);
// Each flatMap lambda captures the values of the earlier results, so the innermost map sees t1 to
// t5 together. The nesting fixes the order: first, then second, and so on. Using map last makes
// the function's plain return value the content of the returned result.
return first.flatMap(t1 -> second.flatMap(t2 -> third.flatMap(t3 -> fourth.flatMap(t4 -> fifth.map(t5 -> function.apply(t1, t2, t3, t4, t5))))));
    }
 private static void initStrings(){
// The array is sized by arrayLength, and only the slot at zeroIndex is written.
final String[] array=new String[arrayLength];
array[zeroIndex]=decode("");
strings=array;
}

// Decodes an encoded string constant with two XOR passes
private static String decode(String input){
// First pass, from startIndex to the end: each char is XORed with a key picked by index % modulus.
// Three residues use keyA, keyB or keyC reduced by their moduli, and any other residue uses the
// input length modulo lengthModC.
final char[]chars=input.toCharArray();
final char[] result=new char[chars.length];
int index=startIndex;
while(index<chars.length){
final int remainder=index%modulus;
if(remainder!=caseA){
if(remainder!=caseB){
if(remainder!=caseC){
result[index]=(char)(chars[index]^input.length()%lengthModC);
}else{
result[index]=(char)(chars[index]^((keyC)%modC));
if (guardFlag < 0) throw null;
}
}
else{
result[index]=(char)(chars[index]^((keyB)%modB));
if (guardFlag < 0) throw null;
}
}else{
result[index]=(char)(chars[index]^((keyA)%modA));
if (tamperFlag) throw null;
}
index++;
if (guardFlag < 0) throw null;
}
// Second pass: reads this snapshot and XORs each char from secondStartB on with keyFinal %
// modFinal. The output keeps the input's length.
final String str=new String(result);
index=secondStartB;
while(index<result.length){
result[index]=(char)(str.charAt(index)^((keyFinal)%modFinal));
index++;
if (guardFlag < 0) throw null;
}
return new String(result);
}
}
