/*
 * Turns the write or update reply into notifications: 0 stores an Integer id, or -1, and reports
 * success; other codes pass through, or become -3 once cancelled.
 */
package kr.co.rensafen.social.controller;

class SenderCallback implements ResultCallback {
	final PostSender owner;

	SenderCallback(PostSender owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int result, Object data, Object exception) {
		if (result == 0) {
			int id = -1;
			if (data != null && data instanceof Integer) {
				id = (Integer) data;
			}

			owner.setPendingId(id);
			owner.notifySuccess();
		} else {
			if (owner.cancelled) {
				owner.notifyResult(-3);
			} else {
				owner.notifyResult(result);
			}
		}
	}
}
