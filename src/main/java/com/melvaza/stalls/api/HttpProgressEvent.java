/*
 * Carries a total and a progress count with an optional uniqueId tag; isNotFinished is true until
 * progress equals total, e.g. total 100 and progress 40 gives true.
 */
package com.melvaza.stalls.api;

public class HttpProgressEvent {

    private String uniqueId;

    private long mTotal;
    private long mProgress;

    public HttpProgressEvent(long total, long progress) {
        mTotal = total;
        mProgress = progress;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public long getTotal() {
        return mTotal;
    }

    public long getProgress() {
        return mProgress;
    }

    public boolean isNotFinished() {
        return !(mTotal == mProgress);
    }
}
