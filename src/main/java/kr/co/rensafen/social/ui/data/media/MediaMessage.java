/*
 * Holds one media attachment of a message, with a numeric type that decides which fields matter,
 * and converts it to and from JSON. toJson writes only the keys of its type and returns null for
 * types it doesn't handle; fromJsonOfType reads the matching keys back, and listFromJson sorts the
 * result by getWireType. Poll (11) and schedule (10) entries are built from editor sections by the
 * EditorSectionBase constructor. copy, copyFrom and duplicate each copy a different set of fields,
 * and only copy and copyFrom clone the options list.
 */
package kr.co.rensafen.social.ui.data.media;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import kr.co.rensafen.social.ui.editor.EditorSectionBase;
import kr.co.rensafen.social.ui.editor.ScheduleSection;
import kr.co.rensafen.social.ui.editor.PollOptionsSection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaMessage {

    /**
     * Chooses the JSON layout in toJson and fromJsonOfType and the number returned by getWireType.
     */
    int type;
    String fileName = "";
    int duration;
    String name = "";
    long timestamp;
    int fileSize;

    double latitude;
    double longitude;
    String description = "";
    /**
     * Not serialized and not carried over by copy, copyFrom or duplicate; recycleThumbnail
     * releases it unless pinned.
     */
    Bitmap thumbnail;
    /**
     * While true, recycleThumbnail leaves the bitmap alone.
     */
    private boolean pinned;
    private boolean deletable;

    String caption = "";

    private String text = "";

    String contactName = "";
    String contactPhone = "";
    String contactEmail = "";


    String youtubeUrl = "";

    String youtubeTitle = "";
    String youtubeThumbUrl = "";
    /**
     * Set for poll and schedule entries; unlike the string fields above it starts as null, not
     * empty.
     */
    private String title;
    /**
     * Whole seconds, not milliseconds, since the schedule constructor divides the calendar's
     * millisecond time by 1000.
     */
    private long endTime;
    private long startTime;
    /**
     * Poll choices in display order; toJson numbers them from 1.
     */
    private ArrayList<String> options = new ArrayList<String>();
    /**
     * For polls, the number of non-blank options; for schedules, 2 when the section is locked and
     * 0 otherwise, or the eventOptCnt value when read from JSON.
     */
    private int optionCount;
    private boolean starred;
    private boolean enabled;
    private Calendar schedule;
    /**
     * Filled from the JSON key time for schedules; toJson never writes it back.
     */
    private long eventTime;
    private long serverId;

	public MediaMessage(int type) {
        this.type = type;
    }
	
	public MediaMessage(int type, String fileName) {
		this.type = type;
        this.fileName = fileName;
    }

    public MediaMessage(int type, String name, String text, String fileName,
                        long timestamp) {
        this.type = type;
        this.fileName = fileName;
        this.text = text;
        this.name = name;
        this.timestamp = timestamp;
    }

    /**
     * Any section other than a poll or schedule section leaves type at 0, for which toJson returns
     * null and getWireType returns 100.
     */
    public MediaMessage(EditorSectionBase entry) {
        if (entry instanceof PollOptionsSection) {
            type = 11;
            title = ((PollOptionsSection) entry).getTitleText();
            for (int i = 0; i < ((PollOptionsSection) entry).getOptionCount(); i++) {
                // Options that are empty after trimming are skipped, but the untrimmed text is
                // kept: texts "Yes", "  ", " No" give options "Yes" and " No" and an optionCount
                // of 2.
                if (!TextUtils.isEmpty(((PollOptionsSection) entry).getOptionText(i).trim())) {
                    options.add(((PollOptionsSection) entry).getOptionText(i));
                }
            }
            optionCount = options.size();
        } else if (entry instanceof ScheduleSection) {
            type = 10;
            title = ((ScheduleSection) entry).getTitleText();
            schedule = ((ScheduleSection) entry).getCalendar();
            // Integer division drops the milliseconds, so 90500 ms becomes 90 s.
            startTime = schedule.getTimeInMillis() / 1000;
            endTime = schedule.getTimeInMillis() / 1000;
            optionCount = ((ScheduleSection) entry).isLocked() ? 2 : 0;
        }
    }

    /**
     * Copies everything except text, thumbnail, pinned, deletable, schedule and eventTime; the
     * options list is cloned so adding or removing choices on one object leaves the other
     * unchanged.
     */
    public static MediaMessage copy(MediaMessage src) {
        MediaMessage media = new MediaMessage(src.getType());
        media.title = src.title;
        // ArrayList.clone is shallow, which is enough here because the elements are immutable
        // Strings.
        media.options = (ArrayList<String>) src.options.clone();
        media.endTime = src.endTime;
        media.startTime = src.startTime;
        media.serverId = src.serverId;
        media.name = src.name;
        media.fileName = src.fileName;
        media.timestamp = src.timestamp;
        media.duration = src.duration;
        media.fileSize = src.fileSize;
        media.latitude = src.latitude;
        media.longitude = src.longitude;
        media.description = src.description;
        media.caption = src.caption;
        media.contactName = src.contactName;
        media.contactPhone = src.contactPhone;
        media.contactEmail = src.contactEmail;
        media.youtubeUrl = src.youtubeUrl;
        media.youtubeTitle = src.youtubeTitle;
        media.youtubeThumbUrl = src.youtubeThumbUrl;
        media.optionCount = src.optionCount;
        media.starred = src.starred;
        media.enabled = src.enabled;
        return media;
    }

    /**
     * The thumbnail reference is not cleared, so this object still points at the recycled bitmap
     * afterwards.
     */
    public void recycleThumbnail() {
        if (thumbnail != null && !isPinned()) {
            thumbnail.recycle();
        }
    }

    public int getType() {
        return type;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
	
	public String getFileName() {
        return fileName;
    }
    
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Returns the primitive boxed, so the result is never null and is 0.0 when never set.
     */
    public Double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
    	return title;
    }
    
    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

	public void setDescription(String description) {
	    this.description = description;
	}
	
	public String getDescription() {
		return description;
	}

    public boolean isDeletable() {
        // Schedule and poll items can never be deleted
        if (type == 10 || type == 11) {
            return false;
        }

        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public void setYoutubeTitle(String youtubeTitle) {
        this.youtubeTitle = youtubeTitle;
    }

    public String getYoutubeThumbUrl() {
        return youtubeThumbUrl;
    }

    public void setYoutubeThumbUrl(String youtubeThumbUrl) {
        this.youtubeThumbUrl = youtubeThumbUrl;
    }

	/**
	 * Returns the live list, so a caller that changes it changes this message.
	 */
	public ArrayList<String> getOptions() {
		return options;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getOptionCount() {
		return optionCount;
	}

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Unlike copy, this leaves name, text, timestamp and caption at their defaults, and shares the
     * same options list object, so adding a choice through one instance shows in the other.
     */
    public MediaMessage duplicate() {
        MediaMessage m = new MediaMessage(type, fileName);
        m.title = title;
        m.duration = duration;
        m.fileSize = fileSize;
        m.latitude = latitude;
        m.longitude = longitude;
        m.description = description;
        m.options = options;
        m.contactName = contactName;
        m.contactPhone = contactPhone;
        m.contactEmail = contactEmail;
        m.optionCount = optionCount;
        m.youtubeUrl = youtubeUrl;
        m.youtubeTitle = youtubeTitle;
        m.youtubeThumbUrl = youtubeThumbUrl;
        m.serverId = serverId;
        m.startTime = startTime;
        m.endTime = endTime;
        m.starred = starred;
        m.enabled = enabled;
        return m;
    }

    public String toJsonString() throws JSONException {
        return toJson().toString();
    }

    /**
     * Every object starts with type; the switch then adds keys for that type only, and any type
     * not listed, including 0, yields null instead of an object.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("type", type);

        switch (type) {
            case 4:
                jo.put("fileName", fileName);
                jo.put("longitude", longitude);
                jo.put("latitude", latitude);
                jo.put("description", description);
                break;
            case 2:
                jo.put("fileName", fileName);
                jo.put("duration", duration);
                break;
            case 3:
                jo.put("fileName", fileName);
                jo.put("fileSize", fileSize);
                break;
            // Types 1 and 5 write the same two keys as type 3.
            case 1:
            case 5:
                jo.put("fileName", fileName);
                jo.put("fileSize", fileSize);
                break;
            case 6:
                jo.put("contactName", contactName);
                // A null, empty or spaces-only value is sent as the literal Empty!: "  " has
                // length 0 once spaces are removed, while " 12 3 " is sent unchanged with its
                // spaces.
                if (contactPhone != null && contactPhone.replace(" ", "").length() > 0) {
                    jo.put("contactPhoneNumber", contactPhone);
                } else {
                    jo.put("contactPhoneNumber", "Empty!");
                }
                if (contactEmail != null && contactEmail.replace(" ", "").length() > 0) {
                    jo.put("contactEmail", contactEmail);
                } else {
                    jo.put("contactEmail", "Empty!");
                }
                break;
            case 10:
                try {
                    // type was already put above; putting it again overwrites the same value.
                    jo.put("type", 10);
                    jo.put("title", title);
                    // Both times come from the stored start and end fields, in whole seconds.
                    // A schedule section sets them to the same number of seconds.
                    jo.put("stime", startTime);
                    jo.put("etime", endTime);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }

                break;
            case 11:
                try {
                    jo.put("type", 11);
                    jo.put("title", title);

                    // Options go under keys "1", "2" and so on in list order, so [Yes, No] gives
                    // "1":"Yes" and "2":"No"; optionCount is not written.
                    for (int i = 0; i < options.size(); i++) {
                        jo.put(String.valueOf(i + 1), options.get(i));
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }

                break;
            case 8:
                try {
                    jo.put("youtube_title", youtubeTitle);
                    // URL-encoded with UTF-8, so "a b&c" becomes "a+b%26c"; the title is written
                    // as is. The catch writes the raw values instead, replacing any key already
                    // added.
                    jo.put("youtube_url", URLEncoder.encode(youtubeUrl, "UTF-8"));
                    jo.put("youtube_thumburl", URLEncoder.encode(youtubeThumbUrl, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    jo.remove("youtube_url");
                    jo.remove("youtube_thumburl");
                    jo.put("youtube_url", youtubeUrl);
                    jo.put("youtube_thumburl", youtubeThumbUrl);
                }
                break;
            default:
                jo = null;
        }

        return jo;
    }

    /**
     * A missing or non-integer type key throws JSONException before anything is built.
     */
    public static MediaMessage fromJson(JSONObject jo) throws JSONException {
        int type = jo.getInt("type");
        return fromJsonOfType(type, jo);
    }

    /**
     * The given type picks the keys to read; for 10 and 11 a type key in the object then
     * overwrites it.
     */
    public static MediaMessage fromJsonOfType(int type, JSONObject jo) throws JSONException {
        MediaMessage m = new MediaMessage(type);
        // fileName is taken for any type whose object has the key, not only for file types.
        if (jo.has("fileName")) {
            m.setFileName(jo.getString("fileName"));
        }

        switch (type) {
            case 4:
                // latitude and longitude are required here and throw JSONException when absent;
                // description is optional.
                m.latitude = jo.getDouble("latitude");
                m.longitude = jo.getDouble("longitude");
                if (jo.has("description"))
                    m.description = jo.getString("description");
                break;
            case 2:
                m.duration = jo.getInt("duration");
                break;
            case 3:
                m.fileSize = jo.getInt("fileSize");
                break;
            case 1:
                if (jo.has("fileSize")) {
                    m.fileSize = jo.getInt("fileSize");
                }
                break;
            case 6:
                // All three keys are required; a value toJson stored as Empty! comes back as that
                // literal text.
                m.contactName = jo.getString("contactName");
                m.contactPhone = jo.getString("contactPhoneNumber");
                m.contactEmail = jo.getString("contactEmail");
                break;
            case 10:
                if (jo.has("title"))
                    m.title = jo.getString("title");
                if (jo.has("type"))
                    m.type = jo.getInt("type");
                if (jo.has("stime"))
                    m.startTime = jo.getLong("stime");
                if (jo.has("etime"))
                    m.endTime = jo.getLong("etime");
                if (jo.has("time"))
                    m.eventTime = jo.getLong("time");
                if (jo.has("eventOptCnt"))
                    m.optionCount = jo.getInt("eventOptCnt");
                break;
            case 11:
                if (jo.has("title"))
                    m.title = jo.getString("title");
                if (jo.has("type"))
                    m.type = jo.getInt("type");

                // Reads "1", "2" and so on until the first missing key, so keys 1, 2 and 4 give
                // two options and 4 is ignored; optionCount is not set in this case.
                int row = 1;
                while (jo.has(String.valueOf(row))) {
                    m.options.add(jo.getString(String.valueOf(row)));
                    row += 1;
                }

                break;
            case 8:
                m.youtubeTitle = jo.getString("youtube_title");
                try {
                    // Decoding reverses toJson's encoding, turning "a+b%26c" back into "a b&c";
                    // the fallback keeps the stored text unchanged.
                    m.youtubeUrl = URLDecoder.decode(jo.getString("youtube_url"), "UTF-8");
                    m.youtubeThumbUrl = URLDecoder.decode(jo.getString("youtube_thumburl"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    m.youtubeUrl = jo.getString("youtube_url");
                    m.youtubeThumbUrl = jo.getString("youtube_thumburl");
                }
                break;
            // Other types keep only the optional fileName read above.
            default:
        }

        return m;
    }

    /**
     * Each element must be an object with a type, or the whole call throws; Collections.sort is
     * stable, so entries with equal wire types keep their array order, and an empty array gives an
     * empty list.
     */
    public static List<MediaMessage> listFromJson(JSONArray ja) throws JSONException {
        final int length = ja.length();
        List<MediaMessage> list = new ArrayList<MediaMessage>();
        for (int i = 0; i < length; i++) {
            list.add(MediaMessage.fromJson(ja.getJSONObject(i)));
        }

        Collections.sort(list, new TypeComparator());

        return list;
    }

    /**
     * Serializes each entry with toJson and returns the array as one JSON text in list order.
     */
    public static String listToJson(List<MediaMessage> mediaMessages) throws JSONException {
        JSONArray a = new JSONArray();
        for (MediaMessage m : mediaMessages) {
            a.put(m.toJson());
        }
        return a.toString();
    }

    /**
     * Recycles each unpinned thumbnail, then empties the list it was given.
     */
    public static void recycleAll(List<MediaMessage> list) {
        for (MediaMessage m : list) {
            m.recycleThumbnail();
        }
        list.clear();
    }

    /**
     * Maps the type to another numbering: 1→1, 3→2, 2→3, 6→4, 4→5, 8→6, and every other type, such
     * as 10 or 11, to 100, which places those last when sorted by TypeComparator.
     */
    public int getWireType() {
        int chattype = 100;
        switch (type) {
            case 1:
                chattype = 1;
                break;
            case 3:
                chattype = 2;
                break;
            case 2:
                chattype = 3;
                break;
            case 6:
                chattype = 4;
                break;
            case 4:
                chattype = 5;
                break;
            case 8:
                chattype = 6;
                break;
        }
        return chattype;
    }

    public boolean isPinned() {
        return pinned;
    }

    /**
     * Overwrites this instance in place; type, text, thumbnail, pinned, deletable, schedule,
     * eventTime and starred keep their current values, and options gets its own clone.
     */
    public void copyFrom(MediaMessage src) {
        title = src.title;
        options = (ArrayList<String>) src.options.clone();
        endTime = src.endTime;
        startTime = src.startTime;
        name = src.name;
        fileName = src.fileName;
        timestamp = src.timestamp;
        duration = src.duration;
        fileSize = src.fileSize;
        latitude = src.latitude;
        longitude = src.longitude;
        caption = src.caption;
        description = src.description;
        contactName = src.contactName;
        contactPhone = src.contactPhone;
        contactEmail = src.contactEmail;
        youtubeUrl = src.youtubeUrl;
        youtubeTitle = src.youtubeTitle;
        youtubeThumbUrl = src.youtubeThumbUrl;
        optionCount = src.optionCount;
        serverId = src.serverId;
        enabled = src.enabled;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public long getServerId() {
        return serverId;
    }
}
