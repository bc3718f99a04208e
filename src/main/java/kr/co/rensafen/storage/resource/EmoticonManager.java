/*
 * Keeps one process-wide index from emoticon text tokens to drawable resource ids, plus a
 * most-recent-first list of up to six used emoticons. getInstance builds the object lazily with
 * the session context. The constructor loads the typed array of emoticon images, the token rows
 * and the saved recent list from preferences. Lookups turn tokens into ResourceBitmap objects, and
 * addRecentEmoticon reorders the list only in memory. saveRecent must be called for that change to
 * outlive the process.
 */
package kr.co.rensafen.storage.resource;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kr.co.rensafen.R;
import kr.co.rensafen.Content.ResourceBitmap;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;

public class EmoticonManager
{
	/**
	 * volatile plus the double check in getInstance let every thread see a fully built instance
	 * without locking on each call.
	 */
	private static volatile EmoticonManager instance;

    /**
     * Matches one parenthesised run that contains no '(', ')' or '^', e.g. "(ok)" in "hi (ok)".
     */
    public static final Pattern PARENTHESIS_PATTERN = Pattern.compile("\\([^(^)]*\\)");
	private final int[] emoticonDrawableIds = new int[] {
		R.drawable.emoticon_button_chicken,
		R.drawable.emoticon_button_chickenbeer,
		R.drawable.emoticon_button_drug,
		R.drawable.emoticon_button_jajangmyeon,
		R.drawable.emoticon_button_milk,
		R.drawable.emoticon_button_okay,
		R.drawable.emoticon_button_spoonchopsticks,
		R.drawable.emoticon_button_heart3,
		R.drawable.emoticon_button_good,
		R.drawable.emoticon_button_zzz
	};

	TypedArray emoticonArray = null;
	private Context context;
	/**
	 * Most recent first; addRecentEmoticon trims it to at most six entries.
	 */
	private LinkedList<String> recentEmoticons;
	/**
	 * Maps a token to a drawable id. An id of -1 comes from a position that has no entry in the
	 * typed array.
	 */
	private Map<String, Integer> emoticonIndexes;
	
	private EmoticonManager(Context context) {
		this.context = context;
		loadResources();
	}

	public static EmoticonManager getInstance() {
		if (instance == null) {
			synchronized (EmoticonManager.class) {
				if (instance == null) {
					instance = new EmoticonManager(SessionManager.getContext());
				}
			}
		}
		return instance;
	}

	private void loadResources() {
		/* 이모티콘 리소스 */
		emoticonArray = context.getResources().obtainTypedArray(R.array.emoticons);
		emoticonIndexes = new HashMap<String, Integer>();
        
		/* 이모티콘 인덱스 */
    	String[] txts = context.getResources().getStringArray(R.array.l7d_emoticon_texts);
    	// Each row is a '|'-separated list aligned by position with the emoticons array, so token
    	// i of every row maps to the same image. E.g. rows "(a)|(b)" and "(x)|(y)" map both "(a)"
    	// and "(x)" to image 0. A later duplicate token overwrites an earlier one.
    	for(String txt : txts) {
    		String[] texts = txt.split("\\|");
	    	for(int i = 0; i < texts.length; i++) {
	    		emoticonIndexes.put(texts[i], emoticonArray.getResourceId(i, -1));
	    	}
    	}

    	/* 최근 사용 이모티콘 */
    	recentEmoticons = new LinkedList<String>();
    	String strRecents = PrefManager.getInstance().getString2(context,"Emoticon.Recent.List", null);
    	
    	if (strRecents != null) {
    		// The limit of 6 caps the pieces at six, but the sixth piece keeps any remaining text,
    		// including its '|' characters.
    		for (String r : strRecents.split("\\|", 6)) {
    			recentEmoticons.addLast(r);
    		}
    	}
    	
	}
	
    public int getEmoticonResId(String token) {
    	Integer idx = emoticonIndexes.get(token);
    	// Unknown tokens and tokens whose position had no resource both give -1.
    	if (idx != null && idx >= 0) {
    		return idx.intValue();
    	}
    	return -1;
    }

    public ResourceBitmap getEmoticonContent(String token) {
    	ResourceBitmap emoticon = new ResourceBitmap();
    	emoticon.setName(token);
    	Integer idx = emoticonIndexes.get(token);
    	
    	// Returns null rather than an empty object when the token is not indexed, so the list
    	// methods below can return null entries.
    	if (idx != null && idx >= 0)
    		emoticon.setResourceId(idx.intValue());
    	else return null;
    	
    	return emoticon;
    }

    public List<ResourceBitmap> getAllEmoticons() {
    	List<ResourceBitmap> emoticonList = new ArrayList<ResourceBitmap>();

    	// Display order comes from emoticon_text, not from the index map.
    	String texts[] = context.getString(R.string.emoticon_text).split("\\|");
    	
    	for(int i = 0 ; i < texts.length; i++) {
    		emoticonList.add(getEmoticonContent(texts[i]));
    	}

    	return emoticonList;
    }

    public List<ResourceBitmap> getRecentEmoticons() {
    	List<ResourceBitmap> recentEmoticonList = new ArrayList<ResourceBitmap>();
    	
    	for (int i = 0; i < recentEmoticons.size(); i++) {
    		recentEmoticonList.add(getEmoticonContent(recentEmoticons.get(i)));
    	}

    	return recentEmoticonList;
    }
    
    public void addRecentEmoticon(ResourceBitmap emoticon) {
    	String item = emoticon.getName();

    	// E.g. [a,b,c] plus b gives [b,a,c]. A new item added when six are stored goes first, and
    	// the oldest is dropped.
    	if (!recentEmoticons.contains(item)) {    		
    		recentEmoticons.addFirst(item);
    		
    		if (recentEmoticons.size() > 6) {
    			recentEmoticons.removeLast();
    		}
    		
    	} else {
    		recentEmoticons.remove(item);
    		recentEmoticons.addFirst(item);
    	}
    }

    public void saveRecent() {
    	
    	// Nothing is written when the list is empty, so the previously stored value stays.
    	if (recentEmoticons.size() > 0) {
        	String saveText = "";
        	for (String i : recentEmoticons) {
        		saveText += i + "|";
        	}
        	
        	// Drops the trailing '|' so the stored text splits back into the same tokens in
        	// loadResources.
        	saveText = saveText.substring(0, saveText.length() - 1);
        	
        	PrefManager.getInstance().putString(context,"Emoticon.Recent.List", saveText);
    	}
    }

	/**
	 * Builds a fresh boxed copy on each call, so callers can change it without touching the array.
	 */
	public List<Integer> getEmoticonDrawableIdList() {
		List<Integer> idList = new ArrayList<Integer>();
		for (int id : this.emoticonDrawableIds) {
			idList.add(id);
		}
		
		return idList;
	}
}
