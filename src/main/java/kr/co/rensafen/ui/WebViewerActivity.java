package kr.co.rensafen.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebViewerActivity extends TTBaseActionBarActivity {
    private WebView webView;
    private String targetUrl;
    ProgressBar progressBar;
    private String title;
    /**
     * Read from the "mode" extra, defaulting to 0; only the value 1 turns on metadata fetching.
     */
    int mode;
    /**
     * URL that was current when back was last pressed; onKeyDown compares against it to detect a
     * repeated back from the same page.
     */
    private String lastBackUrl;
    /**
     * Written by MetaFetchTask under the keys "key.image" and "key.url" and cleared at the start
     * of each fetch.
     */
    HashMap<String, String> metaData = new HashMap<String, String>();
    /**
     * Set only for URLs the client loads in place, so it stays null until the first in-page
     * navigation.
     */
    String currentUrl;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_webviewer);
        readIntentExtras();
        // A missing or empty title hides the action bar entirely.
        if (title == null || title.length() <= 0)
            getSupportActionBar().hide();
        setupViews();
    }
    
    private void setupViews() {
        findViews();
        configureWebView();
    }

    private void readIntentExtras() {
        final Intent intent = getIntent();
        targetUrl = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        mode = intent.getIntExtra("mode", 0);
        // The result is set as soon as the extras are read, so the caller sees RESULT_OK unless it
        // is changed later.
        setResult(RESULT_OK);
    }

    private void findViews() {
        webView = (WebView) findViewById(R.id.web_viewer);
        progressBar = (ProgressBar)findViewById(R.id.prg_webviewer);
    }
    
    @SuppressWarnings("deprecation")
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading starts here, before the settings below are applied.
        webView.loadUrl(targetUrl);
        webView.setClickable(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webView.requestFocus(View.FOCUS_UP);
        webView.requestFocusFromTouch();
        webView.getSettings().setLightTouchEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("unused")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DebugLog.error("hatti.url", url);
                // These schemes are wrapped in an ACTION_SEND intent with the link as data and
                // opened in IntentActionFilterActivity, not loaded in the WebView.
                if (url != null && (url.startsWith("tictoclink://") || url.startsWith("intent://"))) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setClass(WebViewerActivity.this, IntentActionFilterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    intent.putExtra("action", "web");
                    startActivity(intent);
                } else if (url == null || !url.startsWith("market://")) {
                    currentUrl = url;
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The fetch always uses targetUrl, not the page just finished, so in mode 1 every
                // page load downloads the starting page again.
                if (mode == 1)
                    fetchMetaData();
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

        webView.setWebChromeClient(new WebViewProgressClient(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Example: on page B reached from A, back stores B and goes to A; if A then sends the view
        // forward to B again, the next back finds B equal to lastBackUrl and jumps two entries, or
        // passes the key to the base activity when history holds two or fewer entries.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            String beforeURL = webBackForwardList.getCurrentItem().getUrl();
            // Going back again from the same page skips two history entries
            if (beforeURL.equals(lastBackUrl)) {
                if (webBackForwardList.getSize() > 2) {
                    webView.goBackOrForward(-2);
                    // Cleared so that a later back from the same URL counts as a first press
                    // again.
                    lastBackUrl = "";
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                webView.goBack();
                lastBackUrl = beforeURL;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    class HtmlOutputBridge {
        public HtmlOutputBridge() {
            
        }
    }

    final void fetchMetaData() {
        new MetaFetchTask().execute(targetUrl);
    }

    class MetaFetchTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... args) {
            // Cleared first, so a failed fetch leaves the map empty, not holding values from an
            // earlier page.
            metaData.clear();
            String strUrl = args[0];
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(strUrl);

            HttpResponse response = null;
            try {
                // Either exception leaves response null, ending the task with no metadata.
                response = httpClient.execute(httpGet);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response == null) {
                return null;
            }
            HttpEntity httpEntity = response.getEntity();
            InputStream inputStream = null;
            try {
                inputStream = httpEntity.getContent();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (inputStream == null) {
                return null;
            }

            BufferedReader reader = null;
            try {
                // Reads the body as UTF-8 with an 8-character buffer, one line at a time.
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    // Only lines holding both "meta" and property="og: are examined, so a tag
                    // split across lines is missed.
                    if (line.contains("meta") && line.contains("property=\"og:")) {
                        int contentIndex = line.indexOf("content");
                        // Skips lines where the value would start after the point two characters
                        // before the line end, which would make the substring below throw.
                        if (contentIndex < 0 || contentIndex + 8 > line.length() - 2) {
                            continue;
                        }
                        // "image" is tested before "url", so a line containing both, such as
                        // og:image:url, is stored under key.image.
                        if (line.contains("image")) {
                            // The value is taken from eight characters past the first "content" up
                            // to, but not including, the last two characters of the line.
                            String imageStr = line.substring(line.indexOf("content") + 8, line.length() - 2);
                            metaData.put("key.image", imageStr);
                        } else if (line.contains("url")) {
                            String urlStr = line.substring(line.indexOf("content") + 8, line.length() - 2);
                            metaData.put("key.url", urlStr);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i("hatti.html", "" + sb.toString());
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    @Override
    public void onResume() {
        final WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        // An about:blank currentUrl means the last in-place load was blank, so the history is
        // searched from newest to oldest and the first real URL is reloaded.
        if (!TextUtils.isEmpty(currentUrl) 
                && currentUrl.equals("about:blank")) {
            for (int i = webBackForwardList.getSize() - 1; i >= 0 ; --i) {
                final WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(i);
                if (!webHistoryItem.getUrl().equals("about:blank")) {
                    webView.loadUrl(webHistoryItem.getUrl());
                    break;
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onPostsUpdated(String titleStr) {
    }
    
    /**
     * Rebuilds the action bar with the stored title, an up button and a transparent background.
     */
    @Override
    public void onRetry() {
     // Get a reference to the action bar...
        actionBar = getSupportActionBar();
        
        // A null title becomes an empty string, so an empty title is shown instead of passing null
        // to setTitle.
        if (title == null)
            title = "";
        actionBar.setTitle(title);
        
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // Apply translucency to the action bar background...
        actionBar.setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(android.R.color.transparent)));
    }
}
