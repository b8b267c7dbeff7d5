/*
 * Decides whether a class is excluded, ignored or protected by testing its fully qualified name
 * against prefixes held in a static string table, and picks a FilterResult from an ordered rule
 * list. The three name checks build on each other: the ignore check also runs the exclusion check,
 * and the protection check also runs the ignore check. The string table is built once during class
 * initialization by decoding its entries, so every lookup sees a fully filled table. Access checks
 * are handed to a shared AccessibleOverride instance.
 */
package me.melvevo.cardinal;

import java.lang.reflect.AccessibleObject;
import java.util.List;

public class ClassNameFilter {

    /**
     * Assigned only once, at the end of initStringTable; every prefix check reads entries from it
     * by index.
     */
    private static String[] stringTable;
    private static int trapState = -513064639;
    private static boolean tamperFlag = false;
    /**
     * The two prefix indices choose the stringTable entries tested by isExcludedName; the two Bits
     * values are never used whole, because only their lowest bit becomes the returned boolean.
     */
    private static final int excludedPrefixIndex = Integer.reverse(1407288702) ^ 0x7ea187ca;
    private static final int excludedPrefixIndex2 = (16384 >>> Integer.reverse(1929379840) | 16384 << ~206 + 1) & ~0;
    private static final int excludedBits = 8 >>> Integer.reverse(-989855744) | 8 << ~163 + 1;
    private static final int passBits = Integer.reverse(867053342) ^ 0x78f475cc;
    /**
     * Same scheme as the exclusion constants, used by isIgnoredName.
     */
    private static final int ignorePrefixIndex = (0x94c597f7 ^ Integer.rotateRight(1607881494, -1149636782)) & ~0;
    private static final int ignorePrefixIndex2 = Integer.reverse(1794235596) ^ 0x333b8f55;
    private static final int ignoredBits = 0x98625780 ^ Integer.rotateRight(824950988, 1115232967);
    private static final int notIgnoredBits = Integer.reverse(722760871) ^ 0xe52e28d4;
    /**
     * Same scheme with three prefix indices, used by isProtectedClass.
     */
    private static final int protectedPrefixIndex = Integer.reverse(900449333) ^ Integer.rotateRight(1781205237, 784494774);
    private static final int protectedPrefixIndex2 = 0x892abc0b ^ Integer.reverse(1883067537);
    private static final int protectedPrefixIndex3 = Integer.reverse(-397609651) ^ 0xb2af3211;
    private static final int protectedBits = Integer.reverse(468468259) ^ 0xc44237d9;
    private static final int unprotectedBits = Integer.reverse(1059300355) ^ 0xc025c4fc;
    /**
     * Gives the table length; the seven stringIdx values pick which slots initStringTable fills,
     * and any slot it does not fill stays null.
     */
    private static final int stringTableSize = 469762048 >>> Integer.reverse(1493172224) | 469762048 << ~154 + 1;
    private static final int stringIdxFirst = Integer.reverse(-1173957225) ^ 0xe9ab605d;
    private static final int stringIdxSecond = 0x145a9254 ^ Integer.reverse(-1438033368);
    private static final int stringIdxThird = Integer.reverse(1138436781) ^ 0xb554dbc0;
    private static final int stringIdxFourth = Integer.reverse(-791118805) ^ 0xd43e1b08;
    private static final int stringIdxFifth = (0xe18def71 ^ 0xe18def75) & ~0;
    private static final int stringIdxSixth = 163840 >>> Integer.reverse(-268435456) | 163840 << ~15 + 1;
    private static final int stringIdxSeventh = (0xde38463d ^ Integer.reverse(-597549957)) & ~0;
    /**
     * Read only by decryptString; each key is reduced modulo its paired Mod constant before the
     * XOR, because % binds tighter than ^.
     */
    private static final int decodeStart = Integer.reverse(996741721) ^ 0x9a4896dc;
    private static final int decodeCycle = (Integer.MIN_VALUE >>> Integer.reverse(-1107296256) | Integer.MIN_VALUE << ~125 + 1) & ~0;
    private static final int decodeKeyZero = Integer.reverse(1526027568) ^ 0xcaaaf5a;
    private static final int decodeKeyOne = (33554432 >>> Integer.reverse(-1660944384) | 33554432 << -185) & ~0;
    private static final int decodeKeyTwo = (0x327cd231 ^ 0x327cd233) & ~0;
    private static final int decodeKeyThree = Integer.reverse(1911428925) ^ 0x8cb9dbf;
    private static final int decodeModThree = -1442840504 >>> 153 | -1442840504 << ~Integer.reverse(-1728053248) + 1;
    private static final int decodeKeyFour = -1319817988 >>> Integer.reverse(-1828716544) | -1319817988 << ~201 + 1;
    private static final int decodeModFour = Integer.reverse(1827491055) ^ 0xf732b52a;
    private static final int decodeKeyFive = 0xe936dfc4 ^ 0x45f6288c;
    private static final int decodeModFive = 3883008 >>> Integer.reverse(1996488704) | 3883008 << ~238 + 1;
    private static final int decodeLengthMod = Integer.rotateRight(883128015, 1798279248) ^ 0x76cf35b9;
    private static final int decodeSecondStart = Integer.reverse(842894637) ^ Integer.rotateRight(-1313059660, 2040997704);
    private static final int decodeSecondKey = 0x8c3a4e63 ^ 0x20fab92b;
    private static final int decodeSecondMod = 0x1046befb ^ Integer.rotateRight(171357967, 1414671791);

    static {
        initStringTable();
    }

    private ClassNameFilter() {}

