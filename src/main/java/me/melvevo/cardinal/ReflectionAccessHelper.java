/*
 * Wraps Java reflection's setAccessible calls for fields and constructors, and turns failures into
 * messages built from a table of decoded text. A static initializer fills that table once when the
 * class loads, so every public method can index into it by the constant positions declared below.
 * Field failures are thrown as ReflectionAccessException, constructor failures are returned as a
 * string that describes the constructor signature, and IllegalAccessException is rethrown inside a
 * RuntimeException. The int constants are derived at class initialization with shifts, bit
 * reversals and XORs, and the decode routine takes its loop bounds, cycle length and XOR keys from
 * them.
 */
package me.melvevo.cardinal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class ReflectionAccessHelper
{

    /**
     * Holds the decoded message fragments. It is assigned only by initStrings and read through the
     * Index constants, which must point at filled slots of the table.
     */
    private static String[] decodedStrings;
    /**
     * When this is negative, each check in decodeString throws a NullPointerException through
     * throw null.
     */
    private static int guardSeed=1232954131   ;
    /**
     * When this is false, the checks in makeFieldAccessible, describeConstructor and decodeString
     * throw a NullPointerException through throw null.
     */
    private static boolean guardEnabled=true   ;
    private static final int fieldAccessibleFlag=(2048 >>> Integer.reverse(-788529152) | 2048 << ~139 + 1) & ~0;
    private static final int classPrefixIndex=Integer.reverse(-194785111) ^ 0x950bc62f;
    private static final int namePrefixIndex=Integer.reverse(-413840235) ^ 0xa932aae6;
    private static final int fieldErrorSuffixIndex=(Integer.reverse(2069324866) ^ Integer.rotateRight(-2008752805, -466873699)) & ~0;
    private static final int openSignatureChar=8960 >>> Integer.reverse(268435456) | 8960 << ~8 + 1;
    private static final int nameSignatureChar=10240 >>> Integer.reverse(335544320) | 10240 << -40;
    private static final int zeroIndex=(Integer.reverse(-845530648) ^ 0x179c59b3) & ~0;
    private static final int separatorIndex=(Integer.reverse(239501043) ^ Integer.rotateRight(971489073, 412021879)) & ~0;
    private static final int closeSignatureChar=Integer.reverse(-1233519308) ^ 0x2cbf9e44;
    private static final int constructorAccessibleFlag=Integer.reverse(1267277819) ^ 0xdff891d3;
    private static final int ctorErrorPrefixIndex=Integer.reverse(2016995909) ^ Integer.rotateRight(-2091627805, 1489342005);
    private static final int ctorErrorMiddleIndex=Integer.reverse(-802780604) ^ 0x2251640e;
    private static final int illegalAccessMessageIndex=0xce729de ^ Integer.reverse(462743344);
    private static final int decodeTableSize=224 >>> 133 | 224 << ~133 + 1 ;
    private static final int tableSlotOne=Integer.reverse(-366224583) ^ 0x9cdbd457;
    private static final int tableSlotTwo=Integer.reverse(2136928522) ^ 0x508f7aff;
    private static final int tableSlotThree=33554432 >>> 120 | 33554432 << ~120 + 1;
    private static final int tableSlotFour=Integer.reverse(960277460) ^ 0x2bd53c9f;
    private static final int tableSlotFive=0xe753e738 ^ Integer.reverse(1021823719);
    private static final int tableSlotSix=Integer.reverse(-728753792) ^ 0x198092e;
    private static final int tableSlotSeven=Integer.reverse(-1882228944) ^ 0xceef3f7;
    private static final int decodeStartIndex=Integer.reverse(1681992963) ^ Integer.rotateRight(-1874536426, -1540025075);
    private static final int cycleLength=Integer.reverse(1150645120) ^ 0x1cea926;
    private static final int cycleResidueZero=Integer.reverse(-1147025805) ^ 0xce6385dd;
    private static final int cycleResidueOne=0xc16dc78b ^ Integer.reverse(1373877891);
    private static final int cycleResidueTwo=0x201fc431 ^ 0x201fc433;
    private static final int residueZeroKey=Integer.rotateRight(-1094395755, 125839874) ^ 0x3026812a;
    private static final int residueZeroModulus=0x9b5e1753 ^ Integer.reverse(1624013529);
    private static final int residueOneKey=0xed31aa7b ^ Integer.reverse(114301813);
    private static final int residueOneModulus=0xde785c4b ^ 0xde785e57;
    private static final int residueTwoKey=0x14a0794b ^ Integer.reverse(-1066334691);
    private static final int residueTwoModulus=0xb4f02ccc ^ 0xb4f02c21;
    private static final int lengthModulus=-2147483578 >>> 190 | -2147483578 << ~190 + 1;
    private static final int secondPassStartIndex=Integer.reverse(1101126406) ^ Integer.rotateRight(638433368, 2050633756);
    private static final int secondPassKey=Integer.reverse(1983906033) ^ 0x23c0f526;
    private static final int secondPassModulus=0xe5d7995c ^ Integer.reverse(-501449627);

    /**
     * Runs initStrings at class load, so decodedStrings is set before any static method reads it.
     */
    static
    {
        initStrings();
    }

    private ReflectionAccessHelper()
    {
    }

    /**
     * Passes true to setAccessible when fieldAccessibleFlag is nonzero, and false otherwise. Any
     * exception from that call, such as InaccessibleObjectException or SecurityException, is
     * rethrown as ReflectionAccessException with the original kept as its cause. Its message joins
     * three table entries around the declaring class name and the field name.
     */
    public static void makeFieldAccessible(Field field) throws ReflectionAccessException
    {
        try
        {
            field.setAccessible(fieldAccessibleFlag!=0);
        }
        catch (Exception e)
        {
            throw new ReflectionAccessException(
                    decodedStrings[ReflectionAccessHelper.classPrefixIndex] + field.getDeclaringClass().getName() + decodedStrings[ReflectionAccessHelper.namePrefixIndex] + field.getName() + decodedStrings[ReflectionAccessHelper.fieldErrorSuffixIndex],
                    e
            );
        }
        // Returns normally while guardEnabled is true; otherwise throw null raises a
        // NullPointerException.
        if(ReflectionAccessHelper.guardEnabled){return;}throw null;
    }

    /**
     * Builds a signature string from the declaring class's full name, one character, the simple
     * name, another character, the parameter simple names and a closing character. The three
     * characters come from casting the int constants to char.
     */
    private static String describeConstructor(Constructor<?> ctor)
    {
        StringBuilder builder=new StringBuilder(ctor.getDeclaringClass().getName()).append((char)ReflectionAccessHelper.openSignatureChar).append(ctor.getDeclaringClass().getSimpleName()).append((char)ReflectionAccessHelper.nameSignatureChar);
        Class<?>[] params=ctor.getParameterTypes();

        for(int i = ReflectionAccessHelper.zeroIndex; i< params.length; i++)
        {
            // The table separator goes before every parameter after the first, so a no-argument
            // constructor gets none.
            if(i>0)
            {
                builder.append(decodedStrings[ReflectionAccessHelper.separatorIndex]);
            }
            builder.append(params[i].getSimpleName());
            if(!ReflectionAccessHelper.guardEnabled){throw null;}
        }
        return builder.append((char)ReflectionAccessHelper.closeSignatureChar).toString();
    }

    /**
     * Returns null on success and a message otherwise, so callers test for null instead of
     * catching. The message names the constructor through describeConstructor and ends with the
     * exception's message, which string concatenation renders as "null" when it is absent.
     */
    public static String tryMakeConstructorAccessible(Constructor<?> ctor)
    {
        try
        {
            ctor.setAccessible(ReflectionAccessHelper.constructorAccessibleFlag != 0);
            return null;
        }
        catch (Exception e)
        {
            return decodedStrings[ReflectionAccessHelper.ctorErrorPrefixIndex] + describeConstructor(ctor) + decodedStrings[ReflectionAccessHelper.ctorErrorMiddleIndex] + e.getMessage();
        }
    }

    /**
     * Declared to return RuntimeException, but it always throws one, so a caller can write throw
     * wrapIllegalAccess(e) where Java requires a statement that ends the path. The original
     * exception is kept as the cause.
     */
    public static RuntimeException wrapIllegalAccess(IllegalAccessException e)
    {
        throw new RuntimeException(decodedStrings[ReflectionAccessHelper.illegalAccessMessageIndex],e);
    }

    private static void initStrings()
    {
        // Allocates decodeTableSize entries and fills seven slots whose positions come from the
        // tableSlot constants. Any entry not assigned here stays null.
        String[] table=new String[decodeTableSize];
        int slotOne = tableSlotOne,
            slotTwo = tableSlotTwo,
            slotThree = tableSlotThree,
            slotFour = tableSlotFour,
            slotFive = tableSlotFive,
            slotSix = tableSlotSix,
            slotSeven = tableSlotSeven;
        table[slotOne] = decodeString("" );
        table[slotTwo] = decodeString("");
        table[slotThree] = decodeString("" );
        table[slotFour] = decodeString("" );
        table[slotFive] = decodeString("");
        table[slotSix] = decodeString("" );
        table[slotSeven] = decodeString("");
        // The array is published only after all seven slots are filled, so decodedStrings never
        // refers to a partly built table.
        decodedStrings=table;
    }

    // Two-pass XOR decoding of an obfuscated string.
    private static String decodeString(String input) {
        // In the first pass, each character is XORed with a key chosen by its position modulo
        // cycleLength. Three residues use fixed keys reduced by their own moduli, and every other
        // residue uses the input length modulo lengthModulus, so the same text decodes differently
        // if its length changes.
        char[] output = new char[input.length()];

        // Positions before decodeStartIndex keep the default zero char in output.
        for (int i = decodeStartIndex; i < output.length; i++) {
            int residue = i % cycleLength;
            if (residue == cycleResidueZero) {
                output[i] = (char) (input.charAt(i) ^ (residueZeroKey % residueZeroModulus));
                if(guardSeed<0)throw null;
            } else if (residue == cycleResidueOne) {
                output[i] = (char) (input.charAt(i) ^ (residueOneKey % residueOneModulus));
                if(guardSeed<0)throw null;
            } else if (residue == cycleResidueTwo) {
                output[i] = (char) (input.charAt(i) ^ (residueTwoKey % residueTwoModulus));
                if(guardSeed<0)throw null;
            } else {
                output[i] = (char) (input.charAt(i) ^ (input.length() % lengthModulus));
            }
            if(guardSeed<0)throw null;
        }

        // The second pass reads from this snapshot of the first pass and XORs each position from
        // secondPassStartIndex onward with one fixed key. Earlier positions keep their first-pass
        // value.
        String decoded = new String(output);
        for (int i = secondPassStartIndex; i < output.length; i++) {
            output[i] = (char) (decoded.charAt(i) ^ (secondPassKey % secondPassModulus));
            if(ReflectionAccessHelper.guardEnabled){continue;}throw null;
        }

        return new String(output);
    }
}
