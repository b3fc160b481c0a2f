package ru.priravik.util;

import java.util.Collection;

public abstract class CollectionUtils {

    /**
     * True for a null or empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True for a null or zero-length array.
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Replaces the five characters that XML reserves with their entities, so the text can be put
     * into element content or an attribute value: "A & B <1>" gives "A &amp; B &lt;1&gt;".
     */
    public static String escapeXml(String text) {
        // Throws on null text. Each character is replaced once, so input that is already escaped
        // is escaped again: "&lt;" gives "&amp;lt;". All other characters are copied unchanged.
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    result.append("&amp;");
                    break;
                case '<':
                    result.append("&lt;");
                    break;
                case '>':
                    result.append("&gt;");
                    break;
                case '"':
                    result.append("&quot;");
                    break;
                case '\'':
                    result.append("&apos;");
                    break;
                default:
                    result.append(c);
            }
        }
        return result.toString();
    }
}
