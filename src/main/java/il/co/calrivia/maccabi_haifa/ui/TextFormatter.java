/*
 * Sets a view's text to prefix, a dot, then the trimmed text, and leaves the view unchanged when
 * the text is null or blank.
 */
package il.co.calrivia.maccabi_haifa.ui;

import il.co.calrivia.widgets.InManageTextView;

public class TextFormatter {
    /**
     * Helper to add a prefix to a text value
     */
    public static void setTextWithPrefix(InManageTextView view, String prefix, String json) {
        String text = json == null ? "" : json.trim();
        // For example, prefix "7" and text " Levi " give "7.Levi"; a null or empty prefix adds no
        // dot.
        prefix = prefix == null || prefix.isEmpty() ? "" : prefix + ".";

        if (!text.isEmpty())
            view.setText(new StringBuilder(prefix + text));
    }
}
