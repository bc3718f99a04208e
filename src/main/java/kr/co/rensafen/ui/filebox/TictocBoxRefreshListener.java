/*
 * Refresh callback that, on the main thread, adds the whole returned list to the cache under the
 * fragment's index and then rebinds the adapter.
 */
package kr.co.rensafen.ui.filebox;

import android.os.Looper;

import java.util.LinkedList;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.data.DataFileBox;

class TictocBoxRefreshListener implements ResultCallback {
    final FrgTictocBox fragment;

    TictocBoxRefreshListener(FrgTictocBox fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(int resultCode, Object r, Object item) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        LinkedList<DataFileBox> result = (LinkedList<DataFileBox>) r;
        // There is no empty check here, so an empty refresh still leads to bindAdapter, unlike the
        // first-load and load-more callbacks.
        FileBoxCache.addFileBoxes(result, fragment.getFragmentIndex());
        fragment.bindAdapter();
    }
}
