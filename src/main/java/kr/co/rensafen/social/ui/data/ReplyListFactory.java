/*
 * Serves LruCache as its object factory: each create returns a new, empty DataSocialReplyList and
 * ignores postId, and release calls release only on values that are Releasable.
 */
package kr.co.rensafen.social.ui.data;

import kr.co.rensafen.social.library.Releasable;

class ReplyListFactory implements LruCache.ObjectFactory {
	
	@Override
	public Object create(int postId) {
		return createReplyList(postId);
	}
	
	public DataSocialReplyList createReplyList(int postId) {
		DataSocialReplyList newList = new DataSocialReplyList();
		return newList;
	}

	@Override
	public void release(Object target) {
		if (target instanceof Releasable) {
			((Releasable) target).release();
		}
	}
}
