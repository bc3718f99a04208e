/*
 * Settings screen for multi-device login: a checkbox row turns the feature on or off, a list shows
 * registered devices with delete buttons, and a separate row switches the mVoIP callee setting.
 * Requests leave as short command strings through ChatJobQueue.dispatchReplyIntent, starting with
 * a device query when the screen opens, and answers arrive as broadcasts that
 * EditMultiDeviceListReceiver handles for the whole life of the activity. The on/off state lives
 * in useMultiDevice and is saved to PrefManager under "MultiDevice.use", and refreshDeviceList
 * rebuilds the rows from the devices list. Dialogs go through the legacy showDialog ids 2000 to
 * 2003, created in onCreateDialog and given listeners in onPrepareDialog each time they are shown.
 */
package kr.co.rensafen.ui.setting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.ui.data.DataDevice;

public class EditMultiDeviceList extends TTBaseActionBarActivity implements View.OnClickListener
{
	/**
	 * In-memory copy of the checkbox state; written to the "MultiDevice.use" preference in
	 * onDestroy and after removeDevice.
	 */
	boolean useMultiDevice = false;
	/**
	 * Changed only through setUseMvoipCallee, which also switches the related views.
	 */
	boolean useMvoipCallee = false;
	private ProgressBar progressBar;
	private ImageView checkImage;
	private RelativeLayout triggerLayout;
	private LinearLayout mvoipLayout;
	private Button mvoipUsingButton;
	LinearLayout listLayout;
	TextView deviceNameText;
	TextView listEmptyText;
	TextView guideText;
	/**
	 * Row index in the list equals the position here, which addDeviceRow stores as the delete
	 * button's tag; onDestroy clears and nulls it.
	 */
	LinkedList<DataDevice> devices;

