/*
 * Describes a theme by code, localized names and timestamp, converts it to and from JSON, and
 * finds its icon bitmap. Icons are named "th_<code>.png". loadBitmap first tries the bundled asset
 * under "themes/", then the same name in the themes directory given by StoragePaths, and returns
 * null if neither opens or decodes.
 */
package com.melribex.lego.entity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melribex.lego.guide.ui.proguard.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Theme implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored serialized forms readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 2137176215024335048L;

    String code = "";
    LocalizedText names = new LocalizedText();
    long timestamp;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName(String locale) {
        return names.getValue(locale);
    }

    public String getDefaultName() {
        return names.getValue();
    }

    public LocalizedText getNames() {
        return names;
    }

    public void putName(String value, String locale) {
        names.putValue(value, locale);
    }

    public void setName(String name) {
        names.setValue(name);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", getCode());
            names.writeToJson(jsonObject, "name");
            jsonObject.put("timestamp", getTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void fromJson(JSONObject jsonObject) {
        try {
            code = jsonObject.getString("code");
            names.readFromJson(jsonObject, "name");
            timestamp = jsonObject.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getAssetPath(Theme theme) {
        // For code "abc" this gives "themes/th_abc.png", a path relative to the app's assets.
        return String.format("themes/th_%s.png", theme.getCode());
    }

    public static String getFilePath(Theme theme) {
        // Same file name, placed under the directory that StoragePaths.getThemesDir returns.
        return String.format("%s/th_%s.png", StoragePaths.getThemesDir(), theme.getCode());
    }

    public static Bitmap loadBitmap(Theme theme, Context context) {
        Bitmap map = null;
        AssetManager assets = context.getAssets();
        String assetPath = getAssetPath(theme);
        InputStream is = null;
        // Bundled asset first, then the file in the themes directory
        try {
            is = assets.open(assetPath);
        } catch (IOException e) {
        }
        if (is == null) {
            String filePath = getFilePath(theme);
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    is = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                }
            }
        }
        // decodeStream returns null for data it cannot decode, so a corrupt file also yields null.
        // The stream is closed either way.
        if (is != null) {
            map = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return map;
    }

}
