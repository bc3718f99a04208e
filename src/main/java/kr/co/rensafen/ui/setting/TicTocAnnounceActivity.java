package kr.co.rensafen.ui.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.library.WaitDialog;

public class TicTocAnnounceActivity extends TTBaseActionBarActivity {

	/**
	 * Created in showPage, which onCreate always reaches; onDestroy uses it without a null check.
	 */
	WaitDialog progressDialog = null;

    private WebView webView = null;

    private Button confirmButton = null;
	
    /**
     * Selects the address and title in setUrlForType; it is -1 when the "type" extra is absent,
     * which matches no case, so urlFormat stays null and titleRes stays 0.
     */
    private int type;
    private String callBy;
    
	private String urlFormat = null;
    private int titleRes = 0;
    private boolean animate = true;
	
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.announce_layout);
        // initViews must run before parseIntent, because setUrlForType changes the confirm
        // button's visibility.
        initViews();
        parseIntent();
        showPage();
	}
    
    @SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
    	this.webView = (WebView)findViewById(R.id.announce_webview);
    	this.confirmButton = (Button)findViewById(R.id.announce_confirm_button);
    }
    
    private void parseIntent() {
    	Intent intent = getIntent();
    	Uri data = intent.getData();
    	
    	// 외부에서 인식가능한 URL
    	if (data != null) {
    		String periph = data.toString().substring("TicTocAnnounce://".length());
    		if (	periph.endsWith(String.valueOf(14))) {
    			type = 14;
    			animate = false;
    			callBy = "main_hug";
    		} else if (	periph.endsWith(String.valueOf(15))) {
    			type = 15;
    			animate = false;
    			callBy = "main_hug";
    		}else if (	periph.endsWith(String.valueOf(16))) {
    			type = 3;
    			animate = false;
    			callBy = "main_hug";
			} else {
    			finish();
    		} 
    		
    		
    	} else {
	    	type = intent.getIntExtra("type", -1);
			animate = intent.getBooleanExtra("anim", true);
			callBy = intent.getStringExtra("callby");
		}
		
    	// setTitle must follow this call, because titleRes is filled only inside setUrlForType.
    	setUrlForType();
		setTitle(titleRes);
		if (callBy != null) {
			callBy.equals("main_hug");
		}
    }
    
	// Picks the page path and the title for the announce type
	private void setUrlForType() {
  
		// Formats with two %s take the language and then the region code, and formats with one
		// take only the language; the single-argument types listed in buildUrl (2, 3, 4, 5, 17)
		// must match these formats.
		switch ( type )
        {
        case 0:
        	urlFormat = "api/tictoc/getNotice?name=newnotice&is_tictoc=Y&device=a&lang=%s&country=%s";
            titleRes = R.string.AnnounceActivity_title;
            confirmButton.setVisibility(View.GONE);
            break;
        case 1:
        	urlFormat = "api/tictoc/getNotice?name=newhelp&device=a&lang=%s&country=%s";
            titleRes = R.string.HelpActivity_title;
            confirmButton.setVisibility(View.GONE);
            break;
        case 2:
        	urlFormat = "api/tictoc/policyViewer?name=usage&lang=%s&is_tictoc=Y";
        	titleRes = R.string._agree_licence_1;
            confirmButton.setVisibility(View.GONE);
            break;
        case 3:
        	// An absolute spec given to new URL(base, spec) replaces the base host, so if
        	// Common.partnerUrl returns an absolute URL, buildUrl keeps that host and ignores the
        	// server base.
        	urlFormat = Common.partnerUrl("http://service.example/board/policyViewer?name=newPinfoOptional&lang=%s");
        	titleRes = R.string.privacy_policy;
            confirmButton.setVisibility(View.GONE);
            animate = false;
            break;
        case 4:
        	urlFormat = "api/tictoc/policyViewer?name=location&is_tictoc=Y&lang=%s";
        	titleRes = R.string._agree_licence_3;
			animate = false;
        	// Type 4 is the only listed case that leaves the confirm button as the layout sets it.
        	break;
        case 5:
        	urlFormat = "api/tictoc/getNotice?is_tictoc=Y&device=a&name=oss&lang=%s";
        	titleRes = R.string.open_source_software;
            animate = false;
            confirmButton.setVisibility(View.GONE);
            break;
        case 6:
        	urlFormat = "/api/tictoc/getNotice?name=newhelp&board_subcd=service&lang=%s&device=a&country=%s";
            titleRes = R.string.help_service_title;
            confirmButton.setVisibility(View.GONE);
            break;
        case 7:
        	urlFormat = "/api/tictoc/getNotice?name=newhelp&board_subcd=account&lang=%s&device=a&country=%s";
            titleRes = R.string.help_membership_title;
            confirmButton.setVisibility(View.GONE);
            break;
        case 8:
        	urlFormat = "/api/tictoc/getNotice?name=newhelp&board_subcd=profile&lang=%s&device=a&country=%s";
        	titleRes = R.string.help_profile_title;
            confirmButton.setVisibility(View.GONE);
            break;
        case 9:
        	urlFormat = "/api/tictoc/getNotice?name=newhelp&board_subcd=friends&lang=%s&device=a&country=%s";
            titleRes = R.string.help_friend_title;
            confirmButton.setVisibility(View.GONE);
            break;
        case 10:
        	urlFormat = "/api/tictoc/getNotice?name=newhelp&board_subcd=chat&lang=%s&device=a&country=%s";
            titleRes = R.string.help_chat_title;
            confirmButton.setVisibility(View.GONE);
            break;
        case 11:
        	urlFormat = "/api/tictoc/getNotice?name=newhelp&board_subcd=sticker&lang=%s&device=a&country=%s";
            titleRes = R.string.help_sticker_title;
            confirmButton.setVisibility(View.GONE);
            break;
        case 12:
        	urlFormat = "/api/tictoc/getNotice?name=newhelp&board_subcd=hangout&lang=%s&device=a&country=%s";
            titleRes = R.string.help_moim_title;
            confirmButton.setVisibility(View.GONE);
            break;
        case 13:
        	urlFormat = "/api/tictoc/getNotice?name=tictocbox&lang=%s&device=a&country=%s";
            titleRes = R.string.tictocbox;
            confirmButton.setVisibility(View.GONE);
            break;
        // Types 14 to 16 set no urlFormat, because resolveUrl sends them to getFallbackUrl
        // instead.
        case 14:
        	titleRes = R.string._agree_licence_tictoc;
            confirmButton.setVisibility(View.GONE);
            break;
        case 15:
        	titleRes = R.string._agree_licence_2;
            confirmButton.setVisibility(View.GONE);
            break;
        case 16:
        	titleRes = R.string._agree_licence_2;
            confirmButton.setVisibility(View.GONE);
            break;
        case 17:
        	urlFormat = Common.partnerUrl("http://gapi.service.example/api/tictoc/policyViewer?name=newPinfo&lang=%s");
			titleRes = R.string.privacy_policy;

            confirmButton.setVisibility(View.GONE);
            animate = false;
            break;
        }
	}


    private void showPage() {
	    // The dialog is cancelable because only onPageFinished dismisses it otherwise, and that
	    // never runs when the address is empty and nothing is loaded.
	    progressDialog = new WaitDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new TicTocAnnounceCancelListener(this));
		progressDialog.show();

        String url = resolveUrl();
        if(!TextUtils.isEmpty(url)) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true keeps every navigation out of this WebView; the link opens in
                    // whichever app handles ACTION_VIEW, and startActivity throws
                    // ActivityNotFoundException if none does.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if(progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            });
            // The confirm button gets its close listener only when an address was loaded.
            confirmButton.setOnClickListener(new TicTocAnnounceCloseClickListener(this));
        }
    }

    /**
     * Returns null for types other than 3, 14, 15 and 16 when no server is known, and an empty
     * string when buildUrl fails; showPage treats both as nothing to load.
     */
    private String resolveUrl() {
        String result = null;
        if (type != 14 && type != 15 && type != 16) {
            // getWasServer is tried first, and getWebServer only when it gives null.
            RegionManager.ServerInfo serverInfo = RegionManager.getInstance().getWasServer();
            if (serverInfo == null) {
                serverInfo = RegionManager.getInstance().getWebServer();
            }

            if (serverInfo == null) {
                // With no server known, type 3 alone still gets an address, the same one that type
                // 16 gets in getFallbackUrl.
                if (type == 3) {
                    result = getFallbackUrl(16);
                }
            } else {
                String server;
                if (serverInfo.port == 443) {
                    server = String.format("https://%s/", serverInfo.host);
                } else {
                    server = String.format(Locale.US, "http://%s:%d/", serverInfo.host, serverInfo.port);
                }

                if (org.apache.commons.lang3.StringUtils.isEmpty(server)) {
                    server = "http://preload.app.example/";
                    setUrlForType();
                }

                result = buildUrl(server);
            }
        } else
            result = getFallbackUrl(type);

        return result;
    }

    private String buildUrl(String source) {
        String result = "";

        try {
            URL baseUrl = new URL(source);
            String fullUrl = "";
            String language = Locale.getDefault().getLanguage();
            if (type != 2
                    && type != 3
                    && type != 4
                    && type != 5
                    && type != 17) {
                String regionCode = RegionManager.getInstance().getContentRegion();
                fullUrl = String.format(urlFormat, language, regionCode);
            } else {
                fullUrl = String.format(urlFormat, language);
            }

            URL url = new URL(baseUrl, fullUrl);
            result = url.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Picks a fixed address by build kind, country ISO code and addressType 14, 15 or 16, and
     * passes the result through Common.partnerUrl. The country test ignores case, and a null
     * country or any country other than tr and kr takes the English addresses. Any other
     * addressType passes null to Common.partnerUrl.
     */
    private String getFallbackUrl(int addressType) {
        String result = null;

        String countryIso = RegionManager.getInstance().getCountryIso();
        // Release builds use the numeric-host addresses, and other builds use the named hosts.
        if (Common.isReleaseBuild()) {
            if (countryIso != null && countryIso.toLowerCase().equals("tr")) {
                if (addressType == 14) {
                    result = "http://203.0.113.10/api/tictoc/policyViewer?name=usage&is_tictoc=Y&lang=tr";
                } else if (addressType == 15) {
                    result = "http://203.0.113.10/api/tictoc/policyViewer?name=newPinfoSt&lang=tr";
                } else if (addressType == 16) {
                    result = "http://203.0.113.10/api/tictoc/policyViewer?name=newPinfoAgree&lang=tr";
                }
            } else if (countryIso != null && countryIso.toLowerCase().equals("kr")) {
                if (addressType == 14) {
                    result = "http://203.0.113.10/api/tictoc/policyViewer?name=usage&is_tictoc=Y&lang=ko";
                } else if (addressType == 15) {
                    result = "http://203.0.113.20/api/tictoc/policyViewer?name=newPinfoSt&lang=ko";
                } else if (addressType == 16) {
                    result = "http://203.0.113.20/api/tictoc/policyViewer?name=newPinfoAgree&lang=ko";
                }
            } else {
                if (addressType == 14) {
                    result = "http://203.0.113.10/api/tictoc/policyViewer?name=usage&is_tictoc=Y&lang=en";
                } else if (addressType == 15) {
                    result = "http://203.0.113.20/api/tictoc/policyViewer?name=newPinfoSt&lang=en";
                } else if (addressType == 16) {
                    result = "http://203.0.113.20/api/tictoc/policyViewer?name=newPinfoAgree&lang=en";
                }
            }
        } else {
            if (countryIso != null && countryIso.toLowerCase().equals("tr")) {
                if (addressType == 14) {
                    result = "http://gapi.service.example/api/tictoc/policyViewer?name=usage&lang=tr";
                } else if (addressType == 15) {
                    result = "http://gapi.service.example/api/tictoc/policyViewer?name=newPinfoSt&lang=tr";
                } else if (addressType == 16) {
                    result = "http://gapi.service.example/api/tictoc/policyViewer?name=newPinfoAgree&lang=tr";
                }
            } else if (countryIso != null && countryIso.toLowerCase().equals("kr")) {
                if (addressType == 14) {
                    result = "http://api.service.example/api/tictoc/policyViewer?name=usage&lang=ko";
                } else if (addressType == 15) {
                    result = "http://service.example/board/policyViewer?name=newPinfoEssential&lang=ko";
                } else if (addressType == 16) {
                    result = "http://service.example/board/policyViewer?name=newPinfoOptional&lang=ko";
                }
            } else {
                if (addressType == 14) {
                    result = "http://api.service.example/api/tictoc/policyViewer?name=usage&lang=en";
                } else if (addressType == 15) {
                    result = "http://service.example/board/policyViewer?name=newPinfoEssential&lang=en";
                } else if (addressType == 16) {
                    result = "http://service.example/board/policyViewer?name=newPinfoOptional&lang=en";
                }
            }
        }

        return Common.partnerUrl(result);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item closes the screen, and the superclass still receives the event.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostsUpdated(String identifier) {

    }

    @Override
    public void onRetry() {
        // Shows the up arrow and hides the home icon; the support action bar must exist when this
        // runs.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
    @Override
	protected void onDestroy() {
		// The cancel listener is removed before dismissing, so the dialog no longer refers to this
		// activity. The WebView is taken out of the layout before it is destroyed. Both
		// progressDialog and webView must be non-null here, which holds once onCreate has run
		// showPage.
		progressDialog.setOnCancelListener(null);
		if (progressDialog.isShowing())
			progressDialog.dismiss();
    	RelativeLayout layout = (RelativeLayout)findViewById(R.id.announce_activity_layout);
    	layout.removeAllViews();

        webView.destroy();
        webView.destroyDrawingCache();
        webView = null;
		super.onDestroy();
        System.gc();
	}	

	@Override
	public void finish() {
		super.finish();
	}
	
}
