/*
 * Turns a response body into a SearchResult, reusing sticker model types as containers for chart
 * data. parse picks one of two branches. The melon branch fills paging fields from the header and
 * builds one StickerDetail per song with its artist options. The error branch stores the error
 * fields on the default product, which buildErrorMessage later reads to pick a user message.
 */
package kr.co.rensafen.melon.chart;

import kr.co.rensafen.Common;

import java.util.LinkedList;

import kr.co.rensafen.sticker.model.SearchResult;
import kr.co.rensafen.sticker.model.StickerDetail;
import kr.co.rensafen.sticker.model.StickerOption;
import kr.co.rensafen.sticker.model.StickerProduct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MelonChartParser {

	private String json;
	private SearchResult page;
	
	public MelonChartParser(String json) {
		this.json = json;
	}
	
	public SearchResult parse() {
		page = new SearchResult();
		
		// JSON failures are only printed; because the branches write into page as they go, the
		// returned result may be partly filled, and a body with neither melon nor error comes back
		// empty.
		try {
			JSONObject result = new JSONObject(json);
			if (result.has("melon")) {
				return parseMelon(page, result);
			} else if (result.has("error")) {
				return parseError(page, result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return page;
	}
		
	public String buildErrorMessage(SearchResult errorPage) {
		StickerProduct error = errorPage.getDefaultProduct();
		String result = "";
		
		// Reads what parseError stored: name holds the error id and description the error code, so
		// code 9504 gets its own message, and every other code or a missing field gets the generic
		// one.
		if (error.getName() != null && error.getDescription() != null) {
			if (error.getDescription().equals("9504"))
				result = "일시적으로 곡 정보를 받아올 수 없습니다.";
			else
				result = "장애가 발생했습니다.";
		} else {
			result = "장애가 발생했습니다.";
		}
		
		return result;
	}
		
	private SearchResult parseMelon(SearchResult page, JSONObject parser) throws JSONException {
		JSONObject melon = parser.getJSONObject("melon");
		parseHeader(page, melon);
		parseSongs(page, melon.getJSONObject("songs"));
		
		return page;
	}
	
	private SearchResult parseError(SearchResult page, JSONObject parser) throws JSONException {
		JSONObject error = parser.getJSONObject("error");

		// Error fields go into unrelated product setters: category to url, code to description, id
		// to name, link to registeredAt, message to thumbnailUrl; getString throws if any key is
		// absent.
		page.getDefaultProduct().setUrl(error.getString("category"));
		page.getDefaultProduct().setDescription(error.getString("code"));
		page.getDefaultProduct().setName(error.getString("id"));
		page.getDefaultProduct().setRegisteredAt(error.getString("link"));
		page.getDefaultProduct().setThumbnailUrl(error.getString("message"));
		
		return page;
	}
	
	private void parseHeader(SearchResult page, JSONObject parser) throws JSONException {
		// The menuId value is stored as the total count; all four keys are required, since getInt
		// throws on a missing one.
		page.setTotalCount(parser.getInt("menuId"));
		page.setPageSize(parser.getInt("count"));
		page.setPageNum(parser.getInt("page"));
		page.setPageCount(parser.getInt("totalPages"));
	}
	
	private void parseSongs(SearchResult page, JSONObject parser) throws JSONException {
		
		JSONArray songs = parser.getJSONArray("song");
		
		LinkedList<StickerDetail> details = new LinkedList<StickerDetail>();
		
		for (int i = 0; i < songs.length(); i++) {

			StickerDetail detail = new StickerDetail();
			JSONObject data = songs.getJSONObject(i);
			
			//여기서는 일단 StickerDetail에 songId, songName을 담고, StickerOption에 아티스트 정보를,
			//previewUrl에 무료여부 정보를, imageUrl에 앨범아이디를 통해 앨범정보를 담는다.
			if (data.has("songId"))
				detail.setStickerId(data.getInt("songId"));
			
			if (data.has("songName"))
				detail.setName(data.getString("songName"));
			
			if (data.has("artists")) {
				detail.setOptions(parseArtists(data.getJSONObject("artists")));
			}

			// albumId feeds both the price here and the image URL built further down.
			if (data.has("albumId"))
				detail.setPrice(data.getInt("albumId"));
			
			if (data.has("albumName"))
				detail.setDescription(data.getString("albumName"));
			
			if (data.has("currentRank"))
				detail.setQuantity(data.getInt("currentRank"));

			if (data.has("pastRank"))
				detail.setPoint(data.getInt("pastRank"));

			if (data.has("playTime"))
				detail.setLevel(data.getInt("playTime"));
			
			if (data.has("albumId"))
				detail.setImageUrl(buildAlbumImageUrl(data.getInt("albumId")));
			
			if (data.has("isTitleSong"))
				detail.setThumbnailUrl(data.getString("isTitleSong"));
			
			if (data.has("isHitSong"))
				detail.setDetailUrl(data.getString("isHitSong"));
			
			if (data.has("isAdult"))
				detail.setIconUrl(data.getString("isAdult"));
			
			if (data.has("isFree"))
				detail.setPreviewUrl(data.getString("isFree"));
			
			details.add(detail);
		}
		
		page.setItems(details);
	}
	
	private LinkedList<StickerOption> parseArtists(JSONObject parser) throws JSONException {
		
		// Expects artists as an object wrapping an artist array; entries lacking an id or name
		// keep the option's defaults.
		JSONArray artistsContainer = parser.getJSONArray("artist");
		
		LinkedList<StickerOption> artists = new LinkedList<StickerOption>();
		for (int i = 0; i < artistsContainer.length(); i++) {
			StickerOption option = new StickerOption();
			JSONObject data = artistsContainer.getJSONObject(i);
			
			if (data.has("artistId"))
				option.setCode(data.getInt("artistId"));
			
			if (data.has("artistName"))
				option.setLabel(data.getString("artistName"));
			
			artists.add(option);
		}
		
		return artists;
	}
	
	private String buildAlbumImageUrl(int albumId) {
		String result = "";
		if (albumId < 0)
			return result;
		
		String id = String.valueOf(albumId);
		StringBuilder sb = new StringBuilder();
		
		// the image path is built from the album id zero-padded to 8 digits
		int shortLength = 8 - id.length(); 
		// Ids longer than eight digits cannot be split into the three path parts and yield an
		// empty string, as negative ids do above.
		if (shortLength >= 0) {
			for (int i = shortLength; i > 0; i--) {
				id = "0" + id;
			}	
		} else {
			return result;
		}

		// Example: album 1234567 pads to 01234567 and gives
		// /cm/album/images/012/34/567/1234567_th120.jpg after the host from Common.partnerUrl; the
		// file name uses the unpadded id.
		sb.append(Common.partnerUrl("http://image.melon.com"))
			.append("/cm/album/images/")
			.append(id.subSequence(0, 3)).append("/")
			.append(id.subSequence(3, 5)).append("/")
			.append(id.subSequence(5, 8)).append("/")
			.append(String.valueOf(albumId)).append("_th120")
			.append(".jpg");
		
		return sb.toString();
	}
}
