package com.mathworks.fl.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Entry point for XML-based localization system. Normally, use this class
 * in place of ResourceBundle, taking advantage of XMLResourceBundle.
 */
public class XMLMessageSystem {
    static {
        // Runs once when the class is initialized, so the native methods below are bound before
        // any call can reach them. If the library cannot be loaded, class initialization fails and
        // no method here is usable.
        System.loadLibrary("nativei18n");
    }
    
    /**
     * Returns a resource bundle using the specified base name, using the native
     * GLOBAL_MW_MESSAGES_LOCALE as the default locale, and a specific control
     * for XMLResourceBundle. See ResourceBundle.getBundle() for more in-depth details.
     * 
     * @param baseName the base name of the resource bundle, a fully qualified class name
     * @return a resource bundle for the given base name and GLOBAL_MW_MESSAGES_LOCALE.
     */
    public static ResourceBundle getBundle(String baseName) {
        // The locale is fetched from native code on every call, not cached.
        return getBundle(baseName, nativeGetGlobalMwMessagesLocale());
    }
    
    /**
     * Returns a resource bundle using the specified base name and locale, using
     * a specific control for XMLResourceBundle.
     * 
     * @param baseName the base name of the resource bundle, a fully qualified class name
     * @param locale the locale for which a resource bundle is desired
     * @return a resource bundle for the given base name and locale. This bundle
     * may be an instance of XMLResourceBundle, or not. See XMLResourceBundleControl.newBundle
     */
    public static ResourceBundle getBundle(String baseName, Locale locale) {
        // Passing the control routes loading through XMLResourceBundleControl. A missing bundle
        // throws MissingResourceException, and a null name or locale throws NullPointerException.
        return ResourceBundle.getBundle(baseName, locale, new XMLResourceBundleControl());
    }
    
    /**
     * Get the GLOBAL_MW_MESSAGES_LOCALE (from native code).
     * @return the global messages locale
     */
    private static native Locale nativeGetGlobalMwMessagesLocale();
    
    /**
     * Initialize the native message catalog for unit tests.
     * @param absoluteMessageCatalogTestDirectory a string representing the absolute path to
     *                        the message catalog directory.
     */
    public static void initializeXMLMessageSystemForTesting(String absoluteMessageCatalogTestDirectory) {
        // The path goes to native code unchanged, with no check here that it exists.
        nativeInitializeMessageCatalogForTesting(absoluteMessageCatalogTestDirectory);
    }
    /**
     * Initialize the native message catalog for unit tests.
     * @param absoluteMessageCatalogTestDirectory a string representing the absolute path to
     *                        the message catalog directory.
     * @see #initializeXMLMessageSystemForTesting(String)
     */
    private static native void nativeInitializeMessageCatalogForTesting(String absoluteMessageCatalogTestDirectory);
}
