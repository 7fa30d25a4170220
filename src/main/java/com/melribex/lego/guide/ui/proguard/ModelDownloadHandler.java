/*
 * Receives the callbacks of one model file download and records their outcome in the
 * ModelDownloadInfo that ModelDownloadManager keeps in its map. onStart marks the download as
 * active, and onProgress copies the byte counts and asks the manager for a progress broadcast.
 * Then exactly one of onSuccess or onFailure sets the final state, clears the request handle and
 * asks for a finished broadcast. Every callback skips its updates when no info object was given.
 */
package com.melribex.lego.guide.ui.proguard;

import android.util.Log;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class ModelDownloadHandler extends FileAsyncHttpResponseHandler {

    public static final String TAG = "ModelDownloadHandler";

    /**
     * The same object the manager stores under the model code, so writes here are what
     * findDownload callers see.
     */
    private ModelDownloadInfo downloadInfo;

    public ModelDownloadHandler(File file, ModelDownloadInfo info) {
        super(file);
        downloadInfo = info;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        Log.i("ModelDownloadManager", "Download failed. statusCode:" + statusCode
                + ", Message: " + throwable.getMessage());
        if (downloadInfo != null) {
            Log.i("ModelDownloadManager", "Failed URL: " + downloadInfo.getDownloadUrl());
            downloadInfo.state = ModelDownloadInfo.STATE_FAILED;
            downloadInfo.requestHandle = null;
            Log.i(TAG, "Download failed: " + downloadInfo.getDownloadUrl());
            if (null != file) {
                file.delete();
            }
            ModelDownloadManager.sendFinishedBroadcast(downloadInfo);
        }
    }

    @Override
    public void onSuccess(int i, Header[] headers, File file) {
        if (downloadInfo != null) {
            downloadInfo.state = ModelDownloadInfo.STATE_SUCCESS;
            downloadInfo.requestHandle = null;
            Log.i(TAG, "Download Success: " + downloadInfo.getDownloadUrl());
            ModelDownloadManager.sendFinishedBroadcast(downloadInfo);
        }
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        // Calls the library's own progress handling before updating the info and broadcasting.
        super.onProgress(bytesWritten, totalSize);
        if (downloadInfo != null) {
            downloadInfo.bytesWritten = bytesWritten;
            downloadInfo.totalSize = totalSize;
            Log.i(TAG, "bytesWritten: " + bytesWritten + " totalSize: " + totalSize);
            ModelDownloadManager.sendProgressBroadcast(downloadInfo);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (downloadInfo != null) {
            downloadInfo.state = ModelDownloadInfo.STATE_DOWNLOADING;
            Log.i(TAG, "Download begin: " + downloadInfo.getDownloadUrl());
        }
    }
}
