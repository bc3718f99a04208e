/*
 * Keeps rooms in list order while a LinkedHashMap keyed by room id answers id lookups and the
 * duplicate check. Each method locks the list so both structures change together. Single adds skip
 * a room whose id is already mapped. addAll maps each non-null room from a copy of the argument
 * and appends that whole copy, duplicates included. Removal by index, object or id takes the entry
 * out of both structures.
 */
package kr.co.rensafen.social.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import kr.co.rensafen.social.ui.data.DataSocialRoom;

public class DataSocialRoomHashList extends ArrayList<DataSocialRoom> {
	private static final long serialVersionUID = 4267736234768283895L;

	private LinkedHashMap<Integer, DataSocialRoom> map;

	public DataSocialRoomHashList() {
		super();
    	map = new LinkedHashMap<Integer, DataSocialRoom>();		
	}

    @Override
    public void add(int location, DataSocialRoom data) {
    	synchronized(this) {
    		// A room with an id already present is dropped and nothing changes.
    		if(!map.containsKey(data.getRoomID())) {
            	map.put(data.getRoomID(), data);
            	super.add(location, data);
            }
    	}
    }
    
    @Override
	public boolean add(DataSocialRoom data) {
    	synchronized(this) {
    		boolean result = false;
    		
    		if(!map.containsKey(data.getRoomID())) {
            	map.put(data.getRoomID(), data);
            	result = super.add(data);
            }
    		// False when the id was already present.
    		return result;
    	}
	}

	@Override
	 public boolean addAll(Collection<? extends DataSocialRoom> collection) {
        synchronized (this) {
        	// A private copy, so the loop below cannot be disturbed by writers of the argument.
        	ArrayList<DataSocialRoom> c = new ArrayList<DataSocialRoom>(collection);
        	for (DataSocialRoom data : c) {
        		if(data != null) {
        			// A later room with the same id replaces the earlier map entry, while the list
        			// keeps both.
        			map.put(data.getRoomID(), data);
        		}
        	}
            return super.addAll(c);
        }
    }
	
	/**
	 * Room ids are int here, so no narrowing is needed, unlike the reply list's long-keyed
	 * lookups.
	 */
	public boolean containsKey(int key) {
        synchronized (this) {
            return map.containsKey(key);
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
    public DataSocialRoom get(int location) {
    	synchronized (this) {
    		DataSocialRoom data = null;
            // Out-of-range indexes give null instead of throwing, for example get(size()).
            if(location >= 0 && location <= this.size() - 1) {
                data = super.get(location);
            }
            return data;
    	}
    }

    /**
     * Lookup by id through the map; null when no room has that id.
     */
    public DataSocialRoom searchId(int id) {
        synchronized (this) {
            return map.get(id);
        }
    }
    
	@Override
	public DataSocialRoom remove(int location) {
        synchronized (this) {
        	DataSocialRoom data = null;
        	// Only indexes at or past the end become a null result; a negative index reaches
        	// ArrayList.remove, which throws IndexOutOfBoundsException.
        	if(this.size() > location) {
        		 // The removed room's id finds and removes its map entry, which is what is
        		 // returned.
        		 data = map.remove(super.remove(location).getRoomID());
        	}
        	return data;
        }
	}

	public boolean remove(DataSocialRoom data) {
        synchronized (this) {
            map.remove(data.getRoomID());
            return super.remove(data);
        }
    }
    
    /**
     * Named removeById because remove(int) already means removal by index. An unknown id passes
     * null to the list, so the result is false unless the list holds a null.
     */
    public boolean removeById(int id) {
    	synchronized (this) {
            return super.remove(map.remove(id));
    	}
    }
    
	@Override
	public int size() {
        synchronized (this) {
            return super.size();
        }
    }
}
