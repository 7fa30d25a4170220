/*
 * Represents a building model as a ModelInfo record plus part-id and quantity pairs, with every
 * descriptive accessor forwarding to the one ModelInfo instance. toJson and fromJson use a flat
 * layout: ModelInfo's own fields with a "parts" array added beside them. The static helpers derive
 * four paths from the model's filename, an ".lmz" file and a ".png" image, each either in the
 * local models directory or under the relative "models" asset prefix. hasAssets and openStream use
 * the ".lmz" pair to find or open the model data from either place.
 */
package com.melribex.lego.entity;

import android.content.Context;
import android.content.res.AssetManager;

import com.melribex.lego.guide.ui.proguard.PartComparator;
import com.melribex.lego.guide.ui.proguard.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Model {
    ModelInfo info = new ModelInfo();
    List<IntPair> parts = new ArrayList<>();

	public Model() {

    }

    public Model(ModelInfo info) {
        this.info = info;
    }

    /**
     * Chains to the no-argument constructor so the field initializers have built a fresh ModelInfo
     * before the setters run; nameCN is stored under the LocalizedText.LOCALE_ZH_CN locale while
     * name becomes the default value.
     */
    public Model(String name, String author, int version, String category,
                 String nameCN, String filename, String releaseDate) {
        this();
        this.setName(name);
        this.setAuthor(author);
        this.setVersion(version);
        this.setCategory(category);
        this.setLocalizedName(LocalizedText.LOCALE_ZH_CN, nameCN);
        this.setFilename(filename);
        this.setReleaseDate(releaseDate);
    }

    public ModelInfo getInfo() {
        return info;
    }

    public String getName() {
        return info.getName();
    }

    public String getLocalizedName(String locale) {
        return info.getLocalizedName(locale);
    }

    public String getAuthor() {
        return info.getAuthor();
    }

    public String getCategory() {
        return info.getCategory();
    }

    public String getFilename() {
        return info.getFilename();
    }

    public String getReleaseDate() {
        return info.getReleaseDate();
    }

    /**
     * Returns the live list, so changes made by the caller are serialized and sorted with the
     * model.
     */
    public List<IntPair> getParts() {
        return parts;
    }

    public void setName(String name) {
        info.setName(name);
    }

    public LocalizedText getNameMap() {
        return info.getNameMap();
    }

    public void setLocalizedName(String locale, String name) {
        info.setLocalizedName(locale, name);
    }

    public void setAuthor(String author) {
        info.setAuthor(author);
    }

    public void setCategory(String category) {
        info.setCategory(category);
    }

    public void setFilename(String filename) {
        info.setFilename(filename);
    }

    public void setReleaseDate(String releaseDate) {
        info.setReleaseDate(releaseDate);
    }

    public int getPieces() {
        return info.getPieces();
    }

    public void setPieces(int pieces) {
        info.setPieces(pieces);
    }

    public int getModelId() {
        return info.getModelId();
    }

    public void setModelId(int modelId) {
        info.setModelId(modelId);
    }

    public int getVersion() {
        return info.getVersion();
    }

    public void setVersion(int version) {
        info.setVersion(version);
    }

    public long getTimestamp() {
        return info.getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        info.setTimestamp(timestamp);
    }

    public long getFileSize() {
        return info.getFileSize();
    }

    public void setFileSize(long fileSize) {
        info.setFileSize(fileSize);
    }

    public String getFileMd5() {
        return info.getFileMd5();
    }

    public void setFileMd5(String fileMd5) {
        info.setFileMd5(fileMd5);
    }

    public String getNote() {
        return info.getNote();
    }

    public void setNote(String note) {
        info.setNote(note);
    }

    public void fromJson(JSONObject obj) {
        try {
            // ModelInfo catches its own JSON errors, so a missing metadata key does not stop the
            // parts from being read.
            info.fromJson(obj);

            // Cleared before reading so a missing or malformed "parts" array leaves the list empty
            // or partly filled, never mixed with an earlier load.
            parts.clear();

            JSONArray partsArray = obj.getJSONArray("parts");
            for (int j = 0; j < partsArray.length(); j++) {
                JSONObject partObj = partsArray.getJSONObject(j);

                int partId = partObj.getInt("part_id");
                int quantity = partObj.getInt("quantity");
                parts.add(new IntPair(partId, quantity));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJson() {
        JSONObject obj = info.toJson();
        try {
            JSONArray partsArray = new JSONArray();

            for (IntPair part : getParts()) {
                JSONObject partObj = new JSONObject();
                partObj.put("part_id", part.getFirst());
                partObj.put("quantity", part.getSecond());
                partsArray.put(partObj);
            }
            obj.put("parts", partsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public void sortParts(Context context) {
        Collections.sort(parts, new PartComparator(context));
    }

    public static String getCachedImagePath(Model model) {
		// For a filename "castle" this gives the StoragePaths models directory followed by
		// "/castle.png"; the lmz variant below differs only in extension.
		return String.format("%s/%s.png", StoragePaths.getModelsDir(), model.getFilename());
	}

	public static String getCachedLmzPath(Model model) {
        return String.format("%s/%s.lmz", StoragePaths.getModelsDir(), model.getFilename());
	}

	public static String getRemoteImagePath(Model model) {
		// Relative path for the AssetManager; for "castle" it is "models/castle.png".
		return String.format("models/%s.png", model.getFilename());
	}

	public static String getRemoteLmzPath(Model model) {
		return String.format("models/%s.lmz", model.getFilename());
	}

    /**
     * Checks the bundled asset first and only on IOException looks for the cached file, returning
     * true if either is found.
     */
    public static boolean hasAssets(Model model, Context context) {
        AssetManager am = context.getAssets();
        String remotePath = getRemoteLmzPath(model);
        InputStream stream = null;
        try {
            // The stream is opened and closed just to test existence; an IOException from close
            // also falls through to the file check.
            stream = am.open(remotePath);
            stream.close();

            return true;
        }
        catch (IOException e) {
            String cachedPath = getCachedLmzPath(model);
            File file = new File(cachedPath);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * Prefers the cached file over the bundled asset, the reverse order from hasAssets, and
	 * returns null when neither opens; the caller must close any non-null stream.
	 */
	public static InputStream openStream(Model model, Context context) {
        AssetManager am = context.getAssets();
		String cachedPath = getCachedLmzPath(model);

		File file = new File(cachedPath);
		if (file.exists()) {
			try {
				// A FileNotFoundException here, such as the file vanishing after the exists check,
				// drops through to the asset attempt.
				return new FileInputStream(file);
			} catch (FileNotFoundException e) {
			}
		}
		
		String remotePath = getRemoteLmzPath(model);
		InputStream stream = null;
		try {
			stream = am.open(remotePath);
		}
		catch (IOException e) {
		}
		// Still null when the asset could not be opened.
		return stream;
	}
}
