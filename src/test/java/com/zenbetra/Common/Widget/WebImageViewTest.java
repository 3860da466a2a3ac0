/*
 * Checks that a WebImageView shows its default image while its URL loads and then swaps in the
 * downloaded bitmap, with the stub server started to answer the request.
 */
package com.zenbetra.Common.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zenbetra.dapp.R;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebImageViewTest {

    @Test
    public void showsTheDefaultImageUntilTheUrlHasLoaded() {
        StubServerHelper.start();
        Application app = RuntimeEnvironment.getApplication();
        final WebImageView view = new WebImageView(app);
        view.setDefaultResourceId(R.drawable.default_doc_portrait);
        view.setImageURL("http://cdn-bucket.example/webimageview/demo_face.jpg", app);
        final Drawable placeholder = view.getDrawable();
        // Separately loaded drawables are different objects, so the placeholder is matched by its
        // shared constant state.
        assertSame(app.getResources().getDrawable(R.drawable.default_doc_portrait).getConstantState(), placeholder.getConstantState());

        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                // Waits until the view holds a drawable object other than the placeholder.
                return view.getDrawable() != placeholder;
            }
        });
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        // The loaded bitmap must be 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
