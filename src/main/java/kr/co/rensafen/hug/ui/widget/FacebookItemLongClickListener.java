/*
 * Long-pressing a photo cell reports it to the panel's socialListener as result type 3, unless it
 * is a FAKE or LOGOFF filler; the press counts as handled whenever socialListener is set, even if
 * nothing was reported.
 */
package kr.co.rensafen.hug.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import kr.co.rensafen.facebook.FacebookEntry;

class FacebookItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final FacebookSourcePannel pannel;

    FacebookItemLongClickListener(FacebookSourcePannel pannel) {
        this.pannel = pannel;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {

        if (pannel.socialListener != null) {

            if (((FacebookEntry) pannel.adapter.getItem(position)).id != "LOGOFF" && ((FacebookEntry) pannel.adapter.getItem(position)).id != "FAKE")
                pannel.socialListener.onResult(3, pannel.adapter.getItem(position), null);

            return true;
        }

        return false;
    }

}
