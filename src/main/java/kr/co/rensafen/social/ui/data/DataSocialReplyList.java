/*
 * Keeps the replies of one post as an ordered list, plus a LinkedHashMap from replyId to reply for
 * lookup by id and a SparseIntArray of per-reply status codes for loading child replies. Child
 * replies sit directly after their parent in the list, and the two remove-by-id methods depend on
 * that layout. The single-item add methods drop a reply whose id is already mapped, while the
 * addAll methods add everything. Most mutators lock on the list itself, so callers that lock on it
 * see list and map change together.
 */
package kr.co.rensafen.social.ui.data;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import kr.co.rensafen.social.library.Releasable;

public class DataSocialReplyList extends ArrayList<DataSocialReply> implements Releasable {
	private static final long serialVersionUID = 3382124621464605419L;

	private LinkedHashMap<Integer /*replyId*/, DataSocialReply> map = new LinkedHashMap<Integer, DataSocialReply>();
	RReplyStatusMap rreplyStatusMap = new RReplyStatusMap();

	/**
	 * A reply whose id is already mapped is silently skipped, and the void return gives no sign of
	 * it.
	 */
	@Override
	public void add(int loc, DataSocialReply item) {
		synchronized (this) {
			if(!map.containsKey(item.getReplyId())) {
				map.put(item.getReplyId(), item);
				super.add(loc, item);
			}
		}
	}

	@Override
	public boolean add(DataSocialReply item) {
		synchronized (this) {
			if(!map.containsKey(item.getReplyId())) {
				map.put(item.getReplyId(), item);
				return super.add(item);
			}
			return false;
		}
	}

	/**
	 * Unlike add, this does not filter out duplicates: a reply whose id is already present is
	 * added to the list again, and the map then points to the newer object. Null entries still
	 * reach the list but not the map.
	 */
	@Override
	public boolean addAll(Collection<? extends DataSocialReply> arg0) {
		synchronized (this) {
			for(DataSocialReply reply : arg0) {
				if(reply != null) {
					map.put(reply.getReplyId(), reply);
				}
			}
			return super.addAll(arg0);
		}
	}

	@Override
	public boolean addAll(int arg0, Collection<? extends DataSocialReply> arg1) {
		synchronized (this) {
			for(DataSocialReply reply : arg1) {
				if(reply != null) {
					map.put(reply.getReplyId(), reply);
				}
			}
			return super.addAll(arg0, arg1);
		}
	}

	public boolean containsKey(int replyId) {
		synchronized (this) {
			return map.containsKey(replyId);
		}
	};

	@Override
	public void clear() {
		synchronized (this) {
			super.clear();
			map.clear();
			rreplyStatusMap.clearAll();
		}
	}

	/**
	 * An index out of range returns null instead of throwing. For example, size 3 and location 3
	 * give null.
	 */
	@Override
	public DataSocialReply get(int location) {
		synchronized (this) {
			DataSocialReply reply = null;
			if(location < 0 || location > size()-1 )
				reply = null;
			else
				reply = super.get(location);
			return reply;
		}
	}

	public DataSocialReply searchReply(int replyId) {
		synchronized (this) {
			return map.get(replyId);
		}
	}

	/**
	 * Uses the bounds-checked get, so an out-of-range location yields null and getReplyId then
	 * throws NullPointerException before anything is removed.
	 */
	@Override
	public DataSocialReply remove(int location) {
		synchronized (this) {
			map.remove(get(location).getReplyId());
			return super.remove(location);
		}
	}
	
	/**
	 * Removes the parent and the run of its children that follows it, and returns how many replies
	 * that accounts for. For example, with 2 children loaded in the list, RRCount 5 and a status
	 * other than 2, the result is 2 + 5 + 1 = 8.
	 */
	public int removeReplyId(int replyId) {
		synchronized (this) {
		DataSocialReply reply = map.get(replyId);
		int location = indexOf(reply);
		int cnt=0;
		// 해당 댓글의 대댓글들을 지운다
		location++;
		// remove shifts the next entry into the same index, so location is not advanced. The scan
		// stops at the first entry that is not a child.
		while(location < size() && get(location).getReplyTo() == replyId) {
			remove(location);
			cnt++;
		}
		map.remove(replyId);
		if(super.remove(reply)) {
			// With status 2 the RRCount is not added, so only the loaded children counted above
			// are included.
			if(rreplyStatusMap.getStatus(replyId) != 2) {
				cnt += reply.getRRCount();
			}
			cnt++;
		}
		return cnt;
		}
	}

	/**
	 * Removes only the children and leaves the parent. It takes no lock of its own, although each
	 * remove call does.
	 */
	public int removeRReplyById(int replyId) {
		DataSocialReply reply = map.get(replyId);
		int location = indexOf(reply);
		int cnt = 0;
		location++;
		while(location < size() && get(location).getReplyTo() == replyId) {
			remove(location);
			cnt++;
		}
		return cnt;
	}

	/**
	 * Inserts the batch at index 0, ahead of the existing replies, so getLastReply returns the
	 * batch's first element.
	 */
	public void addReplyList(List<DataSocialReply> list) {
		addAll(0, list);
	}

	public void addRReplyList(List<DataSocialReply> list, int startPos) {
		addAll(startPos, list);
	}

	/**
	 * Calls super.get and skips the null-returning bounds check, so an empty list throws
	 * IndexOutOfBoundsException.
	 */
	public DataSocialReply getLastReply() {
		return super.get(0);
	}
	
	public int getRRDownStatus(int replyId) {
		return rreplyStatusMap.getStatus(replyId);
	}

	/**
	 * An id with no stored status reads as 0, so this is true only after setRRDownStatus stored 1
	 * for it.
	 */
	public boolean inDownRReply(int replyId) {
		return (1 == rreplyStatusMap.getStatus(replyId)); 
	}
	
	public void setRRDownStatus(int replyId, int status) {
		rreplyStatusMap.setStatus(replyId, status);
	}

	public static LruCache.ObjectFactory getCacheFactory() {
		return new ReplyListFactory();
	}

	/**
	 * Clears the map and statuses but not the list entries. Afterwards searchReply returns null
	 * and add accepts ids that are still in the list.
	 */
	@Override
	public void release() {
		synchronized (this) {
			map.clear();
			rreplyStatusMap.clearAll();
		}
	}

	class RReplyStatusMap {
		SparseIntArray statuses = new SparseIntArray();

		public void clearAll() {
			statuses.clear();
		}
		public int getStatus(int replyId) {
			return statuses.get(replyId, 0); 
		}

		/**
		 * getStatus reads an absent id as 0, so storing 0 and deleting the entry read back the
		 * same.
		 */
		public void setStatus(int replyId, int status) {
			if(status == 0)
				statuses.delete(replyId);
			statuses.put(replyId, status);
		}
	}
}
