/*
 * Checks that CommonWebViewActivity40 loads the URL it receives in the "z5" extra and titles
 * itself from a string resource or from the loaded page. Each test gets its intent in one of three
 * ways: from the register screen's terms link, from the Me tab, or by hand. It then builds the
 * page from that intent and finds its WebView with a recursive walk of the content view. The last
 * test taps a mailto link while no app can handle it.
 */
package com.zenbetra.Common.BaseActivity;

import android.content.Intent;
import android.webkit.WebView;

import com.zenbetra.MainPage.MainActivity;
import com.zenbetra.PersonCenter.Account.RegisterActivity40;
import com.zenbetra.dapp.R;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivity40Test {

    @Test
    public void termsLinkOfRegisterOpensThePageWithItsTitle() {
        RegisterActivity40 register = Robolectric.setupActivity(RegisterActivity40.class);
        register.findViewById(R.id.register_textview_terms).performClick();

        Intent intent = shadowOf(register).getNextStartedActivity();
        assertEquals(CommonWebViewActivity40.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.service.example/statement.htm", intent.getStringExtra("z5"));
        // getBooleanExtra falls back to true here, so this passes only if "z666" is present and
        // set to false.
        assertFalse(intent.getBooleanExtra("z666", true));

        CommonWebViewActivity40 page = Robolectric.buildActivity(CommonWebViewActivity40.class, intent).setup().get();
        assertEquals(page.getString(R.string.declaration), page.getTitle().toString());
        // The WebView is not looked up by id; findWebView searches the content view's tree for it.
        WebView webView = findWebView(page.findViewById(android.R.id.content));
        assertEquals("http://www.service.example/statement.htm", shadowOf(webView).getLastLoadedUrl());
    }

    /** Me tab -> Videos: the page's own title, once the WebView reports it, becomes the screen's. */
    @Test
    public void videosOfTheMeTabTakeThePagesTitle() {
        StubServerHelper.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        StubServerHelper.settle();
        main.findViewById(R.id.user_center_text_view_qq).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        CommonWebViewActivity40 page = Robolectric.buildActivity(CommonWebViewActivity40.class, intent).setup().get();
        WebView webView = findWebView(page.findViewById(android.R.id.content));
        assertEquals("http://www.vitalledger.example/video/en_home.php", shadowOf(webView).getLastLoadedUrl());
        // Calling the shadow's chrome client by hand delivers the title a loaded page would
        // report.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Health videos");
        assertEquals("Health videos", page.getTitle().toString());
    }

    /** A tapped link that no installed app opens leaves the page as it is. */
    @Test
    public void tappedLinkNoAppOpensKeepsThePage() {
        // The intent is built by hand with only the "z5" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity40.class)
                .putExtra("z5", "http://www.service.example/statement.htm");
        CommonWebViewActivity40 page = Robolectric.buildActivity(CommonWebViewActivity40.class, intent).setup().get();
        WebView webView = findWebView(page.findViewById(android.R.id.content));
        // The hit-test result marks the tapped element as an email address.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EMAIL_TYPE, "help@example.com"));
        // With activity checking on, Robolectric throws ActivityNotFoundException when no activity
        // resolves a started intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // True means the WebView does not load the mailto URL itself, and the page must also stay
        // open.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:help@example.com"));
        assertFalse(page.isFinishing());
    }

    /**
     * Depth-first search that returns the first WebView under view, or null if its subtree holds
     * none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
