/*
 * Looks up localized installer text from one properties bundle and keeps the chosen installer
 * language and locale in static state that every caller shares. setInstallerLocale checks a code,
 * builds a locale and makes it the JVM default, and from then on getString reloads the bundle so
 * that lookups follow that default. setInstallerLanguage only records a checked code string. A
 * missing key returns marked text instead of throwing.
 */
package com.ibm.nex.installer.proxy.prereq;

import com.ibm.nex.installer.web.common.CommonConstants;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

@SuppressWarnings({"nls"})
public class Messages
    implements CommonConstants {

    public final static String COPYRIGHT = "(c) Copyright Example Software Ltd. 2013";

    private static final String BUNDLE_NAME = "com.ibm.nex.installer.proxy.prereq.messages";

    // Loaded once, using the default locale the JVM has when the class loads, and used for lookups
    // until a locale is set.
    private static final ResourceBundle RESOURCE_BUNDLE;

    private static String installerLanguage = "";

    // Null until setInstallerLocale succeeds; getString and getInstallerDisplayLanguage both
    // branch on it.
    private static Locale installerLocale = null;

    static {
        RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    }

    // If no locale has been chosen yet, this returns the localized "ComponentProperties.Required"
    // text instead of a language name.
    public static String getInstallerDisplayLanguage() {
        if (installerLocale != null) {
            return installerLocale.getDisplayLanguage();
        }
        return Messages.getString("ComponentProperties.Required");
    }

    public static String getInstallerLanguage() {
        return installerLanguage;
    }

    public static Locale getInstallerLocale() {
        return installerLocale;
    }

    public static String getString(String key) {
        try {
            if (installerLocale != null) {
                // getBundle with no locale argument uses Locale.getDefault(), which
                // setInstallerLocale has replaced, so this lookup follows the installer locale.
                ResourceBundle nlsResource = ResourceBundle.getBundle(BUNDLE_NAME);
                return nlsResource.getString(key);
            } else {
                return RESOURCE_BUNDLE.getString(key);
            }
        } catch (MissingResourceException e) {
            // A missing key such as Title gives "!Title!".
            return '!' + key + '!';
        }
    }

    public static void setInstallerLanguage(String language)
        throws MessagesException {
        // Codes are compared ignoring case, so "DE" is accepted and stored as passed; a null
        // argument throws NullPointerException here.
        if ((0 == language.compareToIgnoreCase("de")) || (0 == language.compareToIgnoreCase("en"))
            || (0 == language.compareToIgnoreCase("fr"))) {
            installerLanguage = language;
        } else if ((0 == language.compareToIgnoreCase("es")) || (0 == language.compareToIgnoreCase("it"))
            || (0 == language.compareToIgnoreCase("ja"))) {
            installerLanguage = language;
        } else if ((0 == language.compareToIgnoreCase("ko")) || (0 == language.compareToIgnoreCase("pt_BR"))
            || (0 == language.compareToIgnoreCase("zh_CN"))) {
            installerLanguage = language;
        } else if (0 == language.compareToIgnoreCase("zh_TW")) {
            installerLanguage = language;
        } else {
            // Falls back to "en" before throwing, so callers that catch the exception still have a
            // language.
            installerLanguage = "en";
            throw new MessagesException(Messages.getString("ComponentConfigurator.Invalid") + " " + ':' + language);
        }
        System.out.println("installerLanguage = " + installerLanguage);

    }

    public static Locale setInstallerLocale(String language)
        throws MessagesException {
        try {
            // Plain codes become language-only locales; the three region codes are split, e.g.
            // "zh_TW" becomes new Locale("zh", "TW").
            if ((0 == language.compareToIgnoreCase("de")) || (0 == language.compareToIgnoreCase("en"))
                || (0 == language.compareToIgnoreCase("fr"))) {
                installerLocale = new Locale(language);
            } else if ((0 == language.compareToIgnoreCase("es")) || (0 == language.compareToIgnoreCase("it"))
                || (0 == language.compareToIgnoreCase("ja"))) {
                installerLocale = new Locale(language);
            } else if (0 == language.compareToIgnoreCase("ko")) {
                installerLocale = new Locale(language);
            } else if (0 == language.compareToIgnoreCase("pt_BR")) {
                installerLocale = new Locale("pt", "BR");
            } else if (0 == language.compareToIgnoreCase("zh_CN")) {
                installerLocale = new Locale("zh", "CN");
            } else if (0 == language.compareToIgnoreCase("zh_TW")) {
                installerLocale = new Locale("zh", "TW");
            } else {
                // Thrown inside the try but not matched by its handlers, so it reaches the caller
                // with installerLocale unchanged.
                throw new MessagesException(Messages.getString("ComponentConfigurator.Invalid") + " " + ':' + language);
            }
            // Changes the default for the whole JVM, which affects every later bundle lookup and
            // all locale-sensitive formatting.
            Locale.setDefault(installerLocale);
            System.out.println("LOCALE     = " + installerLocale.toString());
            System.out.println("Language   = " + installerLocale.getDisplayLanguage());

        } catch (NullPointerException e) {
            // A null language fails in compareToIgnoreCase and comes back as a MessagesException.
            throw new MessagesException(Messages.getString("ComponentProperties.Required"));
        } catch (SecurityException e) {
            throw new MessagesException(Messages.getString("ComponentConfigurator.Invalid") + " " + ':' + language);
        }
        return installerLocale;
    }

    private Messages() {
    }
}
