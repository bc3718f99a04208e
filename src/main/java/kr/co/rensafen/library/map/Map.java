/*
 * Shows a Google map where the user pans, searches for a place or jumps to their own position,
 * then picks a place to share as a map snapshot with its coordinates and an address. Scrolling,
 * search-result taps, marker taps and the locate button each start reverse geocoding of a point on
 * a background thread. Message 1048 on uiHandler shows the send overlay with an address string,
 * and message 1010 moves the map to a given point. Geocoding tries the platform Geocoder first and
 * falls back to the web geocoding JSON service. The send overlay calls captureAndSend, which
 * checks a one-on-one partner's state before starting a capture thread; finishWithSnapshot returns
 * the result to the caller, while sendToChatroom posts it into a room. Views are nulled in
 * onDestroy, so handler and worker code checks them for null.
 */
package kr.co.rensafen.library.map;

import kr.co.rensafen.Common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaMap;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.widget.TTEditText;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 지도 액티비티
 * <ul>
 * <li>장소 입력 / 선택</li>
 * <li>채팅방 전송 (지도 스냅샷 + 위치정보)</li>
 * </ul>
 * </p>
 * 
 */
public class Map extends MapActivity implements View.OnClickListener, MyMapView.OnScrollListener, LockManager.LockListener {
	/**
	 * Arrow beside the result label: the up icon means the list is collapsed and the down icon
	 * means it is open; onClick and onKeyDown keep it in step with the list.
	 */
	ImageView	resultArrowImage;
	RelativeLayout sendButtonLayout;
	TTEditText addressInput;
	private ImageButton satelliteButton;
	private ImageButton locateButton;
	private TextView statusText;
	/**
	 * Created anew on each non-empty search and made non-cancelable, so it stays up until other
	 * code dismisses it.
	 */
	WaitDialog searchDialog;

	private TextView sendAddressText;
	MyMapView mapView;
	private View mapLayout;
	private Geocoder geocoder;
	LocationOverlay myLocationOverlay;
	/**
	 * Map centre last computed by lookupCenterAddress from the middle pixel of the map view.
	 */
	GeoPoint centerPoint;
	Address lastAddress;
	private DataRoom room;
	private String fromSource;
	String currentRoomId;
	List<String> currentRoomIdList;
	WaitDialog captureDialog;

	View findResultLayout;
	ListView findResultList;
	private View findResultLabel;
	TextView findResultSize;

	String searchQuery;

	/**
	 * Receives code 0 (send finished), 1048 (show send overlay with address) and 1010 (move to a
	 * point); any other code is ignored.
	 */
	Handler uiHandler = new SendHandler(this);
	/**
	 * Keeps captureAndSend from starting a second capture thread while one runs;
	 * finishWithSnapshot resets it once it has handled a non-null bitmap.
	 */
	boolean capturing = false;

	/**
	 * Registered in onCreate for the show-keyboard event and unregistered and nulled in onDestroy.
	 */
	private BroadcastReceiver actionReceiver = new KeyboardShowReceiver(this);
	private boolean pendingFlag = false;
	/**
	 * Attached to every TransferItem that createLocationMessage builds, so each location transfer
	 * reports its state through MapServiceCallback.
	 */
	MessageStateCallback sendListener = ListenerFactory.createSocketHandler(new MapServiceCallback(this));

	/**
	 * Code 0 reaches the activity through the weak reference and does nothing once it is cleared;
	 * codes 1048 and 1010 use the enclosing activity's fields directly and rely on null checks,
	 * because onDestroy nulls them.
	 */
	final class SendHandler extends Handler {
		final WeakReference<Map>			activityRef;

