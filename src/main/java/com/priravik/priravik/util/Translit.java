/*
 * Converts text between Russian Cyrillic and Latin letters in either direction, keeping the case
 * of each source letter. cyr2lat looks up each lower-cased letter's position in CYRILLIC and takes
 * the LATIN entry at the same index. lat2cyr reads the lower-cased input left to right, taking the
 * first LATIN_GROUPS match, or choosing the letter for a lone "y" from the letter it has just
 * written. Both write through appendCased. The two directions are not exact inverses: "й" and "ы"
 * both become "y", and "ъ" and "ь" vanish.
 */
package com.priravik.priravik.util;

/**
 * Russian letters to Latin and back, so a city can be found whichever keyboard the query was
 * typed on. Characters without a counterpart (digits, spaces, punctuation) are kept as they are.
 */
public class Translit {

    /**
     * Each letter's index here picks its spelling in LATIN, so both must keep the same 33-entry
     * order.
     */
    private static final String CYRILLIC = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя";
    private static final String[] LATIN = {
            "a", "b", "v", "g", "d", "e", "yo", "zh", "z", "i", "y", "k", "l", "m", "n", "o", "p",
            "r", "s", "t", "u", "f", "kh", "ts", "ch", "sh", "shch", "", "y", "", "e", "yu", "ya"
    };

    /**
     * Longer Latin groups come first, so "shch" is read as one letter before "sh" and "ch".
     */
    private static final String[][] LATIN_GROUPS = {
            {"shch", "щ"}, {"sch", "щ"}, {"zh", "ж"}, {"kh", "х"}, {"ts", "ц"}, {"ch", "ч"},
            {"sh", "ш"}, {"yu", "ю"}, {"ya", "я"}, {"yo", "ё"}, {"ye", "е"},
            {"a", "а"}, {"b", "б"}, {"c", "ц"}, {"d", "д"}, {"e", "е"}, {"f", "ф"}, {"g", "г"},
            {"h", "х"}, {"i", "и"}, {"j", "й"}, {"k", "к"}, {"l", "л"}, {"m", "м"}, {"n", "н"},
            {"o", "о"}, {"p", "п"}, {"q", "к"}, {"r", "р"}, {"s", "с"}, {"t", "т"}, {"u", "у"},
            {"v", "в"}, {"w", "в"}, {"x", "кс"}, {"z", "з"}
    };

    private static final String VOWELS = "аеёиоуыэюя";

    public static String cyr2lat(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int index = CYRILLIC.indexOf(Character.toLowerCase(c));
            if (index < 0) {
                result.append(c);
            } else {
                // The hard and soft signs map to an empty string, so they drop out whether capital
                // or not.
                appendCased(result, LATIN[index], Character.isUpperCase(c));
            }
        }
        return result.toString();
    }

    public static String lat2cyr(String text) {
        StringBuilder result = new StringBuilder(text.length());
        char[] chars = text.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            chars[k] = Character.toLowerCase(chars[k]);
        }
        // Lower-casing a char never changes the length, so lower and text share indexes: matching
        // uses lower and case comes from text.
        String lower = new String(chars);
        int i = 0;
        while (i < text.length()) {
            // Case is read only from a group's first character, so "SH" and "Sh" both give "Ш".
            boolean upper = Character.isUpperCase(text.charAt(i));
            String cyrillic = null;
            int length = 1;
            if (lower.charAt(i) == 'y' && !lower.startsWith("yu", i) && !lower.startsWith("ya", i)
                    && !lower.startsWith("yo", i) && !lower.startsWith("ye", i)) {
                // A lone "y" is "й" after a vowel ("Mayskiy") and "ы" elsewhere ("Kyzyl").
                boolean afterVowel = result.length() > 0
                        && VOWELS.indexOf(Character.toLowerCase(result.charAt(result.length() - 1))) >= 0;
                cyrillic = afterVowel ? "й" : "ы";
            } else {
                // For example, in "Shchukino" "shch" matches first, giving "Щ" and moving i by 4.
                for (String[] group : LATIN_GROUPS) {
                    if (lower.startsWith(group[0], i)) {
                        cyrillic = group[1];
                        length = group[0].length();
                        break;
                    }
                }
            }
            if (cyrillic == null) {
                result.append(text.charAt(i));
            } else {
                appendCased(result, cyrillic, upper);
            }
            i += length;
        }
        return result.toString();
    }

    /**
     * Only the first character is raised, so an upper "x" gives "Кс".
     */
    private static void appendCased(StringBuilder builder, String value, boolean upper) {
        if (upper && value.length() > 0) {
            builder.append(Character.toUpperCase(value.charAt(0))).append(value.substring(1));
        } else {
            builder.append(value);
        }
    }
}
