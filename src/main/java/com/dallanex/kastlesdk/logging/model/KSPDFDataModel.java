/*
 * Carries an export's outcome to the host. getFileUri derives a file Uri from the stored path on
 * each call.
 */
package com.dallanex.kastlesdk.logging.model;

import android.net.Uri;

import java.io.File;

/**
 * Result of a log export: error code 1 with the PDF's path on success, 2 (no logs) or 3 (file
 * error) otherwise, and a message for the user.
 */
public class KSPDFDataModel {

    private String path;
    /**
     * Holds 1, 2 or 3 as listed for the class, and 0 until it is set.
     */
    private int errorCode;
    private String message;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The PDF as a file Uri, or null when none was made. */
    public Uri getFileUri() {
        // A null path gives null. Otherwise Uri.fromFile wraps the path as a file-scheme Uri,
        // built fresh on every call.
        return path == null ? null : Uri.fromFile(new File(path));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
