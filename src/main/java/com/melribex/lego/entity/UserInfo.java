/*
 * Holds the signed-in user's profile and session fields and persists them to the app's default
 * SharedPreferences under the KEY_ constants. save writes every field, and load reads them back
 * with defaults: NO_USER_ID for a missing id, "" for strings and 0 for numbers. A caller can
 * compare getUserId with NO_USER_ID to tell whether a user is stored. clear resets most keys and
 * then deletes the cached avatar files. Changes made through setters persist only after save.
 */
package com.melribex.lego.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melribex.lego.guide.ui.proguard.StoragePaths;

import java.io.File;

public class UserInfo {

    /**
     * Sentinel that clear writes and that load returns when no id is stored.
     */
    public static final int NO_USER_ID = -1;
    /**
     * Values meant for registerType. load and clear use 0, which is none of them.
     */
    public static final int REGISTER_TYPE_1 = 1;
    public static final int REGISTER_TYPE_2 = 2;
    public static final int REGISTER_TYPE_3 = 3;

    /**
     * These strings are the stored preference names. Renaming one makes load miss values saved
     * under the old name and fall back to its default.
     */
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_EMAIL = "user_email";
    public static final String KEY_USER_SESSION_ID = "user_session_id";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_FACE_LINK = "face_link";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_REGISTER_TIME = "register_time";
    public static final String KEY_MODIFY_TIME = "modify_time";
    public static final String KEY_SUBMIT_TIME = "submit_time";
    public static final String KEY_USER_BALANCE = "user_balance";
    public static final String KEY_USER_VIP = "user_vip";
    public static final String KEY_LAST_SIGN_TIME = "last_sign_time";
    public static final String KEY_REGISTER_TYPE = "register_type";
    public static final String KEY_UNIQUE_ID = "unique_id";
    public static final String KEY_USER_MAC = "user_mac";

    int userId;
    String email;
    String nickname;
    String faceLink;
    String mobile;
    String sessionId;
    long registerTime;
    long modifyTime;
    long submitTime;
    int registerType;
    String uniqueId;
    int balance;
    int vip;
    String mac;
    long lastSignTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFaceLink() {
        return faceLink;
    }

    public void setFaceLink(String faceLink) {
        this.faceLink = faceLink;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public void touchModifyTime() {
        // Dividing currentTimeMillis by 1000 truncates to whole seconds since the epoch; for
        // example, 1234567 ms becomes 1234.
        setModifyTime(System.currentTimeMillis() / 1000);
    }

    public void touchSubmitTime() {
        // Uses the same seconds unit as touchModifyTime.
        setSubmitTime(System.currentTimeMillis() / 1000);
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getLastSignTime() {
        return lastSignTime;
    }

    public void setLastSignTime(long lastSignTime) {
        this.lastSignTime = lastSignTime;
    }

    public static void save(Context context, UserInfo userInfo) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // All fields go into one editor, so they are written together. commit writes synchronously
        // on the calling thread, and its boolean result is ignored.
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_USER_ID, userInfo.userId);
        // A string field still null, as on a new UserInfo, makes putString remove the key rather
        // than store it, so load later returns "" for it.
        editor.putString(KEY_USER_EMAIL, userInfo.email);
        editor.putString(KEY_USER_SESSION_ID, userInfo.sessionId);
        editor.putString(KEY_NICKNAME, userInfo.nickname);
        editor.putString(KEY_FACE_LINK, userInfo.faceLink);
        editor.putString(KEY_MOBILE, userInfo.mobile);
        editor.putLong(KEY_REGISTER_TIME, userInfo.registerTime);
        editor.putLong(KEY_MODIFY_TIME, userInfo.modifyTime);
        editor.putLong(KEY_SUBMIT_TIME, userInfo.submitTime);
        editor.putInt(KEY_USER_BALANCE, userInfo.balance);
        editor.putInt(KEY_USER_VIP, userInfo.vip);
        editor.putLong(KEY_LAST_SIGN_TIME, userInfo.lastSignTime);
        editor.putInt(KEY_REGISTER_TYPE, userInfo.registerType);
        editor.putString(KEY_UNIQUE_ID, userInfo.uniqueId);
        editor.putString(KEY_USER_MAC, userInfo.mac);
        editor.commit();
    }

    public static UserInfo load(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing id falls back to NO_USER_ID, the same value clear writes, so both cases look
        // the same to callers.
        int userId = sp.getInt(KEY_USER_ID, NO_USER_ID);
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setEmail(sp.getString(KEY_USER_EMAIL, ""));
        userInfo.setSessionId(sp.getString(KEY_USER_SESSION_ID, ""));
        userInfo.setNickname(sp.getString(KEY_NICKNAME, ""));
        userInfo.setFaceLink(sp.getString(KEY_FACE_LINK, ""));
        userInfo.setMobile(sp.getString(KEY_MOBILE, ""));
        userInfo.setRegisterTime(sp.getLong(KEY_REGISTER_TIME, 0));
        userInfo.setModifyTime(sp.getLong(KEY_MODIFY_TIME, 0));
        userInfo.setSubmitTime(sp.getLong(KEY_SUBMIT_TIME, 0));
        userInfo.setBalance(sp.getInt(KEY_USER_BALANCE, 0));
        userInfo.setVip(sp.getInt(KEY_USER_VIP, 0));
        userInfo.setLastSignTime(sp.getLong(KEY_LAST_SIGN_TIME, 0));
        userInfo.setRegisterType(sp.getInt(KEY_REGISTER_TYPE, 0));
        userInfo.setUniqueId(sp.getString(KEY_UNIQUE_ID, ""));
        userInfo.setMac(sp.getString(KEY_USER_MAC, ""));
        return userInfo;
    }

    /**
     * Resets the id to NO_USER_ID and most fields to "" or 0. The email and face link keys are not
     * among those written, so they keep their stored values.
     */
    public static void clear(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_USER_ID, NO_USER_ID);
        editor.putString(KEY_USER_SESSION_ID, "");
        editor.putString(KEY_NICKNAME, "");
        editor.putString(KEY_MOBILE, "");
        editor.putLong(KEY_REGISTER_TIME, 0);
        editor.putLong(KEY_MODIFY_TIME, 0);
        editor.putLong(KEY_SUBMIT_TIME, 0);
        editor.putInt(KEY_USER_BALANCE, 0);
        editor.putInt(KEY_USER_VIP, 0);
        editor.putLong(KEY_LAST_SIGN_TIME, 0);
        editor.putInt(KEY_REGISTER_TYPE, 0);
        editor.putString(KEY_UNIQUE_ID, "");
        editor.putString(KEY_USER_MAC, "");
        editor.commit();
        // The files are deleted after the preference commit, so the account is already cleared
        // even if a delete fails.
        deleteCachedFiles();
    }

    /**
     * Removes the large avatar, the temporary large avatar and the avatar at the paths
     * StoragePaths gives. Each is deleted only if it exists, and the results of delete are
     * ignored.
     */
    public static void deleteCachedFiles() {
        File avatarLargeFile = new File(StoragePaths.getAvatarLargePath());
        if (avatarLargeFile.exists()) {
            avatarLargeFile.delete();
        }
        File tempAvatarLargeFile = new File(StoragePaths.getTempAvatarLargePath());
        if (tempAvatarLargeFile.exists()) {
            tempAvatarLargeFile.delete();
        }
        File avatarFile = new File(StoragePaths.getAvatarPath());
        if (avatarFile.exists()) {
            avatarFile.delete();
        }
    }

}
