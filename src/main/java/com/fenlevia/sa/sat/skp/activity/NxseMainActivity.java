/*
 * Turns the "actionState" intent extra into call settings, shows them on a consent-and-call
 * screen, and starts IvrService when the user places the call. onCreate parses the pipe-separated
 * fields into SettingPreferences and local strings, fills the views from them, and registers two
 * broadcast receivers. Those receivers let the service refresh the view or close the app. A
 * PhoneStateListener keeps the latest ServiceState, which the call button checks before starting
 * the service. onResume and onPause send resume and pause broadcasts to the service unless
 * IvrService.is_call_state is 1.
 */
package com.fenlevia.sa.sat.skp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevia.sa.sat.skp.service.IvrService;
import com.fenlevia.sa.sat.skp.util.SettingPreferences;
import com.fenlevia.sa.sat.skp.util.ViewManagement;

public class NxseMainActivity extends Activity {

	/**
	 * Consent flag that gates outCallListener; onCreate sets it to true without a tap when both
	 * isMdn and isMember are "y".
	 */
	boolean boxChecked = false;
	SettingPreferences prefs = null;
	TelephonyManager telManager = null;

	TextView serviceCall_View, numberView, serviceFax_View, serviceOpenClosetime_View,serviceFax_;
	TextView serviceName_View;
	String serviceOpenTime = "", serviceCloseTime = "", serviceName = "", serviceFAXNumber = "";
	Button infoCheckBox, outCallBtn, cancleBtn;
	RelativeLayout loading;
	String actionState;
	RelativeLayout mainView;
	LinearLayout agreeBox;
	/**
	 * Set only after both registerReceiver calls succeed, so onDestroy unregisters only receivers
	 * that were actually registered; if onCreate throws earlier it stays false.
	 */
	boolean receiversRegistered = false;
	/**
	 * Stays null until the first service-state callback, and outCallListener treats null as not
	 * emergency-only.
	 */
	ServiceState currentServiceState = null;
	PhoneStateListener serviceStateListener = new PhoneStateListener() {
		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			currentServiceState = serviceState;
		}
	};

	/**
	 * 화면 초기화
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setWindowAnimations(0);
		overridePendingTransition(0, 0);
		try {
			prefs = new SettingPreferences(getApplicationContext());

			try {
				actionState = this.getIntent().getStringExtra("actionState");

				// With no extra the activity shows a toast and finishes, returning before any
				// layout or receiver is set up.
				if (actionState == null) {
					Toast.makeText(getApplicationContext(), "잘못된 접근입니다.\n재 시도 해주세요.",
							Toast.LENGTH_SHORT).show();
					finish();
					return;
				} else {
					// Any occurrence of "SIVR2" in either case stores NON_DISPLAY; everything else
					// stores DISPLAY.
					if (actionState.contains("SIVR2") || actionState.contains("sivr2")) {
						prefs.setShowDisplay("NON_DISPLAY");
					} else {
						prefs.setShowDisplay("DISPLAY");
					}
				}

				String[] stateData = null;
				// A URL-encoded separator "%7C" is split on first; otherwise the literal pipe is
				// used, escaped because split takes a regex.
				if (actionState.contains("%7C")) {
					stateData = actionState.split("%7C");
				} else
					stateData = actionState.split("\\|");

				// Seven fields leave the fax number empty, and eight or more read it from field 7.
				// With fewer than seven, the index exception is caught below, so the strings not
				// yet read stay "".
				if (stateData.length < 8) {
					// The idn is the text after the last '/', so "a/b/1234" gives "1234"; with no
					// slash lastIndexOf is -1 and the whole field is kept.
					prefs.setActionState_Idn(stateData[0]
							.toString()
							.substring(
									stateData[0].toString()
											.lastIndexOf("/") + 1,
									stateData[0].toString().length()));
					prefs.setActionState_isMdn(stateData[1].toString());
					prefs.setActionState_isMember(stateData[2].toString());
					prefs.setActionState_callNumber(stateData[3].toString());
					serviceOpenTime = stateData[4].toString();
					serviceCloseTime = stateData[5].toString();
					serviceName = stateData[6].toString();
					serviceFAXNumber = "";
				} else {
					prefs.setActionState_Idn(stateData[0]
							.toString()
							.substring(
									stateData[0].toString()
											.lastIndexOf("/") + 1,
									stateData[0].toString().length()));
					prefs.setActionState_isMdn(stateData[1].toString());
					prefs.setActionState_isMember(stateData[2].toString());
					prefs.setActionState_callNumber(stateData[3].toString());
					serviceOpenTime = stateData[4].toString();
					serviceCloseTime = stateData[5].toString();
					serviceName = stateData[6].toString();
					serviceFAXNumber = stateData[7].toString();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			setContentView(ViewManagement.getResourseIdByName(getPackageName(),
					"layout", "nxse_main"));
			telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telManager.listen(serviceStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);

			String line1Number = telManager.getLine1Number();
			// A +82 prefix is replaced by 0, so "+821012345678" shows as "01012345678"; a null
			// number shows as blank.
			String num = (line1Number == null) ? "" : line1Number.replace("+82", "0");
			numberView = (TextView) findViewById(ViewManagement
					.getResourseIdByName(getPackageName(), "id",
							"phone_number_view"));
			numberView.setText("    " + num);

			serviceCall_View = (TextView) findViewById(ViewManagement
					.getResourseIdByName(getPackageName(), "id",
							"serviceCall_View"));
			serviceCall_View.setText(prefs.getActionState_callNumber()
					.toString());

			mainView = (RelativeLayout) findViewById(ViewManagement
					.getResourseIdByName(getPackageName(), "id", "mainView"));

			serviceFax_View = (TextView) findViewById(ViewManagement
					.getResourseIdByName(getPackageName(), "id",
							"serviceFax_View"));
			serviceFax_View.setText(serviceFAXNumber);

			serviceFax_ = (TextView) findViewById(ViewManagement
					.getResourseIdByName(getPackageName(), "id",
							"serviceFax_"));
			// When there is no fax number, the fax label is blanked as well.
			if (serviceFAXNumber.equals(""))
				serviceFax_.setText("");

			serviceOpenClosetime_View = (TextView) findViewById(ViewManagement
					.getResourseIdByName(getPackageName(), "id",
							"serviceOpenClosetime_View"));

			// HHMM becomes HH:MM, so "0930" gives "09:30". A value shorter than two characters
			// throws here, and the outer catch finishes the activity.
			serviceOpenTime = serviceOpenTime.substring(0, 2) + ":"
					+ serviceOpenTime.substring(2, serviceOpenTime.length());
			serviceCloseTime = serviceCloseTime.substring(0, 2) + ":"
					+ serviceCloseTime.substring(2, serviceCloseTime.length());

			serviceOpenClosetime_View.setText(serviceOpenTime + " ~ "
					+ serviceCloseTime);

			serviceName_View = (TextView) findViewById(ViewManagement
					.getResourseIdByName(getPackageName(), "id",
							"serviceName"));
			serviceName_View.setText(serviceName);

			agreeBox = (LinearLayout) findViewById(ViewManagement
					.getResourseIdByName(getPackageName(), "id", "agree_box"));
			loading = (RelativeLayout) findViewById(ViewManagement
					.getResourseIdByName(getPackageName(), "id",
							"call_loadingbar"));
			loading.setVisibility(View.GONE);
			// The comparison is case-insensitive, so "Y" also hides the consent box and pre-checks
			// consent.
			if (prefs.getActionState_isMdn().toString().toLowerCase()
					.equals("y")
					&& prefs.getActionState_isMember().toString()
							.toLowerCase().equals("y")) {
				agreeBox.setVisibility(View.GONE);
				boxChecked = true;
			}
			
			
			infoCheckBox = (Button) findViewById(ViewManagement
					.getResourseIdByName(getPackageName(), "id", "checkBox1"));
			infoCheckBox.setOnClickListener(boxCheck);

			outCallBtn = (Button) findViewById(ViewManagement
					.getResourseIdByName(getPackageName(), "id", "callBtn"));
			outCallBtn.setOnClickListener(outCallListener);
			// Without consent, the call button starts with the not-selected drawable; boxCheck
			// swaps it later.
			if (boxChecked == false)
				outCallBtn.setBackgroundResource(ViewManagement
						.getResourseIdByName(getPackageName(), "drawable",
								"nxse_btn_connect_select"));

			cancleBtn = (Button) findViewById(ViewManagement
					.getResourseIdByName(getPackageName(), "id",
							"callcancleBtn"));

			cancleBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					stopService(new Intent(NxseMainActivity.this,
							IvrService.class));
					finish();
				}
			});
			// Stores this activity in the service's static field con.
			IvrService.con = this;
			// 리시버 등록
			IntentFilter intent = new IntentFilter("IvrService-ViewUpdate");
			registerReceiver(updateReceiver, intent);
			// 리시버 등록
			IntentFilter intent2 = new IntentFilter(
					"IvrService-finishReceiver");
			registerReceiver(finishReceiver, intent2);
			receiversRegistered = true;
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		// The resume broadcast is skipped when is_call_state is 1.
		if (IvrService.is_call_state != 1) {
			Intent resumeIntent = new Intent();
			resumeIntent.setAction("IvrService-resume");
			sendBroadcast(resumeIntent);
		}
		getWindow().setWindowAnimations(0);
		overridePendingTransition(0, 0);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The pause broadcast is skipped when is_call_state is 1, the same as in onResume.
		if (IvrService.is_call_state != 1) {
			Intent resumeIntent = new Intent();
			resumeIntent.setAction("IvrService-pause");
			sendBroadcast(resumeIntent);
		}

		// While the loading bar is showing, the main layout is hidden when the activity is paused.
		if (loading.getVisibility() == View.VISIBLE) {
			mainView.setVisibility(View.GONE);
		}

		overridePendingTransition(0, 0);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (receiversRegistered) {
			unregisterReceiver(updateReceiver);
			unregisterReceiver(finishReceiver);
			receiversRegistered = false;
		}
		if (telManager != null) {
			// Passing LISTEN_NONE stops the service-state callbacks started in onCreate.
			telManager.listen(serviceStateListener, PhoneStateListener.LISTEN_NONE);
		}

		ViewManagement.recusiveRecycle(cancleBtn);
		ViewManagement.recusiveRecycle(outCallBtn);
		ViewManagement.recusiveRecycle(numberView);
		ViewManagement.recusiveRecycle(infoCheckBox);

		super.onDestroy();
		overridePendingTransition(0, 0);
	}

	/**
	 * The "IvrService-finishReceiver" broadcast closes the activity and then ends the whole
	 * process.
	 */
	BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
			System.exit(0);
		}
	};

	// 리시버
	BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			updateView();
		}
	};

	/**
	 * 개인 정보 사용 체크박스 이벤트
	 */
	private OnClickListener boxCheck = new OnClickListener() {
		// Toggles consent and swaps the drawables of both the check box and the call button to
		// match the new state.
		public void onClick(View v) {
			if (boxChecked == false) {
				boxChecked = true;
				infoCheckBox
						.setBackgroundResource(ViewManagement
								.getResourseIdByName(getPackageName(),
										"drawable",
										"nxse_checkbox_select"));
				outCallBtn.setBackgroundResource(ViewManagement
						.getResourseIdByName(getPackageName(), "drawable",
								"nxse_btn_connect_selector"));
			} else {
				boxChecked = false;
				infoCheckBox
						.setBackgroundResource(ViewManagement
								.getResourseIdByName(getPackageName(),
										"drawable",
										"nxse_checkbox"));
				outCallBtn
						.setBackgroundResource(ViewManagement
								.getResourseIdByName(getPackageName(),
										"drawable",
										"nxse_btn_connect_select"));
			}
		}
	};

	/**
	 * 발신 버튼 이벤트
	 */
	private OnClickListener outCallListener = new OnClickListener() {
		public void onClick(View v) {
			if (boxChecked) {

				// A call starts only if the phone is idle and not limited to emergency calls;
				// otherwise a toast explains why.
				int ph_state = telManager.getCallState();
				if (ph_state != TelephonyManager.CALL_STATE_IDLE) {
					Toast.makeText(getApplicationContext(), "발신이 불가 합니다.",
							Toast.LENGTH_SHORT).show();
				} else {
					if (currentServiceState != null && currentServiceState.getState() == android.telephony.ServiceState.STATE_EMERGENCY_ONLY) {
						Toast.makeText(getApplicationContext(), "긴급전화만 가능 한 상태 입니다.",
								Toast.LENGTH_SHORT).show();
					} else {
						// The loading bar is shown before the service starts, so onPause hides the
						// main view from this point on.
						loading.setVisibility(View.VISIBLE);
						startService(new Intent(NxseMainActivity.this, IvrService.class));
						
						if(prefs.getShowDisplay().toString().equals("NON_DISPLAY")){
						}
						
					}
				}
			} else {

				Toast.makeText(getApplicationContext(),
						"개인정보 수집, 이용에 동의하셔야 합니다.", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Runs IvrService.viewUpdate on the UI thread, because broadcasts can trigger it; any
	 * exception from posting is ignored.
	 */
	public void updateView() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					IvrService.viewUpdate();
				}
			});
		} catch (Exception e) {}
	}
}
