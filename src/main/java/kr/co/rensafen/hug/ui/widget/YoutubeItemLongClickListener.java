/*
 * Long-pressing a video row passes its item to the panel's controller as result type 4. The press
 * counts as handled only when both controller and adapter exist; otherwise it is left unconsumed.
 */
package kr.co.rensafen.hug.ui.widget;

import android.view.View;
import android.widget.AdapterView;

class YoutubeItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final SourcePannelYoutube pannel;

    YoutubeItemLongClickListener(SourcePannelYoutube pannel) {
        this.pannel = pannel;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {

        if (pannel.controller != null && pannel.adapter != null) {
            pannel.controller.onResult(4, pannel.adapter.getItem(position), null);
            return true;
        }

        return false;
    }
}
