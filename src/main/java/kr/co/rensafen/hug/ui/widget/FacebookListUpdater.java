/*
 * Applies a Facebook photo load result on the grid's thread. A list replaces the panel's entries
 * and is padded with filler cells. A null result means the load failed: it shows the retry message
 * when an access token exists, or the login prompt when not.
 */
package kr.co.rensafen.hug.ui.widget;

import android.view.View;

import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.facebook.FacebookEntry;
import kr.co.rensafen.library.AccountManager2;

class FacebookListUpdater implements Runnable {

    final List<FacebookEntry> entries;

    final FacebookDataListener listener;

    FacebookListUpdater(FacebookDataListener     listener  , Object entries)
    {
        this.listener = listener;
        // value1 must be a List of FacebookEntry or null; anything else fails this cast.
        this.entries = (List<FacebookEntry>)entries;
    }


    @Override
    public void run() {

        if (entries != null) {
            listener.pannel.infoLayout.setVisibility(View.GONE);
            listener.pannel.gridView.setEmptyView(null);
            listener.pannel.entries.clear();
            listener.pannel.entries.addAll(entries);

            // Pads so the total is a multiple of three with LOGOFF as the last cell: 7 entries
            // leave remainder 1, so 4 FAKE plus LOGOFF make 12; an empty list gets 2 FAKE plus
            // LOGOFF.
            int emptyCount = listener.pannel.entries.size() % 3;

            if (emptyCount == 1) {
                emptyCount = 5;
            }
            else if (emptyCount == 2) {
                emptyCount = 4;
            }
            else {
                emptyCount = 3;
            }

            for (int i = 0; i < emptyCount - 1; i++) {
                listener.pannel.entries.add(new FacebookEntry("FAKE", "", "", "", 0L));
            }

            listener.pannel.entries.add(new FacebookEntry("LOGOFF", "", "", "", 0L));
            listener.pannel.adapter.notifyDataSetChanged();
            // A freshly loaded list reports the panel as disabled until onItemClick checks a
            // photo.
            listener.pannel.notifyEnabled(false);
        }
        else {
            if (AccountManager2.hasFacebookAccessToken()) {
                listener.pannel.progressBar.setVisibility(View.GONE);
                listener.pannel.infoText.setText(R.string.connect_failed_please_retry);
            }
            else {
                listener.pannel.gridView.setVisibility(View.GONE);
                listener.pannel.loginButton.setVisibility(View.VISIBLE);
                listener.pannel.loginText.setVisibility(View.VISIBLE);
                listener.pannel.needLoginImage.setVisibility(View.VISIBLE);
                listener.pannel.needLoginFacebookText.setVisibility(View.VISIBLE);

                listener.pannel.infoLayout.setVisibility(View.GONE);
                listener.pannel.gridView.setEmptyView(null);
            }
        }
    }

}
