/*
 * Turns a numeric request type plus loose extra arguments into a StickerApiRequest and runs it on
 * a new ElevenstSearchTask, which receives the Callback along with the request. Types 0 and 1 need
 * no extras. Types 2 and 3 check that exactly three extras of the expected types arrive, then
 * translate integer indices into string codes through the private lookup methods before building
 * the request. Bad extras are reported through cb.onError(-1, ...) instead of starting a task.
 */
package kr.co.rensafen.cache;

import kr.co.rensafen.sticker.api.StickerApiRequest;
import kr.co.rensafen.eleven.product.ElevenstSearchTask;

public class RequestDispatcher implements Handler2 {
    @Override
    public void dispatch(int networkType, final Callback cb, Object... extras) {
        // With a null callback nothing is dispatched, since there is nowhere to deliver a result
        // or an error.
        if (cb != null) {
            // Types outside 0 to 3 fall through the switch: no task runs and the callback is not
            // called.
            switch (networkType) {
                case 0:
                    StickerApiRequest todaysHot = new StickerApiRequest(networkType, null, null, null, 0, 0, cb);
                    new ElevenstSearchTask().execute(todaysHot);
                    break;
                case 1:
                    StickerApiRequest celebrity = new StickerApiRequest(networkType, null, null, null, 0, 0, cb);
                    new ElevenstSearchTask().execute(celebrity);
                    break;
                case 2:
                    if (extras.length != 3) {
                        cb.onError(-1, "invalid parameter");
                        break;
                    }
                    // The instanceof checks guarantee the (int) casts below only unbox Integers.
                    // For example, extras (9, 1, 2) become code "010", direction "N" and 2, with
                    // 50 as the next constructor argument.
                    if (extras[0] instanceof Integer && extras[1] instanceof Integer && extras[2] instanceof Integer) {
                        StickerApiRequest celebrityPopularity = new StickerApiRequest(networkType, null, toCode((int) extras[0]), toDirectionCode((int) extras[1]), (int) extras[2], 50, cb);
                        new ElevenstSearchTask().execute(celebrityPopularity);
                    } else {
                        cb.onError(-1, "invalid parameter");
                    }
                    break;
                case 3:
                    if (extras.length != 3) {
                        cb.onError(-1, "invalid parameter");
                        break;
                    }
                    if (extras[0] instanceof String && extras[1] instanceof Integer && extras[2] instanceof Integer) {
                        // Here the keyword String takes the second constructor slot and the
                        // category code takes the fourth, where type 2 passes null and a direction
                        // code; for example, ("abc", 3, 1) yields category "I".
                        StickerApiRequest keyword = new StickerApiRequest(networkType, (String)extras[0], null, toCategoryCode((int)extras[1]), (int)extras[2], 50, cb);
                        new ElevenstSearchTask().execute(keyword);
                    } else {
                        cb.onError(-1, "invalid parameter");
                    }
                    break;
            }
        }
    }

    /**
     * Unknown indices, including negatives, fall back to "S", the same result as index 0.
     */
    private String toDirectionCode(int spinnerIndex) {
        String code;
        switch (spinnerIndex) {
            case 0:
                code = "S";
                break;
            case 1:
                code = "N";
                break;
            case 2:
                code = "E";
                break;
            default:
                code = "S";
                break;
        }
        return code;
    }

    /**
     * Indices 0 to 8 map to "000" through "008", index 9 maps to "010", and any other index falls
     * back to "000".
     */
    private String toCode(int spinnerIndex) {
        String code;
        switch (spinnerIndex) {
            case 0:
                code = "000";
                break;
            case 1:
                code = "001";
                break;
            case 2:
                code = "002";
                break;
            case 3:
                code = "003";
                break;
            case 4:
                code = "004";
                break;
            case 5:
                code = "005";
                break;
            case 6:
                code = "006";
                break;
            case 7:
                code = "007";
                break;
            case 8:
                code = "008";
                break;
            case 9:
                code = "010";
                break;
            default:
                code = "000";
                break;
        }
        return code;
    }

    /**
     * Indices 0 to 6 map to fixed codes; any other index falls back to "CP", the same result as
     * index 0.
     */
    private String toCategoryCode(int spinnerIndex) {
        String code;
        switch (spinnerIndex) {
            case 0:
                code = "CP";
                break;
            case 1:
                code = "A";
                break;
            case 2:
                code = "G";
                break;
            case 3:
                code = "I";
                break;
            case 4:
                code = "L";
                break;
            case 5:
                code = "H";
                break;
            case 6:
                code = "N";
                break;
            default:
                code = "CP";
                break;
        }
        return code;
    }
}
