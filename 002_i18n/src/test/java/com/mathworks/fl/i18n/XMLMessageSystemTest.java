package com.mathworks.fl.i18n;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Locale;
import org.junit.Test;

// Uses the catalogs of part 001's tests; the test JVM runs with LC_ALL=ja_JP.UTF-8 (see the root pom).
public class XMLMessageSystemTest {
    @Test
    public void getBundleReadsTheCatalogsOfTheTestFolder() {
        XMLMessageSystem.initializeXMLMessageSystemForTesting(
                new File("../001_i18n/src/test/resources/catalogs").getAbsolutePath());
        assertEquals("Hello & welcome", XMLMessageSystem.getBundle("msgs", Locale.ENGLISH).getString("hello"));
        assertEquals("こんにちは", XMLMessageSystem.getBundle("msgs").getString("hello"));
    }
}
