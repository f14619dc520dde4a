/*
 * Stand-in for the WordPress editor's org.wordpress.android.editor.EditorFragment (not served
 * here), written from RichEditTextActivity: a platform (android.app) Fragment that edits the HTML
 * text of a post in an EditText, with an "插入图片" button (-> onAddMediaClicked). Media appended
 * with appendMediaFile go in at the cursor as <img>/<video> tags pointing at the local file and
 * count as uploading until onMediaUploadSucceeded swaps in the uploaded URL; progress is shown
 * under the text, and tapping it drops the pending items (onMediaUploadCancelClicked). Media that
 * onMediaUploadFailed names stop counting as uploading; tapping the line then retries them
 * (onMediaRetryClicked). Uris
 * dropped on the text go to the host's EditorDragAndDropListener.
 */
package org.wordpress.android.editor;

import android.content.ClipData;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.wordpress.android.util.helpers.MediaFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class EditorFragment extends EditorFragmentAbstract {

    private static final String TAG = "EditorFragment";

    /**
     * Thrown when the content is read before the editor view exists.
     */
    public static class IllegalEditorStateException extends Exception {
        public IllegalEditorStateException(String message) {
            super(message);
        }
    }

    private EditText mContentEdit;
    private TextView mUploadStatus;
    private CharSequence mContent = "";
    private CharSequence mContentPlaceholder = "";
    private boolean mFeaturedImageSupported;
    private String mBlogSettingMaxImageWidth;
    private boolean mDebugModeEnabled;
    /**
     * Uploading (or failed) media by id: the tag standing in the content, and the last progress
     * (0-100).
     */
    private final Map<String, PendingMedia> mPendingMedia = new LinkedHashMap<>();

    private static class PendingMedia {
        final MediaFile mediaFile;
        final String tag;
        float progress;
        boolean failed;

        PendingMedia(MediaFile mediaFile, String tag) {
            this.mediaFile = mediaFile;
            this.tag = tag;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // The post is edited as raw HTML in a plain EditText, unlike the WordPress editor, which
        // renders and edits it in a WebView with a formatting bar.
        mContentEdit = new EditText(getActivity());
        mContentEdit.setGravity(Gravity.TOP | Gravity.START);
        mContentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mContentEdit.setBackground(null);
        mContentEdit.setPadding(pad, pad, pad, pad);
        mContentEdit.setTextSize(15);
        mContentEdit.setText(mContent);
        mContentEdit.setHint(mContentPlaceholder);
        mContentEdit.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return onDragEvent(event);
            }
        });
        root.addView(mContentEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        mUploadStatus = new TextView(getActivity());
        mUploadStatus.setPadding(pad, pad / 2, pad, pad / 2);
        mUploadStatus.setTextColor(0xFF727680);
        mUploadStatus.setVisibility(View.GONE);
        mUploadStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!retryFailedMedia()) {
                    cancelPendingMedia();
                }
            }
        });
        root.addView(mUploadStatus, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout toolbar = new LinearLayout(getActivity());
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setBackgroundColor(0xFFF5F5F5);
        TextView addMedia = new TextView(getActivity());
        addMedia.setText("插入图片");
        addMedia.setTextSize(15);
        addMedia.setTextColor(0xFF3162F5);
        addMedia.setPadding(pad, pad / 2, pad, pad / 2);
        addMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditorFragmentListener.onTrackableEvent(TrackableEvent.MEDIA_BUTTON_TAPPED);
                mEditorFragmentListener.onAddMediaClicked();
            }
        });
        toolbar.addView(addMedia, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host's onCreate has finished (content set), so it can now apply its settings.
        mEditorFragmentListener.onEditorFragmentInitialized();
    }

    @Override
    public void onDestroyView() {
        if (mContentEdit != null) {
            mContent = mContentEdit.getText().toString();
        }
        mContentEdit = null;
        mUploadStatus = null;
        super.onDestroyView();
    }

    private boolean onDragEvent(DragEvent event) {
        if (mEditorDragAndDropListener == null) {
            return false;
        }
        if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
            return event.getClipDescription() != null && event.getClipDescription().getMimeTypeCount() > 0;
        }
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ClipData clipData = event.getClipData();
            ArrayList<Uri> uris = new ArrayList<>();
            for (int i = 0; clipData != null && i < clipData.getItemCount(); i++) {
                if (clipData.getItemAt(i).getUri() != null) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            }
            if (uris.isEmpty()) {
                return false;
            }
            mEditorDragAndDropListener.onRequestDragAndDropPermissions(event);
            mEditorDragAndDropListener.onMediaDropped(uris);
            return true;
        }
        return true;
    }

    public void setContent(CharSequence content) {
        mContent = content == null ? "" : content;
        if (mContentEdit != null) {
            mContentEdit.setText(mContent);
        }
    }

    /**
     * The HTML as edited.
     */
    public CharSequence getContent() throws IllegalEditorStateException {
        if (mContentEdit == null) {
            throw new IllegalEditorStateException("editor view not created");
        }
        String html = mContentEdit.getText().toString();
        log("getContent: " + html);
        return html;
    }

    /**
     * Shown while the content is empty.
     */
    public void setContentPlaceholder(CharSequence placeholder) {
        mContentPlaceholder = placeholder == null ? "" : placeholder;
        if (mContentEdit != null) {
            mContentEdit.setHint(mContentPlaceholder);
        }
    }

    /**
     * Kept only: this editor has no featured image.
     */
    public void setFeaturedImageSupported(boolean supported) {
        mFeaturedImageSupported = supported;
    }

    /**
     * Kept only: images are inserted as uploaded.
     */
    public void setBlogSettingMaxImageWidth(String maxWidth) {
        mBlogSettingMaxImageWidth = maxWidth;
    }

    /**
     * Logs content reads and media events.
     */
    public void setDebugModeEnabled(boolean enabled) {
        mDebugModeEnabled = enabled;
    }

    private void log(String message) {
        if (mDebugModeEnabled) {
            Log.d(TAG, message);
        }
    }

    /**
     * Inserts the media at the cursor, pointing at mediaUrl (the local file) until its upload
     * succeeds. imageLoader is not used.
     */
    public void appendMediaFile(MediaFile mediaFile, String mediaUrl, Object imageLoader) {
        String id = mediaFile.getMediaId();
        String tag = mediaFile.isVideo()
                ? "<video src=\"" + mediaUrl + "\" controls=\"controls\" data-wpid=\"" + id + "\"></video>"
                : "<img src=\"" + mediaUrl + "\" data-wpid=\"" + id + "\" />";
        if (mContentEdit != null) {
            Editable text = mContentEdit.getText();
            int start = Math.max(0, Math.min(mContentEdit.getSelectionStart(), mContentEdit.getSelectionEnd()));
            int end = Math.max(0, Math.max(mContentEdit.getSelectionStart(), mContentEdit.getSelectionEnd()));
            if (!mContentEdit.hasFocus() && start == 0 && end == 0) {
                start = text.length();
                end = start;
            }
            text.replace(start, end, tag);
            mContentEdit.setSelection(start + tag.length());
        } else {
            mContent = mContent + tag;
        }
        if (!TextUtils.isEmpty(id)) {
            mPendingMedia.put(id, new PendingMedia(mediaFile, tag));
        }
        log("appendMediaFile " + id + " " + mediaUrl);
        updateUploadStatus();
    }

    /**
     * The pending media with this id, or null.
     */
    private String findPendingId(String mediaId) {
        return mediaId != null && mPendingMedia.containsKey(mediaId) ? mediaId : null;
    }

    public void onMediaUploadProgress(String mediaId, float progress) {
        String id = findPendingId(mediaId);
        if (id == null) {
            return;
        }
        mPendingMedia.get(id).progress = progress;
        updateUploadStatus();
    }

    /**
     * Points the media's tag at the uploaded URL and stops counting it as uploading.
     */
    public void onMediaUploadSucceeded(String mediaId, MediaFile mediaFile) {
        String id = findPendingId(mediaId);
        if (id == null) {
            return;
        }
        PendingMedia pending = mPendingMedia.remove(id);
        String url = mediaFile.getFileURL();
        String tag = pending.mediaFile.isVideo()
                ? "<video src=\"" + url + "\" controls=\"controls\"></video>"
                : "<img src=\"" + url + "\" />";
        replaceInContent(pending.tag, tag);
        log("onMediaUploadSucceeded " + id + " " + url);
        updateUploadStatus();
    }

    /**
     * The media stays in the content, no longer uploading, until the user retries it.
     */
    public void onMediaUploadFailed(String mediaId, String errorMessage) {
        String id = findPendingId(mediaId);
        if (id == null) {
            return;
        }
        mPendingMedia.get(id).failed = true;
        mPendingMedia.get(id).progress = 0;
        log("onMediaUploadFailed " + id + " " + errorMessage);
        updateUploadStatus();
    }

    public boolean isUploadingMedia() {
        for (PendingMedia pending : mPendingMedia.values()) {
            if (!pending.failed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the host to upload each failed media again; false when none failed.
     */
    private boolean retryFailedMedia() {
        boolean any = false;
        for (Map.Entry<String, PendingMedia> entry : new ArrayList<>(mPendingMedia.entrySet())) {
            if (entry.getValue().failed) {
                entry.getValue().failed = false;
                any = true;
                mEditorFragmentListener.onMediaRetryClicked(entry.getKey());
            }
        }
        updateUploadStatus();
        return any;
    }

    /**
     * Takes every uploading item out of the content and tells the host.
     */
    private void cancelPendingMedia() {
        Iterator<Map.Entry<String, PendingMedia>> iterator = mPendingMedia.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PendingMedia> entry = iterator.next();
            iterator.remove();
            replaceInContent(entry.getValue().tag, "");
            mEditorFragmentListener.onMediaUploadCancelClicked(entry.getKey(), true);
        }
        updateUploadStatus();
    }

    private void replaceInContent(String from, String to) {
        if (mContentEdit != null) {
            Editable text = mContentEdit.getText();
            int start = text.toString().indexOf(from);
            if (start >= 0) {
                text.replace(start, start + from.length(), to);
            }
        } else {
            mContent = mContent.toString().replace(from, to);
        }
    }

    private void updateUploadStatus() {
        if (mUploadStatus == null) {
            return;
        }
        if (mPendingMedia.isEmpty()) {
            mUploadStatus.setVisibility(View.GONE);
            return;
        }
        float total = 0;
        int failed = 0;
        for (PendingMedia pending : mPendingMedia.values()) {
            total += pending.progress;
            failed += pending.failed ? 1 : 0;
        }
        if (failed > 0) {
            mUploadStatus.setText(String.format(Locale.getDefault(), "%d个文件上传失败（点击重试）", failed));
            mUploadStatus.setVisibility(View.VISIBLE);
            return;
        }
        mUploadStatus.setText(String.format(Locale.getDefault(), "正在上传%d个文件 %.0f%%（点击取消）",
                mPendingMedia.size(), total / mPendingMedia.size()));
        mUploadStatus.setVisibility(View.VISIBLE);
    }
}
