/*
 * Reads the search HTTP response body, parses its marker list into AddressData entries and reports
 * to the search task's handler with a Bundle whose result key is success_result, fail_map_result
 * or error_result. On success the bundle also carries the list under searchList. The returned
 * string is also stored in searchTask.result: the raw body or the exception text on failure,
 * otherwise the value of fallbackResult.
 */
package kr.co.rensafen.library.map;

import android.os.Bundle;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handler for the search response.
 */
class SearchResponseHandler implements ResponseHandler<String> {
    /**
     * Result returned after the markers were parsed; never assigned.
     */
    private String fallbackResult;

    final AddressSearchTask searchTask;

    SearchResponseHandler(AddressSearchTask searchTask) {
        this.searchTask = searchTask;
    }

    public String handleResponse(HttpResponse response) {
        return parseResponse(response);
    }

    public String parseResponse(HttpResponse httpResponse) {
        StringBuilder buf = new StringBuilder();

        try {

            // A response with no declared charset is decoded as UTF-8.
            String characterSet = EntityUtils.getContentCharSet(httpResponse.getEntity());

            if (org.apache.commons.lang3.StringUtils.isEmpty(characterSet)) {
                characterSet = "UTF-8";
            }

            InputStreamReader input = new InputStreamReader(httpResponse.getEntity().getContent(),
                    characterSet);
            BufferedReader reader = new BufferedReader(input);
            String line;

            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so a newline is added back after each line.
                buf.append(line + '\n');
            }

            reader.close();

            // Drops the first nine characters and parses the rest as a JSON object that must
            // contain overlays.markers. A shorter body or any other shape throws and ends in the
            // error branch.
            String jsonObjectStr = buf.toString().substring(9);
            JSONObject output = new JSONObject(jsonObjectStr);
            JSONArray locationArray = output.getJSONObject("overlays").getJSONArray("markers");

            if (locationArray != null) {
                ArrayList<Map.AddressData> searchList = new ArrayList<Map.AddressData>();

                for (int i = 0; i < locationArray.length(); i++) {
                    // A marker without a name takes the task's defaultName if that is non-empty,
                    // otherwise the empty string.
                    String name = "";

                    if (locationArray.getJSONObject(i).has("name")) {
                        name = locationArray.getJSONObject(i).getString("name");
                    } else if (!searchTask.defaultName.isEmpty()) {
                        name = searchTask.defaultName;
                    }

                    String latitude = locationArray.getJSONObject(i).getJSONObject("latlng")
                            .getString("lat");
                    String longitude = locationArray.getJSONObject(i).getJSONObject("latlng")
                            .getString("lng");

                    // Parses each coordinate as a float, scales it to microdegrees and truncates
                    // it to int. For example, "37.5" becomes 37500000.
                    int latitudeE6 = (int) (Float.valueOf(latitude) * 1E6);
                    int longitudeE6 = (int) (Float.valueOf(longitude) * 1E6);

                    // laddr is required: a marker without it throws, and the whole response is
                    // reported as error_result.
                    String address = locationArray.getJSONObject(i).getString("laddr");

                    Map.AddressData data = new Map.AddressData(latitudeE6, longitudeE6, address, name);

                    searchList.add(data);
                }

                // obtainMessage binds the message to searchTask.handler, so it is delivered on
                // that handler's thread.
                Message msg = searchTask.handler.obtainMessage();
                Bundle bundle = new Bundle();

                bundle.putString("result", "success_result");
                bundle.putSerializable("searchList", searchList);

                msg.setData(bundle);
                searchTask.handler.sendMessage(msg);
            } else {
                Message msg = searchTask.handler.obtainMessage();
                Bundle bundle = new Bundle();

                bundle.putString("result", "fail_map_result");
                msg.setData(bundle);
                searchTask.handler.sendMessage(msg);

                searchTask.result = "JSon >> \n" + buf.toString();

                return searchTask.result;
            }

        } catch (Exception e) {
            // Any failure, whether reading, decoding or parsing, is reported as error_result, with
            // the exception text stored as the result.
            Message msg = searchTask.handler.obtainMessage();
            Bundle bundle = new Bundle();

            bundle.putString("result", "error_result");
            msg.setData(bundle);
            searchTask.handler.sendMessage(msg);

            searchTask.result = "JSon >> \n" + e.toString();

            return searchTask.result;
        }

        searchTask.result = fallbackResult;

        return searchTask.result;
    }
}
