/*
 * Stand-in for the WordPress editor's org.wordpress.android.editor.ImageSettingsDialogFragment
 * (not served here): the image-settings screen, kept in the platform FragmentManager under the
 * tag "image-settings". This editor stand-in never opens it; dismissFragment() removes it.
 */
package org.wordpress.android.editor;

import android.app.Fragment;
import android.app.FragmentManager;

public class ImageSettingsDialogFragment extends Fragment {

    public static final String TAG = "image-settings";

    /**
     * Closes the screen.
     */
    public void dismissFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
