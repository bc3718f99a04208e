package kr.co.rensafen.social.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.setting.TTBaseActivity;

/**
 * Suggests kinds of club to start. Picking one opens SocialCreateRoomActivity with that title
 * (the last row, "my own", with none); a chat room id from the intent (mode 998, from a chat room)
 * is passed on so the new club starts with that room's members.
 */
public class SocialRecommendActivity extends TTBaseActivity implements AdapterView.OnItemClickListener {
	private String[] titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_recommend);
		titles = getResources().getStringArray(R.array.social_recommend_titles);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SocialCreateRoomActivity.class);
		if (position < titles.length - 1) {
			intent.putExtra("extra.social.title", titles[position]);
		}
		String chatRoomId = getIntent().getStringExtra("extra.social.id.chatroom");
		if (chatRoomId != null) {
			intent.putExtra("extra.social.id.chatroom", chatRoomId);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void onContactIdReceived(String contactId) {
	}
}
