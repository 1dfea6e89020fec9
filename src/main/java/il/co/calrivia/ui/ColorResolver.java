/*
 * Resolves a named color from the current media's extras map, falling back to a color resource
 * when there is no media or no entry for the name. Stored values go through NumberParser.parseInt,
 * so "1,234" gives 1234 and unparseable text gives -1.
 */
package il.co.calrivia.ui;

import android.support.annotation.ColorRes;

import il.co.calrivia.base.BaseApplication;

import java.util.HashMap;

public class ColorResolver {

    private final BaseApplication app;

    public ColorResolver(BaseApplication app) {
        this.app = app;
    }

    public int getColor(String name, @ColorRes int defaultColor) {
        if (app.getNavigationState().getMedia() == null) {
            return app.getResources().getColor(defaultColor);
        }
        HashMap<String, String> colors = app.getNavigationState().getMedia().getExtras();
        if (colors.containsKey(name)) {
            return NumberParser.parseInt(colors.get(name));
        } else {
            return app.getResources().getColor(defaultColor);
        }
    }

    public String getPrefix() {
        return "";
    }

    public String getSuffix() {
        return "";
    }
}
