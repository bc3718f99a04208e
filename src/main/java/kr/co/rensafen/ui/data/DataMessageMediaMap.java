/*
 * Models a shared location message of type 4, holding longitude, latitude, a file name and a
 * description. The string constructor parses stored JSON and, on a JSON error, falls back to an
 * older colon-separated form; getContent writes all four values back as JSON. getDisplayContent
 * and getContentTypeString give localised labels, and getWebAddress builds a map link from the
 * coordinates.
 */
package kr.co.rensafen.ui.data;

import java.io.Serializable;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMessageMediaMap extends DataMessageMedia implements Serializable {
	
	private static final long serialVersionUID = -8813496627065018757L;
	
	private double longitude = 0;
	private double latitude = 0;
	private String description = "";


	public DataMessageMediaMap() {
		super(4);
	}
	public DataMessageMediaMap(String strdata) {
		super(4);
		double longitude = 0, latitude = 0;
		String fileName = "";
		// Parsed values collect in these locals, and the finally block copies them to the fields.
		// A failed parse therefore leaves 0, 0 and empty strings.
		String description = "";
		try {
			JSONObject jsonMedia = new JSONObject(strdata);
			if (jsonMedia.has("longitude")) {

				longitude = jsonMedia.getDouble("longitude");
			}else{
				longitude = 0;
			}
			if (jsonMedia.has("latitude")) {
				latitude = jsonMedia.getDouble("latitude");
			}
			
			if (jsonMedia.has("fileName")) {
				fileName = jsonMedia.getString("fileName");
			}
			
			if (jsonMedia.has("description"))
				description = jsonMedia.getString("description");

		} catch (JSONException e) {
			// Any JSONException, whether from parsing or from reading a field, leads to the colon
			// split of the raw text.
			e.printStackTrace();
			// Legacy "x:fileName:latitude:longitude" format
			try {
				String[] data = strdata.split(":");
				fileName = data[1];
				// The nested try keeps the file name when a coordinate is missing or not a number.
				// For "x:a.png:37.5", fileName and latitude 37.5 are kept and longitude stays at
				// its prior value.
				try {
					latitude = Double.parseDouble(data[2]);
					longitude = Double.parseDouble(data[3]);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} finally {
			this.setLongitude(longitude);
			this.setLatitude(latitude);
			this.setFileName(fileName);
			this.setdescription(description);
		}

	}

	public DataMessageMediaMap(double longitude, double latitude, String fileName, String description){
		super(4);
		
		this.longitude = longitude;
		this.latitude = latitude;
		this.fileName = fileName;
		this.description = description;
	}

	public void setLongitude(double longitude){
		this.longitude = longitude; 
	}
	public double getLongitude(){
	    return longitude;
	}
	public void setLatitude(double latitude){
		this.latitude = latitude;
	}
	public double getLatitude(){
	    return latitude;
	}
	
	public void setdescription(String description){
		this.description = description; 
	}
	public String getdescription(){
	    return description;
	}

	@Override
	public String getContent() {
		JSONObject jsonContent = new JSONObject();
		String strReturn = "";
		try {
			// Every key is written, even when its value is still the default.
			jsonContent.put("longitude", this.longitude);
			jsonContent.put("latitude", this.latitude);
			jsonContent.put("fileName", this.fileName);
			jsonContent.put("description", this.description);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finally{
			strReturn = jsonContent.toString();
		}
		return strReturn;
	}

	@Override
	public String getDisplayContent(DisplayContentType type) {
		String map =SessionManager.getContext().getString(R.string.MessagePopup_map_msg);
		// Uses the second pair of send and receive format strings, whereas the image and file
		// types use the first pair.
		return type == DisplayContentType.SENDER ? 
				SessionManager.getContext().getString(R.string.display_send_content_2,map)  :SessionManager.getContext().getString(R.string.display_received_content_2,map);
	
	}

	@Override
	public String getContent(int nIndex) {
		return null;
	}
	public String getWebAddress(){
		// The query puts latitude before longitude, the reverse of the order the constructors take
		// them in.
		return "http://maps.google.com/maps?q="+this.latitude+","+this.longitude;
	}


	@Override
	public String getContentTypeString() {
		return SessionManager.getContext().getString(R.string.MessagePopup_map_msg);
	}


}
