/*
 * Runnable that shows SocialMain's network error view, looking it up and labeling it on first use.
 */
package kr.co.rensafen.ui;

import android.view.View;
import android.widget.TextView;

import kr.co.rensafen.R;

class NetworkErrorShower implements Runnable {
    final SocialMain owner;

    NetworkErrorShower(SocialMain owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // On the first call the view is found by the stub id and its text is set once. Later calls
        // reuse the stored view and only change its visibility.
        if (owner.networkErrorView == null) {
            owner.networkErrorView = owner.findViewById(R.id.social_network_error_view_stub);
            TextView label = (TextView) owner.networkErrorView.findViewById(R.id.text);
            label.setText(R.string.network_error_in_chatroom);
        }
        owner.networkErrorView.setVisibility(View.VISIBLE);
    }
}
