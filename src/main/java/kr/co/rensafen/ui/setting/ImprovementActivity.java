/*
 * Builds a support screen with three rows: feedback mail, a debug-logging screen, and a monitoring
 * switch that is shown only when DebugLog.debugEnabled is set. onCreate binds the rows and fills
 * labels from labelResIds. For feedback, a content region of "KR" in any letter case opens
 * TictocCSActivity. Any other region, null included, shows a subject list built from labels. Its
 * listener calls requestFeedbackEmail, which passes the chosen index to sendFeedbackEmail. That
 * method picks the address, subject and body by region, then tries a SENDTO chooser before a plain
 * SEND intent.
 */
package kr.co.rensafen.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.mellevel.testjarapplication.TictocCSActivity;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.error.ReportService;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.social.ui.dialog.DialogHelper;

public class ImprovementActivity extends TTBaseActionBarActivity implements View.OnClickListener {

    private RelativeLayout sendEmailLayout;
    private RelativeLayout enableLogLayout;
    private RelativeLayout monitoringLogLayout;
    /**
     * Display texts in labelResIds order; the index picked from them in the dialog also indexes
     * the subject arrays.
     */
    private List <String> labels;

    /**
     * The order here must match the three subject arrays, because one index selects from both the
     * labels and the subjects.
     */
    private int labelResIds[] = 
    {
        R.string._inprovement_auth,
        R.string._inprovement_account,
        R.string._inprovement_mvoip,
        R.string._inprovement_hangout,
        R.string._inprovement_usage_inquiries,
        R.string._inprovement_others
    };

