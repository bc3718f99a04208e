/*
 * Result listener handed to each Dropbox thumbnail load; its onResult leaves the code, data and
 * extra unhandled.
 */
package kr.co.rensafen.plugin;

import kr.co.rensafen.social.controller.ResultCallback;

class ThumbnailCallback implements ResultCallback {
	final DropboxAdapter adapter;


    ThumbnailCallback(DropboxAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(int code, Object data, Object extra) {
    }
}
