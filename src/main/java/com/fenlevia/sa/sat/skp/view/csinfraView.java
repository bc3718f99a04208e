/*
 * Hosts a WebView inside a RelativeLayout that opens a support page by POSTing app and device
 * details. It routes special URLs (sivr markers, tel:, csclose, dologin) to host listeners or
 * dialogs, and lets the page pick images and send them as multipart uploads. The host sets the
 * URL, pocpr, title, content and listeners, calls startCsInfraContactView, and forwards picker
 * results to onActivityResult. Picks come either through WebChromeClient callbacks or through the
 * AndroidBridge JavaScript object. On the bridge path, chosen file paths collect in mUploadMap
 * keyed by page field id. submit/ajax hand that map to FileUploadTask, which posts off the main
 * thread and writes the reply back into the WebView.
 */
package com.fenlevia.sa.sat.skp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenlevia.sa.sat.skp.activity.NxseMainActivity;
import com.fenlevia.sa.sat.skp.util.ViewManagement;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Owns one WebView child, built in either constructor. Any setter must run before
 * startCsInfraContactView for its value to be part of the first POST.
 */
public class csinfraView extends RelativeLayout {
	/**
	 * Default POST target when connectionUrl is empty, and the fallback origin for isSameOrigin
	 * when baseUrl is null or empty.
	 */
	private final String HOST_URL = "https://mcs.support.example/poc/mob";
	/**
	 * Created with no looper argument, so it binds to the constructing thread's looper; bridge
	 * calls post UI work through it.
	 */
	private final Handler handler = new Handler();

	/**
	 * Replaced on every fileUpload call; the FileUploadTask it is handed shows and dismisses it.
	 */
	private ProgressDialog dialog;

	/**
	 * Prefix for relative upload URLs, origin for the same-origin check, and base URL when a
	 * non-ajax upload response is loaded as HTML.
	 */
	private String baseUrl;

	/*
	 * CS WebView 
	 */
	WebView CS_Webview;
	/**
	 * Context given to the constructor; used for dialogs, telephony lookups and intents.
	 */
	Context con;
	/**
	 * Queue of file names read by imageViewPush from the front; each call consumes one entry.
	 */
	ArrayList<String> fileNameArrayList = new ArrayList<String>();

    /**
     * Sent to the server as _lib_version in the initial POST.
     */
    static final String libVersion = "1.0.5";
    public final int VERSION_ = 1;
    /**
     * Empty means startCsInfraContactView posts to HOST_URL instead.
     */
    String connectionUrl = "";
    /**
     * pocpr goes into the POST body as it is, while title and content are URI-encoded first.
     */
    String pocpr = "";
    String title = "";
    String content = "";

    /**
     * Placeholders kept until startCsInfraContactView reads the real package name, label and
     * version.
     */
    String pakageName = "UNKNOWN";
    String appName = "UNKNOWN";
    String appVersion = "UNKNOWN";

    ApplicationInfo appInfo;

    ValueCallback<Uri> mUploadMessage = null;			// Android 5.0 아래 버젼 file upload에 사용되는 data 객체
    ValueCallback<Uri[]> mUploadMessageL = null;		// Android 5.0 위 버젼 file upload에 사용되는 data 객체
    /**
     * Maps a page field id to an absolute file path; filled by putUploadfile, trimmed by
     * deleteUploadfile/clearUploadmap, and passed by reference to FileUploadTask.
     */
    private Map<String, String> mUploadMap = new HashMap<String, String>();
	/**
	 * Picks how the upload reply returns: true calls onAjax in the page, false replaces the page
	 * with the reply HTML. Set right before each fileUpload.
	 */
	Boolean isAjax = false;
	
	
    /*
     * Event Listener BEGIN 
     */
    protected activityStartListener listener;
    /**
     * Receives chooser intents with a request code; the host must start them for result and pass
     * the outcome to onActivityResult.
     */
    protected activityStartForResultListener listener_;
    protected csLibraryClose close_listener;
    protected pageStarted pageStarted_listener;
    protected pageFinished pageFinished_listener;

    /*
     * Event Listener END 
     */
	/* openFileChooser ID BEGIN */
    private String fileId = null;
    public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	/**
	 * Page-side name id sent back as the first argument of onOpenFileChooser once a bridge-path
	 * file is resolved.
	 */
	private String fileNameId = null;
    public String getFileNameId() {
		return fileNameId;
	}
	public void setFileNameId(String fileNameId) {
		this.fileNameId = fileNameId;
	}
	/* openFileChooser ID END */

