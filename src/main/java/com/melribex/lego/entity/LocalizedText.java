/*
 * Keeps one string per locale tag. A lookup falls back from the requested locale to the device
 * locale chosen at construction, then to en-US. The same map is copied into JSON objects and
 * Android ContentValues, and read back from Cursors. Keys are the base key, an underscore, and the
 * locale with "-" turned into "_". JSON keys are lower-cased ("name_zh_cn"), while column keys
 * keep their case ("name_zh_CN"). Reads clear the map and take only supported locales; writes emit
 * every non-null entry.
 */
package com.melribex.lego.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalizedText {

    public static String LOCALE_ZH_CN = "zh-CN";
    public static String LOCALE_ZH_TW = "zh-TW";
    public static String LOCALE_EN_US = "en-US";

    public static String LOCALE_ZH_HK = "zh-HK";

    /**
     * zh-HK is not listed, because detectLocale turns it into zh-TW before this list is checked.
     */
    public static String[] SUPPORTED_LOCALES = {LOCALE_ZH_CN, LOCALE_ZH_TW, LOCALE_EN_US};
    public static String DEFAULT_LOCALE = LOCALE_EN_US;

    /**
     * Fixed at construction from the default Locale, so a later system locale change does not
     * reach existing instances.
     */
    String currentLocale;
    Map<String, String> values = new HashMap<String, String>();

    public LocalizedText() {
        currentLocale = detectLocale();
        // Seeds an empty string so that getValue() on a fresh object yields "" rather than null.
        values.put(currentLocale, "");
    }

    public LocalizedText(String value, String locale) {
        this();
        values.put(locale, value);
    }

    public LocalizedText(String value) {
        this();
        values.put(currentLocale, value);
    }

    public static String detectLocale() {
        Locale locale = Locale.getDefault();
        // Locale en_US gives "en-US". A locale with no country, such as French with an empty
        // country, gives "fr-", which then falls through to DEFAULT_LOCALE.
        String localeName = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
        // zh-HK is served with the zh-TW texts
        if (localeName.equals(LOCALE_ZH_HK)) {
            localeName = LOCALE_ZH_TW;
        }
        if (!Arrays.asList(SUPPORTED_LOCALES).contains(localeName)) {
            localeName = DEFAULT_LOCALE;
        }
        return localeName;
    }

    public String getValue() {
        return getValue(currentLocale);
    }

    /**
     * Example: the current locale is zh-CN and only en-US is stored. Asking for zh-TW finds
     * neither zh-TW nor zh-CN, so the en-US value comes back. If none of the three exist, the
     * result is null.
     */
    public String getValue(String locale) {
        String value;
        if (values.containsKey(locale)) {
            value = values.get(locale);
        } else {
            if (values.containsKey(currentLocale)) {
                value = values.get(currentLocale);
            } else {
                value = values.get(DEFAULT_LOCALE);
            }
        }
        return value;
    }

    public void setValue(String value) {
        values.put(currentLocale, value);
    }

    public void putValue(String value, String locale) {
        values.put(locale, value);
    }

    /**
     * Walks the whole map, so locales outside SUPPORTED_LOCALES added through putValue are written
     * too. Null values are skipped.
     */
    public void writeToJson(JSONObject jsonObject, String key) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String locale = entry.getKey();
            String value = entry.getValue();
            String fullKey = key + "_" + locale.toLowerCase().replace("-", "_");
            if (value != null) {
                try {
                    jsonObject.put(fullKey, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void readFromJson(JSONObject jsonObject, String key) {
        values.clear();
        for (String locale : SUPPORTED_LOCALES) {
            String fullKey = key + "_" + locale.toLowerCase().replace("-", "_");
            if (jsonObject.has(fullKey)) {
                try {
                    values.put(locale, jsonObject.getString(fullKey));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void readFromCursor(Cursor cursor, String key) {
        values.clear();
        for (String locale : SUPPORTED_LOCALES) {
            String fullKey = key + "_" + locale.replace("-", "_");
            int columnIndex = cursor.getColumnIndex(fullKey);
            // Null or empty column values are skipped, so that locale gets no entry and its
            // lookups fall back.
            if (columnIndex != -1 && !TextUtils.isEmpty(cursor.getString(columnIndex))) {
                values.put(locale, cursor.getString(columnIndex));
            }
        }
    }

    public void writeToValues(ContentValues contentValues, String key) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String locale = entry.getKey();
            String value = entry.getValue();
            String fullKey = key + "_" + locale.replace("-", "_");
            if (value != null) {
                contentValues.put(fullKey, value);
            }
        }
    }

    /**
     * Uses the case-keeping column form, such as "name_en_US" for key "name" on a US English
     * device. This matches readFromCursor and writeToValues, not the lower-cased JSON keys.
     */
    public static String localizedKey(String key) {
        String fullKey = key + "_" + detectLocale().replace("-", "_");
        return fullKey;
    }

}
