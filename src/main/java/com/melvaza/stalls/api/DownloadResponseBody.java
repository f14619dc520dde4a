package com.melvaza.stalls.api;

import com.melvaza.stalls.util.RxUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps another ResponseBody and reports download progress as HttpProgressEvent through
 * RxUtil.send, keeping the wrapped type, length and bytes. Events carry no unique id.
 */
public class DownloadResponseBody extends ResponseBody {
    private ResponseBody mResponseBody;
    private BufferedSource mBufferedSource;

    public DownloadResponseBody(ResponseBody responseBody) {
        this.mResponseBody = responseBody;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (mBufferedSource == null) {
            // Built on first use and kept, as ResponseBody requires one source per body.
            mBufferedSource = Okio.buffer(source(mResponseBody.source()));
        }
        return mBufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            private long mProgress = 0L;
            private long mLastSendTime = 0L;
            private boolean mFinished = false;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                long contentLength = contentLength();
                if (bytesRead != -1) {
                    mProgress += bytesRead;
                }
                // The end of the body always sends a last event, once; with an unknown length
                // (-1) its total is the byte count read. In between, events go out at most once
                // per 500 ms, and the first read always sends.
                if (bytesRead == -1 || mProgress == contentLength) {
                    if (!mFinished) {
                        mFinished = true;
                        RxUtil.send(new HttpProgressEvent(contentLength < 0 ? mProgress : contentLength, mProgress));
                    }
                } else if ((System.currentTimeMillis() - mLastSendTime) > 500) {
                    RxUtil.send(new HttpProgressEvent(contentLength, mProgress));
                    mLastSendTime = System.currentTimeMillis();
                }
                return bytesRead;
            }
        };
    }
}
