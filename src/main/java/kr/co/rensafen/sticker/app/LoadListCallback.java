/*
 * Handles the reply to getStickerList: on status 0 the item is cast to a List and its size is
 * printed to standard output.
 */
package kr.co.rensafen.sticker.app;

import java.util.List;

import kr.co.rensafen.social.controller.ResultCallback;

class LoadListCallback implements ResultCallback {

	final LoadListTask owner;

	LoadListCallback(LoadListTask instance) {
		owner = instance;
	}

	@Override
	public void onResult(int status, Object item, Object param) {
		// Any other status is dropped without output.
		if (status == 0) {
			List<?> list = (List<?>) item;
			System.out.println(list.size());
		}
	}

}
