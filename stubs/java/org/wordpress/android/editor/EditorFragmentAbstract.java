/*
 * Stand-in for the WordPress editor's org.wordpress.android.editor.EditorFragmentAbstract (not
 * served here): the platform (android.app) Fragment base of the editor and the listener types its
 * host activity implements. The host must implement EditorFragmentListener; drag and drop is
 * reported when it also implements EditorDragAndDropListener.
 */
package org.wordpress.android.editor;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.view.DragEvent;

import org.wordpress.android.util.helpers.MediaFile;

import java.util.ArrayList;

public abstract class EditorFragmentAbstract extends Fragment {

    public interface EditorFragmentListener {
        /**
         * The editor is ready for settings and content.
         */
        void onEditorFragmentInitialized();

        void onSettingsClicked();

        /**
         * The user asked to insert media.
         */
        void onAddMediaClicked();

        void onMediaRetryClicked(String mediaId);

        /**
         * The user dropped a media item that was still uploading (delete: it left the content).
         */
        void onMediaUploadCancelClicked(String mediaId, boolean delete);

        void onFeaturedImageChanged(long mediaId);

        void onVideoPressInfoRequested(String videoId);

        String onAuthHeaderRequested(String url);

        void saveMediaFile(MediaFile mediaFile);

        void onTrackableEvent(TrackableEvent event);
    }

    public interface EditorDragAndDropListener {
        /**
         * Content Uris dropped on the editor.
         */
        void onMediaDropped(ArrayList<Uri> mediaUris);

        /**
         * Asks the host for read access to the dropped Uris, before onMediaDropped.
         */
        void onRequestDragAndDropPermissions(DragEvent dragEvent);
    }

    public enum TrackableEvent {
        MEDIA_BUTTON_TAPPED
    }

    protected EditorFragmentListener mEditorFragmentListener;
    protected EditorDragAndDropListener mEditorDragAndDropListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mEditorFragmentListener = (EditorFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement EditorFragmentListener");
        }
        if (context instanceof EditorDragAndDropListener) {
            mEditorDragAndDropListener = (EditorDragAndDropListener) context;
        }
    }
}
