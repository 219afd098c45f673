package com.mathworks.fl.i18n;

import java.util.Locale;

/**
 * The native methods are resolved by this class's package and name, so moving or renaming the
 * class breaks them.
 */
class XMLMessageSystemJNI {
    static {
        // Each class that declares natives loads the library itself, so these resolve whichever
        // class is initialized first.
        System.loadLibrary("nativei18n");
    }
    /**
     * Try to load a Message Catalog and hold it in the native library
     *
     * @param catalogID
     *            The name of the catalog
     * @param locale
     *            The locale we desire messages returned from
     * @return The locale we got messages from
     */
    protected native static Locale nativeLoadMessageCatalog(String catalogID, String locale);

    /**
     * Find the specified message within the given catalog and return the
     * resulting string.
     *
     * @param catalogID
     *            The catalog to be searched
     * @param messageID
     *            The message to be looked-up
     * @param locale
     *            The locale to be used for the lookup.
     * @return A string, resulting from the lookup
     */
    protected native static String nativeGetMessageFromCatalog(String catalogID,
                                                             String messageID,
                                                             String locale);

    /**
     * Find the set of keys available within a specific catalog. Useful when you
     * want to iterate through the list of values in a ResourceBundle.
     *
     * @param catalogID    The catalog to be searched
     * @param locale       The locale to be used.
     * @return An array of the keys in the specified catalog
     */
    protected native static String[] nativeGetKeysFromCatalog(String catalogID, String locale);
}
