/*
 * Requests chart or song-search data through the SDK's OAuth HTTP layer and reports the outcome to
 * a SearchListener. requestChart must run first: it fills the shared params and httpRequest fields
 * for one of two endpoints and stores the callback. execute then sends that httpRequest with this
 * object as the handler, and the SDK calls back into one of the a(...) methods, which parse the
 * body with MelonChartParser or turn failures into onError calls. Each requestChart replaces the
 * earlier request and listener.
 */
package kr.co.rensafen.melon.chart;

import com.cysanix.openplatform.android.sdk.oauth.SKPOPException;
import com.cysanix.openplatform.android.sdk.oauth.g;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import kr.co.rensafen.sticker.model.ChartRequestParams;
import kr.co.rensafen.sticker.model.SearchListener;
import kr.co.rensafen.sticker.model.SearchResponse;
import kr.co.rensafen.sticker.model.SearchResult;

public class MelonChartLoader implements com.cysanix.openplatform.android.sdk.common.b {

	private g oauthClient;
	private com.cysanix.openplatform.android.sdk.a.a apiRequest;
	private Map<String, Object> params;
	private com.cysanix.openplatform.android.sdk.common.a httpRequest;
	private SearchListener listener;
	
	public MelonChartLoader() {
		initOAuthClient();
	}
	
	private void initOAuthClient() {
		oauthClient = new g("YOUR_APP_KEY");
	}

	public void requestChart(String apiVersion, ChartRequestParams params, SearchListener callback, int keywordType) {
		// keywordType 0 targets the realtime chart URL and 1 the song search URL; any other value
		// keeps the previously prepared httpRequest, which execute would send again.
		switch(keywordType) {
			case 0:
				prepareChartRequest(apiVersion, params);
				break;
			case 1:
				prepareSearchRequest(apiVersion, params);
				break;
		}
		// Stored after the request is built, so an exception thrown while reading the params
		// leaves the earlier listener in place.
		this.listener = callback;
	}

	/**
	 * Call this only after requestChart, because it sends whatever httpRequest currently holds. An
	 * SKPOPException thrown here is reported to the listener through onError.
	 */
	public void execute() {
		apiRequest = new com.cysanix.openplatform.android.sdk.a.a();

		try {
			apiRequest.a(httpRequest, this);
		} catch (SKPOPException e) {
			a(e);
		}
	}
	
	private void prepareChartRequest(String apiVersion, ChartRequestParams param) {
		params = new HashMap<String, Object>();
		params.put("version", apiVersion);
		params.put("page", param.getPage());
		params.put("count", param.getCount());
		
		httpRequest = new com.cysanix.openplatform.android.sdk.common.a();
		httpRequest.a(MelonConstants.CHARTS_REQUEST_URL);
		httpRequest.a(params);
		httpRequest.a(com.cysanix.openplatform.android.sdk.oauth.Constants.HttpMethod.GET);
		httpRequest.a(com.cysanix.openplatform.android.sdk.oauth.Constants.CONTENT_TYPE.JSON);
	}

	private void prepareSearchRequest(String apiVersion, ChartRequestParams param) {
		params = new HashMap<String, Object>();
		params.put("version", apiVersion);
		params.put("page", param.getPage());
		params.put("count", param.getCount());
		params.put("searchKeyword", param.getSearchKeyword());
		
		httpRequest = new com.cysanix.openplatform.android.sdk.common.a();
		httpRequest.a(MelonConstants.SEARCH_REQUEST_URL);
		httpRequest.a(params);
		httpRequest.a(com.cysanix.openplatform.android.sdk.oauth.Constants.HttpMethod.GET);
		httpRequest.a(com.cysanix.openplatform.android.sdk.oauth.Constants.CONTENT_TYPE.JSON);
	}
	
	
	@Override
	public void a(com.cysanix.openplatform.android.sdk.common.c data) {
		if (listener != null) {
			// Only the exact string 200 from data.a() counts as success; the text from
			// data.toString() goes to the parser in both branches.
			if (data.a().equals("200")) {
				MelonChartParser parser = new MelonChartParser(data.toString());
				SearchResult page = parser.parse();
				listener.onResult(new SearchResponse(page));
			} else {
				try {
					MelonChartParser parser = new MelonChartParser(data.toString());
					SearchResult errorPage = parser.parse();
					// Integer.valueOf on a non-numeric value, or any parse failure, drops into the
					// catches below, which report -1 with the fixed generic message.
					listener.onError(Integer.valueOf(data.a()), parser.buildErrorMessage(errorPage));
				} catch (NumberFormatException e) {
					listener.onError(-1, "장애가 발생했습니다.");
				} catch (Exception e) {
					listener.onError(-1, "장애가 발생했습니다.");
				}
			}
		}
	}

	/**
	 * These failures carry no code, so each of these handlers reports -1 with the generic message,
	 * and does nothing when no listener was set.
	 */
	@Override
	public void a(IOException e) {
		if (listener != null)
			listener.onError(-1, "장애가 발생했습니다.");
	}

	@Override
	public void a(MalformedURLException e) {
		if (listener != null)
			listener.onError(-1, "장애가 발생했습니다.");
	}

	@Override
	public void a(SKPOPException e) {
		if (listener != null)
			listener.onError(-1, "장애가 발생했습니다.");
	}
}