		// constructor
		public SendHandler(Map activity) {
			activityRef = new WeakReference<Map>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Map activity = activityRef.get();

			switch (msg.what) {
			case 0:
				if (activity != null) onSendFinished(activity);
				break;
			// msg.obj is the address text: null or empty hides the address line but still shows
			// the send button.
			case 1048:
				if (sendButtonLayout != null) sendButtonLayout.setVisibility(View.VISIBLE);
				if (sendAddressText != null) {
					if (org.apache.commons.lang3.StringUtils.isEmpty((String) msg.obj)) {
						sendAddressText.setVisibility(View.GONE);
					} else {
						sendAddressText.setVisibility(View.VISIBLE);
						sendAddressText.setText((String) msg.obj);
					}
				}
				break;
			// arg1 and arg2 are latitude and longitude in microdegrees, as GeoPoint expects; for
			// example 37.5665 degrees arrives as 37566500.
			case 1010:
				if (mapView != null) {
					GeoPoint p = new GeoPoint(msg.arg1, msg.arg2);
					mapView.getController().animateTo(p);
					lookupAddress(p);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * 전송 완료 콜백
		 */
		private void onSendFinished(Map activity) {
			// The toast appears only when the capture dialog is still up; the result is set and
			// the activity finishes either way.
			if (activity.captureDialog != null && activity.captureDialog.isShowing()) {
				activity.captureDialog.dismiss();

				// 전송 메시지
				Toast.makeText(activity, activity.getString(R.string.broadcast_msg_dialog_location_sent_toast), Toast.LENGTH_SHORT).show();
			}

			MessageDispatcher.requestSettings();

			// 액티비티 종료
			activity.setResult(RESULT_OK);
			activity.finish();

			Handler handler = ChatRoomHandler.getInstance();
			// When a chat room handler exists, the chat room is reset 200 ms later; without one
			// this step is skipped.
			if (handler != null) handler.postDelayed(new ChatRoomResetRunnable(this), 200);
		}
	};

	/**
	 * Receives the results of the AddressSearchTask started in searchAddress.
	 */
	private Handler searchHandler = new SearchResultHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map);

		// The receiver is registered before the views exist, so anything it triggers early must
		// cope with unset fields.
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction(EventNames.hugMapShowKeyboard);
		registerReceiver(actionReceiver, actionFilter);

		// Views must be bound before setupListeners and initState, which both dereference them.
		initViews();
		setupListeners();
		initState();

		Handler handler = ChatRoomHandler.getInstance();

		if (handler != null) {
			// Schedules a map refresh 50 ms later on the chat room handler; if no handler exists,
			// no refresh is posted.
			handler.postDelayed(new MapRefreshRunnable(this), 50);
		}

	}

	final void lookupAddress(GeoPoint p) {
		// Starts a fresh thread on every call and none is cancelled, so quick successive scrolls
		// can leave several lookups running at once.
		new Thread(new ReverseGeocodeRunnable(this, p)).start();
	}

	final void lookupCenterAddress() {
		if (mapView != null) {
			// Converts the middle pixel to coordinates through the current projection; a 1080x1920
			// view gives pixel (540, 960).
			centerPoint = mapView.getProjection().fromPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
			lookupAddress(centerPoint);
		}
	}

	private void clearSendAddress() {
		// Assumes sendAddressText is set; hideSendOverlay calls this only while sendButtonLayout
		// still exists.
		sendAddressText.setText("");
		sendAddressText.setVisibility(View.GONE);
	}

	final void hideSendOverlay() {
		if (sendButtonLayout != null) {
			// INVISIBLE rather than GONE keeps the overlay's space in the layout.
			sendButtonLayout.setVisibility(View.INVISIBLE);
			clearSendAddress();
		}
	}

	final void refreshCenterAddress() {
		// sendButtonLayout is null after onDestroy, so late scroll events stop triggering lookups.
		if (sendButtonLayout != null) lookupCenterAddress();
	}

	/**
	 * 뷰 초기화
	 */
	private void initViews() {
		addressInput = (TTEditText) findViewById(R.id.addressInput);
		locateButton = (ImageButton) findViewById(R.id.locate);
		satelliteButton = (ImageButton) findViewById(R.id.satelite);

		// map
		sendButtonLayout = (RelativeLayout) findViewById(R.id.mapViewOverlaySendBT);
		mapLayout = findViewById(R.id.mapViewLayout);
		mapView = (MyMapView) findViewById(R.id.mapview);
		sendAddressText = (TextView) findViewById(R.id.mapViewOverlaySendBTAddress);
		myLocationOverlay = new LocationOverlay(this, mapView);
		geocoder = new Geocoder(this);

		// result list
		findResultLayout = findViewById(R.id.map_find_result_listview_layout);
		findResultList = (ListView) findViewById(R.id.map_find_result_listview);
		findResultLabel = findViewById(R.id.map_find_result_label);
		findResultSize = (TextView) findViewById(R.id.map_find_result_size);
		resultArrowImage = (ImageView) findViewById(R.id.map_find_result_arrow_image);
	}

