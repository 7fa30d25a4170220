/*
 * Mutable record of one model download, created by ModelDownloadManager and updated by
 * ModelDownloadHandler. Those classes are in the same package and write the package-private fields
 * directly. Other code uses the getters and setters.
 */
package com.melribex.lego.guide.ui.proguard;

import com.loopj.android.http.RequestHandle;

public class ModelDownloadInfo {

    /**
     * Lifecycle values: a new record is PENDING, onStart makes it DOWNLOADING, and the handler
     * ends it at SUCCESS or FAILED.
     */
    public static final int STATE_PENDING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_CANCELLED = 5;

    /**
     * The model's filename; it is the manager's map key and the base of both the remote and the
     * local .lmz name.
     */
    String modelCode;

    String downloadUrl;

    String localPath;

    long downloadId;

    /**
     * Set when the HTTP request is queued and nulled by the handler once the request finishes, so
     * it is non-null only while a request may still be running.
     */
    RequestHandle requestHandle;

    int state = STATE_PENDING;

    /**
     * Byte counts copied from the latest onProgress call; both stay 0 until the first progress
     * report.
     */
    int bytesWritten = 0;

    int totalSize = 0;

    int modelId;

    public String getModelCode() {
        return modelCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getBytesWritten() {
        return bytesWritten;
    }

    public void setBytesWritten(int bytesWritten) {
        this.bytesWritten = bytesWritten;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public RequestHandle getRequestHandle() {
        return requestHandle;
    }

    public void setRequestHandle(RequestHandle requestHandle) {
        this.requestHandle = requestHandle;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }
}
