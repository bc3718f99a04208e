/*
 * Shows the full body of a long text message. onCreate starts a background task that takes the
 * file name from the intent, uses the text FileManager holds under that name when there is any,
 * and otherwise reads the file from the current room's long text directory. Back on the UI thread
 * the text gets emoji spans and links, the scroll view is revealed and the progress indicator is
 * hidden.
 */
package kr.co.rensafen.Content;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.library.TicTocLinkify;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.file.FileManager;

/**
 * 메시지 내 긴 본문을 위한 화면입니다
 * 
 */
public class LongTextActivity extends TTBaseActionBarActivity {

	private TextView longTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.longtext_activity_layout);
		LongTextLoadTask task = new LongTextLoadTask();
		task.execute();
	}

	private class LongTextLoadTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Starts empty, so the view shows nothing if neither source yields text.
		 */
		String text = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String FileName = getIntent().getStringExtra("longText_FileName");
			// writeLongTextFile caches raw text under the file name, so a freshly written message
			// is shown without reading the file.
			if (FileManager.getPath(FileName)!=null) {
				text = FileManager.getPath(FileName);
			} else {
				text = LongTextHelper.readRoomText(DataContainer.currentRoomID, FileName);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so the view is looked up and filled here rather
			// than in doInBackground.
			longTextView = (TextView) findViewById(R.id.long_text);
			SpannableString span = new SpannableString(text);
			LongTextActivity.this.longTextView.setText(EmoticonManager.getInstance().applyEmojiSpans(span));
			TicTocLinkify.addLinks(LongTextActivity.this.longTextView, 15);
			findViewById(R.id.long_text_scroll).setVisibility(View.VISIBLE);
			findViewById(R.id.longText_progress).setVisibility(View.GONE);
		}

	}

	@Override
	public void onPostsUpdated(String gMessage) {

	}

	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle(R.string.view_all);
	}


}
