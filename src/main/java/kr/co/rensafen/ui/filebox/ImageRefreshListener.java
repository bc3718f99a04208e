/*
 * Refresh callback that, on the main thread, adds the returned list to the cache under the
 * fragment's index and then rebuilds the grid with setupGrid.
 */
package kr.co.rensafen.ui.filebox;

import kr.co.rensafen.ui.data.DataFileBox;
import android.os.Looper;

import java.util.LinkedList;

import kr.co.rensafen.social.controller.ResultCallback;

class ImageRefreshListener implements ResultCallback {
    final FrgTicTocBoxImage fragment;

    ImageRefreshListener(FrgTicTocBoxImage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int resultCode, Object result, Object item) {
        if (Looper.myLooper() != Looper.getMainLooper())
            return;

        LinkedList<DataFileBox> list = (LinkedList<DataFileBox>) result;
        // Unlike the first-load and load-more callbacks, there is no empty check here, so an empty
        // result still leads to setupGrid.
        FileBoxCache.addFileBoxes(list, fragment.getFragmentIndex());
        fragment.setupGrid();
    }
}
