/*
 * Keeps a list of Identifiable entries in display order alongside a LinkedHashMap from id to
 * entry, so single adds skip ids already held and lookups by id need no scan. Most methods lock on
 * the list itself. A separate SparseIntArray keeps a status per reply id and is cleared together
 * with the list.
 */
package kr.co.rensafen.social.ui.data;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class FSearchList extends ArrayList<Identifiable> {

	private static final long serialVersionUID = -2114068570870095863L;
	private LinkedHashMap<Integer, Identifiable> map = new LinkedHashMap<Integer, Identifiable>();	// 중복 저장 방지 용 

	ReplyStatusMap rreplyStatusMap = new ReplyStatusMap();
	
	public static final int STATE_NONE = -1;
	
	/**
	 * An id already present in the map makes this a silent no-op, leaving size and order
	 * unchanged.
	 */
	@Override
	public void add(int index, Identifiable object) {		
		
		synchronized (this) {
			// 중복 저장 방지 
			if (map.containsKey(object.getId())) {
				return;
			}
			map.put(object.getId(), object);			
			super.add(index, object);
		}		
	}	
	
	@Override
	public boolean add(Identifiable object) {

		synchronized (this) {
			// 중복 저장 방지 
			if (map.containsKey(object.getId())) {
				return false;
			}
			map.put(object.getId(), object);			
			return super.add(object);
		}		
	}

	/**
	 * Records each non-null item in the map, a later item replacing an earlier one that has the
	 * same id, and then appends the whole collection as given.
	 */
	@Override
	public boolean addAll(Collection<? extends Identifiable> collection) {
		
		synchronized (this) {
			for (Identifiable item : collection) {
				if (item != null) {
					map.put(item.getId(), item);
				}
			}
			return super.addAll(collection);
		}
	}
	
	@Override
	public boolean addAll(int index, Collection<? extends Identifiable> collection) {
		
		synchronized (this) {
			for (Identifiable item : collection) {
				if (item != null) {
					map.put(item.getId(), item);
				}
			}
			return super.addAll(index, collection);
		}
	}
	
	public boolean containsId(int id) {
		synchronized (this) {
			return map.containsKey(id);
		}
	}
	
	
	@Override
	public void clear() {
		synchronized(this) {
			super.clear();
			map.clear();
			rreplyStatusMap.clear();
		}
	}
	
	/**
	 * Returns null instead of throwing for an index outside 0..size-1; with three entries, index 3
	 * gives null.
	 */
	@Override
	public Identifiable get(int index) {
		
		synchronized (this) {
			Identifiable object = null;
			if (index >= 0 && index <= size()-1) {
				object = super.get(index);
			}		
			return object;
		}
	}
	
	/**
	 * Scans by position and returns -1 when no entry has the id.
	 */
	public int getIndex(int id) {
		int result = -1;
		
		int count = size();
        for (int i = 0; i < count; i++) {
            Identifiable item = get(i); 
            if (item.getId() == id) {
            	result = i;
            	break;
            }
        }
		return result;
	}
	
	public Identifiable search(int key) {
		synchronized (this) {
			return map.get(key);
		}
	}
	
	@Override
	public Identifiable remove(int index) {
		synchronized (this) {
			map.remove(get(index).getId());
			return super.remove(index);
		}
	}

	/**
	 * Returns the map's entry for the object's id, or null if that id was not mapped.
	 */
	public Identifiable remove(Identifiable object) {
		synchronized (this) {
			super.remove(object);
			return map.remove(object.getId());	
		}	
	}	
	
	/**
	 * Inserts at the front through ArrayList directly, so the id map is not updated and containsId
	 * and search do not see these entries.
	 */
	public void addReplyList(List<Identifiable> mList)  {
		super.addAll(0, mList);
	}
	
	public void addRReplyList(List<Identifiable> mList, int position) {
		  super.addAll(position, mList);
	}
	  
	/**
	 * Returns -1, the value of STATE_NONE, for an id that has no stored status.
	 */
	public int getRRDownStatus(int itemId) {
		return rreplyStatusMap.getStatus(itemId);
	}
	  
	public void setRRDownStatus(int itemId, int status) {
		rreplyStatusMap.setStatus(itemId, status);
	}	
	
	/**
	 * replyStatus 저장, replyId : status 맵
	 */
	class ReplyStatusMap {
		
		SparseIntArray statuses = new SparseIntArray();
		
		public void clear() {
			statuses.clear();
		}
		
		public int getStatus(int id) {
			return statuses.get(id, -1);
		}
		
		public void setStatus(int id, int state) {
			statuses.put(id, state);
		}
	}	
	
}
