/*
 * Click listener that reopens the search in the news fragment.
 */
package kr.co.rensafen.social.ui.widget;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final SocialNewsFragment outer;

    RetryClickListener(SocialNewsFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onClick(View view) {
        outer.openSearch();
    }
}
