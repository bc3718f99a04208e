package kr.co.rensafen.hug.ui.widget.vas;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SourcePannelCommerceTemplate$1
  extends WebViewClient
{
  final CommerceFragment fragment;
  
  SourcePannelCommerceTemplate$1(CommerceFragment paramCommerceFragment)
  {
    this.fragment = paramCommerceFragment;
  }
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    // Every link loads inside this same WebView; returning true stops the default navigation.
    paramWebView.loadUrl(paramString);
    return true;
  }
}
