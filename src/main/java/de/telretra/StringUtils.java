/*
 * Null-tolerant character searches, split and join helpers over StringArray and StringList, and
 * regex patterns for quoted literals and comments. indexOfAny finds the earliest position of any
 * character from a set. indexOf with a start offset applies that to a tail of the string.
 * splitInto uses both to cut text at separators. The search methods return -1 on null input
 * instead of throwing.
 */
package de.telretra;

import java.util.regex.Pattern;

public abstract class StringUtils {
    private static final boolean $assertionsDisabled = true;
    public static final Pattern STRING_LITERAL = Pattern.compile("\"(?:\\\\.|[^\\\"])*\"");
    public static final Pattern CHAR_LITERAL = Pattern.compile("'(?:\\\\.|[^\\'])*'");
    public static final Pattern LINE_COMMENT = Pattern.compile("//[ \t\\x0B\\f\\S]*");
    public static final Pattern BLOCK_COMMENT = Pattern.compile("/\\*(.|[\\r\\n])*?\\*/");
    public static final Pattern OPEN_BLOCK_COMMENT = Pattern.compile("/\\*[ \t\\x0B\\f\\S]*");

    public static int indexOf(String str, char c) {
        return safeIndexOf(str, c);
    }

    public static int safeIndexOf(String str, char c) {
        int subindex;
        if (str == null) {
            subindex = -1;
        } else {
            subindex = str.indexOf(c);
        }
        return subindex;
    }

    public static int lastIndexOf(String str, char c) {
        int subIndex;
        if (str == null) {
            subIndex = -1;
        } else {
            subIndex = str.lastIndexOf(c);
        }
        return subIndex;
    }

    public static StringList split(String str, String separators) {
        return FxTools.isEmptyString(str) ? StringList.EMPTY : splitInto(null, str, separators).toStringList();
    }

    /**
     * Searches for any single character of substr, not substr as a whole. start must lie in [0,
     * length), or -1 is returned. A hit in the tail is shifted back by start, so ("a,b;c", ",;",
     * 2) finds ';' at tail index 1 and returns 3.
     */
    public static int indexOf(String str, String substr, int start) {
        int idx = -1;
        if (!(str == null || substr == null || start < 0 || start >= str.length())) {
            int i = indexOfAny(str.substring(start), substr);
            if (i >= 0) {
                idx = start + i;
            }
        }
        return idx;
    }

    /**
     * maxIndex starts at the length and shrinks to the earliest hit, so an unchanged value means
     * no match. For example, ("a;b,c", ",;") gives 1.
     */
    public static int indexOfAny(String str, String chrs) {
        int idx = -1;
        if (!(str == null || chrs == null)) {
            int maxIndex = str.length();
            for (int j = 0; j < chrs.length(); j++) {
                int i = safeIndexOf(str, chrs.charAt(j));
                if (!(i == -1 || i >= maxIndex)) {
                    maxIndex = i;
                }
            }
            if (maxIndex != str.length()) {
                idx = maxIndex;
            }
        }
        return idx;
    }

    public static int lastIndexOfAny(String str, String chrs) {
        int maxIndex = -1;
        if (!(str == null || chrs == null)) {
            for (int j = 0; j < chrs.length(); j++) {
                int i = lastIndexOf(str, chrs.charAt(j));
                if (i > maxIndex) {
                    maxIndex = i;
                }
            }
        }
        return maxIndex;
    }

    public static int indexOfAnyBut(String str, String chrs) {
        int i = -1;
        if (!(str == null || chrs == null)) {
            for (int j = 0; j < str.length(); j++) {
                if (chrs.indexOf(str.charAt(j)) == -1) {
                    return j;
                }
            }
        }
        return i;
    }

    public static StringList split(String str) {
        return FxTools.isEmptyString(str) ? new StringList(new StringArray()) : split(str, "\n");
    }

    // Splits text at any of the separator characters, trimming each part.
    public static StringArray splitInto(StringArray dest, String text, String separators) {
        // The assertion flag is fixed to true, so this check is skipped. Empty separators then
        // match nothing and the whole trimmed text becomes one part. Null separators throw at
        // length() when the text is non-empty.
        if (!$assertionsDisabled && FxTools.isEmptyString(separators)) {
            throw new AssertionError();
        } else if (dest == null) {
            dest = new StringArray();
        } else {
            dest.clear();
        }
        if (FxTools.isEmptyString(text)) {
            return dest;
        }
        dest.reserve(10000);
        int oldIdx = 0;
        int idx;
        if (separators.length() == 1) {
            char c = separators.charAt(0);
            for (idx = text.indexOf(c); idx >= 0; idx = text.indexOf(c, oldIdx)) {
                dest.append(text.substring(oldIdx, idx).trim());
                oldIdx = idx + 1;
            }
        } else {
            for (idx = indexOfAny(text, separators); idx >= 0; idx = indexOf(text, separators, oldIdx)) {
                dest.append(text.substring(oldIdx, idx).trim());
                oldIdx = idx + 1;
            }
        }
        // For "a, b," split on ",", parts "a" and "b" are added and oldIdx reaches the length. The
        // trailing separator then adds an empty part, giving ["a", "b", ""]. Adjacent separators
        // likewise give empty parts.
        if (oldIdx < text.length()) {
            dest.append(text.substring(oldIdx).trim());
        } else if (separators.indexOf(text.charAt(text.length() - 1)) >= 0) {
            dest.append("");
        }
        return dest;
    }

    /**
     * Collects each element's toString into a StringList without concatenating them; a null
     * element throws NullPointerException.
     */
    public static StringList join(Iterable<?> partOfText) {
        StringArray buf = new StringArray(20);
        for (Object obj : partOfText) {
            buf.append(obj.toString());
        }
        return buf.toStringList();
    }
}
