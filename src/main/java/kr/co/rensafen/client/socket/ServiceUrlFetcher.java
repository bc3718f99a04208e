/*
 * Asks a web server for a streaming URL for a file and picks one entry from its reply according to
 * the device's connection type. requestServiceUrl looks up the server for the file name through
 * RegionManager, classifies the current network, posts a form to /api/streaming/getServiceUrl and
 * parses the JSON reply. The result is an empty string when no server is known, and "reason:" plus
 * the code when the server reports a non-zero return code. It is null when the reply is missing or
 * no entry matches, and otherwise the chosen serviceUrl.
 */
package kr.co.rensafen.client.socket;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.library.VoidCallback;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceUrlFetcher implements VoidCallback {
	/**
	 * Runs the HTTP request on the calling thread; exceptions from the request or from JSON
	 * parsing propagate to the caller.
	 */
	public static String requestServiceUrl(String fileName, int type, int clientService) throws Exception {

		String sDefauld = null;
		RegionManager.ServerInfo serverInfo = RegionManager.getInstance().getWasLocalServerFor(fileName);
		if (serverInfo == null) {
			sDefauld = "";
		} else {

			// rensafen.server.host and rensafen.web.port point the request at a test server.
			String WasIp = System.getProperty("rensafen.server.host", serverInfo.host);
			int WasPort = Integer.getInteger("rensafen.web.port", serverInfo.port);

			int networkType;
			int quality;
			WifiManager wm = (WifiManager) SessionManager.getContext().getSystemService(Context.WIFI_SERVICE);
			TelephonyManager tm = (TelephonyManager) SessionManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			// An enabled Wi-Fi link with a non-zero IP address takes precedence over any cellular
			// type and gives network type 2, quality 1. LTE gives type 1, quality 1, and every
			// other cellular type gives type 0, quality 0.
			if (wm.isWifiEnabled() && wm.getConnectionInfo() != null && wm.getConnectionInfo().getIpAddress() != 0) {
				networkType = 2;
				quality = 1;
			} else {
				if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
					// 4G network
					networkType = 1;
					quality = 1;
				} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS // 3G
						|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0 // evolution
						|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A // evolution
						|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA // 3.5G
						|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA // 3.5G
						|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA // 3.5G
						|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_IDEN // iDEN
						|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPAP // 3.5G
						|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EHRPD // 3.5G
						|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_B) // evolution
				{

					networkType = 0;
					quality = 0;
				} else {
					networkType = 0;
					quality = 0;
				}
			}
			if (WasPort == 443) {
				WasIp = "https://" + WasIp + ":" + WasPort;
			} else {
				WasIp = "http://" + WasIp + ":" + WasPort;
			}

			HttpPost httpPostMethod = new HttpPost(WasIp + "/api/streaming/getServiceUrl");
			HttpClient httpclient = new DefaultHttpClient();

			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("fileName", fileName));
			postParameters.add(new BasicNameValuePair("clientService", Integer.toString(clientService)));
			postParameters.add(new BasicNameValuePair("protocol", Integer.toString(type)));
			postParameters.add(new BasicNameValuePair("deviceGroup", "0"));
			postParameters.add(new BasicNameValuePair("deviceName", android.os.Build.MODEL));
			postParameters.add(new BasicNameValuePair("networkType", Integer.toString(networkType)));
			postParameters.add(new BasicNameValuePair("resolution", "0"));
			postParameters.add(new BasicNameValuePair("retFormat", "1"));

			httpPostMethod.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));

			String jsonStr = null;

			try {
				HttpResponse response = httpclient.execute(httpPostMethod);
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					jsonStr = EntityUtils.toString(entity);
					// Every backslash is removed before parsing, so escaped slashes such as \/
					// inside URLs become plain slashes.
					jsonStr = jsonStr.replace("\\", "");
				}
			} finally {
				// The connection manager is shut down even when execute or reading the body
				// throws.
				httpclient.getConnectionManager().shutdown();
			}

			// retCode starts as "0", so a missing body, or one of 10 characters or fewer, yields
			// null rather than a reason string.
			String retCode = "0";
			if (jsonStr != null && jsonStr.length() > 10) {
				JSONObject objJson = new JSONObject(jsonStr);

				retCode = objJson.getString("retCode");

				if (retCode.equals("0")) {
					JSONArray objArray = objJson.getJSONArray("serviceInfo");

					// With quality 1 the result is the last entry whose quality is "2", or the
					// first entry if none has it. With quality 0 only the last entry whose quality
					// is "1" is kept, and if none matches the result stays null.
					for (int i = 0; i < objArray.length(); i++) {
						JSONObject objData = objArray
								.getJSONObject(i);
						String strquality = objData.getString("quality");
						if (quality == 2) {
							if (strquality.equals("3")) {
								sDefauld = objData.getString("serviceUrl");
							}
						} else if (quality == 1) {
							if (strquality.equals("2")) {
								sDefauld = objData.getString("serviceUrl");
							} else if (sDefauld == null) {
								sDefauld = objData.getString("serviceUrl");
							}
						}

						if (quality == 0) {
							if (strquality.equals("1")) {
								sDefauld = objData.getString("serviceUrl");
							}
						}
					}
				}
			}

			// A non-zero code replaces any URL, so callers can tell a failure by the "reason:"
			// prefix.
			if (!retCode.equals("0")) {
				sDefauld = "reason:" + retCode;
			}
		}

		return sDefauld;
	}

	private int selectedIndex;
	@Override
	public void onComplete() {
		// onComplete only resets selectedIndex to -1.
		selectedIndex = -1;

	}
}