	/**
	 * 리스너 설정
	 */
	private void setupListeners() {
		addressInput.setHint(R.string._hint_search_map);
		addressInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		addressInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		locateButton.setOnClickListener(this);
		sendButtonLayout.setOnClickListener(this);
		satelliteButton.setOnClickListener(this);
		findResultLabel.setOnClickListener(this);

		// The drawing cache must be on for captureMapSnapshot to read the map layout as a bitmap.
		mapLayout.setDrawingCacheEnabled(true);
		mapView.setSatellite(false);
		mapView.setBuiltInZoomControls(true);
		// Street view at zoom level 15 is the starting state; toggleSatellite flips the view mode
		// later.
		mapView.getController().setZoom(15);
		// 지도에 종속적인 오버레이 추가
		mapView.getOverlays().add(myLocationOverlay);
		mapView.setOnScrollListener(this);

		// 현재위치 추적
		myLocationOverlay.enableMyLocation();
		// MyLocationRunnable runs once the first location fix arrives.
		myLocationOverlay.runOnFirstFix(new MyLocationRunnable(this));

		// 맵 터치 리스너 설정
		myLocationOverlay.setTouchListener(new MapTouchListener(this));
	}

	/**
	 * 초기화
	 */
	private void initState() {
		captureDialog = new WaitDialog(this);
		captureDialog.setCancelable(true);
		captureDialog.setOnCancelListener(new FinishCancelListener(this));

		Intent intent = getIntent();
		fromSource = intent.getStringExtra("from");
		currentRoomId = intent.getStringExtra("currentRoomID");
		currentRoomIdList = getIntent().getStringArrayListExtra("currentRoomIDList");
		// A missing "from" extra counts as opening from the chat room.
		if (fromSource == null) fromSource = "chatroom";

		// From the chat room, the room id comes from DataContainer.currentRoomID and overrides the
		// "currentRoomID" extra.
		if (isFromChatroom()) currentRoomId = DataContainer.currentRoomID;
		// The id "social" is not looked up as a room; otherwise a room missing from DataContainer
		// is looked up on the session connection.
		if (currentRoomId != null && !currentRoomId.equals("social")) {
			room = DataContainer.findRoom(currentRoomId);
			if (room == null) room = SessionManager.getConnection().findRoom(currentRoomId);
		}

		addressInput.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers on every resume; onLocked removes the registration, and the next resume adds
		// it back.
		LockManager.getInstance().addListener(this);

		// 위치추적 재개
		if (myLocationOverlay != null) myLocationOverlay.enableMyLocation();
	}

