/*
 * Builds the app's storage paths by prefixing StorageUtils.getStorageRoot to fixed relative names,
 * and createDirectories makes each folder when it is missing. Every getter reads the root again on
 * each call, so the paths follow whatever root is current.
 */
package com.melribex.lego.guide.ui.proguard;

import java.io.File;

public class StoragePaths {

	/**
	 * Each relative name starts with a slash so it can be appended directly to the root. A root of
	 * /sdcard gives /sdcard/LegoGuide/bricks for the bricks folder.
	 */
	public final static String ROOT_DIR_NAME = "/LegoGuide";

	public final static String BRICKS_DIR_NAME = ROOT_DIR_NAME + "/bricks";

	public final static String BRICKSETS_DIR_NAME = ROOT_DIR_NAME
			+ "/bricksets";

	public final static String MODELS_DIR_NAME = ROOT_DIR_NAME + "/models";

	public final static String THEMES_DIR_NAME = ROOT_DIR_NAME + "/themes";

	public final static String CATEGORIES_DIR_NAME = ROOT_DIR_NAME
			+ "/categories";

	public final static String AVATAR_DIR_NAME = ROOT_DIR_NAME + "/avatar";
	public final static String MY_AVATAR_LARGE_FILE_NAME = "my_avatar_large.jpg";
	public final static String TEMP_AVATAR_LARGE_FILE_NAME = "temp_avatar_large.jpg";
	public final static String MY_AVATAR_FILE_NAME = "my_avatar.jpg";

	public static String getRootDir() {
		return StorageUtils.getStorageRoot() + ROOT_DIR_NAME;
	}

	public static String getBricksDir() {
		return StorageUtils.getStorageRoot() + BRICKS_DIR_NAME;
	}

	public static String getBricksetsDir() {
		return StorageUtils.getStorageRoot() + BRICKSETS_DIR_NAME;
	}

	public static String getModelsDir() {
		return StorageUtils.getStorageRoot() + MODELS_DIR_NAME;
	}

	public static String getThemesDir() {
		return StorageUtils.getStorageRoot() + THEMES_DIR_NAME;
	}

	public static String getCategoriesDir() {
		return StorageUtils.getStorageRoot() + CATEGORIES_DIR_NAME;
	}

	public static String getAvatarDir() {
		return StorageUtils.getStorageRoot() + AVATAR_DIR_NAME;
	}

	public static String getAvatarLargePath() {
		// File names are joined with an explicit slash, which gives
		// /sdcard/LegoGuide/avatar/my_avatar_large.jpg for the same root.
		return getAvatarDir() + "/" + MY_AVATAR_LARGE_FILE_NAME;
	}

	public static String getAvatarPath() {
		return getAvatarDir() + "/" + MY_AVATAR_FILE_NAME;
	}

	public static String getTempAvatarLargePath() {
		return getAvatarDir() + "/" + TEMP_AVATAR_LARGE_FILE_NAME;
	}

	public static void createDirectories() {
		File root = new File(getRootDir());
		// A missing path, or one that exists but is not a directory, triggers mkdirs, which also
		// creates any missing parent folders.
		if (!root.exists() || !root.isDirectory()) {
			// The boolean result of each mkdirs call is ignored, so the method returns normally
			// even when a folder could not be created.
			root.mkdirs();
		}

		File bricksDir = new File(getBricksDir());
		if (!bricksDir.exists() || !bricksDir.isDirectory()) {
			bricksDir.mkdirs();
		}

		File bricksetDir = new File(getBricksetsDir());
		if (!bricksetDir.exists() || !bricksetDir.isDirectory()) {
			bricksetDir.mkdirs();
		}

		File modelDir = new File(getModelsDir());
		if (!modelDir.exists() || !modelDir.isDirectory()) {
			modelDir.mkdirs();
		}

		File themeDir = new File(getThemesDir());
		if (!themeDir.exists() || !themeDir.isDirectory()) {
			themeDir.mkdirs();
		}

		File categoryDir = new File(getCategoriesDir());
		if (!categoryDir.exists() || !categoryDir.isDirectory()) {
			categoryDir.mkdirs();
		}

		File avatarDir = new File(getAvatarDir());
		if (!avatarDir.exists() || !avatarDir.isDirectory()) {
			avatarDir.mkdirs();
		}
	}
}
