package valmeMex.valmeMex.activities;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A base activity for screens built around one WebView.
 */
public abstract class WebViewActivity extends BaseActivity {

    protected abstract WebView getWebView();

    /**
     * @return the object exposed to the page's JavaScript, or null for none
     */
    protected abstract Object getJavascriptInterface();

    protected abstract String getJavascriptInterfaceName();

    /**
     * Turns on JavaScript, exposes the JavaScript interface when there is one, and sets the
     * chrome client. Subclasses that override it call it first.
     */
    protected void setupWebView() {
        WebView webView = getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        Object javascriptInterface = getJavascriptInterface();
        if (javascriptInterface != null) {
            webView.addJavascriptInterface(javascriptInterface, getJavascriptInterfaceName());
        }
        webView.setWebChromeClient(new WebViewActivityWebChromeClient());
    }

    /**
     * The chrome client of every WebViewActivity; subclasses extend it.
     */
    public static class WebViewActivityWebChromeClient extends WebChromeClient {
    }
}