	public BroadcastReceiver receiver = new EditMultiDeviceListReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_multi_device_list);
		setTitle(R.string.multi_login_use);

		// Registered in onCreate and unregistered in onDestroy, so results are received even while
		// the activity is paused.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EventNames.processMultideviceFinished);
		intentFilter.addAction(EventNames.processMultideviceErrorNetwork);
		intentFilter.addAction(EventNames.threadJobMultiDeviceError);
		intentFilter.addAction(EventNames.editMultiDeviceListResponseSearchDevice);
		intentFilter.addAction(EventNames.processMultideviceRequestSdq);
		registerReceiver(receiver, intentFilter);

		initViews();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(receiver);

		View rootView = findViewById(R.id.edit_multi_device_layout);
		ViewUtils.releaseView(rootView);

		if(devices != null)
		{
			devices.clear();
			devices = null;
		}

		// Reads only the boolean field, so saving still works after the views are released above.
		saveFlag("MultiDevice.use", isUseMultiDevice());
	}

	public void initViews()
	{
		// Each initViews call starts with a fresh, empty device list.
		devices = new LinkedList<DataDevice>();
		devices.clear();

		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

		listLayout = (LinearLayout)findViewById(R.id.edit_multi_device_list_layout);
		listEmptyText = (TextView)findViewById(R.id.edit_multi_device_listview_text);
		triggerLayout = (RelativeLayout)findViewById(R.id.ly_multidevice_trigger);
		triggerLayout.setOnClickListener(this);

		progressBar = (ProgressBar)findViewById(R.id.progressNetwork);
		checkImage = (ImageView)findViewById(R.id.img_use_multidevice);

		guideText = (TextView)findViewById(R.id.multi_device_use_guide3);

		// Must run after checkImage is looked up, since setUseMultiDevice sets its image; a stored
		// false also writes true to the callee-device preference.
		setUseMultiDevice(isFlagEnabled("MultiDevice.use"));

		deviceNameText = (TextView)findViewById(R.id.my_device_info_name);

		mvoipLayout = (LinearLayout)findViewById(R.id.img_use_mvoip_use);
		mvoipUsingButton = (Button)findViewById(R.id.img_use_mvoip_using);
		mvoipLayout.setOnClickListener(this);

		// Starts in the not-callee state; setUseMvoipCallee switches the views later.
		mvoipLayout.setVisibility(View.VISIBLE);
		mvoipUsingButton.setVisibility(View.GONE);
		guideText.setText(getString(R.string._multi_device_use_guide4));

		// Shows the wait dialog, then sends the device query; the dialog stays until
		// hideLoadingDialog dismisses it.
		showLoadingDialog();
		ChatJobQueue.dispatchReplyIntent("s:d:q");
		showDialog(REQUEST_PROGRESS_DIALOG);
	}

	private boolean isFlagEnabled(String key)
	{
		return PrefManager.getInstance().getBoolean2(getApplicationContext(), key, false);
	}

	void saveFlag(String key, boolean enabled)
	{
		PrefManager.getInstance().putBoolean(getApplicationContext(), key, enabled);
	}

	final void showLoadingDialog()
	{
		try
		{
			// Exceptions are printed and swallowed so a dialog failure does not end the screen.
			showDialog(REQUEST_PROGRESS_DIALOG);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	final void hideLoadingDialog()
	{
		try
		{
			// dismissDialog throws IllegalArgumentException when no dialog with this id was ever
			// shown, which lands in the catch below.
			dismissDialog(REQUEST_PROGRESS_DIALOG);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	final void refreshDeviceList()
	{
		// Every call rebuilds all rows from scratch, which also renumbers the delete-button tags.
		listLayout.removeAllViews();

		// With zero devices no rows are added and listEmptyText is hidden.
		if(this.devices.size() == 0)
		{
			listEmptyText.setVisibility(View.GONE);
		}
		else
		{
			listEmptyText.setVisibility(View.VISIBLE);

			for(int i = 0; i < this.devices.size(); i++)
			{
				addDeviceRow(i);
			}
		}
	}

	private void addDeviceRow(int position)
	{
		final DataDevice deviceInfo = this.devices.get(position);

		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View deviceRow = inflater.inflate(R.layout.edit_multi_device_list_row, null);

		View multiDeviceLineView = (View)deviceRow.findViewById(R.id.multi_device_line);
		// The first row has no separator line; with 3 devices, rows 1 and 2 get one.
		if(position == 0)
		{
			multiDeviceLineView.setVisibility(View.GONE);
		}
		else
		{
			multiDeviceLineView.setVisibility(View.VISIBLE);
		}

		TextView installTimeText = (TextView)deviceRow.findViewById(R.id.multi_device_install_time);
		TextView deleteButton = (TextView)deviceRow.findViewById(R.id.multi_device_delete_button);
		// onMultiDeviceDeleteButtonListener reads this tag back with Integer.parseInt(toString()),
		// so it must stay an integer position.
		deleteButton.setTag(Integer.valueOf(position));
		deleteButton.setOnClickListener(new MultiDeviceDeleteButtonClickListener(this));

		ImageView icon = (ImageView)deviceRow.findViewById(R.id.multi_device_callee_device);

		deleteButton.setText(SessionManager.getContext().getString(R.string._remove_device));

		String deviceInstalledDate = deviceInfo.getInstallTimeString();
		TextView deviceNameText = (TextView)deviceRow.findViewById(R.id.multi_device_os);
		deviceNameText.setText(deviceInfo.getDeviceName());

		// The label and the date string are joined with no separator between them.
		installTimeText.setText(SessionManager.getContext().getString(R.string.install_date) + deviceInstalledDate);

		if(deviceInfo.isCalleeDevice())
		{
			icon.setVisibility(View.VISIBLE);
		}
		else
		{
			icon.setVisibility(View.GONE);
		}

		listLayout.addView(deviceRow);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without adding items, so the menu is shown but empty.
		return true;
	}

	@Override
	protected boolean onPrepareOptionsPanel(View view, Menu menu)
	{
		return super.onPrepareOptionsPanel(view, menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
		}
		// The home case still falls through to the base handler after finish.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRetry()
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	/**
	 * Ids for showDialog: 2000 builds a WaitDialog, the other three build MessageDialogs whose
	 * content is set in onPrepareDialog.
	 */
	protected final static int REQUEST_PROGRESS_DIALOG = 2000;
	protected final static int REQUEST_CONNECTION_ERROR_DIALOG = 2001;
	protected final static int REQUEST_NOTICE_DIALOG = 2002;
	protected final static int REQUEST_MVOIP_DIALOG = 2003;

	@Override
	protected Dialog onCreateDialog(int id, Bundle args)
	{
		// Ids not listed below return null.
		super.onCreateDialog(id, args);

		Dialog dialog = null;
		switch(id)
		{
			case REQUEST_PROGRESS_DIALOG:
				dialog = new WaitDialog(this);
			break;
			case REQUEST_CONNECTION_ERROR_DIALOG:
				dialog = new MessageDialog(this);
			break;

			case REQUEST_NOTICE_DIALOG:
				dialog = new MessageDialog(this);
			break;

			case REQUEST_MVOIP_DIALOG:
				dialog = new MessageDialog(this);
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog d)
	{
		// onPrepareDialog runs on every showDialog, so listeners are rebound each time with the
		// current activity.
		super.onPrepareDialog(id, d);

		switch(id)
		{
			case REQUEST_PROGRESS_DIALOG:
				WaitDialog waitDialog = (WaitDialog)d;
				waitDialog.setCanceledOnTouchOutside(false);
				waitDialog.setCancelable(true);
				waitDialog.setOnCancelListener(new MultiDeviceCancelListener(this));
				break;
			case REQUEST_NOTICE_DIALOG:
				MessageDialog noticeDialog = (MessageDialog)d;
				noticeDialog.setTitle("");
				noticeDialog.setMessage(R.string.EditMultiDevice_turn_off_alert_content);
				// Shown from onClick only when the feature is on, so confirming here leads to
				// turning it off.
				noticeDialog.setPositiveButton(getString(R.string.button_confirm), new MultiDeviceLeaveClickListener(this, noticeDialog));
				noticeDialog.setNegativeButton(getString(R.string.button_cancel), new MultiDeviceDismissClickListener(this, noticeDialog));
				noticeDialog.setCanceledOnTouchOutside(false);
				break;
			case REQUEST_MVOIP_DIALOG:
				MessageDialog mvoipDialog = (MessageDialog)d;
				mvoipDialog.setTitle("");
				mvoipDialog.setMessage(R.string.EditMultiDevice_mvoip_alert_content);
				// Shown from onClick only while this device is not yet the callee.
				mvoipDialog.setPositiveButton(getString(R.string.button_confirm), new MultiDeviceConnectClickListener(this, mvoipDialog));
				mvoipDialog.setNegativeButton(getString(R.string.button_cancel), new MultiDeviceDialogDismissListener(this, mvoipDialog));
				mvoipDialog.setCanceledOnTouchOutside(false);
			break;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog d, Bundle args)
	{
		super.onPrepareDialog(id, d, args);
		switch(id)
		{
			case REQUEST_CONNECTION_ERROR_DIALOG:

				// Only onMultiDeviceDeleteButtonListener shows this id, and it always passes a
				// Bundle; ids shown without a Bundle get null args but skip this case.
				final int selectPosition = args.getInt("selectPosition");

				MessageDialog delete_device_dialog = (MessageDialog)d;
				delete_device_dialog.setMessage(this.getString(R.string.EditMultiDeviceList_delete_device_detail));
				delete_device_dialog.setPositiveButton(getString(R.string.button_confirm), new MultiDeviceRetryClickListener(this, delete_device_dialog, selectPosition));
				delete_device_dialog.setNegativeButton(getString(R.string.button_cancel), new MultiDeviceCancelClickListener(this, delete_device_dialog));
				break;
		}
	}

	public void onMultiDeviceDeleteButtonListener(View v)
	{
		// The tag set in addDeviceRow: the third row carries 2, so selectPosition is 2.
		int selectPosition = Integer.parseInt(v.getTag().toString());

		DebugLog.error("test", "selectPosition :: " + selectPosition);

		// showDialog(int, Bundle) needs API level 8, so older versions build and show the
		// confirmation dialog directly.
		if(Build.VERSION.SDK_INT < 8)
		{
			MessageDialog d = new MessageDialog(EditMultiDeviceList.this);
			d.setMessage(getString(R.string.EditMultiDeviceList_delete_device_detail));
			d.setPositiveButton(getString(R.string.button_confirm), new MultiDeviceRemoveClickListener(this, d, selectPosition));
			d.setNegativeButton(getString(R.string.button_cancel), new MultiDeviceCloseClickListener(this, d));
			d.show();
		}
		else
		{
			Bundle args = new Bundle();
			args.putInt("selectPosition", selectPosition);

			showDialog(REQUEST_CONNECTION_ERROR_DIALOG, args);
		}
	}

	final void toggleMultiDevice()
	{
		// The spinner replaces the checkbox while waiting; the command sent depends on the current
		// state, and useMultiDevice itself is not changed here.
		showProgress(true);

		if(!isUseMultiDevice())
		{
			ChatJobQueue.dispatchReplyIntent("Y:M:O");
		}
		else
		{
			ChatJobQueue.dispatchReplyIntent("Y:M:X");
		}

		showLoadingDialog();
	}

	void logDeviceUse(int deviceIndex)
	{
		// Sends a command carrying the device's info string, plus a second command when that
		// device is the callee.
		DataDevice deviceInfo = devices.get(deviceIndex);
		ChatJobQueue.dispatchReplyIntent("s:d:r:" + deviceInfo.getDeviceInfo());

		if(deviceInfo.isCalleeDevice())
		{
			ChatJobQueue.dispatchReplyIntent("Y:V");
		}
	}

	final void logAllDevices()
	{
		for(int i = 0; i < devices.size(); i++)
		{
			logDeviceUse(i);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.ly_multidevice_trigger:
			{
				// Turning off asks for confirmation through the notice dialog; turning on goes
				// straight to toggleMultiDevice.
				boolean b = isUseMultiDevice();
				if(b)
				{
					showDialog(REQUEST_NOTICE_DIALOG);
				}
				else
				{
					toggleMultiDevice();
				}
			}

			break;
			case R.id.img_use_mvoip_use:
				// Tapping does nothing once this device is already the callee.
				if(!isUseMvoipCallee())
				{
					showDialog(REQUEST_MVOIP_DIALOG);
				}

			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		super.onCreateDialog(id);

		Dialog dialog = null;
		// Only the progress id is handled in this overload; other ids return null.
		switch(id)
		{
			case REQUEST_PROGRESS_DIALOG:
				dialog = new WaitDialog(this);
			break;
		}

		return dialog;
	}

	@Override
	public void onPostsUpdated(String postKey)
	{
	}

	final void showProgress(boolean show)
	{
		// The spinner and the checkbox image swap places; INVISIBLE keeps the layout size steady.
		if(show)
		{
			progressBar.setVisibility(View.VISIBLE);
			checkImage.setVisibility(View.INVISIBLE);
		}
		else
		{
			progressBar.setVisibility(View.INVISIBLE);
			checkImage.setVisibility(View.VISIBLE);
		}
	}

	public void setUseMultiDevice(boolean v)
	{
		if(v)
		{
			checkImage.setImageResource(R.drawable.btn_checkbox_on_01);
			useMultiDevice = true;
		}
		else
		{
			checkImage.setImageResource(R.drawable.btn_checkbox_off_01);
			useMultiDevice = false;

			// Turning the feature off also writes true to the "mVoip.callee.device" preference.
			setCalleeDevice(true);
		}
	}

	public boolean isUseMultiDevice()
	{
		return useMultiDevice;
	}

	public void setUseMvoipCallee(boolean checkUseMvoipCallee)
	{
		DebugLog.error("EditMultiDeviceList", "setCheckUseMvoipCallee :: "+checkUseMvoipCallee);
		if(checkUseMvoipCallee)
		{
			// Callee on hides the opt-in row, shows the in-use button and switches the guide text;
			// off reverses all three.
			mvoipLayout.setVisibility(View.GONE);
			mvoipUsingButton.setVisibility(View.VISIBLE);
			guideText.setText(getString(R.string._multi_device_use_guide3));
			useMvoipCallee = true;
		}
		else
		{
			mvoipLayout.setVisibility(View.VISIBLE);
			mvoipUsingButton.setVisibility(View.GONE);
			guideText.setText(getString(R.string._multi_device_use_guide4));
			useMvoipCallee = false;
		}
	}

	public boolean isUseMvoipCallee()
	{
		return useMvoipCallee;
	}

	final void updateVisibility()
	{
		boolean b = isUseMultiDevice();
		// The own-device section shows whenever the feature is on; the device list section also
		// needs at least one device.
		findViewById(R.id.my_device_info_layout).setVisibility(b ? View.VISIBLE : View.GONE);
		findViewById(R.id.edit_multi_device_layout).setVisibility(b && devices.size() > 0 ? View.VISIBLE : View.GONE);
	}

	void removeDevice(String deviceInfo)
	{
		for(DataDevice info : devices)
		{
			if(info.getDeviceInfo().equals(deviceInfo))
			{
				// The break is required: removing from a LinkedList inside a for-each makes the
				// next iteration throw ConcurrentModificationException. Only the first matching
				// device is removed.
				devices.remove(info);
				break;
			}
		}

		// Saves the flag again and rebuilds the rows so tags match the new positions.
		saveFlag("MultiDevice.use", isUseMultiDevice());
		refreshDeviceList();
	}

	final void setCalleeDevice(boolean useMvoip)
	{
		PrefManager.getInstance().putBoolean(getApplicationContext(), "mVoip.callee.device", useMvoip);
		DebugLog.error("EditMultiDeviceList", "setCalleeDevice :: "+useMvoip);
	}

	@Override
	public void finish()
	{
		// Every finish, including the home-button path, goes through the base class's
		// finishWithAnim(false).
		super.finishWithAnim(false);
	}

	@Override
	public void onResume()
	{
		AnalyticsTracker.getInstance().trackView(StatLabels.MultiLoginSettingsScreen);
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		// startSession here pairs with endSession in onStop, so each visible period is tracked
		// once.
		AnalyticsTracker.getInstance().startSession(this);
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		AnalyticsTracker.getInstance().endSession(this);
		super.onStop();
	}
}