	/**
	 * The screen went off: the lock shows on the next resume, which registers this screen again.
	 */
	@Override
	public void onLocked() {
		LockManager.getInstance().removeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// 위치추적 정지
		myLocationOverlay.disableMyLocation();

		LockManager.isHomeScreen(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LockManager.lockDelayed(this, true);

		// Views are released and fields nulled so callbacks arriving after destruction find null
		// and skip their work; an exception at any step is caught and printed.
		try {
			ViewUtils.releaseView(findViewById(R.id.mapLayout));

			if (mapView != null) {
				ViewUtils.releaseView(mapView);
				mapView.destroyDrawingCache();
				mapView.setDrawingCacheEnabled(false);
				mapView.clearAnimation();
				mapView.getOverlays().clear();
				mapView = null;
			}
			if (locateButton != null) {
				ViewUtils.releaseView(locateButton);
				locateButton = null;
			}
			if (sendButtonLayout != null) {
				ViewUtils.releaseView(sendButtonLayout);
				sendButtonLayout = null;
			}
			if (satelliteButton != null) {
				ViewUtils.releaseView(satelliteButton);
				satelliteButton = null;
			}
			if (room != null) {
				room = null;
			}
			if (myLocationOverlay != null) {
				myLocationOverlay = null;
			}
			if (addressInput != null) {
				addressInput = null;
			}
			if (captureDialog != null) {
				captureDialog = null;
			}
			if (geocoder != null) {
				geocoder = null;
			}
			if (statusText != null) {
				statusText = null;
			}

			if (actionReceiver != null) {
				// Unregistered here exactly once, since the field is nulled right after.
				unregisterReceiver(actionReceiver);
				actionReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public boolean isLocationDisplayed() {
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mapViewOverlaySendBT:
			captureAndSend();
			break;
		case R.id.locate:
			moveToMyLocation();
			break;
		case R.id.satelite:
			toggleSatellite();
			break;
		case R.id.map_find_result_label:
			// Tapping the label toggles the result list between GONE and VISIBLE and swaps the
			// arrow to match.
			if (findResultList.getVisibility() == View.VISIBLE) {
				findResultList.setVisibility(View.GONE);
				resultArrowImage.setImageResource(R.drawable.icon_location_search_arrow_u);
			} else {
				findResultList.setVisibility(View.VISIBLE);
				resultArrowImage.setImageResource(R.drawable.icon_location_search_arrow_d);
			}
			break;
		default:
			break;
		}
	}

	final void searchAddress() {
		searchQuery = addressInput.getText().toString();

		// Empty input returns before any dialog or search starts.
		if (searchQuery.equals("") || searchQuery == null)
			return;

		searchDialog = new WaitDialog(this);
		searchDialog.setCancelable(false);
		searchDialog.show();

		// Results arrive on searchHandler.
		new AddressSearchTask().requestSearch(searchHandler, searchQuery, null, this);
	}

	private void moveToMyLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; with GPS on but no fix yet, the method does nothing.
		boolean gpsEnable = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (gpsEnable) {
			if (myLocationOverlay.getMyLocation() != null) {
				// Stops any running animation without jumping to its end, so the new animation
				// starts from the current position.
				mapView.getController().stopAnimation(false);
				mapView.getController().animateTo(myLocationOverlay.getMyLocation());

				lookupAddress(myLocationOverlay.getMyLocation());
			}
		} else {
			// With GPS off, asks the user whether to open location settings; cancel and back only
			// dismiss the dialog.
			MessageDialog dialog = new MessageDialog(this).setMessage(R.string.location_service_is_turned_off);
			dialog.setPositiveButton(R.string._confirm, new LocationSettingsClickListener(this, dialog));
			dialog.setNegativeButton(R.string.cancel, new DismissClickListener(this, dialog));
			dialog.setTitle(getString(R.string.location_allow_use_current_location));
			dialog.setOnCancelListener(new DismissCancelListener(this));
			dialog.show();
		}
	}

	private void toggleSatellite() {
		if (mapView.isSatellite()) {
			mapView.setSatellite(false);
			satelliteButton.setSelected(false);
		} else {
			mapView.setSatellite(true);
			satelliteButton.setSelected(true);
		}
	}

	/**
	 * Returns true when sending must stop, after showing a toast with the reason; no room id, the
	 * "social" id, rooms not found and rooms that are not one-on-one all return false.
	 */
	private boolean isSendBlocked() {
		boolean err = true;
		if (currentRoomId != null && !currentRoomId.equals("social")) {
			// check uninstalled and blocking mode

			try {
				DataRoom room = DataContainer.findRoom(currentRoomId);
				// Only one-on-one rooms are checked, and only against member 0. A missing member,
				// or one without INSTALLED, counts as uninstalled. INSTALLED and BLOCK together
				// count as blocked.
				if (room != null && room.getType() == DataRoom.MessageTypeOneOnOne) {
					DataContact mem = room.getMember(0);

					if (mem == null) {
						Toast.makeText(SessionManager.getContext(),
								getString(R.string.send_message_failed_reason_uninstalled), Toast.LENGTH_SHORT).show();
						return err;
					}

					// The blocked check comes first, because a member who is both installed and
					// blocked must get the blocked reason rather than pass the install check.
					if (mem.hasState(DataContact.CONTACT_STATE_INSTALLED) && mem.hasState(DataContact.CONTACT_STATE_BLOCK)) {
						Toast.makeText(SessionManager.getContext(),
								getString(R.string.send_message_failed_reason_blocked), Toast.LENGTH_SHORT).show();
						return err;
					}

					if (!mem.hasState(DataContact.CONTACT_STATE_INSTALLED)) {
						Toast.makeText(SessionManager.getContext(),
								getString(R.string.send_message_failed_reason_uninstalled), Toast.LENGTH_SHORT).show();
						return err;
					}
				}
			} catch (Exception e) {
				// Any exception while checking counts as an uninstalled member, so sending stops.
				e.printStackTrace();
				Toast.makeText(SessionManager.getContext(), getString(R.string.send_message_failed_reason_uninstalled),
						Toast.LENGTH_SHORT).show();
				err = true;

				return err;
			}

			err = false;
		} else {
			err = false;
		}

		return err;
	}

	private void captureAndSend() {

		// Blocked or uninstalled partners stop the send before the dialog or thread starts.
		if (isSendBlocked()) return;

		if (!capturing) {
			capturing = true;

			isFromChatroom();
			captureDialog.show();

			// The capture work runs on a thread named "captureMap" while the cancelable capture
			// dialog is shown.
			new Thread(new CenterUpdateRunnable(this), "captureMap").start();
		}
	}

	@Override
	public void onBackPressed() {
		// The base class handles back first; the result is then set to cancelled on this activity
		// and on its parent when hosted in one.
		super.onBackPressed();

		if (captureDialog != null && captureDialog.isShowing()) {
			captureDialog.dismiss();
		}

		setResult(RESULT_CANCELED);
		if (getParent() != null) {
			try {
				getParent().setResult(RESULT_CANCELED);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (isFromChatroom()) finish();
	}

	final void finishWithSnapshot(GeoPoint gp, Address address, Bitmap bitmap) {
		// A null bitmap only shows a toast; the activity stays open and capturing stays set.
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), R.string.Map_msg_01, Toast.LENGTH_SHORT).show();
		} else {
			String key = KeyUtil.createUserKey();
			// The snapshot is saved as a JPEG named "T_" plus a fresh key in the temp directory
			// and cached under the same name; the extra carries only the key, so readers must add
			// the prefix.
			FileManager.saveJpegToFile(bitmap, StorageDirectories.getTempDirectory(), "T_" + key, false);
			FileManager.getBitmapCache().put("T_" + key, bitmap);

			capturing = false;

			Intent data = new Intent();
			// Microdegrees become degrees: 37566500 / 1E6 gives 37.5665.
			data.putExtra("latitude", (double) gp.getLatitudeE6() / 1E6);
			data.putExtra("longitude", (double) gp.getLongitudeE6() / 1E6);
			data.putExtra("snapshot", key);

			// The address extra is left out when no address is known.
			if (address != null) data.putExtra("address", formatAddress(address));

			setResult(RESULT_OK, data);
			if (getParent() != null) {
				try {
					getParent().setResult(RESULT_OK, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			finish();

		}
	}

	final void sendToChatroom(GeoPoint gp, Address address, Bitmap bitmap) {
		// Sending runs on a thread named "sendMapToChatroom" with the given point, address and
		// bitmap.
		new Thread(new SendLocationRunnable(this, address, gp, bitmap), "sendMapToChatroom").start();
	}

	final TransferItem createLocationMessage(GeoPoint gp) {
		// Status 0, type 4 and a fresh key as title, which createMediaMessage later uses as the
		// image file name.
		TransferItem transferItem = new TransferItem();
		transferItem.status = 0;
		transferItem.title = KeyUtil.createUserKey();
		transferItem.longitude = (double) gp.getLatitudeE6() / 1E6;
		transferItem.latitude = (double) gp.getLongitudeE6() / 1E6;
		transferItem.type = 4;
		transferItem.addListener(sendListener);
		return transferItem;
	}

	/**
	 * Joins every non-empty address line from index 0 to the maximum index, each followed by a
	 * space; lines "A", "" and "B" give "A B ", and an address with no lines gives an empty
	 * string.
	 */
	final String formatAddress(Address address) {
		StringBuilder builder = new StringBuilder();

		try {
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				String line = address.getAddressLine(i);
				if (!org.apache.commons.lang3.StringUtils.isEmpty(line)) {
					builder.append(line + " ");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return builder.toString();
	}

	/**
	 * The body is the room's map directory followed by the title, which is where the scaled JPEG
	 * of the bitmap is saved under that title; the queued message from ChatJobQueue is returned.
	 */
	final DataMessage createMediaMessage(TransferItem transferItem, Bitmap bitmap, String MessageGroupNo, String destRoomId) {
		// 이미지 파일 생성
		String targetPath = StorageDirectories.getMapUserDirectory(destRoomId);
		transferItem.body = new StringBuilder(targetPath).append(transferItem.title).toString();

		Bitmap clone = Bitmap.createBitmap(bitmap);

		FileManager.saveScaledJpeg(clone, transferItem.title, destRoomId);

		DataMessageMediaMap data = new DataMessageMediaMap(transferItem.latitude, transferItem.longitude, transferItem.title,
				MessageGroupNo);
		DataMessage message = ChatJobQueue.sendMediaMessage(destRoomId, transferItem, data);

		return message;
	}

	/**
	 * Cuts a centred 4:3 landscape area from the bitmap. A 1080x1920 image (ratio 1.78 above 0.75)
	 * keeps width 1080, height 810 from y 555; a 1920x1080 image keeps height 1080, width 1440
	 * from x 240. A null input or any failure returns null, and an out-of-memory error also clears
	 * the file cache.
	 */
	final Bitmap cropBitmap(Bitmap bitmap) {
		Bitmap ret = null;
		int width = 0;
		int height = 0;
		int x = 0;
		int y = 0;

		if (bitmap != null) {
			float org_ratio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
			if (org_ratio > 0.75f) {
				// crop in height
				width = bitmap.getWidth();
				height = (int) (bitmap.getWidth() * 0.75f);
				y = bitmap.getHeight() / 2 - height / 2;
				ret = Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), height);
			} else {
				// crop in width
				height = bitmap.getHeight();
				width = (int) (bitmap.getHeight() * 1.3333333333f);
				x = bitmap.getWidth() / 2 - width / 2;
			}

			try {
				ret = Bitmap.createBitmap(bitmap, x, y, width, height);

			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				FileManager.clearAllFileCache();
				System.gc();
				e.printStackTrace();
			}
		}
		return ret;
	}

	final Bitmap captureMapSnapshot() {
		// 지도 캡처 (버튼 제외)
		Bitmap captured;
		// After onDestroy nulls sendButtonLayout, no capture is attempted and null is returned.
		if (sendButtonLayout == null) {
			captured = null;
		} else {
			// The send and locate buttons are hidden while the drawing cache is read so they stay
			// out of the snapshot, then shown again.
			sendButtonLayout.setVisibility(View.INVISIBLE);
			if (locateButton != null) locateButton.setVisibility(View.INVISIBLE);
			captured = mapLayout.getDrawingCache();
			if (sendButtonLayout != null) sendButtonLayout.setVisibility(View.VISIBLE);
			if (locateButton != null) locateButton.setVisibility(View.VISIBLE);
		}
		return captured;
	}

	final Address reverseGeocode(GeoPoint gp) {
		double lat = (double) gp.getLatitudeE6() / 1E6;
		double lng = (double) gp.getLongitudeE6() / 1E6;
		Address place = null;
		List<Address> list;
		try {
			// Asks the platform Geocoder for one result; an empty or null list is turned into an
			// exception so the web fallback runs.
			list = geocoder.getFromLocation(lat, lng, 1);
			if (list == null || list.isEmpty()) throw new IOException();
			place = list.get(0);
		} catch (Exception e) {
			// The web fallback returns null on a network or parse failure and an empty list when
			// the status is not OK; either way place stays null.
			list = reverseGeocodeWeb(lat, lng, 1);
			if (list != null && !list.isEmpty()) place = list.get(0);
		}

		if (list != null && !list.isEmpty()) {}

		return place;
	}

	final GeoPoint geocodeAddress(String address) {
		GeoPoint point = null;
		try {
			// Uses the first of up to ten matches; any failure, including an empty list, falls
			// back to the web geocoding JSON.
			List<Address> addressList = geocoder.getFromLocationName(address, 10);
			Address addr = addressList.get(0);
			// Degrees become truncated microdegrees: 37.5665 gives 37566500.
			point = new GeoPoint((int) (addr.getLatitude() * 1E6), (int) (addr.getLongitude() * 1E6));
		} catch (Exception e) {
			e.printStackTrace();

			JSONObject jsobj = fetchGeocodeJson(address);
			point = parseGeoPoint(jsobj);
		}
		return point;
	}

	public static List<Address> reverseGeocodeWeb(double lat, double lng, int maxResults) {
		List<Address> addressList = null;
		// Requests a reverse geocode in the app's current language; the URL is then passed through
		// Common.partnerUrl before use.
		StringBuilder urlBuilder = new StringBuilder("https://maps.googleapis.com/maps/api/geocode/json?latlng=").append(lat)
				.append(",").append(lng).append("&sensor=true&language=").append(com.common.locale.util.LanguageUtils.getLanguage());
		String url = urlBuilder.toString();
		url = Common.partnerUrl(url);

		HttpGet getRequest = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		HttpResponse getResponse;
		StringBuilder pageBuilder = new StringBuilder();
		InputStream is = null;
		BufferedReader br = null;

		try {
			getResponse = client.execute(getRequest);
			HttpEntity httpEntity = getResponse.getEntity();
			is = httpEntity.getContent();
			// The response is read as UTF-8 and its lines are concatenated without separators
			// before JSON parsing.
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				pageBuilder.append(line);
			}

			JSONObject jsobj = new JSONObject();

			jsobj = new JSONObject(pageBuilder.toString());

			// The list is created only after the body parses, so a network or JSON failure returns
			// null while a non-OK status returns an empty list.
			addressList = new ArrayList<Address>();

			if ("OK".equalsIgnoreCase(jsobj.getString("status"))) {
				JSONArray results = jsobj.getJSONArray("results");
				for (int i = 0; i < results.length(); i++) {
					JSONObject result = results.getJSONObject(i);
					String indiStr = result.getString("formatted_address");
					Address addr = new Address(Locale.ITALY);
					addr.setAddressLine(0, indiStr);
					addressList.add(addr);
				}
			}

		} catch (ClientProtocolException e) {
			DebugLog.errorWithThrowable(Map.class.getName(), "Error calling Google geocode webservice.", e);
		} catch (IOException e) {
			DebugLog.errorWithThrowable(Map.class.getName(), "Error calling Google geocode webservice.", e);
		} catch (JSONException e) {
			DebugLog.errorWithThrowable(Map.class.getName(), "Error parsing Google geocode webservice response.", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}

		return addressList;
	}

	private JSONObject fetchGeocodeJson(String address) {
		// Spaces become commas before URI encoding, so "Seoul City Hall" is sent as
		// Seoul%2CCity%2CHall.
		String url = "https://maps.google.com/maps/api/geocode/json?address="
				+ Uri.encode(address.replace(" ", ",")) + "&sensor=true";
		url = Common.partnerUrl(url);
		HttpGet getRequest = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		HttpResponse getResponse;
		StringBuilder pageBuilder = new StringBuilder();
		InputStream pageContent = null;

		try {
			getResponse = client.execute(getRequest);
			HttpEntity httpEntity = getResponse.getEntity();
			pageContent = httpEntity.getContent();
			int pgchar = 0;
			while ((pgchar = pageContent.read()) != -1) {
				pageBuilder.append((char) pgchar);
			}
		} catch (ClientProtocolException e) {} catch (IOException e) {} finally {
			IOUtils.closeQuietly(pageContent);
			client.getConnectionManager().shutdown();
		}

		JSONObject jsobj = new JSONObject();

		try {
			jsobj = new JSONObject(pageBuilder.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsobj;
	}

	/**
	 * Reads lat and lng from the first result's geometry.location; a missing key, including on the
	 * empty object from a failed fetch, returns null.
	 */
	private GeoPoint parseGeoPoint(JSONObject jsobj) {

		Double lon = new Double(0);
		Double lat = new Double(0);

		try {

			lon = ((JSONArray) jsobj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location")
					.getDouble("lng");

			lat = ((JSONArray) jsobj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location")
					.getDouble("lat");

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		// Degrees become truncated microdegrees, the same scaling as in geocodeAddress.
		GeoPoint gp = new GeoPoint((int) (lat.doubleValue() * 1000000), (int) (lon.doubleValue() * 1000000));

		return gp;
	}

	/**
	 * One search result: coordinates in microdegrees plus display address and name.
	 */
	static class AddressData implements Serializable {

		private static final long	serialVersionUID	= 23L;
		int mLatitudeE6;
		int mLongitudeE6;
		String mAddress;
		String mName;
		AddressData(int latitudeE6, int longitudeE6, String address, String name) {
			mLatitudeE6 = latitudeE6;
			mLongitudeE6 = longitudeE6;
			mAddress = address;
			mName = name;
		}
	}

	/**
	 * Binds search results to the result list and, in its constructor, registers itself as that
	 * list's click listener, so creating an adapter takes over item clicks.
	 */
	class SearchResultAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		LayoutInflater inflater;
		ArrayList<AddressData> addresses;

		public SearchResultAdapter(ArrayList<AddressData> addresses) {
			this.addresses = addresses;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			findResultList.setOnItemClickListener(this);
		}

		@Override
		public int getCount() {
			return addresses == null ? 0 : addresses.size();
		}

		public Object getItem(int position) {
			return addresses == null ? null : addresses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// getCount reports 0 for a null list, so the list view should not ask for rows in that
			// case.
			if (addresses == null) return null;

			ResultHolder holder;

			// New rows are inflated once and keep a holder in their tag; recycled rows reuse the
			// holder's views.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_map_serch_result_item, parent, false);
				holder = new ResultHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ResultHolder) convertView.getTag();
			}

			bindView(holder, position);

			return convertView;
		}

		private void bindView(ResultHolder holder, int position) {
			AddressData data = addresses.get(position);
			holder.nameText.setText(data.mName);
			holder.addressText.setText(data.mAddress);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			AddressData data = addresses.get(position);
			GeoPoint point = new GeoPoint(data.mLatitudeE6, data.mLongitudeE6);
			mapView.getController().animateTo(point);
			lookupAddress(point);
		}

		private class ResultHolder {
			private TextView nameText;
			private TextView addressText;

			private ResultHolder(View root) {
				nameText = (TextView) root.findViewById(R.id.search_name);
				addressText = (TextView) root.findViewById(R.id.search_address);
			}
		}
	}

	/**
	 * Markers are anchored at their bottom centre; addItem calls populate after each add so the
	 * overlay reads the new size and items.
	 */
	public class MarkerOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

		public MarkerOverlay(Drawable marker) {
			super(boundCenterBottom(marker));
		}

		@Override
		protected OverlayItem createItem(int i) {
			return items.get(i);
		}

		@Override
		public int size() {
			return items.size();
		}

		public void addItem(OverlayItem item) {
			items.add(item);
			populate();
		}

		@Override
		protected boolean onTap(int index) {
			GeoPoint point = items.get(index).getPoint();
			mapView.getController().animateTo(point);
			lookupAddress(point);
			// Selects the list row with the same index, which relies on markers being added in the
			// same order as the result rows.
			findResultList.setSelection(index);
			return true;
		}
	}

	/**
	 * My-location overlay that forwards every map touch to touchListener; setupListeners sets the
	 * listener right after the overlay is created.
	 */
	class LocationOverlay extends MyLocationOverlay {
		View.OnTouchListener touchListener = null;

		public LocationOverlay(Context context, MapView mapView) {
			super(context, mapView);
		}

		public void setTouchListener(View.OnTouchListener listener) {
			touchListener = listener;
		}

		public boolean onTouchEvent(MotionEvent motion, MapView mapView) {
			touchListener.onTouch(mapView, motion);
			// Returning false leaves the touch unconsumed, so the map still pans and zooms.
			return false;
		}

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press while results are open only collapses the list and consumes the
		// key; repeats and other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (findResultList != null && findResultList.getVisibility() == View.VISIBLE && resultArrowImage != null) {

				findResultList.setVisibility(View.GONE);
				resultArrowImage.setImageResource(R.drawable.icon_location_search_arrow_u);

				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	final boolean isFromChatroom() {
		// True only for the exact source "chatroom"; initState turns a missing source into that
		// value.
		return fromSource == null ? false : fromSource.equals("chatroom");
	}

	@Override
	public void onScroll() {
		refreshCenterAddress();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item closes the screen; every item is reported as handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		return true;
	}
}
