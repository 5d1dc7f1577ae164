/*
 * Loads a URL passed in the launching intent into an embedded WebView under an address bar. The
 * bar's subtitle shows the host of each page as it starts loading, and its title shows the page
 * title once it is received. A boolean extra picks the dark or light theme. The bar's back button
 * closes the activity, while the hardware back key first walks back through web history. The
 * open-externally button hands the current URL to another app through ACTION_VIEW and sets isDone,
 * so the activity finishes when the user comes back.
 */
package valmeMex.valmeMex.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;

import valmeMex.valmeMex.R;
import valmeMex.valmeMex.helpers.Logger;
import valmeMex.valmeMex.helpers.Toaster;

/**
 * An activity used to navigate to a website outside of the trackmaster platform
 */
public class ExternalContentActivity extends WebViewActivity {
    /**
     * Callers put the target URL string under this key.
     */
    public static final String URL_EXTRA_KEY = "url";
    /**
     * An optional boolean; when it is absent, the light theme is used.
     */
    public static final String DARK_THEME_KEY = "dark_theme";

    private WebView webView;
    /**
     * Set only when the page has been handed to an external app.
     */
    private boolean isDone = false;
    private TextView titleTV, subTitleTV;
    private ImageView backButton, externalBrowserButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Set before setContentView, so the inflated layout picks up the chosen theme.
        setTheme(isDarkTheme(intent) ? R.style.AppTheme_AddressBar_Dark : R.style.AppTheme_AddressBar);

        setContentView(R.layout.activity_external_content);
        initView();
        // Runs after initView, because the clients it installs use webView and both TextViews
        // assigned there.
        setupWebView();

        String url = intent.getStringExtra(URL_EXTRA_KEY);
        handleUrl(url);
    }

    private boolean isDarkTheme(Intent intent) {
        return intent.getBooleanExtra(DARK_THEME_KEY, false);
    }

    private void initView() {
        this.webView = findViewById(R.id.external_content_webview);
        this.titleTV = findViewById(R.id.address_bar_title_TV);
        this.subTitleTV = findViewById(R.id.address_bar_subtitle_TV);
        this.backButton = findViewById(R.id.address_bar_back_button);
        this.externalBrowserButton = findViewById(R.id.address_bar_open_externally_button);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.externalBrowserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentUrl = webView.getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
                // resolveActivity returns null when no installed activity can handle the intent.
                // In that case the user sees a toast and stays on the page.
                boolean canHandleIntent = intent.resolveActivity(getPackageManager()) != null;
                if(canHandleIntent) {
                    // Set before the other app starts, so onResume closes this screen once the
                    // user returns.
                    isDone = true;
                    startActivity(intent);
                } else {
                    Toaster.displayToast("No app can handle url: " + currentUrl);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the page has been handed to an external app, close this activity on return
        if(isDone) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Walks back through the WebView's own history first. Only when there is none does back
        // close the activity.
        if(this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void handleUrl(String url) {
        Logger.logDebug("navigating external content webview to url: " + url);
        this.webView.loadUrl(url);
    }

    @Override
    protected WebView getWebView() {
        return this.webView;
    }

    @Override
    protected void setupWebView() {
        super.setupWebView();
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                try {
                    URL parsedUrl = new URL(url);
                    url = parsedUrl.getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                subTitleTV.setText(url);
                // Cleared on every page start, so the previous page's title does not linger until
                // onReceivedTitle supplies the new one.
                titleTV.setText(null);
            }
        });

        // Extends the client from WebViewActivity and calls super first, so the base behaviour is
        // kept and the title is only mirrored into the bar.
        this.webView.setWebChromeClient(new WebViewActivity.WebViewActivityWebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleTV.setText(title);
            }
        });
    }

    /**
     * This activity supplies neither a JavaScript interface object nor a name for one.
     */
    @Override
    protected Object getJavascriptInterface() {
        return null;
    }

    @Override
    protected String getJavascriptInterfaceName() {
        return null;
    }
}
