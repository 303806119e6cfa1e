/** Stand-in for the LeCloud upload service interface UploadStatusListener (not served by any registry). */
package com.lecloud.uploadservice;

/** Called on the upload's worker thread. */
public interface UploadStatusListener {

    void onGetHelpNumber(String uploadId, String helpNumber);

    void onProgress(String uploadId, int progress);

    void onError(String uploadId, int errCode, String errMsg);

    void onCompleted(String uploadId);

    void onCancelled(String uploadId);
}
