/*
 * Static string helpers: joining non-empty values with a separator, parsing HTML across Android
 * API levels, and computing the edit distance between two strings.
 */
package ru.priravik.tools;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

public abstract class StringUtils {

    /**
     * Skips null arguments and arguments whose toString() is empty, so the separator appears only
     * between kept values; isFirst stays true until the first kept value. For example, join(", ",
     * "a", null, "", "b") gives "a, b", and all-empty input gives "".
     */
    public static String join(String join, Object... args) {

        StringBuilder result = new StringBuilder();

        boolean isFirst = true;
        for (Object arg : args) {
            if (arg != null && !TextUtils.isEmpty(arg.toString())) {
                if (isFirst) isFirst = false;
                else result.append(join);
                result.append(arg);
            }
        }

        return result.toString();
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        // API 24 and later use the flag-taking overload in legacy mode, which matches the older
        // single-argument behaviour that earlier devices get on the other branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * Dynamic programming: distance[i][j] holds the fewest inserts, deletes or substitutions that
     * turn the first i chars of str1 into the first j of str2. Row 0 and column 0 are pure inserts
     * or deletes. For "cat" vs "cut" only the middle substitution costs 1, so the result is 1. It
     * uses (m+1)*(n+1) ints.
     */
    public static int levenshteinDistance(String str1, String str2) {
        int[][] distance = new int[str1.length() + 1][str2.length() + 1];

        for (int i = 0; i <= str1.length(); i++)
            distance[i][0] = i;
        for (int j = 1; j <= str2.length(); j++)
            distance[0][j] = j;

        for (int i = 1; i <= str1.length(); i++)
            for (int j = 1; j <= str2.length(); j++)
                distance[i][j] = Math.min(
                        Math.min(distance[i - 1][j] + 1,
                                distance[i][j - 1] + 1),
                        distance[i - 1][j - 1]
                                + ((str1.charAt(i - 1) == str2.charAt(j - 1)) ? 0 : 1));

        return distance[str1.length()][str2.length()];
    }
}
