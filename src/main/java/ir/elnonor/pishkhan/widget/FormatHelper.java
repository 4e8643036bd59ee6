package ir.elnonor.pishkhan.widget;

/**
 * Formats numbers and dates for display and for the ids made from them.
 */
public class FormatHelper {

    /**
     * @return the text with its ASCII digits replaced by Persian digits
     */
    public static String toPersianNumber(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + (c - '0')) : c);
        }
        return builder.toString();
    }

    /**
     * @return the date part (yyyy-MM-dd) of a server date, which may carry a time after it
     */
    public static String formatDate(String issueDate) {
        if (issueDate == null) {
            return "";
        }
        String date = issueDate.trim();
        // Keeps the first ten characters: a 19-character "yyyy-MM-dd HH:mm:ss" becomes its
        // 10-character date. Shorter text is returned trimmed. Null gives "".
        return date.length() > 10 ? date.substring(0, 10) : date;
    }
}
