package il.co.calrivia.storage;

/**
 * Names the preferences file in which TranslationManager keeps the server's texts.
 */
public final class TranslationStore {

    private TranslationStore() {
    }
}
