package kr.co.rensafen.tving.clip;

import kr.co.rensafen.Common;

import android.os.AsyncTask;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import kr.co.rensafen.media.partner.model.tving.clip.MelonChartResult;
import kr.co.rensafen.media.partner.model.tving.clip.MelonUrlBuilder;

public class TvingClipListTask extends AsyncTask<MelonUrlBuilder, Integer, MelonChartResult>{

	private int mSuccessCode = HttpStatus.SC_NOT_FOUND;

	@Override
	protected MelonChartResult doInBackground(MelonUrlBuilder... params) {
		return loadClips(params);
	}

	@Override
	protected void onPostExecute(MelonChartResult chart) {
		deliverResult(chart);
	}

	/**
	 * 클립 목록 조회 (네트워크 통신)
	 * @param builders {@link MelonUrlBuilder} 가변 파라메터로 전달
	 * @return {@link MelonChartResult}
	 */
	protected MelonChartResult loadClips(MelonUrlBuilder... builders) {

		MelonUrlBuilder builder = builders[0];
		String url = builder.buildUrl(); // api url 생성
		url = Common.partnerUrl(url);
		MelonChartResult result = new MelonChartResult();
		result.setHeader(builder.getTarget());

		// The task's code starts at 404 before any request. It stays 404 when the URL is null or
		// empty, or when the request throws.
		mSuccessCode = HttpStatus.SC_NOT_FOUND; // 404
		if(url == null || url.length() == 0){
			// url 이 없으면 404 결과 반환
		} else {
			//클립 리스트 xml load
			HttpGet request;
			HttpResponse response;
			HttpClient client = null;
			InputStream is = null;
			try {
				request = new HttpGet(url);
				client = new DefaultHttpClient();
				response = client.execute(request);
				// Any non-200 status becomes the task's code and the result goes back with no
				// songs, so deliverResult calls onError with that status.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					mSuccessCode = response.getStatusLine().getStatusCode();
					client.getConnectionManager().shutdown();
					return result;
				} else {
					is = response.getEntity().getContent();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
				return result;
			}

			// A parsed reply counts as 200, as the parser reports, and the parser builds a new
			// result, so the target header must be set again here.
			result = new TvingClipListParser().parseResponse(is);
			mSuccessCode = HttpStatus.SC_OK;
			client.getConnectionManager().shutdown();
			result.setHeader(builder.getTarget());
		}
		return result;
	}

	/**
	 * Tving API 조회 결과를 각 View 객체에 전달
	 * @param chart {@link MelonChartResult}
	 */
	protected void deliverResult(MelonChartResult chart) {
		// Success is read from the code this task recorded during its own load, not from a field of
		// chart.
		if (mSuccessCode == HttpStatus.SC_OK) { //200
			chart.getHeader().onResults(chart.getSongs());
		} else {
			chart.getHeader().onResult(mSuccessCode, "");
		}
	}
}
