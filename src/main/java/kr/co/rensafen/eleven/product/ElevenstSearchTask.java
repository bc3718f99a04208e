package kr.co.rensafen.eleven.product;

import kr.co.rensafen.Common;

import android.os.AsyncTask;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import kr.co.rensafen.cache.Config;
import kr.co.rensafen.sticker.api.StickerApiRequest;
import kr.co.rensafen.sticker.api.StickerApiResult;

/**
 * 11번가 API 조회 결과를 각 View 객체에 전달하는 Task
 *
 */
public class ElevenstSearchTask extends AsyncTask<StickerApiRequest, Integer, StickerApiResult> {

	private int status;

	@Override
	protected StickerApiResult doInBackground(StickerApiRequest... params) {
		return loadProducts(params);
	}

	@Override
	protected void onPostExecute(StickerApiResult result) {
		deliverResult(result);
	}

	/**
	 * 11번가 API 조회 (네트워크 통신)
	 * @param requests {@link StickerApiRequest}
	 * @return {@link StickerApiResult}
	 */
	protected StickerApiResult loadProducts(StickerApiRequest... requests) {
		InputStream is = null;
		StickerApiResult result = null;
		StickerApiRequest request = requests[0]; // 요청 구조체
		String url = request.buildUrl(); // api url 생성
		url = Common.partnerUrl(url);
		// With a null or empty URL, no request is made and an error result is returned.
		if (url == null || url.length() == 0) {
			// url is invalid!!
			result = new StickerApiResult();
			result.setCallback(request.getCallback());
			status = HttpStatus.SC_BAD_REQUEST;
		} else {

			//API xml load
			HttpGet get;
			HttpResponse response;

			try {
				get = new HttpGet(url);

				HttpClient client = new DefaultHttpClient();
				response = client.execute(get);
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					// request is failed!!
					result = new StickerApiResult();
					result.setCallback(request.getCallback());
					// deliverResult compares this status with 200.
					status = response.getStatusLine().getStatusCode();
					return result;
				} else {
					HttpEntity httpEntity = response.getEntity();
					is = httpEntity.getContent();
				}

			} catch (Exception e) {
				// After an exception, no parsing runs and an error result is returned.
				e.printStackTrace();
				result = new StickerApiResult();
				result.setCallback(request.getCallback());
				status = HttpStatus.SC_SERVICE_UNAVAILABLE;
				return result;
			}
			// The page number is kept before parsing; the parser compares it with the total.
			Config.setPageSize(request.getPageNum());

			ElevenstProductParser parser = new ElevenstProductParser(); // 11번가 API XML 파서
			// parseResponse always reports 200, even when parsing fails.
			result = parser.parseResponse(is);
			status = HttpStatus.SC_OK;
			result.setCallback(request.getCallback());
		}
		return result;
	}

	/**
	 * 11번가 API 조회 결과를 콜백으로 전달
	 * @param result {@link StickerApiResult}
	 */
	protected void deliverResult(StickerApiResult result) {
		// Success is read from the status this task recorded in loadProducts, not from
		// result itself.
		if (status == HttpStatus.SC_OK) {
			result.getCallback().onLoaded(result.getItems());
		} else {
			result.getCallback().onError(status, "");
		}
	}
	
}
