/*
 * Hosts one in-app browser page for an http or https URL passed in the "url" extra, which other
 * screens supply through show. onCreate styles the status bar, binds the back button through
 * ButterKnife and hands the URL to init. init closes the screen for any other URL. Otherwise it
 * clears session cookies, turns on JavaScript, DOM storage and geolocation, and installs the
 * clients and the "k" script bridge. Links stay in this WebView unless they use another scheme,
 * and the back key walks the page history before leaving.
 */
package com.renvitec.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvitec.app.userControl.Dialog_MessageBoxYesNo;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class WebActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // These flags and the transparent colour are replaced a few lines down.
        // setSystemUiVisibility sets the whole flag set, so the window ends up with a white status
        // bar and dark icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        String url = getIntent().getStringExtra("url");

        getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Binding runs after setContentView so that backIDX exists to be found. If the layout
        // lacks that view, binding fails.
        ButterKnife.bind(this);
        init(url);
    }

    @OnClick(R.id.backIDX)
    void backClick() {
        finish();
    }

    public static void show(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    void init(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            finish();
            return;
        }

        webView = findViewById(R.id.webView);
        // Session cookies are cleared before the first load, so the page does not start with
        // cookies from an earlier session.
        setCookie(url);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setBlockNetworkImage(false);
        webSetting.setBlockNetworkLoads(false);
        webSetting.setGeolocationEnabled(true);

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The page gets the location only when the user allows it, and only this time.
                new Dialog_MessageBoxYesNo(WebActivity.this).setTitle("提示").setMessage(origin + " 请求获取您的位置，是否允许？")
                        .setOnYesOrNo(isYes -> callback.invoke(origin, isYes, false)).show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The toolbar title is read from the page only once progress reaches 100.
                if (newProgress == 100) {
                    TextView title = findViewById(R.id.titles);
                    title.setText(webView.getTitle());
                }
            }
        });

        // Page scripts reach the AndroidtoJs methods as window.k. Only methods marked
        // @JavascriptInterface are exposed.
        webView.addJavascriptInterface(new AndroidtoJs(), "k");
        webView.loadUrl(url);
    }

    public void backClick(View view) {
        finish();
    }

    void initEvn() {

    }

    public void button_close_click(View view) {
        finish();
    }

    void setCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        // A null callback means nothing is told when removal finishes. flush then writes the
        // cookie store to storage.
        cookieManager.removeSessionCookies(null);
        cookieManager.flush();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "");
    }

    public class MyWebViewClient extends WebViewClient {
        public boolean shoudOverViewUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL returns false, which leaves the navigation to the WebView.
            if (url == null) return false;

            // Links without an http or https scheme go to the system through ACTION_VIEW. If no
            // app handles one, the exception is dropped. http and https links are loaded here.
            // Returning true stops the WebView from loading the link a second time itself.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    // ignore
                }
                return true;
            }

            // Web links load in this same view, so the back key can step back through them.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first. For example, after following two links, it
        // takes three presses to leave. With no history left, the activity handles back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class AndroidtoJs {

        @JavascriptInterface
        public void jumpUrl(final String url) {
        }

        @JavascriptInterface
        public void jumpUrlSystem(final String url) {
            // Only http or https links, matched without regard to case, are opened outside the
            // app. Empty strings and other schemes are ignored. The intent uses the original
            // string, not the lowercased copy.
            if (url == null || url.isEmpty()) return;
            String lower = url.toLowerCase();
            if (!lower.startsWith("http://") && !lower.startsWith("https://")) return;

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }

        @JavascriptInterface
        public void messageBox(final String msg) {
        }
    }

}
