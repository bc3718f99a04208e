/*
 * Handles multi-device commands of the form d:<sub>:<payload>. Subcommand q parses the device
 * list, records callee-device and multi-device flags, and broadcasts the sorted list. Subcommand o
 * stores the device count and broadcasts an alarm when more than one device is listed. Subcommands
 * n and r broadcast messages built from an OS code, and n also includes an install date.
 * Subcommand p refreshes device state, and l requests the list again and broadcasts the last
 * login. Every path returns false, and input that matches none of these reaches the error
 * broadcast at the end.
 */
package kr.co.rensafen.client.controller;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceProtocolTask extends BaseNamedItem {

	/**
	 * Raw protocol line; a null or empty value leads only to the error broadcast.
	 */
	String command = "";

	public DeviceProtocolTask(String command) {
		this.command = command;
	}

	@Override
	public boolean isEnabled() {

		if ((this.command != null) && !this.command.equals("")) {
			// The limit of 3 keeps any colons inside the payload in ss[2]; for example,
			// "d:q:{...}" gives ["d", "q", "{...}"].
			String[] ss = this.command.split(":", 3);
			if (ss.length > 1) {

				String hasMultiDeviceProtocol = ss[0];
				// A first field other than "d" returns quietly, without the error broadcast.
				if (hasMultiDeviceProtocol.equals("d")) {
					String hasMultiDeviceSubProtocol = ss[1];

					// 멀티디바이스 조회용(Q)
					if (hasMultiDeviceSubProtocol.equals("q")) {
						if (ss.length > 2) {

							boolean isExistsCalleeDevice = false;
							boolean hasMyDioId = false;
							String json = ss[2];
							JSONArray jsonArray = null;
							// Stays "S" if the payload is not valid JSON or has no mode; a missing
							// deviceList leaves jsonArray null.
							String deviceMode = "S";

							try {
								JSONObject jsonObj = new JSONObject(json);
								deviceMode = jsonObj.getString("mode");
								jsonArray = jsonObj.getJSONArray("deviceList");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							ArrayList<DataDevice> arrList = new ArrayList<DataDevice>();

							if (jsonArray != null && jsonArray.length() > 0) {
								// Each entry needs di, it and mv. An entry missing any of them is
								// logged and skipped, and entries with an empty id or a zero
								// install time are dropped.
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										JSONObject obj = jsonArray.getJSONObject(i);
										String dioId = obj.getString("di");
										long installTime = obj.getLong("it");
										String mvCheck = obj.getString("mv");
										boolean moveAllData = false;

										if (mvCheck != null && mvCheck.equals("Y")) {
											moveAllData = true;
										}

										if (dioId != null && !dioId.equals("") && installTime != 0) {
											DataDevice item = new DataDevice(dioId, installTime, moveAllData);
											// Any callee device sets isExistsCalleeDevice, while
											// hasMyDioId is set only when that callee is this
											// device.
											if (item.isCalleeDevice()) {
												isExistsCalleeDevice = true;
												if (item.getIsMine()) {
													hasMyDioId = true;
													isExistsCalleeDevice = true;

												} else {
													isExistsCalleeDevice = true;
												}
											}

											arrList.add(item);

										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// Mode flags are written only when the list has entries, so an
								// empty or unparsed list leaves the prefs and AccountManager2
								// unchanged. For example, mode M with one callee that is not mine
								// stores false and turns multi-device use on; with no callee at
								// all, Y:V is sent and the pref is left alone.
								if (deviceMode != null && deviceMode.equals("M")) {
									if (!isExistsCalleeDevice) {
										ChatJobQueue.sendCommand("Y:V");

									}
									else { // 착신 디바이스 있음
										if (hasMyDioId) {
											PrefManager.getInstance().putBoolean(SessionManager.getContext(), "mVoip.callee.device", true);
										}
										else {
											PrefManager.getInstance().putBoolean(SessionManager.getContext(), "mVoip.callee.device", false);
										}
									}

									AccountManager2.setMultiDeviceUse(true);

								} else if (deviceMode != null && deviceMode.equals("S")) {
									PrefManager.getInstance().putBoolean(SessionManager.getContext(), "mVoip.callee.device", true);

									AccountManager2.setMultiDeviceUse(false);
								}
							}

							// Sorting uses DataDevice's natural ordering, and the list and mode
							// are broadcast even when the list is empty.
							Collections.sort(arrList);

							Intent intent = new Intent(EventNames.editMultiDeviceListResponseSearchDevice);
							intent.putExtra("mode", deviceMode);
							intent.putExtra("mDeviceList", arrList);
							SessionManager.getContext().sendBroadcast(intent);

							return false;
						}
					}
					// 멀티디바이스 체크
					else if (hasMultiDeviceSubProtocol.equals("o")) {
						if (ss.length > 2) {
							String json = ss[2];
							JSONArray jsonArray = null;
							String deviceMode = "S";

							try {
								JSONObject jsonObj = new JSONObject(json);
								deviceMode = jsonObj.getString("mode");
								jsonArray = jsonObj.getJSONArray("deviceList");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							// A single entry, an empty list or an unparsed payload leaves this
							// false, so nothing is stored or broadcast.
							boolean hasMyDeviceMoreThanOne = false;
							if (jsonArray != null) {
								if (jsonArray.length() == 1) {
									hasMyDeviceMoreThanOne = false;
								} else if (jsonArray.length() > 1) {
									hasMyDeviceMoreThanOne = true;
								}
							}

							if (hasMyDeviceMoreThanOne) {

								// The count pref is written only in mode M; in other modes only
								// the alarm broadcast follows.
								if (deviceMode.equals("M") && jsonArray != null) {
									PrefManager.getInstance().putBoolean(SessionManager.getContext(), "MultiDevice.use", true);
									PrefManager.getInstance().putInt(SessionManager.getContext(), "MultiDevice.count", jsonArray.length());
								}

								if (deviceMode.equals("M") && jsonArray != null) {
									PrefManager.getInstance().putBoolean(SessionManager.getContext(), "MultiDevice.use", true);
									PrefManager.getInstance().putInt(SessionManager.getContext(), "MultiDevice.count", jsonArray.length());

								}

								Intent intent = new Intent(EventNames.editMultiDeviceListSdo);
								String msg = SessionManager.getContext().getString(R.string.threadjob_sd_protocol_multi_device_alarm_msg_01);
								intent.putExtra("msg", msg);
								SessionManager.getContext().sendBroadcast(intent);

							}

							return false;
						}
					}
					else if (hasMultiDeviceSubProtocol.equals("n")) {// 디바이스 설치 정보
						if (ss.length > 2) {
							String deviceInfo = ss[2]; // AA:1375926409
							// The limit of 2 splits off the OS code, and the rest is the install
							// time in epoch seconds.
							String[] dSplit = deviceInfo.split(":", 2);
							if (dSplit.length >= 2) {
								String osType = "";
								String os = dSplit[0];// AA or AM or I3
								// Only the first letter of the OS code picks the label.
								if (os.startsWith("A")) {
									osType = SessionManager.getContext().getString(R.string.threadjob_deviceinfo_android);
								} else if (os.startsWith("I")) {
									osType = SessionManager.getContext().getString(R.string.threadjob_deviceinfo_iphone);
								} else {
									osType = SessionManager.getContext().getString(R.string.threadjob_deviceinfo_unknown);
								}

								// Converts seconds to milliseconds, so 1375926409 becomes
								// 1375926409000. A non-numeric time throws NumberFormatException
								// out of this method.
								long dTime = Long.parseLong(dSplit[1]) * 1000;
								Calendar calendar = Calendar.getInstance();
								calendar.setTimeInMillis(dTime);
								// Calendar.MONTH is zero-based, hence the +1. The fields come from
								// the device's default time zone.
								String installDate = SessionManager.getContext().getString(R.string.threadjob_sd_protocol_install_date, calendar.get(Calendar.YEAR),
										(calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

								Intent intent = new Intent(EventNames.editMultiDeviceListSdn);
								String msg = SessionManager.getContext().getString(R.string.threadjob_sd_protocol_multi_device_alarm_msg_02, osType, installDate);
								intent.putExtra("msg", msg);
								SessionManager.getContext().sendBroadcast(intent);

							}

							// Also reached when the payload has no second field, in which case
							// nothing is broadcast.
							return false;
						}
					}
					else if (hasMultiDeviceSubProtocol.equals("r")) {
						if (ss.length > 2) {
							String deviceInfo = ss[2]; // A or I3

							String osType = "";
							if (deviceInfo.startsWith("A")) {
								osType = SessionManager.getContext().getString(R.string.threadjob_deviceinfo_android);
							} else if (deviceInfo.startsWith("I")) {
								osType = SessionManager.getContext().getString(R.string.threadjob_deviceinfo_iphone);
							} else {
								osType = SessionManager.getContext().getString(R.string.threadjob_deviceinfo_unknown);
							}

							Intent intent = new Intent(EventNames.editMultiDeviceListSdr);
							String msg = SessionManager.getContext().getString(R.string.threadjob_sd_protocol_multi_device_alarm_msg_03, osType);
							intent.putExtra("msg", msg);
							SessionManager.getContext().sendBroadcast(intent);

							return false;
						}
					}
					else if (hasMultiDeviceSubProtocol.equals("p")) {
						// "p" refreshes the device state and returns without the error broadcast.
						ChatJobQueue.refreshDeviceState();
						return false;
					}
					// 최종 접속 디바이스 조회
					else if (hasMultiDeviceSubProtocol.equals("l")) {

						// Stays empty when there is no payload or the leading letter is not
						// recognized, and is broadcast anyway.
						String lastLogin = "";
						if (ss.length > 2) {
							String dioId = ss[2];
							if (dioId.startsWith("A")) {
								// replaceAll substitutes the name at every occurrence of the
								// letter, so "A1" gives "Android1".
								lastLogin = dioId.replaceAll("A", "Android");
							} else if (dioId.startsWith("I")) {
								lastLogin = dioId.replaceAll("I", "iOS");
							} else if (dioId.startsWith("C")) {
								lastLogin = dioId.replaceAll("C", "PC");
							} else if (dioId.startsWith("B")) {
								lastLogin = dioId.replaceAll("B", "Blackberry");
							} else if (dioId.startsWith("M")) {
								lastLogin = dioId.replaceAll("M", "Windows");
							}
						}

						// The device list is requested again before the last login is shown. "l"
						// then returns without the error broadcast.
						ChatJobQueue.sendCommand("s:d:q");

						MessageDispatcher.broadcastString(lastLogin);
						return false;
					}
				} else {
					return false;
				}
			}
		}

		// Reached for an empty or single-field command, for an unknown subcommand, and for "q",
		// "o", "n" or "r" without a payload.
		Intent intent = new Intent(EventNames.threadJobMultiDeviceError);
		SessionManager.getContext().sendBroadcast(intent);

		return false;
	}

}
