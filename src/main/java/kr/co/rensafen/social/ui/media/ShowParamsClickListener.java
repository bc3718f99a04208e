/*
 * Click listener that passes the map captured at construction to the owner's openContactIntent, so
 * every click uses that same map.
 */
package kr.co.rensafen.social.ui.media;

import android.view.View;

import java.util.HashMap;

class ShowParamsClickListener implements View.OnClickListener {
    private final HashMap params;
    final MediaFlowItem owner;

    ShowParamsClickListener(MediaFlowItem item, HashMap map) {
        this.owner = item;
        this.params = map;
    }

    @Override
    public void onClick(View v) {
        owner.openContactIntent(params);
    }
}
