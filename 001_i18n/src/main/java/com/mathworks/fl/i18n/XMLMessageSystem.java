package com.mathworks.fl.i18n;

import com.mathworks.resource_core.BaseMsgID;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Return the default and initialize the message catalog systems.
 */
public class XMLMessageSystem {
    static {
        // The native methods below need this library loaded, and loading it here in the class
        // initializer does that before any of them can be called.
        System.loadLibrary("nativei18n");
    }

    /**
     * Given a catalog ID, return a ResourceBundle.
     * Will use the global Mw Messages Locale.
     *
     * @param catalogId  The name of the catalog to return.
     * @return A ResourceBundle with the contents of the catalog.
     */
    public static ResourceBundle getBundle(final String catalogId) {
        // The global locale is read again on every call, so a change to it only affects lookups
        // made after the change.
        return getBundle(catalogId, nativeGetGlobalMwMessagesLocale());
    }

    /**
     * Given the name of a message catalog, return a
     * ResourceBundle initialized with that locale.
     * @param catalogId  The name of the catalog to return.
     * @param locale     The locale of the catalog contents.
     * @return A ResourceBundle with the contents of the catalog
     * that are for the specified locale.
     */
    public static ResourceBundle getBundle(final String catalogId,
                                           final Locale locale) {
        // ResourceBundle caches the result per catalog, locale and class loader, so the native
        // catalog load inside the bundle runs once per pair until that cache is cleared.
        return ResourceBundle.getBundle(catalogId,
                locale,
                new XMLResourceBundleControl());
    }

    /**
     * Given a messageID, return a message from a catalog
     *
     * @param id
     *            Message ID object, includes catalog, message,
     *            and arguments.
     * @return The catalog message with the arguments applied.
     */
    public static String getMessageFromCatalog(final BaseMsgID id) {
        // The catalog text goes through MessageFormat, so "{0} of {1}" with arguments 3 and 5
        // gives "3 of 5", and a literal apostrophe must be written as two.
        return getMessageFromCatalog(id, nativeGetGlobalMwMessagesLocale());
    }

    /**
     * Given a specific locale and a messageID, return a message from a catalog.
     * @param id
     *            Message ID object, includes catalog, message,
     *            and arguments.
     * @param locale
     *            Locale for the returned message
     * @return The catalog message with the arguments applied.
     */
    public static String getMessageFromCatalog(BaseMsgID id, Locale locale) {
        // Call to the native library directly here.
        String catalogMessage =
                XMLMessageSystemJNI.nativeGetMessageFromCatalog(id.getCatalogId(),
                        id.getMessageId(),
                        locale.toString());
        // Return the message with arguments applied.
        return new MessageFormat(catalogMessage, locale).format(id.getArguments());
    }

    /**
     * Allow the caller to initialize the catalog system.
     * @param path    A string passed on to the native catalog
     *                initialization.
     * @return true if initialization succeeded.
     */
    public static boolean initializeXMLMessageSystem(String path) {
        // The path is handed to the native side unchanged, and its result is returned as is.
        return nativeInitializeMessageCatalog(path);
    }


    /**
     * Get the global MwMessage Locale
     * @return The global MwMessage Locale
     */
    private native static Locale nativeGetGlobalMwMessagesLocale();

    /**
     * Initializes the Message Catalog system.
     * @param pathEnv
     *            A path passed on to the native library
     * @return true if initialization succeeded
     */
    private static native boolean nativeInitializeMessageCatalog(String pathEnv);

}
