/*
 * Static helpers for string, date, reflection and array work, each independent of the others and
 * holding no state.
 */
package it.evroza.xpay.Utils;

import it.evroza.xpay.WebApi.Annotations.MacGroup;

import java.lang.reflect.Field;

public class GenericUtils {

    /**
     * Scans every character once; an empty string gives 0, and a null string throws
     * NullPointerException.
     */
    public static int countOccurences(String input, char value) {
        int count = 0;
        for (int i = 0, len = input.length(); i < len; i++) {
            if (input.charAt(i) == value) {
                count++;
            }
        }
        return count;
    }

    /**
     * Pads one-digit numbers, e.g. "7" becomes "07" while "12" is returned unchanged; text that is
     * not an integer throws NumberFormatException.
     */
    public static String addZeroToDate(String value) {
        int number = Integer.valueOf(value);
        return number < 10 ? "0".concat(value) : value;
    }

    /**
     * True only when the field carries the MacGroup annotation.
     */
    public static boolean isXPaySDK(Field field) {
        MacGroup genericInfo = field.getAnnotation(MacGroup.class);
        return genericInfo != null;
    }

    public static <T> T[] joinArrayGeneric(T[]... arrays) {
        int length = 0;
        for (T[] array : arrays) {
            length += array.length;
        }

        // The element type is taken from the first array, so calling with no arrays throws
        // ArrayIndexOutOfBoundsException, and a later array holding elements not assignable to
        // that type makes arraycopy throw ArrayStoreException.
        final T[] result = (T[]) java.lang.reflect.Array.newInstance(arrays[0].getClass().getComponentType(), length);
        int offset = 0;

        for (T[] array : arrays) {
            // Each array is copied right after the previous one, e.g. [a, b] then [c] fills
            // offsets 0 to 1 and then 2, for a length of 3.
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

}
