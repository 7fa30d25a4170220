/*
 * Keeps one download record per model filename and starts model file downloads. startDownload
 * reuses an active record or replaces a finished one. It checks that the local target stays inside
 * the models directory, then queues an async GET whose ModelDownloadHandler updates the record.
 * The handler reports back through sendProgressBroadcast and sendFinishedBroadcast. Those
 * broadcasts go out only after setContext has been called on the singleton. All static methods
 * share the singleton's map.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpClient;
import com.melribex.lego.entity.Model;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ModelDownloadManager {

    public static final String TAG = "ModelDownloadManager";

    /**
     * Actions of the broadcast intents; both carry only the model id, under
     * ParamKeys.KEY_MODEL_ID.
     */
    public final static String ACTION_DOWNLOAD_FINISHED = "com.melribex.lego.guide.network.ModelDownloadManager.DOWNLOAD_FINISHED";

    public final static String ACTION_PROGRESS = "com.melribex.lego.guide.network.ModelDownloadManager.ACTION_PROGRESS";

    private static ModelDownloadManager instance = null;

    private static AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * Source of downloadId values, advanced only inside generateId, so ids start at 0 and never
     * repeat within a run.
     */
    private static long nextId = 0;

    /**
     * Keyed by Model.getFilename(). Finished and failed records stay here until a new
     * startDownload or cancelDownload for that model removes them.
     */
    Map<String, ModelDownloadInfo> models = new HashMap<String, ModelDownloadInfo>();

    private Context appContext = null;

    private ModelDownloadManager() {

    }

    public static ModelDownloadManager getInstance() {
        if (null == instance) {
            instance = new ModelDownloadManager();
        }
        return instance;
    }

    /**
     * Stores the application context rather than the given one. Until this is called, both
     * broadcast methods send nothing.
     */
    public void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * A PENDING or DOWNLOADING record for the same filename is returned as is, so repeated taps
     * start only one request. Any other record is cancelled and removed before a new one is built.
     * For filename "abc" the URL is the upload base plus "model/abc.lmz" and the local path is the
     * models directory plus "/abc.lmz".
     */
    public static ModelDownloadInfo startDownload(Model model) {
        ModelDownloadInfo downloadInfo = findDownload(model);
        if (downloadInfo != null) {
            if (downloadInfo.getState() == ModelDownloadInfo.STATE_DOWNLOADING
                    ||
                    downloadInfo.getState() == ModelDownloadInfo.STATE_PENDING) {
                // already have an active download with same filename.
                return downloadInfo;
            } else {
                // For a finished record the handle is already null, so this only drops the old map
                // entry.
                cancelDownload(model);
            }
        }
        downloadInfo = new ModelDownloadInfo();
        // initialize download information.
        downloadInfo.modelId = model.getModelId();
        downloadInfo.state = ModelDownloadInfo.STATE_PENDING;
        downloadInfo.downloadId = generateId();
        downloadInfo.modelCode = model.getFilename();
        downloadInfo.downloadUrl = UrlGenerator.getModelFileUrl(downloadInfo.modelCode);
        String modelsDir = StoragePaths.getModelsDir();
        downloadInfo.localPath = modelsDir
                + File.separator
                + downloadInfo.modelCode
                + ".lmz";
        File targetFile = new File(downloadInfo.localPath);
        // The filename comes from the model and could hold separators or "..". A path that
        // resolves outside the models directory gets a FAILED record and an immediate finished
        // broadcast, with no request made.
        if (!isInsideDir(modelsDir, targetFile)) {
            downloadInfo.state = ModelDownloadInfo.STATE_FAILED;
            getInstance().models.put(downloadInfo.modelCode, downloadInfo);
            sendFinishedBroadcast(downloadInfo);
            return downloadInfo;
        }
        // An old file at the target is removed first so the handler writes a fresh copy.
        if (targetFile.exists()) {
            targetFile.delete();
        }
        // The returned handle is kept so cancelDownload can stop the request while it runs.
        downloadInfo.requestHandle =
                httpClient.get(downloadInfo.downloadUrl,
                        new ModelDownloadHandler(targetFile, downloadInfo));
        getInstance().models.put(downloadInfo.modelCode, downloadInfo);
        return downloadInfo;
    }

    /**
     * Compares canonical paths, which resolve ".." and links. A separator is forced onto the base
     * so a sibling such as "models2/x" is not accepted as being inside "models". If either path
     * cannot be resolved, the target is treated as outside.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String basePath = new File(dir + File.separator).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns null when no record exists for the model's filename.
     */
    public static ModelDownloadInfo findDownload(Model model) {
        if (getInstance().models.containsKey(model.getFilename())) {
            return getInstance().models.get(model.getFilename());
        }
        return null;
    }

    public static void cancelDownload(Model model) {
        ModelDownloadInfo downloadInfo = findDownload(model);
        if (downloadInfo != null) {
            if (downloadInfo.requestHandle != null) {
                downloadInfo.requestHandle.cancel(true);
            }
            getInstance().models.remove(model.getFilename());
        }
    }

    /**
     * Locks on the singleton so two callers never receive the same id. It throws at Long.MAX_VALUE
     * instead of wrapping to a negative id.
     */
    public static long generateId() {
        synchronized (getInstance()) {
            if (nextId == Long.MAX_VALUE) {
                throw new IllegalStateException("The maximum number of identifiers has been reached");
            }
            return nextId++;
        }
    }

    public static void sendFinishedBroadcast(ModelDownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            Intent intent = new Intent(ACTION_DOWNLOAD_FINISHED);
            intent.putExtra(ParamKeys.KEY_MODEL_ID, downloadInfo.getModelId());
            if (getInstance().appContext != null) {
                getInstance().appContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * Called from the handler on every progress update, so receivers get one intent per reported
     * chunk.
     */
    public static void sendProgressBroadcast(ModelDownloadInfo downloadInfo) {
        Intent intent = new Intent(ACTION_PROGRESS);
        intent.putExtra(ParamKeys.KEY_MODEL_ID, downloadInfo.getModelId());
        if (getInstance().appContext != null) {
            getInstance().appContext.sendBroadcast(intent);
        }
    }
}
