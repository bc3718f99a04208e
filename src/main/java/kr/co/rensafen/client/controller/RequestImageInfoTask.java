/*
 * Builds, once at construction, a command string asking an image-info endpoint about one or more
 * paths, then sends that string as the body of a saved message when isEnabled runs. refresh clears
 * the stored string.
 */
package kr.co.rensafen.client.controller;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

// 이미지 정보 요청
class RequestImageInfoTask extends BaseNamedItem {
	String url;
	
	/**
	 * 이미지 정보 요청 작업 세팅
	 * @param path
	 * @param isMulti 다수를 동시 요청할 것인지
	 */
	public RequestImageInfoTask(String path, boolean isMulti) {
		// Command prefix; the query string is appended after a separating colon.
		String serverUrl = "!:H:203.0.113.10:8500:/api/img/getImgInfo";
		
		try {
			String target;
			String serviceApiKey = "SERVICE_ID";
			String apiKey = "SERVICE_PASSWORD";
	
			target = URLEncoder.encode(DataContainer.getMyInfo().getUsn(), "utf-8");
			
			url = serverUrl + ":";
			url += "cmd=INFO&from_pn=" + target;
			url += "&pn=";
								
			if (isMulti) {
				boolean isFirst = true;
				// In multi mode the path is a comma-separated list, and only the part before the
				// first colon of each entry is kept; e.g. "a:1,b:2" gives pn=a|b, with the bar
				// added after encoding.
				String[] tmpArray = path.split(",");
				for(String tmp : tmpArray){
					target = tmp.split(":")[0];
					if(!isFirst) {
						url += "|";
					}
					target = URLEncoder.encode(target, "utf-8");
					url += target;
					isFirst = false;
				}
			} else {
				target = URLEncoder.encode(path, "utf-8");
				url += target;
			}	
			
			url += "&svc=" + serviceApiKey;
			url += "&pwd=" + apiKey;
							
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 이미지 정보 요청 전송
	 */
	@Override
	public boolean isEnabled() {
		DataMessage message = 
				new DataMessage(-1, "",
						DataContainer.getMyInfo().getUsn(), "", 
						32768, 
						2, 
						this.url, 
						-2, AppClock.getServerTime(), "");
		
		SessionManager.getConnection().saveMessage(message);
		MessageSender.send(message);
		
		// 콜백 없음
		return false;
	}
	
	@Override
	public void refresh() {
		this.url = null;
	}
}
