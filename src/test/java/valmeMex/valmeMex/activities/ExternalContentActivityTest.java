/*
 * Robolectric tests of the in-app browser screen. They cover loading the URL from the intent and
 * picking the light or dark address-bar theme from an optional extra. They also cover showing the
 * page host and title as navigation happens, going back through WebView history before finishing,
 * and opening the URL in another app. The external open shows a toast when no app can handle the
 * URL; otherwise it finishes once the screen comes back to the front.
 */
package valmeMex.valmeMex.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import valmeMex.valmeMex.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExternalContentActivityTest {
    private static final String URL = "https://docs.example.com/guide/start.html";

    /**
     * A null darkTheme leaves the extra out, to check the default.
     */
    private static ActivityController<ExternalContentActivity> start(Boolean darkTheme) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalContentActivity.class)
                .putExtra(ExternalContentActivity.URL_EXTRA_KEY, URL);
        if (darkTheme != null) {
            intent.putExtra(ExternalContentActivity.DARK_THEME_KEY, darkTheme);
        }
        // setup() drives the activity through create, start and resume.
        return Robolectric.buildActivity(ExternalContentActivity.class, intent).setup();
    }

    private static String text(ExternalContentActivity activity, int id) {
        CharSequence text = ((TextView) activity.findViewById(id)).getText();
        return text.toString();
    }

    @Test
    public void loadsUrlAndShowsPageHostAndTitle() {
        ExternalContentActivity activity = start(null).get();
        // Without the extra the light address-bar theme is used.
        assertEquals(R.style.AppTheme_AddressBar, activity.getThemeResId());
        WebView webView = activity.findViewById(R.id.external_content_webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // A title received for the old page must be cleared once a new page starts.
        shadow.getWebChromeClient().onReceivedTitle(webView, "Old page");
        shadow.getWebViewClient().onPageStarted(webView, "https://news.example.org/today?x=1", null);
        // The subtitle is the URL's host alone, without path or query.
        assertEquals("news.example.org", text(activity, R.id.address_bar_subtitle_TV));
        // The title stays empty until the new page reports its own.
        assertEquals("", text(activity, R.id.address_bar_title_TV));
        shadow.getWebChromeClient().onReceivedTitle(webView, "Today's news");
        assertEquals("Today's news", text(activity, R.id.address_bar_title_TV));

        // While the WebView can go back, Back steps through its history instead of closing the
        // screen.
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadow.setCanGoBack(false);
        activity.onBackPressed();
        // With no history left, Back finishes the activity.
        assertTrue(activity.isFinishing());

        ExternalContentActivity dark = start(true).get();
        assertEquals(R.style.AppTheme_AddressBar_Dark, dark.getThemeResId());
        // An explicit false gives the same light theme as no extra.
        assertEquals(R.style.AppTheme_AddressBar, start(false).get().getThemeResId());
        // The address bar's own back button finishes the screen directly.
        dark.findViewById(R.id.address_bar_back_button).performClick();
        assertTrue(dark.isFinishing());
    }

    @Test
    public void opensUrlExternallyOrToastsWhenNoAppCan() {
        ExternalContentActivity activity = start(null).get();
        activity.findViewById(R.id.address_bar_open_externally_button).performClick();
        // No app resolves the VIEW intent yet, so a toast names the URL and nothing is started.
        assertEquals("No app can handle url: " + URL, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Registers an app with an https VIEW filter so the next activity can resolve the URL.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.BrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);

        // A new activity is started after registration, since resolution happens on click.
        ActivityController<ExternalContentActivity> controller = start(null);
        controller.get().findViewById(R.id.address_bar_open_externally_button).performClick();
        Intent view = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(URL), view.getData());
        // The screen stays open while the other app is launched.
        assertFalse(controller.get().isFinishing());
        // It finishes only when it resumes after the other app, simulated by a pause and resume.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
