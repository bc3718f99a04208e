package com.fenlevia.sa.sat.skp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telephony.internal.aidl.ITelephony;
import com.fenlevia.sa.sat.skp.SeEngine;
import com.fenlevia.sa.sat.skp.activity.NxseMainActivity;
import com.fenlevia.sa.sat.skp.call.CallManager;
import com.fenlevia.sa.sat.skp.context.SeContext;
import com.fenlevia.sa.sat.skp.dto.SatReq2002;
import com.fenlevia.sa.sat.skp.dto.content.ContentDTO;
import com.fenlevia.sa.sat.skp.dto.content.ContentReqMsg;
import com.fenlevia.sa.sat.skp.listener.SeDataListener;
import com.fenlevia.sa.sat.skp.service.dto.RequestObj;
import com.fenlevia.sa.sat.skp.service.process.SendBuffer;
import com.fenlevia.sa.sat.skp.util.SeJsonUtil;
import com.fenlevia.sa.sat.skp.util.SettingPreferences;
import com.fenlevia.sa.sat.skp.util.ViewManagement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IvrService extends Service implements SeDataListener {

	public static Context con;
	WindowManager wm = null;
	public static View main_layout = null;

	private static WebView ivrView;
	static WindowManager.LayoutParams layout_params = null;

	SeEngine seEngine;
	Stack<Boolean> callStateStack;
	static ContentDTO recvData;
	TelephonyManager telephony;

	boolean networkflag = false;
	boolean bMessageflag = false;
	boolean btempflag = false;

	public boolean isMasking = false;

	public static final int CALL_STATE_NONE = 0;
	public static final int CALL_STATE_INCALL = 1;
	public static final int CALL_STATE_OUTCALL = 2;
	public static int is_call_state = CALL_STATE_NONE;

	SettingPreferences prefs = null;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		try {

			prefs = new SettingPreferences(con);

			layout_params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, 0, 0,
					PixelFormat.OPAQUE);
			wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			main_layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(ViewManagement.getResourseIdByName(getPackageName(), "layout", ""), null);
			if (!prefs.getShowDisplay().equals("NON_DISPLAY")) {
				wm.addView(main_layout, layout_params);
			}

			telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			telephony.listen(phone_state, PhoneStateListener.LISTEN_CALL_STATE);
			update_window();

			String xfdltext = readConfigFile();
			seEngine = new SeEngine(xfdltext);
			SeContext.getInstance().setMdn(telephony.getLine1Number());
			
			callStateStack = new Stack<Boolean>();
			seEngine.startService(callStateStack);

			initializeUi();

			IntentFilter mIntentFilter = new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(NetWorkInfo, mIntentFilter);

			registerListenerEngine();

			mHandler.postDelayed(ivrService_monitor, 300);
			IntentFilter mPostFilter1 = new IntentFilter(
					"IvrService-pause");
			registerReceiver(PauseReceiver, mPostFilter1);

			mPostFilter1 = new IntentFilter("IvrService-resume");
			registerReceiver(ResumeReceiver, mPostFilter1);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	
	private String readText(String path) throws IOException {
		AssetManager assetManager = getAssets();
		InputStream is = assetManager.open(path);

		byte[] buf = new byte[is.available()];
		is.read(buf);
		is.close();

		return new String(buf);
	}

	final String readConfigFile()
	{
		String strLine = null;
		InputStream in = null;
		byte[] bArryData = new byte[1024];
		try {
			int readLen = 0;
			
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			in = getAssets().open("set-config/se-terminal-config.xml");
			while((readLen = in.read(bArryData)) > 0){
				outputStream.write(bArryData, 0, readLen);
			}
			strLine = outputStream.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(in != null){
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return strLine;
	}
	private void initializeUi() {
		ivrView = (WebView) main_layout.findViewById(ViewManagement.getResourseIdByName(getPackageName(), "", ""));
		ivrView.setWebChromeClient(new IvrWebChromeClient());
		ivrView.clearView();
		ivrView.clearHistory();
		ivrView.clearCache(true);
		ivrView.requestFocus();
		ivrView.getSettings().setJavaScriptEnabled(true);
		try {
			ivrView.loadDataWithBaseURL("file:///android_asset/",
					readText("html/intro.html"), null, "utf-8", null);
		} catch (IOException e) {
			e.printStackTrace();
		} 

		ivrView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{

				isMasking = false;

				super.onPageStarted(view, url, favicon);
			}


		});
		ivrView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:

						v.requestFocus();
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;

				}

				return false;
			}
		});

		btnEndCall = (Button) main_layout.findViewById(ViewManagement.getResourseIdByName(getPackageName(),  "", "btnEndCall"));
		btnSpeaker = (Button) main_layout.findViewById(ViewManagement.getResourseIdByName(getPackageName(),  "", "btnSpeaker"));

		ivrCallView = (RelativeLayout) main_layout.findViewById(ViewManagement.getResourseIdByName(getPackageName(),  "", "ivrCallView"));
		ivrCallView.setVisibility(View.GONE);

		btnIncallOK = (Button) main_layout.findViewById(ViewManagement.getResourseIdByName(getPackageName(),  "", "ivrcall_ok"));
		btnIncallCancel = (Button) main_layout.findViewById(ViewManagement.getResourseIdByName(getPackageName(),  "", "ivrcall_cancel"));

		ivrAlert = (RelativeLayout) main_layout.findViewById(ViewManagement.getResourseIdByName(getPackageName(),  "", "ivrAlert"));
		ivrAlert.setVisibility(View.GONE);
		ivrAlert_ok = (Button) main_layout.findViewById(ViewManagement.getResourseIdByName(getPackageName(),  "", "ivrAlert_ok"));
		ivrAlertMessage1 = (TextView) main_layout.findViewById(ViewManagement.getResourseIdByName(getPackageName(),  "", "ivrAlertMessage1"));
		ivrAlertMessage2 = (TextView) main_layout.findViewById(ViewManagement.getResourseIdByName(getPackageName(),  "", "ivrAlertMessage2"));

		ivrYesOrNo = (RelativeLayout) main_layout.findViewById(ViewManagement.getResourseIdByName(getPackageName(),  "", ""));
		ivrYesOrNo.setVisibility(View.GONE);
		ivrYesOrNo_yes = (Button) main_layout.findViewById(ViewManagement.getResourseIdByName(getPackageName(),  "", ""));
		ivrYesOrNo_no = (Button) main_layout.findViewById(ViewManagement.getResourseIdByName(getPackageName(),  "", ""));
		ivrLoading = (RelativeLayout) main_layout.findViewById(ViewManagement.getResourseIdByName(getPackageName(),  "", "webViewLoading"));
		ivrLoading.setVisibility(View.GONE);

		btnEndCall.setOnClickListener(btnClickListener);
		btnSpeaker.setOnClickListener(btnClickListener);
		btnIncallOK.setOnClickListener(btnClickListener);
		btnIncallCancel.setOnClickListener(btnClickListener);
	}

	Button btnEndCall;
	Button btnSpeaker;
	Button btnIncallOK;
	Button btnIncallCancel;

	RelativeLayout ivrAlert;
	Button ivrAlert_ok;
	TextView ivrAlertMessage1;
	TextView ivrAlertMessage2;

	RelativeLayout ivrYesOrNo;
	Button ivrYesOrNo_yes;
	Button ivrYesOrNo_no;

	RelativeLayout ivrLoading;

	RelativeLayout ivrCallView;

	View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == ViewManagement.getResourseIdByName(getPackageName(), "", "btnEndCall")) {
				endCall();
			} else if (v.getId() == ViewManagement.getResourseIdByName(getPackageName(), "", "btnSpeaker")) {
				toggleSpeaker(v);
			} else if (v.getId() == ViewManagement.getResourseIdByName(getPackageName(), "", "ivrcall_ok")) {
				try {
					ivrCallView.setVisibility(View.GONE);
					Intent intent = new Intent();
					intent.setAction("IvrService-finishReceiver");
					sendBroadcast(intent);
					mHandler.removeCallbacks(ivrService_monitor);
					stopService(new Intent(con, IvrService.class));
					Toast.makeText(con, "전화상담 화면만 종료됩니다.", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			} else if (v.getId() == ViewManagement.getResourseIdByName(getPackageName(), "", "ivrcall_cancel")) {
				TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				try {
					ivrCallView.setVisibility(View.GONE);
					// Rejects the ringing call through the hidden telephony interface
					Method method = Class.forName(phoneMgr.getClass().getName())
							.getDeclaredMethod("getITelephony");
					method.setAccessible(true);
					ITelephony telephonyService = (ITelephony) method.invoke(phoneMgr);
					telephonyService.endCall();
					is_call_state = CALL_STATE_NONE;
					Toast.makeText(con, "수신 전화를 거절 하였습니다.", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
		}
	};

	final void endCall()
	{
		Intent intent = new Intent();
		intent.setAction("IvrService-finishReceiver");
		sendBroadcast(intent);
		
		mHandler.removeCallbacks(ivrService_monitor);
				
		CallManager.endCall(getApplicationContext());
		
		stopService(new Intent(con, IvrService.class));		
	}
	
	final boolean sendDtmf(String keyValue) {

		boolean result = true;
		try{
			SatReq2002 satReq2002 = new SatReq2002();
	    	ContentReqMsg msg = new ContentReqMsg();
			String str = "{\"type\":\"DTMF\",\"MSG\":\"" + keyValue + "\"}";
			byte[] buf = str.getBytes();
			msg.setMsgType((byte) 0x04);
			msg.setMsgDetail((byte)0x01);
			msg.setMsgLen(buf.length);
			msg.setMsg(buf);
			satReq2002.setSvcType("");
			satReq2002.setRecvType((byte)0x04);
			satReq2002.setContents(msg.getData());
	    	satReq2002.setContentLen(msg.getDataSize());
	    	RequestObj reql = new RequestObj();
	    	reql.setReqBody(satReq2002);
	    	reql.setTrCode(new byte[]{});
	    	SendBuffer.getInstance().setBuf(reql);
	    	
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	public void onServerConnectSuccess() {
		try{
			sendId();
			
			if(telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE){
					mHandler_calling.sendEmptyMessageDelayed(1, 0);
			}
		}catch(JSONException e){
			throw new RuntimeException("식별자를 전송할 수 없습니다 : " + e.getMessage());
		}
	}

	public void onServerDisconnected() {
		networkflag = true;
	}

	public void onSeMessageReceive(ContentDTO dto) {
		try
		{
			recvData = dto;
			ivrLoading.setVisibility(View.GONE);

			Intent intent = new Intent();
			intent.setAction("IvrService-ViewUpdate");
			sendBroadcast(intent);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onSeFileReceive(ContentDTO dto) {

	}

	public void onSeUiCommandReceive(ContentDTO dto) {
	}

	public void onSeErrorReceive(String message)
	{
		if(message.equals(""))
		{
			if (telephony.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
				String xfdltext = readConfigFile();
				TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				seEngine = new SeEngine(xfdltext);
				registerListenerEngine();
				SeContext.getInstance().setMdn(phoneMgr.getLine1Number());
				callStateStack = new Stack<Boolean>();
				seEngine.startService(callStateStack);
				networkflag = false;
			}
		}
	}
	public void onSeMatched(String id) {
		try
		{
			if(prefs.getShowDisplay().equals("NON_DISPLAY")) {
				prefs.setShowDisplay("DISPLAY");

				Intent intent = new Intent();
				intent.setAction("IvrService-finishReceiver");
				sendBroadcast(intent);

				mHandler.removeCallbacks(ivrService_monitor);

				stopService(new Intent(con, IvrService.class));
			}
		} catch (Exception e) {
		}
	}


	public static void viewUpdate()
	{
		try {

			JSONObject recvContent = new JSONObject(recvData.getData());

			String type = recvContent.getString("TYPE");
			if (type.equalsIgnoreCase("HTML")) {
				byte[] htmlByteTmp = Base64.decode(recvContent.getString("MSG"),
						Base64.CRLF);
				String htmlTmp = new String(htmlByteTmp);
				ivrView.loadDataWithBaseURL("file:///android_asset/",
						htmlTmp, null, "utf-8", null);
			}
		}catch(Exception e)
		{}

	}

	final void toggleSpeaker(View v) {

		if (CallManager.setSpeaker(getBaseContext())) {
			btnSpeaker
					.setBackgroundResource(ViewManagement.getResourseIdByName(
							getPackageName(), "drawable",
							"nxse_btn_speaker_selected"));
		} else {
			btnSpeaker.setBackgroundResource(ViewManagement
					.getResourseIdByName(getPackageName(), "drawable",
							"nxse_btn_speaker_selector"));
		}

	}

	public void registerListenerEngine() {
		try {
			seEngine.registerListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			mHandler.removeCallbacks(ivrService_monitor);
			telephony.listen(phone_state, PhoneStateListener.LISTEN_NONE);
			seEngine.endService();
			seEngine.unregisterListener(this);

			callStateStack.push(true);

			unregisterReceiver(NetWorkInfo);
			unregisterReceiver(PauseReceiver);
			unregisterReceiver(ResumeReceiver);
			
			if (main_layout == null) {
				main_layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(ViewManagement.getResourseIdByName(getPackageName(), "layout", ""), null);
				WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				mWindowManager.removeView(main_layout);
			} else {
				WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				mWindowManager.removeView(main_layout);
			}

			ViewManagement.recusiveRecycle(main_layout);
			
			ViewManagement.recusiveRecycle(btnEndCall);
			ViewManagement.recusiveRecycle(btnSpeaker);
			ViewManagement.recusiveRecycle(btnIncallOK);
			ViewManagement.recusiveRecycle(btnIncallCancel);
	
			ViewManagement.recusiveRecycle(ivrAlert_ok);
			ViewManagement.recusiveRecycle(ivrYesOrNo_yes);
			ViewManagement.recusiveRecycle(ivrYesOrNo_no);

			ViewManagement.recusiveRecycle(ivrCallView);
			ViewManagement.recusiveRecycle(ivrAlert);
			ViewManagement.recusiveRecycle(ivrYesOrNo);

			ViewManagement.recusiveRecycle(ivrView);
				
			ivrView.clearCache(true);
		
			clearApplicationCache(null);
		} catch (Exception e) {
			
		}
	}

	final void update_window() {

		try {
			if (main_layout == null) {
				main_layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(ViewManagement.getResourseIdByName(getPackageName(), "layout", ""), null);
			}
			wm.updateViewLayout(main_layout, layout_params);
		} catch (Exception e) {

		}
	}

	final class IvrWebChromeClient extends WebChromeClient
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			result.confirm();
			return true;
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber, String sourceID)
		{
			if (message == null) {
				return;
			}

			if (message.contains(""))
			{
				try {
					final String value = SeJsonUtil.getValue(message, "");

					Handler handler = new Handler();
					handler.post(new Runnable() {
						public void run()
						{
							sendDtmf(value);
						}
					});
				} catch (JSONException e) {
				}
			} else if (message.contains("keypad")) {

				isMasking = true;

				Handler handler = new Handler();
				handler.post(new Runnable() {
					public void run()
					{
						return;

					}
				});
			}
			else if (message.contains(""))
			{
				try {
					JSONObject jsonObject = new JSONObject(message);
					final JSONArray jsonArray = jsonObject.getJSONArray("params");
					Handler handler = new Handler();
					handler.post(new Runnable() {
						public void run()
						{
							try {
								sendMobileTexts(jsonArray);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (JSONException e) {

				}
			}
			else if (message.contains("finishApp")) {
				try {
					Intent intent = new Intent();
					intent.setAction("IvrService-finishReceiver");
					sendBroadcast(intent);
					mHandler.removeCallbacks(ivrService_monitor);
					stopService(new Intent(con, IvrService.class));
				} catch (Exception e) {

				}

				return;
			}			
			else if(message.contains("generateAlert"))
			{
				try{
					bMessageflag = false;

					ivrAlertPop(message);

				} catch(Exception e)
				{}
			}

		}
	}

	Handler mHandler = new Handler();
	Runnable ivrService_monitor = new Runnable() {
		public void run() {

			if(is_call_state == CALL_STATE_INCALL)
			{
				if(is_call_state == CALL_STATE_INCALL)
				{
					Intent intent = new Intent(con, NxseMainActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startActivity(intent);
				}
			}


			mHandler.postDelayed(ivrService_monitor, 0);

		}
	};

	BroadcastReceiver NetWorkInfo = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent arg1)
		{
			ConnectivityManager mConnManager = (ConnectivityManager) context.getSystemService(Service.CONNECTIVITY_SERVICE);
			NetworkInfo mNetInfo = null;
			mNetInfo = mConnManager.getActiveNetworkInfo();

			try
			{
				if (mNetInfo.getTypeName() != null)
				{
					if (networkflag)
					{

						ivrYesOrNo.setVisibility(View.GONE);

						if (telephony.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
							String xfdltext = readConfigFile();
							TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

							seEngine = new SeEngine(xfdltext);

							registerListenerEngine();
							SeContext.getInstance().setMdn(phoneMgr.getLine1Number());
							callStateStack = new Stack<Boolean>();
							seEngine.startService(callStateStack);
							networkflag = false;
						} else {
							is_call_state = CALL_STATE_NONE;
							bMessageflag = true;
							ivrAlertPop("");
						}
					}
				}
			} catch (NullPointerException e)
			{
				ivrYesOrNoPop();
			}
		}
	};

	private PhoneStateListener phone_state = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			super.onCallStateChanged(state, incomingNumber);

			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:

				if (btempflag) {
					if (prefs.getShowDisplay().equals("NON_DISPLAY")) {
						prefs.setShowDisplay("DISPLAY");
						Intent intent = new Intent();
						intent.setAction("IvrService-finishReceiver");
						sendBroadcast(intent);

						mHandler.removeCallbacks(ivrService_monitor);

						stopService(new Intent(con, IvrService.class));
					} else {
						is_call_state = CALL_STATE_NONE;
						bMessageflag = true;
						ivrAlertPop("");
					}
				}

				btempflag = true;
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				is_call_state = CALL_STATE_OUTCALL;
				break;

			case TelephonyManager.CALL_STATE_RINGING:
				is_call_state = CALL_STATE_INCALL;

				String cname = null;
				Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(incomingNumber));

				String[] PROJECTION = new String[]{ ContactsContract.PhoneLookup.DISPLAY_NAME};
				Cursor cursor = getBaseContext().getContentResolver().query(uri, PROJECTION,null, null,null);
				if(cursor  == null)
				{
					incomingNumber = null;
				}else{
					if(cursor.moveToFirst())
						cname = cursor.getString(0);
					if(cname != null && cname.length() > 0)
						incomingNumber = cname;

					cursor.close();
				}

				ivrCallView.setVisibility(View.VISIBLE);

				TextView number = (TextView) main_layout.findViewById(ViewManagement.getResourseIdByName(getPackageName(), "", "ivrcallTextView_number"));
				number.setText(incomingNumber);

				break;
			}
		}
	};

	BroadcastReceiver PauseReceiver = new BroadcastReceiver() {

		public void onReceive(Context arg0, Intent arg1) {
			try {
				
				WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
				mWindowManager.removeView(main_layout);
			} catch (Exception e) {
			}
		}
	};

	BroadcastReceiver ResumeReceiver = new BroadcastReceiver() {

		public void onReceive(Context arg0, Intent arg1) {
			try {
				layout_params = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT, 0, 0,
						PixelFormat.OPAQUE);

				wm = (WindowManager) getSystemService(WINDOW_SERVICE);
				wm.addView(main_layout, layout_params);

				update_window();
			} catch (Exception e) {
			}
		}
	};

	final boolean sendMobileTexts(JSONArray jsonArray)
			throws JSONException
	{
		boolean sendResult = true;

		JSONObject json = new JSONObject();
		json.put("type", "");
		json.put("params", jsonArray);

		try
		{
			sendMessage(json.toString());
		} catch (Exception e) {
			e.printStackTrace();
			sendResult = false;
		}

		return sendResult;
	}

	private boolean sendId() throws JSONException
	{
		boolean result = true;

		JSONObject jsonObject = new JSONObject();
		JSONObject headerObject = new JSONObject();
		JSONObject identityInfoObject = new JSONObject();

		long now = System.currentTimeMillis();
		Date date = new Date(now);

		headerObject.put("requestTime", new SimpleDateFormat("").format(date));
		identityInfoObject.put("",telephony.getLine1Number().replace("+82", "0"));
		identityInfoObject.put("", prefs.getActionState_Idn().toString());
		if (prefs.getShowDisplay().equals("NON_DISPLAY"))
			identityInfoObject.put("isConnected", "");
		else
			identityInfoObject.put("isConnected", "");
		identityInfoObject.put("isMember", prefs.getActionState_isMember().toString());
		jsonObject.put("header", headerObject);
		jsonObject.put("identityInfo", identityInfoObject);

		try
		{
			sendIdentityInfo(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	private void sendMessage(String str) {
		byte[] buf = str.getBytes();
		SatReq2002 satReq2002 = new SatReq2002();
		ContentReqMsg msg = new ContentReqMsg();
		msg.setMsgType((byte)0x04);
		msg.setMsgDetail((byte)0x01);
		msg.setMsgLen(buf.length);
		msg.setMsg(buf);
		satReq2002.setSvcType("");
		satReq2002.setRecvType((byte)0x04);
		satReq2002.setContents(msg.getData());
		satReq2002.setContentLen(msg.getDataSize());

		RequestObj reql = new RequestObj();
		reql.setReqBody(satReq2002);
		reql.setTrCode(new byte[] {});
		SendBuffer.getInstance().setBuf(reql);
	}

	private void sendIdentityInfo(String str) {
		byte[] buf = str.getBytes();
		SatReq2002 satReq2002 = new SatReq2002();
		ContentReqMsg msg = new ContentReqMsg();
		msg.setMsgType((byte)0x02);
		msg.setMsgDetail((byte)0x01);
		msg.setMsgLen(buf.length);
		msg.setMsg(buf);
		satReq2002.setSvcType("");
		satReq2002.setRecvType((byte)0x01);
		satReq2002.setContents(msg.getData());
		satReq2002.setContentLen(msg.getDataSize());

		RequestObj reql = new RequestObj();
		reql.setReqBody(satReq2002);
		reql.setTrCode(new byte[] {});
		SendBuffer.getInstance().setBuf(reql);
	}

	final void ivrAlertPop(String msg) {
		ivrYesOrNo.setVisibility(View.GONE);
		ivrLoading.setVisibility(View.GONE);

		if (bMessageflag) {
			ivrAlertMessage1.setText("음성전화가 종료되어");
			ivrAlertMessage2.setText("스마트상담 또한 종료됩니다.");
		} else {
			String msgTmp = msg.substring(msg.indexOf(34), msg.length() - 1);
			msgTmp = msgTmp.replaceAll("\"", "");
			String[] paramsTmp = msgTmp.split(",");
			String[] paramsTmp2 = new String(paramsTmp[1].toString() + ":" + paramsTmp[2].toString()).split(":");
			mHandler_preview.sendEmptyMessageDelayed(1,Integer.parseInt(paramsTmp2[3].toString()) * 1000);
			String textTmp = paramsTmp2[1].toString();
			ivrAlertMessage1.setText(textTmp.substring(0, textTmp.indexOf(".") + 1));
			ivrAlertMessage2.setText(textTmp.substring(textTmp.indexOf(".") + 1, textTmp.length()));
		}

		ivrAlert.setVisibility(View.VISIBLE);

		ivrAlert_ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (bMessageflag) {
					Intent intent = new Intent();
					intent.setAction("IvrService-finishReceiver");
					sendBroadcast(intent);
					mHandler.removeCallbacks(ivrService_monitor);
					ivrAlert.setVisibility(View.GONE);
					stopService(new Intent(con, IvrService.class));
				} else {
					ivrAlert.setVisibility(View.GONE);
				}
			}
		});
	}

	final void ivrYesOrNoPop() {
		ivrAlert.setVisibility(View.GONE);
		ivrLoading.setVisibility(View.GONE);
		ivrYesOrNo.setVisibility(View.VISIBLE);

		ivrYesOrNo_yes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ivrYesOrNo.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setAction("IvrService-finishReceiver");
				sendBroadcast(intent);
				mHandler.removeCallbacks(ivrService_monitor);
				stopService(new Intent(con, IvrService.class));

			}
		});

		ivrYesOrNo_no.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ivrYesOrNo.setVisibility(View.GONE);
				ivrLoading.setVisibility(View.VISIBLE);
			}
		});
	}

	Handler mHandler_preview = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!bMessageflag)
				ivrAlert.setVisibility(View.GONE);

			mHandler_preview.removeMessages(1);
		}
	};

	Handler mHandler_calling = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("" + prefs.getActionState_callNumber()));
			phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(phone);

			if (!prefs.getShowDisplay().equals("NON_DISPLAY")) {

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(con, NxseMainActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						startActivity(intent);
					}

				}, 1200);
			}

			mHandler_calling.removeMessages(1);
		}
	};

	private void clearApplicationCache(java.io.File dir) {

		 
	    if (dir == null) dir = getCacheDir();

	    	if (dir == null) return;
	  	  File[] children = dir.listFiles();
	  	  try {
	  	        for (int i = 0; i < children.length; i++)  {
	  	            if (children[i].isDirectory()) clearApplicationCache(children[i]);
	  	            else children[i].delete();
	  	        }
	  	    }
	  	    catch (Exception e) {}
		    }
	}
