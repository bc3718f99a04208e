/*
 * Shows one video's thumbnail, title, author, view count and duration, and lets the user watch or
 * share it. The entry is stored in the arguments by the constructor, read back in onCreateView,
 * and then bound to the views. A thumbnail click opens the video link in an external viewer. The
 * share button wraps the entry in one chat action for the current room, sends it on a new thread
 * and finishes the activity.
 */
package kr.co.rensafen.hug.ui.youtube;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.c.imageloader.DownloadDrawable;

import java.text.DecimalFormat;
import java.util.LinkedList;

import kr.co.rensafen.R;
import kr.co.rensafen.chat.core.ChatManager;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.hug.message.HugAction.YoutubeHugAction;
import kr.co.rensafen.hug.youtube.YouTubeEntry;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.ui.DataContainer;

public class VideoDetailFragment extends Fragment {

	private ImageView thumbView;
	private TextView  titleView;
	private TextView  authorView;
	private TextView  viewCountView;
	private Button    shareButton;
	private TextView  durationView;

	
	/**
	 * Set from the arguments in onCreateView, so it must be there before bindEntry, shareToChat or
	 * openLink run.
	 */
	private YouTubeEntry entry;
	
	public VideoDetailFragment() {
	}

	/**
	 * Only this constructor stores an entry in the arguments. onCreateView reads it back, so a
	 * fragment built with the empty constructor has no entry to show.
	 */
	public VideoDetailFragment(YouTubeEntry e) {
		entry = e;
		Bundle args = new Bundle();
		args.putSerializable("entry", e);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The entry comes from the arguments, which a fragment that the system recreates keeps.
		View view = inflater.inflate(R.layout.hug_youtube_view_fragment, container, false);
		entry = (YouTubeEntry) getArguments().getSerializable("entry");
		
		thumbView     = (ImageView)   view.findViewById(R.id.youtube_view_thumb);
		titleView     = (TextView)    view.findViewById(R.id.youtube_view_title);
		authorView    = (TextView)    view.findViewById(R.id.youtube_view_auth);
		viewCountView = (TextView)    view.findViewById(R.id.youtube_view_views);
		shareButton   = (Button)      view.findViewById(R.id.youtube_view_sendbtn);
		durationView  = (TextView)    view.findViewById(R.id.youtube_running_time);

		// Sets the thumbnail height to 0.56 of the screen width, truncated to an int. For example,
		// a 1080 px width gives 604 px.
		thumbView.getLayoutParams().height = (int)(CommonUtils.getScreenWidth() * 0.56f);
		thumbView.setOnClickListener(new LinkClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
		
		bindEntry();
		return view;
	}
	
	/**
	 * Needs the views and the entry to be set already. An empty or null thumbnail URL clears the
	 * image rather than leaving an old one.
	 */
	private void bindEntry() {
		//thumb img
		String url = entry.getHqThumbnail();
		if (!TextUtils.isEmpty(url)) {
			DownloadDrawable.loadInto(thumbView, null, url, true, 320);

		} else {
			thumbView.setImageDrawable(null);
		}

		titleView.setText(entry.getTitle());
		authorView.setText(entry.getAuthor());
		// The count is grouped by thousands, so 1234567 shows as 1,234,567.
		viewCountView.setText(String.format(getString(R.string.youtube_view_count), new DecimalFormat("#,###").format(entry.getViewCount())));
		durationView.setText(entry.getDurationStr());
	}

	final void shareToChat() {
		// The action is addressed to whatever room ID the shared container holds at the moment of
		// the click.
		String uuid = DataContainer.currentRoomID;
		HugAction action = new YoutubeHugAction(entry, uuid);

		LinkedList<HugAction> actions = new LinkedList<HugAction>();
		actions.add(action);

		// The send sound plays on this thread before the send thread starts. The activity then
		// finishes without waiting for the send.
		ChatManager.getInstance().playSendSound();

		new Thread(new ChatSendRunnable(this, actions)).start();

		getActivity().finish();
	}

	/**
	 * A link that no installed app can open shows a long toast instead of crashing.
	 */
	final void openLink() {

		String url = entry.getLink();

		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.devide_not_support_feature), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The screen width changes on rotation, so the thumbnail height is worked out again from
		// the new width.
		thumbView.getLayoutParams().height = (int)(CommonUtils.getScreenWidth() * 0.56f);
		super.onConfigurationChanged(newConfig);
	}
}
