/*
 * Builds a GET query string for a product list or search service from values fixed at
 * construction. buildUrl starts from a base endpoint, adds a key parameter and then an apiCode
 * chosen by the numeric code. For codes 2 and 3 it also appends sort and paging parameters, and
 * every name and value is URL-encoded as EUC-KR. The callback is carried along for whatever code
 * performs the request.
 */
package kr.co.rensafen.sticker.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.rensafen.cache.Callback;

public class StickerApiRequest {
	/**
	 * Selects the service: 0 and 1 add no other parameters, 2 adds option, sort and paging, and 3
	 * adds keyword, sort and paging; any other value leaves apiCode empty.
	 */
	private int apiCode = 0;
	private String keyword = "";
	private String sortCode = "S";
	private String option = "000";
	private int pageNum = 1;
	private int pageSize = 50;
	
	private String url = "";
	
	private Callback callback = null;
	
	public StickerApiRequest(int apiCode, String keyword, String option, String sortCode, int pageNum, int pageSize, Callback callback) {
		this.apiCode = apiCode;
		this.keyword = keyword;
		this.option = option;
		this.sortCode = sortCode;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.callback = callback;
	}
	
	public Callback getCallback() {
		return callback;
	}
	
	public int getPageNum() {
		return pageNum;
	}
	
	public String buildUrl(){
		String reqUrln = "http://openapi.11st.co.kr/openapi/OpenApiService.tmall?";
		try {
			reqUrln +=  URLEncoder.encode("key","EUC-KR") + "=" + URLEncoder.encode("YOUR_API_KEY","EUC-KR");
			reqUrln += "&";
			reqUrln += URLEncoder.encode("apiCode", "EUC-KR") + "=";
			
			switch(apiCode){
				case 0: // 오늘특가 추천상품리스트 조회
				{
					reqUrln += URLEncoder.encode("MobileTodayRecommend", "EUC-KR");
				}
				break;
				case 1: // 오늘 특가 특별세일상품리스트 조회
				{
					reqUrln += URLEncoder.encode("MobileTodaySpecial", "EUC-KR");
				}
				break;
				case 2: // 오늘 특가 전체상품리스트 조회
				{
					reqUrln += URLEncoder.encode("MobileTodayAll", "EUC-KR");
					
					// **********************
					// Request Parameter begin
					// **********************
					reqUrln += "&";
					reqUrln += URLEncoder.encode("option", "EUC-KR") + "=";
					reqUrln += URLEncoder.encode(option, "EUC-KR");
					reqUrln += "&";
					reqUrln += URLEncoder.encode("sortCd", "EUC-KR") + "=";
					reqUrln += URLEncoder.encode(sortCode, "EUC-KR");
					reqUrln += "&";
					reqUrln += URLEncoder.encode("pageNum", "EUC-KR") + "=";
					// Numbers are turned into text before encoding; for example pageNum 2 and
					// pageSize 50 add pageNum=2&pageSize=50.
					reqUrln += URLEncoder.encode(String.valueOf(pageNum), "EUC-KR");
					reqUrln += "&";
					reqUrln += URLEncoder.encode("pageSize", "EUC-KR") + "=";
					reqUrln += URLEncoder.encode(String.valueOf(pageSize), "EUC-KR");
					// **********************
					// Request Parameter end
					// **********************
				}
				break;
				case 3: // 상품 키워드 검색 API
				{
					reqUrln += URLEncoder.encode("ProductSearch", "EUC-KR");
					// **********************
					// Request Parameter begin
					// **********************
					reqUrln += "&";
					reqUrln += URLEncoder.encode("keyword", "EUC-KR") + "=";
					// Non-ASCII characters in the keyword become EUC-KR percent escapes, and
					// spaces become plus signs.
					reqUrln += URLEncoder.encode(keyword, "EUC-KR");
					reqUrln += "&";
					reqUrln += URLEncoder.encode("sortCd", "EUC-KR") + "=";
					reqUrln += URLEncoder.encode(sortCode, "EUC-KR");
					reqUrln += "&";
					reqUrln += URLEncoder.encode("pageNum", "EUC-KR") + "=";
					reqUrln += URLEncoder.encode(String.valueOf(pageNum), "EUC-KR");
					reqUrln += "&";
					reqUrln += URLEncoder.encode("pageSize", "EUC-KR") + "=";
					reqUrln += URLEncoder.encode(String.valueOf(pageSize), "EUC-KR");
					// **********************
					// Request Parameter end
					// **********************
				}
			}
		} catch (UnsupportedEncodingException e1) {
			// If the charset is unsupported, only the stack trace is printed and the partly built
			// string is still returned.
			e1.printStackTrace();
		}
		
		// The built string is also stored in url, replacing any earlier one.
		return url = reqUrln;
	}
}
