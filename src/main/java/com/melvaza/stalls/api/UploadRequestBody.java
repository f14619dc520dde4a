/*
 * Wraps another OkHttp RequestBody so that writing it reports upload progress as events. writeTo
 * routes the delegate's bytes through a counting ForwardingSink built by sink(). That sink posts
 * an HttpProgressEvent through RxUtil.send at most about every 500 ms, plus one delayed event when
 * the count reaches the content length. For multipart bodies, each event is tagged with the
 * decoded text of the third part, which getParam reads.
 */
package com.melvaza.stalls.api;

import com.melvaza.stalls.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadRequestBody extends RequestBody {
    /**
     * Delegate that supplies the bytes, media type and length; contentType and contentLength
     * simply return its values.
     */
    private RequestBody mRequestBody;
    private BufferedSink mBufferedSink;

    public UploadRequestBody(RequestBody requestBody) {
        this.mRequestBody = requestBody;
    }


    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new counting sink wraps each write's sink: a body written again (a retry) goes to the
        // new request, with its progress counted from 0.
        mBufferedSink = Okio.buffer(sink(sink));
        // The delegate writes through the counting sink, so every chunk it emits passes through
        // ForwardingSink.write below.
        mRequestBody.writeTo(mBufferedSink);
        // Pushes any bytes still held in the Okio buffer on to the counting sink and the request
        // before writeTo returns.
        mBufferedSink.flush();
    }

    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            // 当前写入字节数
            long bytesWritten = 0L;
            // 总字节长度，避免多次调用contentLength()方法
            long contentLength = 0L;
            // Byte total carried by each event; it grows by the same amounts as bytesWritten.
            private long mProgress = 0;
            // Time of the last posted event; starting at 0 makes the first write always post,
            // because the gap then exceeds 500 ms.
            private long mLastSendTime = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                if (contentLength == 0) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;
                // A byteCount of -1 adds nothing here, although bytesWritten above adds it as-is.
                mProgress += byteCount != -1 ? byteCount : 0;
                //每500毫秒发送一次当前进度
                if ((System.currentTimeMillis() - mLastSendTime) > 500) {
                    HttpProgressEvent progressEvent = new HttpProgressEvent(contentLength, mProgress);
                    if (mRequestBody instanceof MultipartBody) {
                        // Reads the part at index 2, so a multipart body wrapped here needs at
                        // least three parts.
                        MultipartBody.Part part = ((MultipartBody) mRequestBody).part(2);
                        String uniqueId = getParam(part.body());
                        progressEvent.setUniqueId(uniqueId);
                    }
                    RxUtil.send(progressEvent);
                    mLastSendTime = System.currentTimeMillis();
                } else if (mProgress == contentLength) {
                    Observable.just(mProgress)
                            .delaySubscription(500, TimeUnit.MILLISECONDS, Schedulers.io())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    HttpProgressEvent progressEvent = new HttpProgressEvent(contentLength, mProgress);
                                    if (mRequestBody instanceof MultipartBody) {
                                        MultipartBody.Part part = ((MultipartBody) mRequestBody).part(2);
                                        String uniqueId = getParam(part.body());
                                        progressEvent.setUniqueId(uniqueId);
                                    }
                                    RxUtil.send(progressEvent);
                                }
                            });
                }
            }
        };
    }

    /**
     * Serializes the part body into an in-memory buffer and URL-decodes it as UTF-8; on an
     * IOException it logs the error and returns "".
     */
    private String getParam(RequestBody requestBody) {
        Buffer buffer = new Buffer();
        try {
            requestBody.writeTo(buffer);
            return URLDecoder.decode(buffer.readUtf8(), "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
