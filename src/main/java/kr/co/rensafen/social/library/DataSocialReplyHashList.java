/*
 * Keeps replies in list order while a LinkedHashMap keyed by reply id gives id lookups and the
 * duplicate check. Each method locks the list itself, so the list and the map change together
 * under one monitor. Single adds skip a reply whose id is already mapped. addAll does not filter:
 * it puts each non-null element in the map, where a later reply with the same id replaces the
 * earlier entry, and appends the whole collection to the list.
 */
package kr.co.rensafen.social.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import kr.co.rensafen.social.ui.data.DataSocialReply;

public class DataSocialReplyHashList extends ArrayList<DataSocialReply> {
	private static final long serialVersionUID = -2439523993759267733L;

	private LinkedHashMap<Integer, DataSocialReply> map;

	public DataSocialReplyHashList() {
		super();
    	map = new LinkedHashMap<Integer, DataSocialReply>();		
	}

    @Override
    public void add(int location, DataSocialReply data) {
    	synchronized(this) {
    		// A reply with an id already present is dropped and nothing changes.
    		if(!map.containsKey(data.getReplyId())) {
            	map.put(data.getReplyId(), data);
            	super.add(location, data);
            }
    	}
    }
    
    @Override
	public boolean add(DataSocialReply data) {
    	synchronized(this) {
    		boolean result = false;
    		
    		if(!map.containsKey(data.getReplyId())) {
            	map.put(data.getReplyId(), data);
            	result = super.add(data);
            }
    		// False when the id was already present.
    		return result;
    	}
	}

	@Override
	public boolean addAll(Collection<? extends DataSocialReply> collection) {
        synchronized (this) {
            for (DataSocialReply data : collection) {
                if (data != null) {
                    map.put(data.getReplyId(), data);
                }
            }
            return super.addAll(collection);
        }
    }
	
	public boolean containsKey(long key) {
        synchronized (this) {
            // The key is narrowed to int because the map holds Integer keys, and a boxed Long
            // would never equal one.
            return map.containsKey((int) key);
        }
	}
	
    @Override
    public void clear() {
        synchronized (this) {
            super.clear();
            map.clear();
        }
    }

    @Override
    public DataSocialReply get(int location) {
    	synchronized (this) {
    		DataSocialReply data = null;
    		
            // An index outside 0..size()-1 gives null instead of throwing; get(-1) and get(size())
            // both return null.
            if(location >= 0 && location <= this.size() - 1) {
                data = super.get(location);
            }
            
            return data;
    	}
    }

    /**
     * Overload by id: an int argument selects get(int) by index, while a long argument selects
     * this map lookup, so get(5) and get(5L) read different things.
     */
    public DataSocialReply get(long uid) {
        synchronized (this) {
            return map.get((int) uid);
        }
    }
    
    @Override
    public DataSocialReply remove(int location) {
        synchronized (this) {
        	DataSocialReply removed = super.remove(location);
        	// Returns the map's entry for the removed reply's id, or null if the index held a null
        	// element.
        	return removed != null ? map.remove(removed.getReplyId()) : null;
        }
    }

    public boolean remove(DataSocialReply data) {
        synchronized (this) {
            map.remove(data.getReplyId());
            return super.remove(data);
        }
    }
    
	public boolean remove(long uid) {
        synchronized (this) {
            // For an unknown id the map yields null, so the result is false unless the list holds
            // a null element.
            return super.remove(map.remove((int) uid));
        }
	}
    
	@Override
	public int size() {
        synchronized (this) {
            return super.size();
        }
    }
}
