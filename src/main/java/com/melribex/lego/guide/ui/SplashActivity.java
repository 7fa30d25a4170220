/*
 * Splash screen that prepares the app before HomeActivity. onCreate loads the first-run and
 * debug-mode preferences, shows the version, installs a launcher shortcut on first run and counts
 * taps on the logo. After a one-second delay, SplashDelayTask may toggle debug mode and then
 * starts InitTask. InitTask creates the storage directories, fills the database if it has no
 * parts, loads the color definitions, sets up the shared singletons and marks LGApplication
 * initialized. It then opens HomeActivity and finishes this activity.
 */
package com.melribex.lego.guide.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melribex.lego.guide.app.LGApplication;
import com.melribex.lego.guide.ui.base.ViewAccessor;
import com.melribex.lego.guide.ui.proguard.DataRefresher;
import com.melribex.lego.guide.ui.proguard.LegoDatabaseHelper;
import com.melribex.lego.guide.ui.proguard.ModelDownloadManager;
import com.melribex.lego.guide.ui.proguard.StoragePaths;
import com.melribex.lego.guide.ui.proguard.UrlGenerator;
import com.melribex.lego.guide.ui.proguard.VertexProvider;

import java.util.Locale;

public class SplashActivity extends Activity {

    public static final String LOG_TAG = "SplashActivity";

    /**
     * Shared with SplashDelayTask, which uses it to change the debug icon's visibility.
     */
    protected ViewAccessor viewHelper;

    private ProgressBar progressBar;
    private TextView statusText;

    private boolean firstRun;
    /**
     * The wait before SplashDelayTask runs; taps on the logo during this window are the ones it
     * counts.
     */
    private final int splashDelayMillis = 1000;

    /**
     * SplashClickListener adds one on each logo tap, and SplashDelayTask reads it once; two or
     * more taps toggle debug mode.
     */
    int clickCount = 0;

    /**
     * Loaded from preferences in onCreate, flipped by SplashDelayTask and written back by
     * savePreferences.
     */
    boolean debugMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // This must run before the debug icon visibility is set and before checkFirstRun, because
        // both read the fields it loads.
        loadPreferences();

        viewHelper = new ViewAccessor(this);

        progressBar = viewHelper.find(R.id.pb_load);
        statusText = viewHelper.find(R.id.tv_status);
        viewHelper.setVisibility(R.id.iv_debug, debugMode ? View.VISIBLE : View.GONE);

        Locale deviceLocale = Locale.getDefault();
        Log.i(LOG_TAG, String.format("Lang: %s-%s", deviceLocale.getLanguage(), deviceLocale.getCountry()));

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If NameNotFoundException is thrown, the version text keeps whatever the layout gives
            // it.
            viewHelper.setText(R.id.tv_version, packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        checkFirstRun();

        viewHelper.onClick(R.id.iv_lego_pile, new SplashClickListener(this));

        // The Handler is made on the main thread in onCreate, so SplashDelayTask runs there after
        // 1000 ms and can update views.
        new Handler().postDelayed(new SplashDelayTask(this), splashDelayMillis);
    }

