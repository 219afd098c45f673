/*
 * Checks the XML message catalog system against a test catalog folder, which is loaded once before
 * any test runs. The tests cover a refused folder that leaves the loaded catalogs in place, locale
 * fallback from country to language to English, missing keys and catalogs, use of the global
 * locale when none is given, and argument formatting through BaseMsgID.
 */
package com.mathworks.fl.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.resource_core.BaseMsgID;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import org.junit.BeforeClass;
import org.junit.Test;

// The test JVM runs with LC_ALL=ja_JP.UTF-8 (see the root pom), so the global locale is ja_JP.
public class XMLMessageSystemTest {
    @BeforeClass
    public static void initialize() {
        assertTrue(XMLMessageSystem.initializeXMLMessageSystem(new File("src/test/resources/catalogs").getAbsolutePath()));
    }

    @Test
    public void initializeRefusesAMissingFolderAndKeepsTheCatalogs() {
        // A failed initialization returns false, and the catalogs loaded by initialize() must stay
        // usable, as the next line checks.
        assertFalse(XMLMessageSystem.initializeXMLMessageSystem(new File("no-such-folder").getAbsolutePath()));
        assertEquals("Hello & welcome", XMLMessageSystem.getBundle("msgs", Locale.ENGLISH).getString("hello"));
    }

    @Test
    public void getBundleReadsTheCatalogOfTheLocale() {
        ResourceBundle bundle = XMLMessageSystem.getBundle("msgs", Locale.ENGLISH);
        // getString returns the raw pattern, so the doubled quote and the placeholders stay as
        // written until getMessageFromCatalog formats them.
        assertEquals("{0} of {1} done, it''s fine", bundle.getString("progress"));
        assertEquals(new HashSet<>(Arrays.asList("hello", "progress")), new HashSet<>(Collections.list(bundle.getKeys())));
        assertEquals(Locale.ENGLISH, bundle.getLocale());
    }

    @Test
    public void getBundleFallsBackToTheLanguageThenToEnglish() {
        ResourceBundle japanese = XMLMessageSystem.getBundle("msgs", Locale.JAPAN);
        // No ja_JP catalog exists, so the ja catalog serves the bundle; the folder holds no French
        // catalog, so Locale.FRANCE ends at English.
        assertEquals(Locale.JAPANESE, japanese.getLocale());
        assertEquals("こんにちは", japanese.getString("hello"));
        assertEquals(Locale.ENGLISH, XMLMessageSystem.getBundle("msgs", Locale.FRANCE).getLocale());
    }

    @Test(expected = MissingResourceException.class)
    public void getBundleMissesAKeyThatIsOnlyInAnotherLocale() {
        // Keys are not looked up in English one by one, so a key found only in the English catalog
        // throws here.
        XMLMessageSystem.getBundle("msgs", Locale.JAPAN).getString("progress");
    }

    @Test(expected = MissingResourceException.class)
    public void getBundleMissesAMissingCatalog() {
        XMLMessageSystem.getBundle("none", Locale.ENGLISH);
    }

    @Test
    public void getBundleUsesTheGlobalLocale() {
        assertEquals("こんにちは", XMLMessageSystem.getBundle("msgs").getString("hello"));
    }

    @Test
    public void getMessageFromCatalogAppliesTheArguments() {
        assertEquals("3 of 5 done, it's fine",
                XMLMessageSystem.getMessageFromCatalog(new BaseMsgID("msgs", "progress", 3, 5), Locale.ENGLISH));
        // Arguments are formatted for the given locale: 1234.5 becomes 1.234,5 with German
        // grouping and decimal marks.
        assertEquals("1.234,5 of 5 done, it's fine",
                XMLMessageSystem.getMessageFromCatalog(new BaseMsgID("msgs", "progress", 1234.5, 5), Locale.GERMANY));
        assertEquals("こんにちは", XMLMessageSystem.getMessageFromCatalog(new BaseMsgID("msgs", "hello")));
    }
}
