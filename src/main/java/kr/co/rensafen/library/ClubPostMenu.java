package kr.co.rensafen.library;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

import kr.co.rensafen.R;

/**
 * The club's post-type menu: a choice reports its post type, closing it reports cancel.
 */
public class ClubPostMenu implements MenuDialog.MenuItemSelectListener, DialogInterface.OnCancelListener {
	/** The post types in the menu's order: a post, photos, a video, an event, a poll. */
	private static final int[] TYPES = { 0, 1, 3, 10, 11 };
	private static final int[] NAMES = { R.string.club_str_post_write, R.string.club_str_post_photo, R.string.club_str_post_video,
			R.string.club_str_post_event, R.string.club_str_post_poll };

	private final MenuDialog dialog;
	private final ClubPostMenuListener listener;

	/** select(-1) also means no type was chosen. */
	public interface ClubPostMenuListener {
		void select(int category);

		void cancel();
	}

	public ClubPostMenu(Context context, ClubPostMenuListener listener) {
		this.listener = listener;
		ArrayList<String> names = new ArrayList<String>();
		for (int name : NAMES) {
			names.add(context.getString(name));
		}
		dialog = new MenuDialog(context);
		dialog.setTitle(context.getString(R.string.club_str_post_write));
		dialog.setItems(names, this);
		dialog.setOnCancelListener(this);
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onItemSelected(int position) {
		dialog.dismiss();
		listener.select(TYPES[position]);
	}

	@Override
	public void onCancel(DialogInterface d) {
		listener.cancel();
	}
}
