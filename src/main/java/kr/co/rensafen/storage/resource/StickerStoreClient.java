/*
 * Fetches sticker store data over HTTP and maps the JSON replies to StickerStorePreviewData and
 * StickerSetInfo objects. Each public fetch method first refuses to run on the UI thread. It then
 * builds a URL from the server RegionManager picks and calls requestJson. Marker strings from
 * requestJson become JSONException before any parsing. requestJson returns either the raw body or
 * one of the markers "json_fail" and "no_data_fail", the latter optionally followed by ":" and a
 * title.
 */
package kr.co.rensafen.storage.resource;

import android.os.Looper;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.Common;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.RegionManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerStoreClient {

	/**
	 * Lazy singleton with a double check; volatile makes other threads see the constructed object.
	 */
	public static volatile StickerStoreClient instance;
	public static StickerStoreClient getInstance() {
		if (instance == null) {
			synchronized (StickerStoreClient.class) {
				if (instance == null) {
					instance = new StickerStoreClient();
				}
			}
		}
		return instance;
	}

	/**
	 * Must match the literal that requestJson returns on failure, since the fetch methods compare
	 * against it.
	 */
	private final String FAIL_MARKER = "json_fail";
	
	private StickerStoreClient() {

	}

	/**
	 * A missing key or wrong type in any entry throws JSONException and discards the whole list.
	 */
	public List<StickerStorePreviewData> fetchCategoryList() throws JSONException {
		assertNotMainThread();

		String targetUrl = buildCategoryUrl();
		List<StickerStorePreviewData> categoryItems = new LinkedList<StickerStorePreviewData>();

		JSONObject root;
		JSONArray category;

		String jsonStr = requestJson(targetUrl);
		// requestJson never returns null, so equals always runs on a real string.
		if(jsonStr.equals(FAIL_MARKER)) {
			throw new JSONException(jsonStr + " : JSON FAIL");
		}
		
		root = new JSONObject(jsonStr);
		category = root.getJSONArray("categorylist");

		String tmpId = "";
		// put em into essentially single arraylist
		for(int i=0;i<category.length();i++) {
			JSONObject each = category.getJSONObject(i);

			String categoryN_A = each.getString("categoryname_Android");
			String categoryN = each.getString("categoryname");
			int categoryP = each.getInt("categoryprice");
			String categoryC = each.getString("categorycontent");
			String categoryPP = each.getString("categorypreview");
			String categoryTitle = each.getString("categorytitle");
			String categoryTN = each.getString("categorythumbnail");

	        // categoryId 가 있을때만 setId 를 해준다
			tmpId = each.has("id") ? each.getString("id") : "";

			categoryItems.add(new StickerStorePreviewData(tmpId, categoryTitle, categoryN, categoryN_A, categoryP,
					categoryC, categoryPP, categoryTN));
		}

		return categoryItems;
	}

	public StickerStorePreviewData fetchPreviewData(String categoryName) throws JSONException {
		assertNotMainThread();

		String targetUrl = buildPreviewUrl(categoryName);

		JSONObject root;
		JSONObject category;

		String jsonStr = requestJson(targetUrl);
		
		if(jsonStr.equals(FAIL_MARKER)) {
			throw new JSONException(jsonStr + " : JSON FAIL");
		}
		
		// A 204 reply arrives as "no_data_fail", possibly followed by ":" and the title. The whole
		// text is passed on as the exception message, so callers can read the title.
		if(jsonStr.startsWith("no_data_fail")) {
			throw new JSONException(jsonStr);
		}
		root = new JSONObject(jsonStr);
		category = root.getJSONObject("category");

		String categoryTitle = category.getString("categorytitle");
		String categoryC = category.getString("categorycontent");
		String categoryPP = category.getString("categorypreview");
		int categoryP = category.getInt("categoryprice");
		String categoryN = category.getString("categoryname");
		String categoryN_A = category.getString("categoryname_Android");
		String categoryTN = category.getString("categorythumbnail");

		String tmpId = "";
		
		tmpId = category.has("id") ? category.getString("id") : "";

		return new StickerStorePreviewData(tmpId, categoryTitle, categoryN, categoryN_A, categoryP,
                categoryC, categoryPP, categoryTN);
	}

	public StickerSetInfo fetchStickerSet(String categoryId) throws JSONException {
		assertNotMainThread();
		
		String targetUrl = buildStickerUrl(categoryId);

		JSONObject root;
		JSONArray selectedStickerSet;
		
		String jsonStr = requestJson(targetUrl);
		
		if(jsonStr.equals(FAIL_MARKER)) {
			throw new JSONException(jsonStr + " : JSON FAIL");
		}
		
		if(jsonStr.startsWith("no_data_fail")) {
			throw new JSONException(jsonStr);
		}
		
		root = new JSONObject(jsonStr);
		
		String categoryN_A = root.getString("categoryname_Android");
		String icon = root.getString("icon");
		String stickerFileUrl = root.getString("stickerfile");
		String checksum = root.getString("sticker_checksum_android");
		selectedStickerSet = root.getJSONArray("stickerlist");
		
		StickerSetInfo stickerSetInfo = new StickerSetInfo(categoryN_A, icon, stickerFileUrl, checksum);
		String tempFileName = null; 
		// tempFileName ends as the last entry's name, and that name alone decides the format
		// below.
		for(int i = 0; i< selectedStickerSet.length();i++) {
			JSONObject each = selectedStickerSet.getJSONObject(i);

			String caption = each.getString("caption");
			tempFileName = each.getString("filename");
			stickerSetInfo.addSticker(caption, tempFileName);
		}
		
		// E.g. "a.gif" (length 5) sets format 1. An empty list leaves tempFileName null and format
		// at 0.
		if(tempFileName != null && tempFileName.length() > 4 && tempFileName.endsWith(".gif")){
			stickerSetInfo.setFormat(1);
		}

		return stickerSetInfo;
	}


	// UI 쓰레드에서 실행되면 예외 던짐
	private void assertNotMainThread() {
		// Compares against the main looper's thread because these methods block on the network.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			throw new AssertionError("해당 메서드는 UI Thread 에서의 사용할 수 없습니다.");
		}
	}

	/**
	 * Uses the WAS server if RegionManager has one, otherwise the web server, otherwise returns
	 * null. Port 443 gives an https URL with no port. A WAS server on any other port gives http
	 * with the port and the /api path. The web server fallback uses the getlist.php path. Only
	 * this URL carries the encoded version tag as cv.
	 */
	private String buildCategoryUrl() {
		String targetStr = null;
		boolean isApi = false;
		
		RegionManager.ServerInfo serverInfo = RegionManager.getInstance().getWasServer();
		if (serverInfo != null) {
			isApi = true;
		} else {
			serverInfo = RegionManager.getInstance().getWebServer();
		}
		
		if (serverInfo == null) return null;
		
		String cc = RegionManager.getInstance().getContentRegion();
		String cv = "&cv=" + URLEncoder.encode(Common.getVersionTag());
		
		String server = serverInfo.host;
		int port = serverInfo.port;
		
		if (port == 443) {
			targetStr = "https://" + server + "/api/sticker/getStickerInfo?type=category"+"&country="+cc + cv;
		} else if (isApi) {
			targetStr = "http://" + server + ":" + port + "/api/sticker/getStickerInfo?type=category"+"&country="+cc + cv;
		} else {
			targetStr = "http://" + server + ":" + port + "/sticker/getlist.php?type=category"+"&country="+cc + cv;
		}
		
		return targetStr;
	}

	/**
	 * Follows the same server rules as buildCategoryUrl and adds categoryname exactly as given,
	 * without URL encoding or the version tag.
	 */
	private String buildStickerUrl(String category) {
		String targetStr = null;
		boolean isApi = false;
		
		RegionManager.ServerInfo serverInfo = RegionManager.getInstance().getWasServer();
		if (serverInfo != null) {
			isApi = true;
		} else {
			serverInfo = RegionManager.getInstance().getWebServer();
		}

		if (serverInfo == null) return null;

		String cc = RegionManager.getInstance().getContentRegion();
		
		String server = serverInfo.host;
		int port = serverInfo.port;
		
		if (port == 443) {
			targetStr = "https://" + server + "/api/sticker/getStickerInfo?type=sticker"+"&categoryname="+category+"&country="+cc;
		} else if (isApi) {
			targetStr = "http://" + server + ":" + port + "/api/sticker/getStickerInfo?type=sticker"+"&categoryname="+category+"&country="+cc;
		} else {
			targetStr = "http://" + server + ":" + port + "/sticker/getlist.php?type=sticker"+"&categoryname="+category+"&country="+cc;
		}
		
		return targetStr;
	}

	/**
	 * Unlike the other builders, this one always uses the /api path. '(', '|' and ')' are stripped
	 * from the name, so "(cat|dog)" becomes "catdog".
	 */
	private String buildPreviewUrl(String category) {
		String targetStr = null;
		RegionManager.ServerInfo serverInfo = RegionManager.getInstance().getWasServer();
		
		if (serverInfo == null) {
			serverInfo = RegionManager.getInstance().getWebServer();
		}
		
		if (serverInfo == null) return null;
		
		String cc = RegionManager.getInstance().getContentRegion();

		String server = serverInfo.host;
		int port = serverInfo.port;

		if (port == 443) {
			targetStr = "https://" + server + "/api/sticker/getStickerInfo?type=category@sticker"+"&categoryname="+category.replaceAll("[(|)]", "")+"&country="+cc;
		} else {
			targetStr = "http://" + server + ":" + port + "/api/sticker/getStickerInfo?type=category@sticker"+"&categoryname="+category.replaceAll("[(|)]", "")+"&country="+cc;
		}
		
		return targetStr;
	}

	/**
	 * Sends a GET whose user-agent holds the app version. The client's connection manager is shut
	 * down afterwards on every path.
	 */
	public String requestJson(String targetUrl) {
		String jsonStr = "json_fail";
		
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet get = new HttpGet(targetUrl);

			get.setHeader("user-agent", "tictoc-a/" + Common.getVersionName(SessionManager.getContext()));
			
			HttpResponse response = client.execute(get);
			HttpEntity resEntity = response.getEntity();
	
			// A missing entity leaves the initial "json_fail".
			if (resEntity != null) {
				jsonStr = EntityUtils.toString(resEntity);
				
				// Only the status field is checked. A body that is not a JSON object throws and is
				// caught below as "json_fail".
				JSONObject jsObj = new JSONObject(jsonStr);
				if (jsObj.has("status") && jsObj.getInt("status") == 500) {
					jsonStr = "json_fail";
				} else if (jsObj.has("status") && jsObj.getInt("status") == 204) {
					jsonStr = "no_data_fail";
					if (jsObj.has("categorytitle")) {
						String cat = jsObj.getString("categorytitle");
						if (!org.apache.commons.lang3.StringUtils.isEmpty(cat)) {
							jsonStr += ":" + cat;
						}
					}
				}
			}
		} catch (Exception e) {
			// Every exception, network errors included, collapses into "json_fail".
			jsonStr = "json_fail";
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return jsonStr;
	}

}