	private static final int FILECHOOSER_RESULTCODE = 2000;	
	/**
	 * Request code for the Lollipop callback path; onActivityResult sends any code other than
	 * FILECHOOSER_RESULTCODE here when a callback is pending.
	 */
	private static final int FILECHOOSER_RESULTCODE_L = 2001;	
    /**
     * When true, the listed load errors raise an alert; when false, onReceivedError does nothing
     * at all.
     */
    protected boolean mIsFinishedView = true;
	public String getBaseUrl() {
		return baseUrl;
	}
	/**
	 * Sets only the origin/prefix; setConnectionUrl sets this too and also derives the POST
	 * target.
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
    public void setFinishView(boolean value) {
        mIsFinishedView = value;
    }
	

    /**
     * Both constructors build the WebView at once, so listeners and URLs can be set afterwards,
     * before the page is started.
     */
    public csinfraView(Context con) {
        super(con);
        this.con = con;
        mIsFinishedView = true;
        createWebView();
    }

    public csinfraView(Context con, AttributeSet attrs) {
        super(con, attrs);

        this.con = con;
        mIsFinishedView = true;
        createWebView();
    }

    /**
     * Enables JavaScript, disables cache and zoom, installs the clients and touch handler, then
     * adds the WebView at full size. A second call adds another WebView and moves CS_Webview to
     * it.
     */
    public void createWebView(){
    	Log.i("application", "<< createWebView");
    	
        CS_Webview = new WebView(con);
        WebSettings cssettings = CS_Webview.getSettings();
        CS_Webview.getSettings().setJavaScriptEnabled(true);    // javascript enabled
        cssettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        cssettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        cssettings.setSupportZoom(false);
        CS_Webview.setWebViewClient(new CSWebClient());

    	/* WebView - File Download */
    	CS_Webview.setDownloadListener(new DownloadListener() {			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Log.i("application", "<< onDownloadStart ");
			}
		});
    	
        //CS_Webview Chrome Config
        CS_Webview.setWebChromeClient(new WebChromeClient() {	
            
            /* For 3.0+ Devices (Start) */
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            	Log.i("application", "<< openFileChooser 1 ");

            	// While a legacy callback is pending, a new request is dropped and its uploadMsg
            	// never gets a value.
            	if (mUploadMessage != null) return;
                mUploadMessage = uploadMsg;
    	        
    	        // The chooser is limited to images whatever acceptType the page asked for.
    	        Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
                i.addCategory(Intent.CATEGORY_OPENABLE); 
                i.setType("image/*");        
                Intent chooserIntent = Intent.createChooser(i, "File Chooser");
                if (listener_ != null) {
                    listener_.onActivityStartForResult(chooserIntent, FILECHOOSER_RESULTCODE);
                }
            }
            
            // for Android 3.0+
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            	Log.i("application", "<< openFileChooser 2 ");
            	openFileChooser(uploadMsg,"image/*");
            }
            
