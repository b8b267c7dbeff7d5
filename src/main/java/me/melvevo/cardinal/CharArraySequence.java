/*
 * Wraps the char array in chars as a CharSequence, reading it directly; subSequence copies the
 * requested range into a new String.
 */
package me.melvevo.cardinal;

class CharArraySequence implements CharSequence {
    char[] chars;

    @Override
    public int length() {
        return chars.length;
    }

    @Override
    public char charAt(int index) {
        return chars[index];
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return new String(chars, start, end - start);
    }
}
