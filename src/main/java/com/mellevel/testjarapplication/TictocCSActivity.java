/*
 * Hosts a csinfraView for customer contact. onCreate sets the layout, creates the view and wires
 * five adapters that route its callbacks back to this activity. It then runs LoadCsInfoTask, which
 * calls CsInfoFetcher.fetchCsInfo off the main thread. On success the view is added to the layout,
 * configured with the URL and the fetched values, and started. On failure the activity shows a
 * toast and finishes. Activity results and the back key are forwarded to the view afterwards.
 */
package com.mellevel.testjarapplication;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenlevia.sa.sat.skp.view.csinfraView;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class TictocCSActivity extends TTBaseActivity {
    csinfraView csView = null;
    private final String serverUrl = "https://support.example";
    private final String testServerUrl = "http://10.40.29.91:8114";
    private final String encKeyPath = Environment.getExternalStorageDirectory().getPath() + "/enckeys_param";
    private BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting them afterwards
        // makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cs);
        setUp();
    }

    /**
     * 화면초기화 메인 루틴
     */
    private void setUp() {
        initPlaceholder();
        setupCsView();
        startCsInfoLoad();
    }

    private void initPlaceholder() {

    }

    private void setupCsView() {
        csView = new csinfraView(this);
        csView.setActivityStartListener(new ActivityStartAdapter(this));
        csView.setActivityStartForResultListener(new ActivityStartForResultAdapter(this));
        csView.setCsLibraryCloseListener(new CsLibraryCloseAdapter(this));
        csView.setPageStartedListener(new PageStartedAdapter(this));
        csView.setPageFinishedListener(new PageFinishedAdapter(this));
        // The layout is found here, but csView is added to it only after the fetch succeeds, so it
        // stays empty while loading.
        this.contentLayout = (LinearLayout) findViewById(R.id.linearLay);
    }

    private void startCsInfoLoad() {
        new LoadCsInfoTask().execute();
    }

    /**
     * Inner, non-static task so onPostExecute can reach csView, contentLayout and finish on the
     * main thread.
     */
    class LoadCsInfoTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... arg0) {
            String[] arrayOfContents = null;
            // Any exception, not only JSONException, leaves the result null and follows the same
            // failure path as a nonzero retCode.
            try {
                arrayOfContents = CsInfoFetcher.fetchCsInfo();
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.error("CS_infra", "failed make POCPR");
            }
            return arrayOfContents;
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (result == null) {
                MessageDispatcher.showToast(R.string.error_network_please_wait, Toast.LENGTH_SHORT);
                finish();
            } else {
                DebugLog.info("jdoe.cs.param", "pocpr : " + result[0] + "\ncontent : " + result[1] + "\ntitle : " + result[2]);
                contentLayout.addView(csView);
                String serverUrl = getServerUrl();
                DebugLog.info("CS_INFRA", serverUrl);
                csView.setConnectionUrl(serverUrl);
                // Index 0 is the data value, 1 the content and 2 the title, matching the array
                // order in fetchCsInfo.
                csView.setPocpr(result[0]);
                csView.setContent(result[1]);
                csView.setTitle(result[2]);
                csView.startCsInfraContactView();
                super.onPostExecute(result);
            }
        }

        private String getServerUrl() {
            String serverUrl;
            // The constant 1000 matches the first case, so serverUrl is the value passed to
            // Common.partnerUrl.
            switch (1000) {
                case 1000:
                    serverUrl = TictocCSActivity.this.serverUrl;
                    break;
                default:
                    serverUrl = testServerUrl;
                    break;
            }
            return Common.partnerUrl(serverUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int layoutId, int resultCode, Intent data) {
        // The request code here is the uiType that ActivityStartForResultAdapter passed to
        // startActivityForResult, so the view receives the results of its own launches.
        csView.onActivityResult(layoutId, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the view has history, Back steps back inside the view and the activity stays open;
        // otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && csView.getCanGoBack()) {
            csView.setGoBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onContactIdReceived(String mdn) {

    }
}
