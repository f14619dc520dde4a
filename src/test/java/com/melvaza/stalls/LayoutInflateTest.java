package com.melvaza.stalls;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.melvaza.stalls.activity.RichEditTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout in R.layout inflates under the app theme, so a broken layout fails here. */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // Inflated as a fragment of the rich editor inflates its view, so a <fragment> tag becomes a
        // child fragment, whose editor finds the listener it needs in this activity.
        RichEditTextActivity activity = Robolectric.buildActivity(RichEditTextActivity.class,
                new Intent().putExtra("fieldName", "描述")).setup().get();
        android.app.Fragment host = new android.app.Fragment();
        activity.getFragmentManager().beginTransaction().add(host, "host").commitNow();
        LayoutInflater inflater = host.getLayoutInflater();
        List<String> broken = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            int id = field.getInt(null);
            // Material Components' own layouts need its themes, which only its widgets bring; the app
            // uses none of them.
            if (field.getName().matches("(material|mtrl|test)_.*")) {
                continue;
            }
            try {
                // A <merge> layout can only be inflated into its parent.
                inflater.inflate(id, new FrameLayout(activity), isMerge(activity.getResources().getLayout(id)));
            } catch (RuntimeException e) {
                broken.add(field.getName() + ": " + e);
            }
        }
        assertEquals("", String.join("\n", broken));
    }

    private static boolean isMerge(XmlResourceParser parser) throws Exception {
        try {
            while (parser.next() != XmlPullParser.START_TAG) {
            }
            return "merge".equals(parser.getName());
        } finally {
            parser.close();
        }
    }
}
