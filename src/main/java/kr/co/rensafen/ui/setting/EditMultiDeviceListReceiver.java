/*
 * Reacts to multi-device broadcasts and applies each one to the EditMultiDeviceList it was built
 * with. A search response sets single or multiple mode from its "mode" extra, rebuilds the device
 * list from "mDeviceList" and reloads the callee preference. A finished-job broadcast switches
 * mode, confirms the callee setting or removes one device by id, and a network error stops
 * progress and shows a toast. The finished-job, network-error and search branches end by
 * refreshing visibility so the screen matches the new state.
 */
package kr.co.rensafen.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataDevice;

class EditMultiDeviceListReceiver extends BroadcastReceiver
{
	final EditMultiDeviceList list;

	EditMultiDeviceListReceiver(EditMultiDeviceList list)
	{
		this.list = list;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if (action != null)
		{
			if (action.equals(EventNames.threadJobMultiDeviceError))
			{
				list.hideLoadingDialog();
			}
			else if (action.equals(EventNames.editMultiDeviceListResponseSearchDevice))
			{
				// Progress is hidden before parsing so the screen stays usable if parsing throws.
				// It is hidden again after updateVisibility.
				list.hideLoadingDialog();
				try
				{
					String mode = intent.getStringExtra("mode");
					// Only "S" and "M" change the mode; a null, empty or other value leaves the
					// current mode and the stored flag unchanged.
					if ((mode != null) && (!mode.equals("")))
					{
						if (mode.equals("S"))
						{ // 멀티 디바이스 - 단일
							list.setUseMultiDevice(false);
							list.saveFlag("MultiDevice.use", list.isUseMultiDevice());
						}
						else if (mode.equals("M"))
						{ // 멀티 디바이스 - 다수
							list.setUseMultiDevice(true);
							list.saveFlag("MultiDevice.use", list.isUseMultiDevice());
						}
					}

					ArrayList<DataDevice> users = (ArrayList<DataDevice>)intent.getSerializableExtra("mDeviceList");
					DataDevice data = null;

					if (users != null)
					{ // 유저 데이터가 넘어 왔으면
						// Cleared only when a device list arrived, so a response without one keeps
						// the previous entries.
						list.devices.clear();

						for (int i = 0; i < users.size(); i++)
						{ // 유저 데이터 변환
							data = users.get(i);
							
							// Null entries are skipped. Example: three entries with one marked as
							// this device leave two rows and store a count of 2.
							if (data != null)
							{
								if (data.getIsMine() == true)
								{ // 자신 디바이스 이름 설정
									list.deviceNameText.setText(data.getDeviceName());
								}
								else
								{
									list.devices.add(data);
								}
							}
						}
						
						PrefManager.getInstance().putInt(list.getApplicationContext(), "MultiDevice.count", list.devices.size());
						list.refreshDeviceList();
					}

					// Defaults to true when the preference was never written.
					boolean isPrimaryCall = PrefManager.getInstance().getBoolean2(list.getApplicationContext(), "mVoip.callee.device", true);
					list.setCalleeDevice(isPrimaryCall);
				}
				catch (Exception e)
				{
				}

				// Still reached when parsing throws, because the exception is caught above.
				list.updateVisibility();
				list.hideLoadingDialog();
			}
			else if (action.equals(EventNames.processMultideviceFinished))
			{ // 멀티 디바이스 작업 완료
				String tmp = intent.getStringExtra("id");
				if (tmp != null)
				{
					if (tmp.equals("Y:M:X"))
					{ // 단일 방식으로 동기화
						list.logAllDevices();						
						list.setUseMultiDevice(false);
					}
					else if (tmp.equals("Y:M:O"))
					{ // 다수 방식으로 동기화
						list.setUseMultiDevice(true);
					}
					else if (tmp.equals("Y:V"))
					{
						list.hideLoadingDialog();
						list.setCalleeDevice(true);
						list.setUseMvoipCallee(true);

						ChatJobQueue.sendCommand("s:d:q");
					}
					else
					{
						list.removeDevice(tmp);
					}
				}

				// Progress is stopped for every finished broadcast, including one with a null id.
				list.showProgress(false);
				list.updateVisibility();
			}
			else if (action.equals(EventNames.processMultideviceErrorNetwork))
			{
				list.showProgress(false);
				list.updateVisibility();
				MessageDispatcher.showToast(list.getString(R.string.connect_failed_please_retry), 0);
			}
			else if (action.equals(EventNames.processMultideviceRequestSdq))
			{
				String tmp = intent.getStringExtra("id");

				// Only the exact id "M:S:" queues the s:d:q query; other ids are ignored.
				if ((tmp != null) && (tmp.equals("M:S:"))) ChatJobQueue.sendCommand("s:d:q");
			}
		}
	}
}