    /**
     * A null clazz fails with a NullPointerException at getName.
     */
    public static boolean isExcludedClass(Class<?> clazz) {
        return isExcludedName(clazz.getName());
    }

    /**
     * A name matching either prefix selects excludedBits, and any other name selects passBits; the
     * answer is bit 0 of the selected value.
     */
    private static boolean isExcludedName(String name) {
        int excluded;
        // startsWith is case-sensitive and checks only the start, so a prefix that appears later
        // in the name does not match.
        if (!name.startsWith(stringTable[excludedPrefixIndex]) && !name.startsWith(stringTable[excludedPrefixIndex2])) {
            excluded = passBits;
        } else {
            excluded = excludedBits;
            if (trapState >= 0) {
                throw null;
            }
        }
        return (excluded & 1) != 0;
    }

    public static boolean isIgnoredClass(Class<?> clazz) {
        return isIgnoredName(clazz.getName());
    }

    /**
     * A name that matches neither ignore prefix still takes the ignoredBits branch if
     * isExcludedName matches it; short-circuiting means the exclusion check runs only when both
     * ignore prefixes fail.
     */
    private static boolean isIgnoredName(String name) {
        int ignored;
        if (!name.startsWith(stringTable[ignorePrefixIndex]) && !name.startsWith(stringTable[ignorePrefixIndex2]) && !isExcludedName(name)) {
            ignored = notIgnoredBits;
        } else {
            ignored = ignoredBits;
            if (trapState >= 0) {
                throw null;
            }
        }
        return (ignored & 1) != 0;
    }

    /**
     * Takes the protectedBits branch when the name counts as ignored, which includes excluded
     * names, or when it starts with any of three further prefixes.
     */
    public static boolean isProtectedClass(Class<?> clazz) {
        String name = clazz.getName();
        int protect;
        if (!isIgnoredName(name) && !name.startsWith(stringTable[protectedPrefixIndex]) && !name.startsWith(stringTable[protectedPrefixIndex2]) && !name.startsWith(stringTable[protectedPrefixIndex3])) {
            protect = unprotectedBits;
        } else {
            protect = protectedBits;
            if (tamperFlag) {
                throw null;
            }
        }
        return (protect & 1) != 0;
    }

    /**
     * Rules are applied in list order, and the first result that is not NEUTRAL is returned
     * without calling later rules; an empty list, or one where every rule gives NEUTRAL, yields
     * ALLOW. Example: for rules giving NEUTRAL and then ALLOW, the second result is returned. A
     * rule that returns null is not NEUTRAL, so null is returned.
     */
    public static FilterResult resolveFilter(List<FilterRule> rules, Class<?> clazz) {
        for (FilterRule rule : rules) {
            FilterResult result = rule.apply(clazz);
            if (result != FilterResult.NEUTRAL) {
                return result;
            }
            if (tamperFlag) {
                throw null;
            }
        }
        return FilterResult.ALLOW;
    }

    /**
     * The answer comes entirely from AccessibleOverride.instance, which must be set before this is
     * called.
     */
    public static boolean isAccessAllowed(AccessibleObject obj, Object instance) {
        return AccessibleOverride.instance.canAccess(obj, instance);
    }

    /**
     * The array is filled locally and published in one assignment at the end, so stringTable never
     * points to a partly filled array.
     */
    private static void initStringTable() {
        String[] table = new String[stringTableSize];
        String first = decryptString("");
        String second = decryptString("");
        String third = decryptString("");
        String fourth = decryptString("");
        String fifth = decryptString("");
        String sixth = decryptString("");
        String seventh = decryptString("");
        table[stringIdxFirst] = first;
        table[stringIdxSecond] = second;
        table[stringIdxThird] = third;
        table[stringIdxFourth] = fourth;
        table[stringIdxFifth] = fifth;
        table[stringIdxSixth] = sixth;
        table[stringIdxSeventh] = seventh;
        stringTable = table;
    }

    /**
     * Decodes in two passes over a char array of the same length, so the result is always as long
     * as raw.
     */
    private static String decryptString(String raw) {
        char[] chars = raw.toCharArray();
        char[] next = new char[chars.length];
        int idx = decodeStart;
        while (idx < chars.length) {
            // The index modulo decodeCycle picks one of three fixed keys; a position matching none
            // of them is XORed with raw.length() % decodeLengthMod, so that key depends on the
            // input length.
            int mod = idx % decodeCycle;
            if (mod == decodeKeyZero) {
                next[idx] = (char) (chars[idx] ^ decodeKeyThree % decodeModThree);
                if (trapState >= 0) {
                    throw null;
                }
            } else if (mod == decodeKeyOne) {
                next[idx] = (char) (chars[idx] ^ decodeKeyFour % decodeModFour);
                if (tamperFlag) {
                    throw null;
                }
            } else if (mod == decodeKeyTwo) {
                next[idx] = (char) (chars[idx] ^ decodeKeyFive % decodeModFive);
                if (trapState >= 0) {
                    throw null;
                }
            } else {
                next[idx] = (char) (chars[idx] ^ raw.length() % decodeLengthMod);
            }
            idx++;
            if (tamperFlag) {
                throw null;
            }
        }
        // The second pass reads from the snapshot decoded and writes back into next, starting at
        // decodeSecondStart; positions before that keep their first-pass value.
        String decoded = new String(next);
        idx = decodeSecondStart;
        while (idx < next.length) {
            next[idx] = (char) (decoded.charAt(idx) ^ decodeSecondKey % decodeSecondMod);
            idx++;
            if (tamperFlag) {
                throw null;
            }
        }
        decoded = new String(next);
        return decoded;
    }
}
