/*
 * Mirrors WebView load progress onto the activity's progress bar. The bar is shown for any value
 * under 100, updated on each call, and reset to 0 and hidden once progress reaches 100.
 */
package kr.co.rensafen.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewProgressClient extends WebChromeClient {
    final WebViewerActivity activity;

    WebViewProgressClient(WebViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (activity.progressBar.getVisibility() != View.VISIBLE
                && progress < 100) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }

        activity.progressBar.setProgress(progress);

        if (activity.progressBar.getProgress() >= 100) {
            // Resetting to 0 before hiding lets the next page load start from an empty bar.
            activity.progressBar.setProgress(0);
            activity.progressBar.setVisibility(View.GONE);
        }

        super.onProgressChanged(view, progress);
    }
}
