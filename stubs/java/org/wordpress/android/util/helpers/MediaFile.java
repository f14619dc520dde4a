/*
 * Stand-in for the WordPress editor's org.wordpress.android.util.helpers.MediaFile (not served
 * here): a media item the editor inserts — its id, its remote URL once uploaded, and whether it is
 * a video.
 */
package org.wordpress.android.util.helpers;

public class MediaFile {

    private String mediaId;
    private String fileURL;
    private boolean video;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
