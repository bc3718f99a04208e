/*
 * Opens the reply list screen for one schedule item tapped in ClubEventAdapter. It passes the
 * item's index as the post id, a from-event flag and the adapter's club id. Items of special
 * sections open nothing.
 */
package kr.co.rensafen.social.ui.adapter;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import kr.co.rensafen.social.ui.data.DateSection;
import kr.co.rensafen.social.ui.replylist.SocialReplyListActivity;

class EventPostClickListener implements View.OnClickListener {
	final ClubEventAdapter adapter;
	private final DateSection event;
	private final ArrayList posts;
	private final int index;

    EventPostClickListener(ClubEventAdapter adapter, DateSection event, ArrayList posts, int index) {
        this.adapter = adapter; this.event = event; this.posts = posts; this.index = index;
    }

    @Override public void onClick(View view) {
    	if (!event.isSpecial()) {
	    	Intent intent = new Intent(adapter.context, SocialReplyListActivity.class);
			intent.putExtra("extra.social.id.post", ((DateSection.DateSectionItem)posts.get(index)).getIndex());
			intent.putExtra("s.from.event", true);
			intent.putExtra("extra.social.id", adapter.clubId);
			// The new-task flag lets startActivity work when the adapter's context is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			adapter.context.startActivity(intent);
    	}
    }
}