            // for Android 4.1+
            public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture)
            {
            	Log.i("application", "<< openFileChooser 3 ");
                openFileChooser(uploadMsg,"image/*");
            }
            
            /* For 3.0+ Devices (End) */
            
            /* For Lollipop 5.0+ Devices (Start) */
            @SuppressLint("NewApi")
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
            	Log.i("application", "<< onShowFileChooser  ");
            	// Cancels the earlier pending callback with null so that page is not left waiting,
            	// then keeps the new one.
            	if (mUploadMessageL != null) {	// if callback is already used. 
            		mUploadMessageL.onReceiveValue(null);
                    mUploadMessageL = null;
                }

            	mUploadMessageL = filePathCallback;	// bind new callback
                
                Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
                i.addCategory(Intent.CATEGORY_OPENABLE); 
                i.setType("image/*");        
                Intent chooserIntent = Intent.createChooser(i, "File Chooser");
                // Without listener_, the callback stays stored until the next request cancels it.
                if (listener_ != null) {
                    listener_.onActivityStartForResult(chooserIntent, FILECHOOSER_RESULTCODE_L);
                }

                // Returning true tells the WebView the result will come through filePathCallback.
                return true;
           
            }
            /* For Lollipop 5.0+ Devices (End) */
            
      });
        
        //CS_Webview 터치 시 포커스 요청
        CS_Webview.setOnTouchListener(new OnTouchListener() {
            // Requests focus on press and release so page inputs can take the keyboard; returning
            // false leaves the event for the WebView.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        // Add Layout;
        addView(CS_Webview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    }

	/**
	 * The host must forward results here. FILECHOOSER_RESULTCODE serves both the legacy callback
	 * and the bridge path: a pending mUploadMessage gets the Uri, otherwise the Uri is stored
	 * under fileId. Example: bridge openFileChooser("photo1","name1") starts code 2000,
	 * mUploadMessage is null, so putUploadfile("photo1", uri) runs.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		if(requestCode == FILECHOOSER_RESULTCODE)
		{
		    Uri result = null;
			// A cancelled pick or missing data leaves result null; on the bridge path
			// putUploadfile then does nothing.
			if (intent != null && resultCode == Activity.RESULT_OK) {
				result = intent.getData();
			}
			if(mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
			    mUploadMessage = null;
			}else{
				putUploadfile(getFileId(), result);
			}
			
		}else if(mUploadMessageL != null){

			String dataString;
			
			Uri[] results = null;
			// Check that the response is a good one
			if (resultCode == Activity.RESULT_OK && (dataString = intent.getDataString()) != null)  {
                // Only the single data string becomes a result, so at most one Uri is returned.
                results = new Uri[]{Uri.parse(dataString)} ;			                
            }
			// Null results tell the page the pick was cancelled; clearing the field lets the next
			// chooser run.
			mUploadMessageL.onReceiveValue(results);
            mUploadMessageL = null;
		}	

	}


    
    public boolean getCanGoBack() {
    	Log.i("application", "<< getCanGoBack");

    	// False when no WebView exists, so callers need no null check.
    	return CS_Webview==null?false : CS_Webview.canGoBack();
    }

    public void setGoBack() {
    	Log.i("application", "<< setGoBack");
    	if(CS_Webview!=null){
    		CS_Webview.goBack();
    	}
    }

    public void setActivityStartListener(activityStartListener Listener) {
    	Log.i("application", "<< setActivityStartListener ");
        this.listener = Listener;
    }
    /**
     * Needed for every file chooser path; without it no picker is ever started.
     */
    public void setActivityStartForResultListener(activityStartForResultListener Listener) {
    	Log.i("application", "<< setActivityStartForResultListener ");
        this.listener_ = Listener;
    }

    public void setCsLibraryCloseListener(csLibraryClose Listener) {
    	Log.i("application", "<< setCsLibraryCloseListener ");
        this.close_listener = Listener;
    }

    public void setPageStartedListener(pageStarted Listener) {
    	Log.i("application", "<< setPageStartedListener ");
        this.pageStarted_listener = Listener;
    }

    public void setPageFinishedListener(pageFinished Listener) {
    	Log.i("application", "<< setPageFinishedListener ");
        this.pageFinished_listener = Listener;
    }

    /**
     * Registers the bridge as "CsInfraView" before posting, so the loaded page can call it from
     * its first script. It then gathers package name, label and version, builds a form-encoded
     * body and posts it to connectionUrl or HOST_URL.
     */
    @SuppressLint("JavascriptInterface")
    public void startCsInfraContactView() {
    	Log.i("application", "<< startCsInfraContactView ");
        CS_Webview.addJavascriptInterface(new AndroidBridge(), "CsInfraView");
        appInfo = new ApplicationInfo();
        pakageName = getContext().getPackageName();
        appName = getContext().getString(getContext().getApplicationInfo().labelRes);
        try {
            appVersion = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only t and c are URI-encoded; for example title "A B" is sent as t=A%20B, while the
        // other values are inserted as they are.
        String postData = "pocpr=" + pocpr + "&plver=1&t=" + Uri.encode(title) + "&c=" + Uri.encode(content) + "&nativeFileUploadYn="
                + getNativeFileUploadYn() + "&_manufacture=" + Build.MANUFACTURER + "&_model=" + Build.MODEL
                + "&_version=" + Build.VERSION.RELEASE + "&_app_name=" + appName + "&_app_package=" + pakageName
                + "&_app_version=" + appVersion + "&_lib_version=" + libVersion;
        Log.i("application", "<< opstData = " + postData);
        if (connectionUrl.equals("")) {
            // postUrl sends the body as POST data; getBytes uses the platform default charset.
            CS_Webview.postUrl(HOST_URL, postData.getBytes());
        } else {
            CS_Webview.postUrl(connectionUrl, postData.getBytes());
        }
    }

    // native file upload is used only on KitKat (API 19)
    private String getNativeFileUploadYn() {
    	Log.i("application", "<< getNativeFileUploadYn ");
        // Returns "Y" only when SDK_INT is exactly 19; every other level gets "N".
        return Build.VERSION.SDK_INT == 19 ? "Y" : "N";
    }

    public void setConnectionUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        connectionUrl = baseUrl + "/poc/mob";
    }

    public void setPocpr(String pocpr) {
        this.pocpr = pocpr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Receives intents this view wants started: the sivr activity and direct calls.
     */
    public interface activityStartListener {
        public void onActivityStart(Intent intent);
    }

    public interface activityStartForResultListener {
        public void onActivityStartForResult(Intent intent, int requestCode);
    }

    /**
     * Called when the page navigates to a csclose URL.
     */
    public interface csLibraryClose {
        public void onCsLibraryClose();
    }

    /**
     * These two are called from CSWebClient before the WebView's own start and finish handling.
     */
    public interface pageStarted {
        public void onPageStarted();
    }

    public interface pageFinished {
        public void onPageFinished();
    }

    public interface FileChooserParams	{

    }
	
    // CS_Webview client
	// Event 항목 : onPageStarted, onPageFinished, onReceivedError(에러처리), onReceivedHttpAuthRequest, shouldOverrideUrlLoading(URL전화 등..)
    class CSWebClient extends WebViewClient {
        @Override
        public void onPageStarted (WebView view, String url, Bitmap favicon) {

            if(pageStarted_listener != null) {
                pageStarted_listener.onPageStarted();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource (WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void doUpdateVisitedHistory (WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onPageFinished (WebView view, String url) {
            if(pageFinished_listener != null) {
                pageFinished_listener.onPageFinished();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onFormResubmission (final WebView view, final Message dontResend, final Message resend) {
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
			// Uses the older error callback; with mIsFinishedView false nothing is shown or passed
			// on.
			if(mIsFinishedView){
				switch (errorCode) {
					case WebViewClient.ERROR_AUTHENTICATION:               // Server or proxy has an authentication error
					case WebViewClient.ERROR_BAD_URL:                           // Malformed URL
					case WebViewClient.ERROR_CONNECT:                          // Failed to connect to the server
					case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:         // Failed to perform SSL handshake
					case WebViewClient.ERROR_FILE:                                  // Generic file error
					case WebViewClient.ERROR_FILE_NOT_FOUND:                   // File not found
					case WebViewClient.ERROR_HOST_LOOKUP:               // Server or proxy hostname lookup failed
					case WebViewClient.ERROR_IO:
					case WebViewClient.ERROR_PROXY_AUTHENTICATION:
					case WebViewClient.ERROR_REDIRECT_LOOP:
					case WebViewClient.ERROR_TIMEOUT:
					case WebViewClient.ERROR_TOO_MANY_REQUESTS:
					case WebViewClient.ERROR_UNKNOWN:
					case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
					case WebViewClient.ERROR_UNSUPPORTED_SCHEME: {
						// A non-cancelable alert whose OK button only closes it; loading is not
						// retried.
						new AlertDialog.Builder(con)
								.setTitle("알림")
								.setMessage("데이터 통신이 불안정합니다\n재 시도해주세요.")
								.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int whichButton) {
											}
										}).setCancelable(false).create().show();
					}
					break;
					default: {
						// Codes outside the list get the default handling only.
						super.onReceivedError(view, errorCode, description, failingUrl);	
					}
						break;
				}
			}
        }

        @Override
        public void onReceivedHttpAuthRequest (WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onScaleChanged (WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onUnhandledKeyEvent (WebView view, KeyEvent event) {
            super.onUnhandledKeyEvent(view, event);
        }
        
        @Override
        public boolean shouldOverrideKeyEvent (WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if( url.contains("sivr1") || url.contains("sivr2")
                    || url.contains("SIVR1") || url.contains("SIVR2") ){

                TelephonyManager tManager = (TelephonyManager) con.getSystemService(con.TELEPHONY_SERVICE);
                String uNumber = tManager.getLine1Number();
                // A null line number or phone type 0 (PHONE_TYPE_NONE) counts as a device that
                // cannot call, so the alert is shown instead.
                int uType = tManager.getPhoneType();
                if(!(uNumber==null || uType==0)){
                    /*
                * for start sivring function
                * use actionState value
                * */
                    Intent intent = new Intent(con, NxseMainActivity.class);
                    intent.putExtra("actionState", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Without listener the URL is still consumed and nothing navigates.
                    if(listener != null) {
                        listener.onActivityStart(intent);
                    }
                }else{
                    new AlertDialog.Builder(con)
                            .setTitle("알림")
                            .setMessage("현재 단말에서는 전화걸기 기능을 지원하지 않습니다.")
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int whichButton) {
                                        }
                                    }).setCancelable(false).create().show();
                }
                // True keeps the WebView from loading the sivr URL itself.
                return true;
            }else if(url.startsWith("tel:") || url.startsWith("TEL:")){
                    // Without listener this branch falls through to the default at the end and the
                    // WebView handles the tel: URL.
                    if(listener != null) {
                        TelephonyManager tManager = (TelephonyManager) con.getSystemService(con.TELEPHONY_SERVICE);
                        String uNumber = tManager.getLine1Number();
                        int uType = tManager.getPhoneType();

                        if(!(uNumber==null || uType==0)){

                            // ACTION_CALL dials at once and needs the call permission in the host
                            // app.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                            listener.onActivityStart(intent);
                        }else{
                            new AlertDialog.Builder(con)
                                    .setTitle("알림")
                                    .setMessage("현재 단말에서는 전화걸기 기능을 지원하지 않습니다.")
                                    .setPositiveButton(android.R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,int whichButton) {
                                                }
                                            }).setCancelable(false).create().show();
                        }
                        return true;
                    }
            }else if(url.contains("csclose") || url.contains("CSCLOSE")){
                // Without close_listener the csclose URL is not consumed and loads normally.
                if(close_listener != null) {
                    close_listener.onCsLibraryClose();
                    return true;
                }
            }else if(url.contains("dologin") || url.contains("DOLOGIN")){
                // dologin URLs are consumed and nothing else happens, so the page stays where it
                // is.
                return true;
            }
            
            // Everything not matched above loads in the WebView as usual.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

	class AndroidBridge {
		private AndroidBridge() {
		}

		@JavascriptInterface
		public void setMessage(final String arg) {
			handler.post(new Runnable() {
				public void run() {
				}
			});
		}
		
		@JavascriptInterface
		public void openFileChooser(String fieldId, String fileNameId) {
			Log.i("application", "<< openFileChooser kitkat ");
			// Stored on the calling thread before the post; onActivityResult later uses fileId as
			// the map key and fileNameId for the page callback.
			fileId = fieldId;
			csinfraView.this.fileNameId = fileNameId;
			 
			handler.post(new Runnable() {
				public void run() {
					Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
	                i.addCategory(Intent.CATEGORY_OPENABLE); 
	                i.setType("image/*");        
	                Intent chooserIntent = Intent.createChooser(i, "File Chooser"); 
	                if (listener_ != null) {
	                    // Uses the same request code as the legacy path; with mUploadMessage null,
	                    // onActivityResult routes the pick to putUploadfile.
	                    listener_.onActivityStartForResult(chooserIntent, FILECHOOSER_RESULTCODE);
	                }
				}
			});
		}
		
		@JavascriptInterface
		public void submit(final String url, final String param){
			Log.i("application", "<< submit kitkat ");
			handler.post(new Runnable() {
				public void run() {
					// Set on the handler thread just before fileUpload copies it into the task, so
					// each task keeps the mode it was started with.
					isAjax = false;
					// Passes the live map, so every file picked since the last delete/clear is
					// sent; the map is not emptied after upload.
					fileUpload(url, param, mUploadMap);
				}
			});
		}

		@JavascriptInterface
		public void ajax(final String url, final String param) {
			Log.i("application", "<< ajax kitkat ");
			handler.post(new Runnable() {
				public void run() {
					isAjax = true;
					fileUpload(url, param, mUploadMap);
				}
			});
		}			
	}

	/**
	 * The dialog last shown by imageViewPush; the close button dismisses whichever dialog this
	 * holds when clicked.
	 */
	Dialog alertItem = null;
	/**
	 * Takes the first queued name, decodes it from the fixed download folder, and shows it in an
	 * untitled transparent dialog. Layout and ids are looked up by name. Any exception, such as an
	 * empty queue, is swallowed and nothing is shown.
	 */
	public void imageViewPush(){
		try {
			final String filePath =  "/mnt/sdcard/Download/"+fileNameArrayList.get(0);
			// Removed before decoding, so a file that fails is dropped rather than retried.
			fileNameArrayList.remove(0);
			final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			
			View myView = View.inflate(con, ViewManagement.getResourseIdByName(con.getPackageName(), "layout", "nxse_csinfraview"), null);
			
			Button zoomImagecancelButton = (Button) myView.findViewById(ViewManagement.getResourseIdByName(con.getPackageName(), "id", "csinfra_image_close"));
			zoomImagecancelButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alertItem.dismiss();
						}
					});
			ImageView image = (ImageView) myView.findViewById(ViewManagement.getResourseIdByName(con.getPackageName(), "id", "csinfra_image_view"));
			// The bitmap is set as the ImageView background, not its source, so it is stretched to
			// the view's bounds.
			image.setBackgroundDrawable(new BitmapDrawable(bitmap));

			alertItem = new Dialog(con);
			alertItem.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The transparent window background leaves only the inflated layout visible.
			alertItem.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			alertItem.setContentView(myView);
			alertItem.show();
			
		} catch (Exception e) {

		}
	}

	/*  ********************************************** File Upload BEGIN ********************************************************************* */
    /**
     * put upload file to Map.
     * @param key key
     * @param uploadUri : Uri 
     */
	public void putUploadfile(String key, Uri uploadUri){
		Log.i("application", "<< putUploadfile ");
		String uploadUrl = null;
		String fileId = "unknown";
		if(uploadUri != null){
			// getLastPathSegment is already decoded, so "image%3A42" arrives as "image:42" and
			// index 1 gives "42".
			if(uploadUri.getLastPathSegment().split(":").length > 1)
			{
				String mediaId = uploadUri.getLastPathSegment().split(":")[1];
				
				final String[] imageColumns = { MediaStore.Images.Media.DATA };
				final String imageOrderBy = null;
				Uri image_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;			 
				if( uploadUri.getScheme().toString().compareTo("content")==0) 
				{
					Cursor cur = getContext().getContentResolver().query(image_uri, imageColumns, MediaStore.Images.Media._ID + "=?", new String[] { mediaId }, imageOrderBy);	
					
					// With no matching row, uploadUrl stays null and fileId stays "unknown"; both
					// are still stored and sent to the page.
					if(cur.moveToFirst())
					{
						fileId = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						uploadUrl = fileId;
						// Re-parsing the path lets the last segment yield the bare name, e.g.
						// "/storage/DCIM/a.jpg" gives "a.jpg".
						uploadUri = Uri.parse(fileId);

						String strTest = uploadUri.getLastPathSegment().toString();
						fileId = strTest;
					}
					cur.close();
				} 
				else if (uploadUri.getScheme().compareTo("file")==0) 
				{	
					uploadUrl = uploadUri.getPath();
					fileId = uploadUri.getLastPathSegment().toString();
				} 
				else 
				{
					// Schemes other than content and file are rejected with an unchecked exception
					// that reaches the caller.
					throw new RuntimeException( "UNKNOWN" );
				}
			}
		    else
	        {
	            if( uploadUri.getScheme().toString().compareTo("content")==0) 
	            {
	            	Cursor cursor = getContext().getContentResolver().query(uploadUri,null, null, null, null );
	       
		            // The query asks for all columns, but only the DATA column is read; with no
		            // row, the null path and "unknown" are stored as above.
		            if( cursor.moveToFirst() ) 
		            {
		            	// content://
		            	uploadUrl = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		            	uploadUri = Uri.parse(uploadUrl );
		            	fileId = uploadUri.getLastPathSegment().toString();
		            }
		            cursor.close();
	            } 
	            else if( uploadUri.getScheme().compareTo("file")==0 ) 
	            {	            	
	                // file:///
	            	uploadUrl = uploadUri.getPath();
	            	fileId = uploadUri.getLastPathSegment().toString();
	          
	            } 
	            else 
	            {
	            	throw new RuntimeException( "UNKNOWN" );
	            }
		
	        }

			// save file path
			mUploadMap.put(key, uploadUrl);
			// update js for upload. onOpenFileChooser
			loadUrl(fileId);
		}
		
	}
	
	/**
	 * delete upload file path
 	 * @param key
	 */
	public void deleteUploadfile(String key){
		// Removing a key keeps that file out of later submits.
		mUploadMap.remove(key);
	}
	
	/**
	 * clear all file path.
	 */
	public void clearUploadmap(){
		mUploadMap.clear();
	}
	
	/**
	 * file upload to server using FileUploadTask
	 * @param url
	 * @param param
	 * @param uploadFileMap
	 */
	public void fileUpload(final String url, final String param, final Map<String, String> uploadFileMap){

        final String targetUrl = (url.indexOf("http")==0 ? url : this.getBaseUrl() + url);
        // A rejected target only logs: no dialog appears and the page gets no reply.
        if (!isSameOrigin(targetUrl)) {
            Log.e("FileUploader", "upload url does not match the service origin");
            return;
        }

        dialog = new ProgressDialog(CS_Webview.getContext());
        dialog.setMessage("잠시만 기다려주세요.");

        FileUploadTask uploadTask = new FileUploadTask();
        uploadTask.setParam(param);
        uploadTask.setUploadUriMap(uploadFileMap);
        uploadTask.setUrl(targetUrl);
        uploadTask.setCS_Webview(CS_Webview);
        uploadTask.setBaseUrl(this.baseUrl);
        uploadTask.setDialog(dialog);
    	uploadTask.setIsAjax(isAjax);
        // Runs with no arguments; everything the task needs was passed through the setters above.
        uploadTask.execute();

	}
	
	private boolean isSameOrigin(String target) {
		String base = (baseUrl != null && !baseUrl.equals("")) ? baseUrl : HOST_URL;
		Uri t = Uri.parse(target);
		Uri b = Uri.parse(base);
		return t.getScheme() != null && t.getScheme().equalsIgnoreCase(b.getScheme())
				&& t.getHost() != null && t.getHost().equalsIgnoreCase(b.getHost())
				&& t.getPort() == b.getPort();
	}

	/**
	 * Calls page function onOpenFileChooser(fileNameId, fileName). Backslashes are doubled before
	 * quotes are escaped, so the added escapes are not escaped again: "O'N.jpg" becomes
	 * "O\'N.jpg". A null id is written as the text null.
	 */
	public void loadUrl(String fileId){
		Log.i("application", "<< loadUrl ");
       // only the file name, not the full path, is passed to onOpenFileChooser
       String safeFileId = fileId == null ? null : fileId.replace("\\", "\\\\").replace("'", "\\'");
       CS_Webview.loadUrl("javascript:onOpenFileChooser('"+getFileNameId()+"','"+safeFileId+"')");

    }
	
	/**
	 * Static, so it keeps no reference to the view; the WebView, dialog, map and mode are handed
	 * in before execute.
	 */
	static class FileUploadTask extends AsyncTask<String, String, String>{		
		WebView CS_Webview;
		Dialog dialog;
		Map<String, String> uploadUriMap;
		
		String baseUrl;
		String url;
		String param;
		
		Boolean isAjax;
		public Boolean getIsAjax() {
			return isAjax;
		}
		public void setIsAjax(Boolean isAjax) {
			this.isAjax = isAjax;
		}
		public Dialog getDialog() {
			return dialog;
		}
		public void setDialog(Dialog dialog) {
			this.dialog = dialog;
		}
		public Map<String, String> getUploadUriMap() {
			return uploadUriMap;
		}
		public void setUploadUriMap(Map<String, String> uploadUriMap) {
			this.uploadUriMap = uploadUriMap;
		}		
		public String getBaseUrl() {
			return baseUrl;
		}
		public void setBaseUrl(String baseUrl) {
			this.baseUrl = baseUrl;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getParam() {
			return param;
		}
		public void setParam(String param) {
			this.param = param;
		}
		public WebView getCS_Webview() {
			return CS_Webview;
		}
		public void setCS_Webview(WebView cS_Webview) {
			CS_Webview = cS_Webview;
		}
		DataOutputStream dataStream = null;
		
	    /**
	     * Delimits the multipart parts and must match the value in the Content-Type header.
	     */
	    String boundary =  "**b*o*u**n*d*a*r**y***";
	    String CRLF   = "\r\n";
	    String twoHyphens = "--";
		@Override
		protected String doInBackground(String... params) {
			String response = null;
		    try { 		    
		        HttpURLConnection urlConnection = (HttpURLConnection)new URL(this.url).openConnection();
		        /* write the data */
		        urlConnection.setDoInput(true);
		        
		        urlConnection.setDoOutput(true);		        
		        urlConnection.setUseCaches(false);		        
		        urlConnection.setRequestMethod("POST");

		        urlConnection.setRequestProperty("Connection", "Keep-Alive");
		        // The multipart header must be set before connect, since request properties cannot
		        // change after the connection is opened.
		        urlConnection.setRequestProperty("Content-Type","multipart/form-data; boundary=" + this.boundary + "; charset=UTF-8");

		        urlConnection.connect();	        	     
		        
		        dataStream = new DataOutputStream(urlConnection.getOutputStream());
		        
		        FileInputStream mFileInputStream = null; 
		      
		        /* file upload */
		        for (Map.Entry<String, String> entry : this.uploadUriMap.entrySet()) {		        

		        	mFileInputStream = new FileInputStream(new File( entry.getValue() ));
		        	
		        	// fileFullPath to fileName		        	
		        	String[] strArr = entry.getValue().split("/");
		        	String fileName = strArr[strArr.length-1];
		        		        	
		        	try {
		        		writeFileField(entry.getKey(), fileName, "application/octet-stream", mFileInputStream );
		        	} finally {
		        		// Closed even when writing fails; writeFileField rethrows, so the outer
		        		// catch ends the upload with a null response.
		        		mFileInputStream.close();
		        	}
		        }
		        
		        /* form data */
		        String [] paramSplit = this.param.split("&");
		        		        
		        for(int i=0; i<paramSplit.length; i++){

		        	String[] keyValue = paramSplit[i].split("=");
		        	String key = keyValue[0];
		        	String value = "";
		        	if(keyValue.length>1){
		        		value = URLDecoder.decode(keyValue[1]);
		        	}
		        	writeFormField(key, value);
		        }			

		        // The closing delimiter is the boundary wrapped in two hyphens on each side,
		        // ending the body.
		        dataStream.writeBytes( this.twoHyphens +this.boundary +this.twoHyphens + this.CRLF);
		        if (mFileInputStream != null) {
		        	mFileInputStream.close();
		        }
		
	            dataStream.flush();
	            dataStream.close();
	            dataStream = null;
		        
		        // Read only after the body is flushed and closed, so the server has the complete
		        // request.
		        response = getResponse(urlConnection);
	      
		    } catch (Exception e) {
		    	// Any failure before the response is read leaves the result null.
		    	e.printStackTrace();
		    } 
			return response;
		}
		@Override
        protected void onPreExecute() {
			// Runs on the UI thread before the background work starts.
			this.dialog.show();
		}
		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			this.dialog.dismiss();
			
			// 조회된 데이터 처리.
			if(response!=null)
			{
				// Ajax replies have backslash, CR and LF escaped, backslash first so later escapes
				// stay single. Both modes then escape double quotes: a"b plus newline becomes
				// a\"b\n in ajax mode.
				response =response.trim();
				if(this.isAjax){
					response = response.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n");
				}
				response = response.replaceAll("\"", "\\\\\"");
			}
			
			// A null (failed) reply reaches the page as onAjax("null") in ajax mode.
			if(this.isAjax){
	        	CS_Webview.loadUrl("javascript:onAjax(\""+response+"\")");
	        }else{
	        	// The reply replaces the page, with baseUrl as base so relative links and
	        	// resources resolve against the service.
	        	CS_Webview.loadDataWithBaseURL(getBaseUrl(), response, "text/html", null, null);
	        }
		}
	    /**
	     * Reads the whole body in 16 KB chunks, decodes it with the platform default charset, and
	     * always disconnects. A read failure returns "" rather than null.
	     */
	    private String getResponse(HttpURLConnection urlConnection) {
	    
	        try {
	                DataInputStream inStream =  new DataInputStream(urlConnection.getInputStream());
	                int ch;
	                ByteArrayOutputStream baos = new ByteArrayOutputStream();
	                byte[] buffer = new byte[16384];			
	                while ((ch = inStream.read(buffer)) != -1) {
	                	baos.write(buffer, 0, ch);
	                }
	                baos.flush();
	                return new String(baos.toByteArray());
	        } catch(Exception ex) {
	        	Log.e("FileUploader", "AndroidUploader: " + ex );
	        } finally {
	        	urlConnection.disconnect();
	        }
	        return "";
	    }
	
	    /**
	     * Writes the delimiter, the field name, a blank line, the UTF-8 value and CRLF. Errors are
	     * only logged, so the body can go on with a partial part.
	     */
	    private void writeFormField(String fieldName, String fieldValue) {
	        try {	        	
	        	dataStream.writeBytes(this.twoHyphens + this.boundary + this.CRLF);
		        dataStream.writeBytes("Content-Disposition: form-data; name=\""+ fieldName + "\"" + this.CRLF);
		        dataStream.writeBytes(this.CRLF);
		        dataStream.write(fieldValue.getBytes("UTF-8"));
		        dataStream.writeBytes(this.CRLF);
	        }catch(Exception ex) {
            	Log.e("FileUploader", ex.getMessage());	            
	        }	        
	    }
	    
	    /**
	     * Copies the file in chunks of at most 1024 bytes, sized by available(). The loop stops
	     * when read returns 0 or -1. Errors are rethrown so the whole upload stops.
	     */
	    private void writeFileField(String fieldName, String fileName, String type, FileInputStream fileInputStream) {
	        try {
	        	dataStream.writeBytes(this.twoHyphens + this.boundary + this.CRLF);
	        	dataStream.writeBytes("Content-Disposition: form-data; name=\""+fieldName+"\"; filename=\""+ fileName + "\"" + this.CRLF);
	        	dataStream.writeBytes("Content-Type: "+type + this.CRLF);				    
	      	   	dataStream.writeBytes(this.CRLF);

	      	   	
	      	   	// read data from inputStream
	      	  	int bytesAvailable = fileInputStream.available();
	      	  	int bufferSize = Math.min(bytesAvailable, 1024);
	      	  	byte[] buffer = new byte[bufferSize];
	      	  	
	      	   	// read data from file
	      	  	int bytesRead = fileInputStream.read(buffer, 0, bufferSize);	      	  	   	

	      		while(bytesRead > 0) {
	      			dataStream.write(buffer, 0, bufferSize);				   
	      			bytesAvailable = fileInputStream.available();
	      			bufferSize = Math.min(bytesAvailable, 1024);
	      			
	      			// read again
	      			bytesRead = fileInputStream.read(buffer, 0, bufferSize);	      	      
	      	   	}
	      	   
	      		// The CRLF after the bytes separates the file content from the next delimiter.
	      		dataStream.writeBytes(this.CRLF);
	                
	        }catch(Exception ex) {
            	Log.e("FileUploader", "AndroidUploader.writeFormField: got: " + ex.getMessage() );
            	throw new RuntimeException(ex);
	        }
	    }
	}
	
	/*  ********************************************** File Upload END ********************************************************************* */
	
}
