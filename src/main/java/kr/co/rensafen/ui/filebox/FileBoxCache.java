/*
 * Keeps an in-memory cache of file-box entries. One map goes from entry id to a single DataFileBox
 * instance, per-type lists hold those same instances, and a counter tracks cached images.
 * getCachedFileBox and the addFileBoxes methods swap a repeated id for the cached object, so every
 * list shares it. removeFileBox drops an entry from the map and from every list. initLists must
 * run before the list methods, because the type lists start as null. Record changes are not kept
 * here; they go to ControllerDispatcher as content values with a WHERE clause.
 */
package kr.co.rensafen.ui.filebox;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class FileBoxCache{
	/**
	 * Each id maps to the one instance that the type lists hold; several methods also lock on this
	 * map.
	 */
	private static HashMap<Integer, DataFileBox> fileBoxesById = new HashMap<Integer, DataFileBox>();
	/**
	 * Null until initLists runs. getFileBoxList and clearAll check for that; the other list
	 * methods do not.
	 */
	private static HashMap<Integer, LinkedList<DataFileBox>> fileListsByType;
	/**
	 * Changed by cacheFileBox and uncacheFileBox, and reset by clearAll. openFileBox passes it to GalleryActivity as
	 * the album size.
	 */
	private static int imageCount = 0;
	/**
	 * Each listed type gets a fresh empty list, replacing any list already stored under that type;
	 * other types keep theirs.
	 */
	public static void initLists(List<Integer> types) {
		if (fileBoxesById == null)
			fileBoxesById = new HashMap<Integer, DataFileBox>();
		if (fileListsByType == null)
			fileListsByType = new HashMap<Integer, LinkedList<DataFileBox>>();
		for (int type : types)
			fileListsByType.put(type, new LinkedList<DataFileBox>());
	}

    /**
     * Callers build the WHERE text themselves, as saveFileBox does, including the doubling of
     * quotes.
     */
    public static void updateFileBoxRecord(final ContentValues values, final String where) {
        ControllerDispatcher.submitValues(values, where);
    }

    @Deprecated
    public static void updateFileBoxRecordLegacy(final ContentValues values, final String where, final boolean isSyncEmoticon){
    }

    /**
     * Marks matching rows as deleted rather than removing them. Quotes are doubled, and a null
     * path becomes the text "null".
     */
    public static void deleteByServerFileName(String path){
        ContentValues values = new ContentValues();
        values.put("isDelete", true);
        String where = "serverFileName = '" + String.valueOf(path).replace("'", "''") + "'";
        ControllerDispatcher.submitValuesUpdate(values, where);
    }

    /**
     * Marks rows deleted by message id, and also by server file name when the message is JSON with
     * a non-empty fileName. Invalid JSON only drops the name condition. For example, id 12 with
     * {"fileName":"a.jpg"} gives: messageId = 12 or serverFileName = 'a.jpg'.
     */
    public static void deleteByMessage(int messageId, String message){
        JSONObject contents = null;
        try {
            contents = new JSONObject(message);;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String fileName = "";
        if(contents != null && contents.has("fileName"))
            try {
                fileName = contents.getString("fileName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        ContentValues values = new ContentValues();
        values.put("isDelete", true);
        String where = "messageId = " + String.valueOf(messageId);
        if(!TextUtils.isEmpty(fileName))
            where = where + " or serverFileName = '" + fileName.replace("'", "''") + "'";
        ControllerDispatcher.submitValuesUpdate(values, where);
    }

    public static void updateFileBoxRecords(final ContentValues values, final String where) {
        ControllerDispatcher.submitValuesUpdate(values, where);
    }

    /**
     * Content types 1, 3, 6, 23, 24 and 25 count as file messages; a null message does not.
     */
    public static boolean isFileMessage(DataMessage m) {
        boolean isFileIcon = false;
        if (m != null) {
            int type = m.getContentType();
            if (type == 1 || type == 6
                    || type == 3 || type == 25
                    || type == 23 || type == 24)
                isFileIcon = true;
        }
        return isFileIcon;
    }

    /**
     * An unknown type gets a new empty list that is stored and returned. The method returns null
     * while no type lists exist.
     */
    public static LinkedList<DataFileBox> getFileBoxList(int boxType) {
        if (fileListsByType != null && fileListsByType.size() >= 1) {
            if (!fileListsByType.containsKey(boxType)) {
                LinkedList<DataFileBox> list = new LinkedList<DataFileBox>();
                fileListsByType.put(boxType, list);
                return list;
            }
            else
                return fileListsByType.get(boxType);
        }
        else
            return null;
    }

    /**
     * The first argument is used as a type key into the lists. Returns null when that type is
     * unknown or the position is past the end.
     */
    public static DataFileBox getFileBox(int fileBoxId, int position) {
        synchronized (fileBoxesById) {
            if (fileListsByType.containsKey(fileBoxId)) {
                LinkedList<DataFileBox> list = fileListsByType.get(fileBoxId);
                if (list.size() > position) {
                    DataFileBox f = list.get(position);
                    return f;
                }
            }
            return null;
        }
    }

    /**
     * Returns the cached instance for re's id when one exists, so callers continue with the shared
     * object; otherwise re is cached and returned.
     */
    public static DataFileBox getCachedFileBox(DataFileBox re, int fileBox_id){
        if(fileBoxesById != null){
            synchronized(fileBoxesById){
                if(fileBoxesById != null){
                    if(fileBoxesById.containsKey(re.getId())){
                        return fileBoxesById.get(re.getId());
                    } else {
                        cacheFileBox(re);
                    }
                }
            }
        }
        return re;
    }

    /**
     * Merges a batch into one type's list. Each entry is swapped for its cached instance, and ones
     * already listed are skipped. The list is then re-sorted by DataFileBox's natural order. An
     * unknown type adds nothing to either the list or the cache.
     */
    public static void addFileBoxes(List<DataFileBox> fileList, int fileBox_id){
        if(fileBoxesById != null){
            synchronized(fileBoxesById){
                List<DataFileBox> rooms = fileListsByType.get(fileBox_id);
                if(rooms != null){
                    DataFileBox re;
                    for(int i = 0; i < fileList.size(); i++){
                        re = (DataFileBox)fileList.get(i);
                        if(fileBoxesById.containsKey(re.getId())){
                            re = fileBoxesById.get(re.getId());
                        }else{
                            cacheFileBox(re);
                        }
                        if(!rooms.contains(re))
                            rooms.add(re);
                    }
                    Collections.sort(rooms);
                }
            }
        }
    }

    /**
     * Same merge as addFileBoxes, with the id map checked again for null inside the lock.
     */
    public static void addFileBoxesChecked(List<DataFileBox> fileList, int fileBox_id){
        if(fileBoxesById != null){
            synchronized(fileBoxesById){
                if(fileBoxesById != null){
                    List<DataFileBox> rooms = fileListsByType.get(fileBox_id);
                    if(rooms != null){
                        DataFileBox re;
                        for(int i = 0; i < fileList.size(); i++){
                            re = (DataFileBox)fileList.get(i);
                            if(fileBoxesById.containsKey(re.getId())){
                                re = fileBoxesById.get(re.getId());
                            }
                            else{
                                cacheFileBox(re);
                            }
                            if(!rooms.contains(re))
                                rooms.add(re);
                        }
                        Collections.sort(rooms);
                    }
                }
            }
        }
    }

    /**
     * Removes the entry from the id map, adjusting the image count, then from every type list.
     */
    public static void removeFileBox(int filebox_id){
        if(fileBoxesById != null){
            synchronized(fileBoxesById){
                if(fileBoxesById != null){
                    DataFileBox re = uncacheFileBox(filebox_id);
                    Collection<LinkedList<DataFileBox>> rooms = fileListsByType.values();
                    for(List<DataFileBox> _rooms : rooms){
                        _rooms.remove(re);
                    }
                }
            }
        }
    }

    /**
     * The path is set on the shared instance, so every list holding it sees the change. The id
     * must already be cached.
     */
    public static void setTempFilePath(int fileBox_id, String path){
        if(fileBoxesById != null){
            synchronized(fileBoxesById){
                if(fileBoxesById != null){
                    fileBoxesById.get(fileBox_id).setTempOriFilePath(path);
                }
            }
        }
    }

    /**
     * Empties one type's list, but its entries stay in the id map and the image count is
     * unchanged.
     */
    public static void clearList(int fileBox_id){
        if(fileBoxesById != null){
            synchronized(fileBoxesById){
                if(fileListsByType.containsKey(fileBox_id)){
                    fileListsByType.get(fileBox_id).clear();
                }
            }
        }
    }

    public static int countFileBoxes(int fileBox_id){
        if(fileListsByType.containsKey(fileBox_id)){
            return fileListsByType.get(fileBox_id).size();
        }
        // A type with no list counts as empty.
        return 0;
    }

    public static int getImageCount(){
        return imageCount;
    }

    /**
     * The id map only gains and loses entries here and in clearAll, so imageCount equals the
     * number of cached entries with sub-type I.
     */
    private static void cacheFileBox(DataFileBox re){
        fileBoxesById.put(re.getId(), re);
        if(re.getSubType().equals("I")) imageCount++;
    }

    private static DataFileBox uncacheFileBox(int re){
        DataFileBox datafile = fileBoxesById.remove(re);
        if(datafile.getSubType().equals("I")) imageCount--;
        return datafile;
    }

    /**
     * Clears the map, the count and every list, then drops the type keys too, so initLists must
     * run again before the list methods are used.
     */
    public static void clearAll(){
        if(fileBoxesById != null)
            fileBoxesById.clear();
        imageCount = 0;
        if(fileListsByType != null){
            Collection<LinkedList<DataFileBox>> dates = fileListsByType.values();
            for(List<DataFileBox> date : dates){
                date.clear();
            }
            fileListsByType.clear();
        }
    }

    // Position of the given file among the image entries of list 0.
    public static int getImageIndex(int fileid){
        LinkedList<DataFileBox> imagelist = fileListsByType.get(0);
        int index = 0;
        for(int i = 0; i < imagelist.size(); i++){
            if(imagelist.get(i).getSubType().equals("I")){
                if(imagelist.get(i).getId() == fileid){
                    return index;
                }else{
                    index++;
                }
            }
        }
        // When the id is not found, this is the count of all images in list 0: three images and an
        // unknown id give 3.
        return index;
    }
}
