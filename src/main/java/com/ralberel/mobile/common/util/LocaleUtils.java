package com.ralberel.mobile.common.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to manage locale settings.
 */
public class LocaleUtils {

    public static String currentLanguage;

    private static final Logger log = LoggerFactory.getLogger(LocaleUtils.class);

    public static final String[] SUPPORTED_LANGUAGES = new String[] { "ru", "en" };

    /**
     * A saved language wins and is applied to the default locale and the app resources. Otherwise
     * the system language decides currentLanguage.
     */
    public static void applyLocale() {
        String language = AppPreferences.getSelectedLocale();
        if (!TextUtils.isEmpty(language)) {
            log.trace("Using locale: {}", language);

            // In this branch currentLanguage is the saved value as stored, so it can fall outside
            // SUPPORTED_LANGUAGES.
            currentLanguage = language;

            Locale locale = new Locale(language);
            Locale.setDefault(locale);

            Configuration config = new Configuration();
            config.locale = locale;
            Resources resources = CatalogApplication.instance.getResources();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else {
            log.trace("Using system locale");

            language = Locale.getDefault().getLanguage();
            // Russian, Ukrainian and Belarusian system languages map to "ru"; every other language
            // maps to "en".
            if (language.equals("ru") || language.equals("uk") || language.equals("be")) {
                currentLanguage = "ru";
            } else {
                currentLanguage = "en";
            }
        }
    }

    /**
     * An empty value means the system setting. Otherwise the name is given in that language
     * itself; for example, "en" gives "English".
     */
    public static String getLanguageName(String language) {
        String name;

        if (TextUtils.isEmpty(language)) {
            name = CatalogApplication.instance.getString(R.string.lang_system);
        } else {
            Locale locale = new Locale(language);
            name = locale.getDisplayLanguage(locale);
        }

        return name;
    }

    /**
     * Depending on current language select localized text. For English the second value is preferred, for
     * Russian the first one; if the preferred value is empty, the other one is used. Returns an empty string
     * if both values are empty or the current language is neither of them.
     *
     * @param text1 first string value
     * @param text2 second string value
     * @return one of text1 or text2 values depending on language, or an empty string
     */
    public static String selectLocalizedText(String text1, String text2) {
        String value;

        // currentLanguage must be set by applyLocale first, because a switch on a null String
        // throws NullPointerException.
        switch (currentLanguage) {
            case "en":
                if (!TextUtils.isEmpty(text2)) {
                    value = text2;

                    break;
                }
            // "en" falls through to here when text2 is empty, so English uses text1 as its
            // fallback.
            case "ru":
                if (!TextUtils.isEmpty(text1)) {
                    value = text1;

                    break;
                }
                if (!TextUtils.isEmpty(text2)) {
                    value = text2;

                    break;
                }
            // Reached when both texts are empty or the language is neither "en" nor "ru".
            default:
                value = "";
        }

        return value;
    }

}
