/*
 * One text helper: cleanText(" a\n  b ") gives "a b", and null gives an empty string.
 */
package v2;

public class KeyboardUtil {

    /** Text for a single list row: runs of white space and line breaks become one space, trimmed. */
    public static String cleanText(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\s+", " ").trim();
    }
}
