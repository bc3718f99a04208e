/*
 * Callback for the first page of image boxes. It acts only when called on the main thread. A
 * non-empty result list goes into FileBoxCache through the checked add, under the fragment's
 * index, and the grid is then refreshed.
 */
package kr.co.rensafen.ui.filebox;

import kr.co.rensafen.ui.data.DataFileBox;
import android.os.Looper;

import java.util.LinkedList;

import kr.co.rensafen.social.controller.ResultCallback;

class ImageFirstLoadListener implements ResultCallback {
    final FrgTicTocBoxImage fragment;

    ImageFirstLoadListener(FrgTicTocBoxImage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int resultCode, Object result, Object item) {
        // A result delivered off the main thread is dropped, not reposted.
        if (Looper.myLooper() != Looper.getMainLooper())
            return;

        LinkedList<DataFileBox> list = (LinkedList<DataFileBox>) result;
        if (list != null && !list.isEmpty()) {
            FileBoxCache.addFileBoxesChecked(list,
                    fragment.getFragmentIndex());
            fragment.gridAdapter.notifyDataSetChanged();
        }
    }
}
