/*
 * Plugs the native message catalogs into ResourceBundle.getBundle, which calls getFormats,
 * getCandidateLocales and then newBundle. Only the "xml" format and only the exact requested
 * locale are offered, so newBundle is asked once per request. It builds an XMLResourceBundle that
 * loads the catalog natively when constructed and then looks up each key through the native
 * library.
 */
package com.mathworks.fl.i18n;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * ResourceBundle control implementation for XMLResourceBundle.
 */
public class XMLResourceBundleControl extends ResourceBundle.Control {
    static {
        System.loadLibrary("nativei18n");
    }

    @Override
    public List<String> getFormats(final String baseName) {
        return Collections.singletonList("xml");
    }

    @Override
    public List<Locale> getCandidateLocales(final String baseName, final Locale locale) {
        // No language-only or root locale is listed, so Java searches no parent bundles.
        return Collections.singletonList(locale);
    }

    @Override
    public Locale getFallbackLocale(final String baseName, final Locale locale) {
        // Null stops getBundle from retrying with the default locale when loading fails.
        return null;
    }

    @Override
    public ResourceBundle newBundle(final String baseName,
                                    final Locale locale,
                                    final String format,
                                    final ClassLoader loader,
                                    final boolean reload) {
        // The assert runs only with assertions enabled; getFormats offers no other format anyway.
        assert format.equals("xml");
        if (baseName == null) {
            throw new IllegalArgumentException("'catalogID' cannot be null");
        }
        if (locale == null) {
            throw new IllegalArgumentException("'locale' cannot be null");
        }
        return new XMLResourceBundle(baseName, locale);

    }


    private static class XMLResourceBundle extends ResourceBundle {
        private final String messageCatalogName;
        private final Locale messageCatalogLocale;
        private final Locale obtainedMessageCatalogLocale;

        XMLResourceBundle(final String messageCatalogName,
                          final Locale messageCatalogLocale) {
            this.messageCatalogName = messageCatalogName;
            this.messageCatalogLocale = messageCatalogLocale;
            // The native load returns the locale it actually obtained, which getLocale reports and
            // which may differ from the requested one.
            obtainedMessageCatalogLocale = XMLMessageSystemJNI.nativeLoadMessageCatalog(this.messageCatalogName,
                    this.messageCatalogLocale.toString());
        }

        @Override
        protected Object handleGetObject(final String key) {
            try {
                // Lookups pass the requested locale, not the obtained one.
                return XMLMessageSystemJNI.nativeGetMessageFromCatalog(messageCatalogName,
                        key,
                        messageCatalogLocale.toString());
            }
            catch (Exception e) {
                // Null marks the key as missing, so getObject throws MissingResourceException
                // because no parent bundle is set.
                return null;
            }
        }

        @Override
        public Enumeration<String> getKeys() {
            String []keys;
            try {
                keys = XMLMessageSystemJNI.nativeGetKeysFromCatalog(messageCatalogName,
                        messageCatalogLocale.toString());
            }
            catch (Exception e) {
                // A failed key query yields an empty enumeration instead of an exception.
                keys = new String[0];
            }
            return Collections.enumeration(Arrays.asList(keys));
        }

        @Override
        public Locale getLocale() {
            return obtainedMessageCatalogLocale;
        }
    }
}
