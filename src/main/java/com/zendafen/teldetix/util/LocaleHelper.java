/*
 * Keeps the chosen language code in the private "prefs" SharedPreferences file and builds a
 * Context or Resources whose configuration uses the matching Locale; the stored code defaults to
 * "ko" and getLocale maps it.
 */
package com.zendafen.teldetix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.util.Log;

import java.util.Locale;

public class LocaleHelper {

    public static final String PREFS = "prefs";
    private static final String PREF_LANGUAGE = "pref_lang";

    public static String getLanguage(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return preferences.getString(PREF_LANGUAGE, "ko");
    }

    public static void setLanguage(final Context context, final String language) {
        Log.d("!!@@LocaleHelper", "setLanguage : " + language);
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_LANGUAGE, language);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getLanguage already sees the new code.
        editor.apply();
    }

    public static Context getLanguageContext(final Context context) {
        final Locale locale = getLocale(getLanguage(context));
        final LocaleList localeList = new LocaleList(locale);
        // Also changes the process-wide default LocaleList, not only the returned context.
        LocaleList.setDefault(localeList);
        final Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocales(localeList);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    public static Resources getLanguageResources(final Context context) {
        final Configuration configuration = context.getResources().getConfiguration();
        final Locale locale = getLocale(getLanguage(context));
        // Unlike getLanguageContext, only this configuration changes; the process default is left
        // alone.
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        final Context ctx = context.createConfigurationContext(configuration);
        return ctx.getResources();
    }

    public static Locale getLocale(String language) {
        // language must not be null; unlisted codes fall back to the current default locale, and
        // "cn" and "tw" select simplified and traditional Chinese.
        if (language.equals("ko")) {
            return Locale.KOREA;
        } else if (language.equals("en")) {
            return Locale.US;
        } else if (language.equals("ja")) {
            return Locale.JAPAN;
        } else if (language.equals("cn")) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("tw")) {
            return Locale.TRADITIONAL_CHINESE;
        } else {
            return Locale.getDefault();
        }
    }
}
