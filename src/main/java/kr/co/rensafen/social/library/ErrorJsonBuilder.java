/*
 * Builds a fixed JSON error object whose retCode and status are both the string "-10000", and
 * returns it as text.
 */
package kr.co.rensafen.social.library;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ErrorJsonBuilder {
    public static String buildErrorJson() {
        String result = "";
        Map<String, String> errorMap = new HashMap<String, String>();
        errorMap.put("retCode", String.valueOf(-10000));
        errorMap.put("status", String.valueOf(-10000));

        try {
            JSONObject errorObject = new JSONObject(errorMap);
            result = errorObject.toString();
        } catch (NullPointerException ignored) {}

        // The result is empty only if building the JSONObject threw a NullPointerException.
        return result;
    }
}