    /**
     * The Korean, English and Turkish arrays each hold six entries, so which must stay within 0 to
     * 5.
     */
    private String[] koSubjects =
    {
    	"인증번호",
    	"계정",
    	"무료통화",
    	"모임",
    	"사용문의",
    	"버그, 개선",
    };
    private String[] enSubjects =
    {
    	"Verification Number",
    	"Account",
    	"Free Call",
    	"Clubs",
    	"Usage Inquiries",
    	"Bugs & Improvements",
    };
    private String[] trSubjects =
    {
    	"Onay Numarası",
    	"Hesap",
    	"Ücretsiz Arama",
    	"Kulüpler",
    	"Talepleriniz",
    	"Hatalar & Gelişmeler",    
    };

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inprovement);
		setTitle(R.string.pref_inprovement);
		// onLoginRequested binds and wires the rows; onLogoutRequested fills labels, which
		// showSubjectDialog needs before the first tap.
		onLoginRequested();
		onLogoutRequested();
	}
	
	private void onLoginRequested() {
		sendEmailLayout	= (RelativeLayout) findViewById(R.id.btn_send_email_layout);
		enableLogLayout	= (RelativeLayout) findViewById(R.id.btn_enable_log_layout);
		monitoringLogLayout = (RelativeLayout) findViewById(R.id.btn_monitoring_log_layout);
		
		sendEmailLayout.setOnClickListener(this);
		enableLogLayout.setOnClickListener(this);
		monitoringLogLayout.setOnClickListener(this);
		
		final boolean debugEnabled = DebugLog.debugEnabled;
		// The monitoring row is hidden unless debug logging is enabled at build time of this
		// screen.
		monitoringLogLayout.setVisibility(debugEnabled ? View.VISIBLE : View.GONE);
	}

	private void onLogoutRequested() {
		labels = new ArrayList <String> ();
		// Resolves each id to text in the current locale, keeping the array order.
		for (int resId : labelResIds) {
			labels.add(getString(resId));
		}
	}

	/******************** layout option menu *******************/
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// No menu is inflated here; returning true still lets the menu be shown.
		return true;
	}

	@Override
	protected boolean onPrepareOptionsPanel(final View view, final android.view.Menu menu) {
		final boolean ret = super.onPrepareOptionsPanel(view, menu);
		return  ret;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		switch (id) {
		case android.R.id.home: {
			finish();
		}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	@Override
	public void onClick(final View v) {
		switch(v.getId()) {
		case R.id.btn_send_email_layout:
			final String region = RegionManager.getInstance().getContentRegion();
			// A null or empty region skips to the dialog; toUpperCase makes "kr" and "KR" both
			// open the CS activity.
			if (region != null && !TextUtils.isEmpty(region) && region.toUpperCase().equals("KR")) {
			    startActivity(new Intent(this, TictocCSActivity.class));
			} else {
			    showSubjectDialog();
			}
			break;
			
		case R.id.btn_enable_log_layout:
			startActivityWithAnim(new Intent(this, DebugLoggingActivity.class), false);
			break;
			
		case R.id.btn_monitoring_log_layout:
			// Checked again on tap, so the switch does nothing when debug logging is off.
			if (DebugLog.debugEnabled) {
				// The row's selected state serves as the on/off flag. Turning it off stops
				// ReportService and stores false under "report" in the "report" preferences.
				// Turning it on starts the service and stores true.
				if (monitoringLogLayout.isSelected()) {
					monitoringLogLayout.setSelected(false);

					final Intent intent = new Intent(this, ReportService.class);
					intent.putExtra("switch", false);
					stopService(intent);
					
					final SharedPreferences pref = getSharedPreferences("report", Context.MODE_PRIVATE);
					final SharedPreferences.Editor editor = pref.edit();
					
					editor.putBoolean("report", false);
					// commit() writes to disk before returning.
					editor.commit();

				} else {
					monitoringLogLayout.setSelected(true);

					final Intent intent = new Intent(this, ReportService.class);
					intent.putExtra("switch", true);
					startService(intent);
					
					final SharedPreferences pref = getSharedPreferences("report", Context.MODE_PRIVATE);
					final SharedPreferences.Editor editor = pref.edit();
					
					editor.putBoolean("report", true);
					editor.commit();
				}
			}
			break;
		}
	}

	private void showSubjectDialog() {
		// DialogHelper fills the MenuDialog with labels; the returned dialog is configured and
		// shown here.
		MenuDialog whichSubjectDialog = DialogHelper.showImprovementList(this, new MenuDialog(this), labels);
		whichSubjectDialog.setCancelable(true);
		// The listener holds this activity so it can call requestFeedbackEmail with the picked
		// index.
		whichSubjectDialog.setItemSelectListener(new ImprovementProgressListener(this));
		whichSubjectDialog.show();
	}

	// Lets the subject list listener start the feedback mail.
	static void requestFeedbackEmail(final ImprovementActivity activity, final int which) {
		activity.sendFeedbackEmail(which);
	}

	@Override
	public void onPostsUpdated(String msgJSONString) {
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	private void sendFeedbackEmail(final int which) {

		final String model			= Build.MODEL;
		// Joins the release and SDK strings, e.g. release 4.4 with SDK 19 gives "4.4(19)".
		final String osVersion		= Build.VERSION.RELEASE + "(" + Build.VERSION.SDK + ")";    
		String appVersion			= null;
		
		// If the package lookup fails, appVersion stays null and String.format prints it as
		// "null".
		try {
			final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion = info.versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String address = null;
		String body = null;
		String subject = null;
		
		final String region = RegionManager.getInstance().getContentRegion();
		
		// Region matching is exact and case-sensitive: "TR" gets Turkish, "KR" gets Korean, and
		// any other non-null region gets English. A null region gets a Korean subject with the
		// body taken from a string resource.
		if (region != null && region.equals("TR")) {
			address = "support.tr@mail.example";
			subject = this.trSubjects[which];
			body = String.format("(Gerekli bilgiler aşağıda görüntülenmiştir)\n\n" +
					"Model adı: %1$s\n" +
					"İşletim sistemi sürümü: %2$s\n" +
					"Uygulama sürümü: %3$s\n\n" +
					"* Size daha iyi yardımcı olabilmemiz için lütfen sorunuza olabildiğince çok sayıda spesifik ve açıklayıcı bilgi ekleyin.\n" +
					"* Eğer bir hata raporluyorsanız ya da sistemin kullanımıyla ilgili bir sorun hakkında yazıyorsanız, lütfen bir ekran görüntüsü ekleyin.",
					model, osVersion, appVersion);

		} else if (region != null && region.equals("KR")) {
			address = "support@mail.example";
			subject = this.koSubjects[which];
			body = String.format(
					"(밑에 필요 정보 표시)\n\n" +
					"모델명: %1$s\n" +
					"OS버전: %2$s\n" +
					"앱버전: %3$s\n\n" +
					"* 상세한 안내를 위해 문의내용을 구체적으로 기재해 주세요.\n" +
					"* 장애,오류 문의일 경우 화면 캡쳐 이미지를 첨부해주세요.",
					model, osVersion, appVersion);
			
		} else if (region != null) {
			address = "support.etc@mail.example";
			subject = this.enSubjects[which];
			body = String.format("(Necessary information displayed below)\n\n" +
					"Model name: %1$s\n" +
					"OS version: %2$s\n" +
					"App version: %3$s\n\n" +
					"* For more detailed guidance, please include as many specific and relevant details as possible with your inquiry.\n" +
					"* If you are reporting an error, or have an inquiry related to trouble using the system, then please attach a screen capture image.",
					model, osVersion, appVersion);
			
		} else {
			address = "support@mail.example";
			subject = this.koSubjects[which];
			// The resource string receives model, OS version and app version as its format
			// arguments.
			body = getString(R.string._inprovement_email_body, model, osVersion, appVersion);
		}

		// Attempt 1: send with a SENDTO mailto intent through a chooser.
		try {
			// The address goes into the mailto URI. On success the return skips the fallback; any
			// exception thrown here moves on to the SEND attempt.
			final Intent sendTo = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
			sendTo.putExtra(Intent.EXTRA_SUBJECT, subject);
			sendTo.putExtra(Intent.EXTRA_TEXT, body);
			startActivity(Intent.createChooser(sendTo, getString(R.string._send_email)));
			return;
		} catch (final Exception e) {
			// fall back to SEND below
		}

		// Attempt 2: send with SEND as an RFC 822 message.
		final Intent send = new Intent(Intent.ACTION_SEND);
		// EXTRA_EMAIL expects an array of recipients, even for one address.
		send.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		send.putExtra(Intent.EXTRA_SUBJECT, subject);
		send.putExtra(Intent.EXTRA_TEXT, body);
		// The message/rfc822 type limits matching apps to those that declare mail handling.
		send.setType("message/rfc822");
		// Nothing catches a failure here, so an ActivityNotFoundException would propagate.
		startActivity(send);
	}
}