    /**
     * Loads the initial data only when the database has no parts, so launches after a successful
     * load skip it; a failing load is logged and the rest of initialization goes on.
     */
    protected void initDatabase() {
        LegoDatabaseHelper databaseHelper = LegoDatabaseHelper.getInstance(getApplicationContext());
        if (!databaseHelper.hasParts()) {
            try {
                databaseHelper.loadInitialData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If the color definitions fail to load, the error is logged and InitTask carries on.
     */
    protected void loadColors() {
        try {
            VertexProvider.getInstance().loadColorDefinitions(this);
            Log.i(LOG_TAG, "Load color defined finished.");
        } catch (Exception e) {
            Log.e(LOG_TAG, "Load color defined failed.");
            e.printStackTrace();
        }
    }

    /**
     * Does the slow setup off the main thread. doInBackground does the work and publishes string
     * resource ids as progress, onProgressUpdate shows them, and onPostExecute opens HomeActivity.
     * SplashDelayTask starts it.
     */
    public class InitTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work, so the progress bar and status
            // text show before any setup step starts.
            progressBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Create the storage directories
            StoragePaths.createDirectories();

            // The published value is a string resource id, which onInitProgress passes to setText.
            publishProgress(R.string.initializing_database);
            initDatabase();

            loadColors();

            // Make sure the URL generator singleton exists
            UrlGenerator.getInstance();
            // Both singletons get the application context, so they keep no reference to this
            // activity, which finishes once initialization is done.
            DataRefresher.getInstance().attachContext(SplashActivity.this.getApplicationContext());

            ModelDownloadManager.getInstance().setContext(SplashActivity.this.getApplicationContext());

            initPushService();
            initUnused();

            LGApplication application = (LGApplication) getApplication();
            // Set only after every setup step above; ExitDialogClickListener sets it back to false
            // when HomeActivity is closed from its dialog.
            application.setInitialized(true);

            // The 0 goes to onInitFinished, which does not read it.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer o) {
            onInitFinished(o);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onInitProgress(values);
        }

        /**
         * Hides the progress views, then starts HomeActivity and finishes the splash, so Back does
         * not return to it.
         */
        protected void onInitFinished(Integer result) {
            progressBar.setVisibility(View.INVISIBLE);
            statusText.setVisibility(View.INVISIBLE);

            Intent homeIntent = new Intent(SplashActivity.this, HomeActivity.class);
            startActivity(homeIntent);
            SplashActivity.this.finish();
        }

        protected void onInitProgress(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is a string resource id, so setText(int) looks up its text, for example
            // R.string.initializing_database.
            statusText.setText(values[0]);
        }
    }

    /**
     * When a key is missing, first run defaults to true and debug mode to false.
     */
    void loadPreferences() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        firstRun = sp.getBoolean("is_first_run", true);
        debugMode = sp.getBoolean("debug_mode", false);
    }

    /**
     * Both flags are always written together, and commit writes them synchronously on the calling
     * thread.
     */
    void savePreferences() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("is_first_run", firstRun);
        editor.putBoolean("debug_mode", debugMode);
        editor.commit();
    }

    /**
     * On first run, adds a launcher shortcut unless one with the app's title already exists, then
     * clears the flag and saves it, so this happens only once.
     */
    void checkFirstRun() {
        if (firstRun) {
            if (!isShortcutInstalled(this)) {
                createShortcut();
            }

            firstRun = false;
            savePreferences();
        }
    }

    /**
     * Builds the launcher INSTALL_SHORTCUT broadcast with the app_name label, a launch intent for
     * SplashActivity, the launcher icon and duplicate set to false, then sends it.
     */
    private void createShortcut() {
        // 创建快捷方式的Intent
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的名称
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        shortcutIntent.putExtra("duplicate", false); // 不允许重复创建

        // 指定当前的Activity为快捷方式启动的对象
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(this, "com.melribex.lego.guide.ui.SplashActivity");

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        // 快捷方式的图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.ic_launcher);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        sendBroadcast(shortcutIntent);
    }

    /**
     * Looks for an existing shortcut by querying the launcher's favorites provider for a row whose
     * title equals the app label. It returns true only when the query gives a cursor with at least
     * one row.
     */
    public static boolean isShortcutInstalled(Context context) {
        boolean result = false;
        String title = null;
        try {
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            title = pm.getApplicationLabel(ai).toString();
        } catch (Exception e) {
        }
        String uriStr = "content://com.android.launcher.settings/favorites?notify=true";
        Uri CONTENT_URI = Uri.parse(uriStr);
        final Cursor c = context.getContentResolver().query(
                CONTENT_URI,
                null,
                "title=?",
                new String[]{title},
                null);
        // A null cursor, as when the launcher provider is missing, counts as not installed.
        if (c != null && c.getCount() > 0) {
            result = true;
        }
        // The cursor is closed whenever one was returned.
        if (c != null) {
            c.close();
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 51, the code used elsewhere for the login screen, goes straight on to
        // HomeActivity and finishes the splash whatever the result code is; any other code gets
        // the default handling.
        switch (requestCode) {
            case 51: {
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
            break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initPushService() {
        Log.i(LOG_TAG, "initPushService()");
    }

    private void initUnused() {
    }
}
