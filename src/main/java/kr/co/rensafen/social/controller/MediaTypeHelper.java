/*
 * Derives a content item's mediaType, media string and optionSize from its media messages.
 * applyMediaType picks a path by message count and first type. applySingleMedia hands type 6 over
 * to applyMultipleMedia, which serializes the whole list as type 9, or as 99 when several messages
 * include an option type.
 */
package kr.co.rensafen.social.controller;

import java.util.List;

import org.json.JSONException;

import kr.co.rensafen.social.ui.data.ContentItem;
import kr.co.rensafen.social.ui.data.media.MediaMessage;

public class MediaTypeHelper {

    public static void applyMediaType(ContentItem item) throws JSONException {
        List<MediaMessage> messages = item.getMediaItems();
        int mediaCount = messages.size();

        // An empty list gives type 0 with an empty media string and leaves optionSize as it was.
        if ( mediaCount == 0 ) {
            item.setMediaType(0);
            item.setMedia("");
        } else if ( mediaCount == 1 && messages.get(0).getType() == 1 ) {
            applyMultipleMedia(item);
        } else if ( mediaCount == 1 ) {
            applySingleMedia(item);
        } else { // mediaCount > 1 
            applyMultipleMedia(item);
        }
    }

    /**
     * <p>
     * media type이 하나만 붙은 경우에 아이템의 media와 optionSize를 설정한다.
     * </p>
     * 
     * @param item
     *            ContentItem
     * @see MediaTypeHelper#applyMediaType(ContentItem)
     */
    private static void applySingleMedia(ContentItem item) throws JSONException {
        List<MediaMessage> messages = item.getMediaItems();
        MediaMessage message = messages.get(0);

        int type = message.getType();
        item.setMediaType(message.getType());
        switch (type) {
            case 1:
                item.setMedia(message.getFileName());
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 10:
            case 11:
                // These types store the message's own JSON together with its option count.
                item.setMedia(message.toJsonString());
                item.setOptionSize(message.getOptionCount());
                break;
            case 6:
                applyMultipleMedia(item);
                break;
            default:
                break;
        }
    }

    /**
     * <p>
     * 미디어 목록을 묶어 아이템의 media와 optionSize를 설정한다.
     * </p>
     * 
     * @param item ContentItem
     * @see MediaTypeHelper#applyMediaType(ContentItem)
     */
    private static void applyMultipleMedia(ContentItem item) throws JSONException {
        // optionSize ends up as the count of the last type 10 or 11 message. For example, a type
        // 10 with 2 options followed by a type 11 with 4 gives 4.
        boolean hasOption = false;
        List<MediaMessage> messages = item.getMediaItems();
        item.setMediaType(9);
        item.setMedia(MediaMessage.listToJson(messages));
        for (int i = 0; i < messages.size(); i++) {
            if ((messages.get(i).getType() == 11)
                    || (messages.get(i).getType() == 10)) {
                item.setOptionSize(messages.get(i).getOptionCount());
                hasOption = true;
            }
        }
        // A single option message stays type 9. A list of one type 10 gives 9, while a type 2 plus
        // a type 11 gives 99.
        if (messages.size() > 1 && hasOption) {
            item.setMediaType(99);
        }
    }
}
