/*
 * Resolves UI strings by key from a translation map that is held in memory and persisted as JSON
 * through the application's stored values. When a key has no entry, it falls back to a bundled
 * string resource. Translated text can carry a gender block, which pickGenderVariant narrows to
 * the current user's variant. getFormattedString and getLinkedText build on resolve to fill
 * "<name>" markers or to style a marked range. The placeholder field is scratch state that both
 * pickGenderVariant and getFormattedString overwrite.
 */
package il.co.calrivia.ui;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.interfaces.ValueResolver;
import il.co.calrivia.storage.TranslationStore;
import il.co.calrivia.widgets.ClickableTextSpan;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;

import static android.graphics.Typeface.BOLD;
import static android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE;

public class TranslationManager implements ValueResolver {

    /**
     * Stored values are keyed under the simple name of TranslationStore, not of this class;
     * resolve and setTranslationMap must use the same tag to find the saved map.
     */
    private static final String TAG = TranslationStore.class.getSimpleName();

    /**
     * Gson needs this reflected generic type to deserialize the stored JSON into a string map.
     */
    private final Type mapType = new TypeToken<LinkedHashMap<String, String>>(){}.getType();
    private final BaseApplication context;
    private HashMap<String, String> translations;
    private String placeholder;

    public TranslationManager(BaseApplication app) {

        this.context = app;
    }

    // Replaces a "[unknown|male|female]" block with the variant matching the user's gender
    private String pickGenderVariant(String text) {

        // Only the first bracket pair is handled, and a block must hold three variants in unknown,
        // male, female order. Tracing "Hi [x|y|z]!" for a MALE user: before is "Hi ", after is
        // "!", keys[1] "y" is picked, and the result is "Hi y!".
        if (text != null && text.contains("[") && text.contains("]")) {

            int startIndex = text.indexOf("[");
            int endIndex   = text.indexOf("]");
            String[] splitStart = text.split("\\[");
            String before = splitStart[0];
            String[] splitEnd = splitStart[1].split("\\]");
            String after = (splitEnd.length > 1) ? splitEnd[1] : "";

            placeholder = text.substring(startIndex + 1, endIndex);

            String[] keys = placeholder.split("\\|");

            switch (context.createLoginManager().getUser().getGender()) {
                case UNKNOWN:
                    text = keys[0];
                    break;
                case MALE:
                    text = keys[1];
                    break;
                case FEMALE:
                    text = keys[2];
                    break;
                default:
                    text = null;
                    break;
            }

            // A text that is only the block, such as "[x|y|z]", splits into an empty before and a
            // one-element splitEnd, so the chosen variant is returned alone; otherwise the
            // surrounding text is put back.
            if (splitEnd.length != 1 || !before.isEmpty()) {

                text = before + text + after;
            }
        }
        return text;
    }

    @Override
    public String resolve(String key, int getResource) {

        // The map is loaded lazily when it is absent or empty. On this path even the resource
        // fallback goes through pickGenderVariant, while on the cached path below a resource
        // fallback is returned as is.
        if (this.translations == null || this.translations.isEmpty()) {

            String storedTranslationMapAsString = context.getStoredValue(TAG, "translation_map");
            // If nothing was stored, fromJson yields null and the lookup falls back to the
            // resource, so the next call reads storage again.
            this.translations = new Gson().fromJson(storedTranslationMapAsString, mapType);

            return pickGenderVariant(this.translations != null &&
                    this.translations.get(key) != null ?
                    this.translations.get(key) :
                    context.getResources().getString(getResource));
        }

        String word = this.translations.get(key);

        return word == null ? context.getResources().getString(getResource) : pickGenderVariant(word);
    }

    public String getFormattedString(String key, int getResource, String... values) {

        String formattedString = resolve(key, getResource);

        // Each value fills the first remaining "<...>" marker and replaces every copy of it. With
        // "<a> of <b>" and the values "3" and "", the first pass gives "3 of <b>"; the empty
        // second value drops the brackets and leaves "3 of b". Extra values are ignored.
        for (String value : values) {

            if(formattedString.contains("<") && formattedString.contains(">")) {

                this.placeholder = formattedString.substring(formattedString.indexOf("<") + 1, formattedString.indexOf(">"));

                if (value.isEmpty()) {

                    formattedString = formattedString.replace("<" + placeholder + ">", placeholder);
                } else {

                    formattedString = formattedString.replace("<" + placeholder + ">", value);
                }
            }
        }
        return formattedString;
    }

    public CharSequence getLinkedText(String key, int getResource, String fallback, @ColorInt int color, String character1, String character2, ClickableSpan clickable, boolean addUnderline) {

        // A non-empty fallback is used verbatim and skips the translation lookup.
        String text = fallback.isEmpty() ? resolve(key, getResource) : fallback;
        SpannableStringBuilder str = new SpannableStringBuilder(text);

        // character1 must come before character2, and each is treated as a single character, since
        // exactly one char is deleted at each marker.
        if (text.contains(String.valueOf(character1)) && text.contains(String.valueOf(character2))) {

            int positionStart = text.indexOf(character1);
            int positionEnd = text.indexOf(character2);

            if (clickable != null) {

                ClickableTextSpan clickableSpan = new ClickableTextSpan(clickable, addUnderline);
                str.setSpan(clickableSpan, positionStart, positionEnd, 0);
            }

            // A color of 0 counts as unset and becomes black.
            if (color == 0) {
                color = Color.BLACK;
            }

            str.setSpan(new ForegroundColorSpan(color), positionStart, positionEnd, 0);
            str.setSpan(new StyleSpan(BOLD), positionStart, positionEnd, SPAN_INCLUSIVE_INCLUSIVE);
            // Deleting the start marker shifts later text left by one, so the end marker now sits
            // at positionEnd - 1. For "Read *terms#." the spans cover 5 to 11; deleting index 5
            // and then index 10 leaves "Read terms." with "terms" styled.
            str.delete(positionStart, positionStart + 1);
            str.delete(positionEnd - 1, positionEnd);
        }

        return str;
    }

    public void setTranslationMap(HashMap<String, String> map) {

        // Passing an empty map stores "{}", and because the in-memory map is then empty, the next
        // resolve reloads from storage.
        this.translations = map;

        String translationMapAsString = new Gson().toJson(map);

        this.context.updateValue(TAG, "translation_map", translationMapAsString);
    }
}
