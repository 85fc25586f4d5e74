/*
 * Filters the upload service's broadcast events down to a single upload and hands them to a
 * listener interface. The caller sets a delegate and an upload id. shouldAcceptEventFrom then
 * admits only events whose id equals that id while a delegate is set. Each accepted callback turns
 * the library's UploadInfo or ServerResponse into plain values before calling the delegate.
 */
package com.altanex.app;

import android.content.Context;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

/**
 * Receives the upload service's broadcasts and passes on to the delegate only those of the upload
 * whose id was given with setuploadId.
 */
public class SingleUploadBroadcastReceiver extends UploadServiceBroadcastReceiver {

    public interface Delegate {
        void onProgress(int progress);
        void onProgress(long uploadedBytes, long totalBytes);
        void onError(Exception exception);
        void onCompleted(int serverResponseCode, byte[] serverResponseBody);
        void onCancelled();
    }

    private String mUploadID;
    private Delegate mDelegate;

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setuploadId(String uploadID) {
        mUploadID = uploadID;
    }

    @Override
    protected boolean shouldAcceptEventFrom(UploadInfo uploadInfo) {
        // Works when no id has been set: equals(null) is false, so every event is dropped. The
        // callbacks below call mDelegate without a null check and depend on this filter rejecting
        // events while no delegate is set.
        return mDelegate != null && uploadInfo.getUploadId().equals(mUploadID);
    }

    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
        mDelegate.onProgress(uploadInfo.getProgressPercent());
        mDelegate.onProgress(uploadInfo.getUploadedBytes(), uploadInfo.getTotalBytes());
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
        mDelegate.onError(exception);
    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        mDelegate.onCompleted(serverResponse.getHttpCode(), serverResponse.getBody());
    }

    @Override
    public void onCancelled(Context context, UploadInfo uploadInfo) {
        mDelegate.onCancelled();
    }
}
