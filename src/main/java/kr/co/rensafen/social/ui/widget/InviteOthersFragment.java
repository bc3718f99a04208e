/*
 * Screen that lists share targets for a club invitation and runs the one the user picks.
 * buildShareItems puts the copy-link entry first, the phonebook entry second, then each installed
 * social app, then an entry for any other app. A list click starts InviteTask, which on a
 * background thread either asks for the club's user list (phonebook) or fetches the invitation
 * URL. Results reach the UI thread through ShareHandler messages, the callback classes and
 * onActivityResult request codes 102, 9912 and the Facebook ones. Progress is activity dialog 200,
 * which is shown and removed by runnables posted to the UI thread.
 */
package kr.co.rensafen.social.ui.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.hug.ui.AnimatedFragment;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.social.network.InvitationApi;
import kr.co.rensafen.social.ui.SocialInviteActivity;
import kr.co.rensafen.social.ui.SocialInviteUrlManager;
import kr.co.rensafen.social.ui.adapter.InvitationAdapter;
import kr.co.rensafen.social.ui.dialog.InvitationDialog;
import kr.co.rensafen.social.ui.data.AppInfo;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.DataSocialUser;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.sticker.image.StickerSettings;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.SocialMain;
import kr.co.rensafen.ui.group.SocialAppHelper;

public class InviteOthersFragment extends AnimatedFragment implements OnClickListener, OnItemClickListener
{
	/*
	 * Data 
	 */
	private ArrayList<AppInfo> items = new ArrayList<AppInfo>();
	/**
	 * Invitation request for roomId, built in buildShareItems; execute fills in its URL, its
	 * success flag and its error resource.
	 */
	private InvitationApi.InvitationResult inviteApi;
	/**
	 * Last URL read from inviteApi. It is written on the task's background thread and read by
	 * showInviteDialog and the click log.
	 */
	private String inviteUrl;
	private int roomId;
	private boolean isHost;

	/*
	 * views 
	 */
	private View rootView;
	private ListView listView;
	private InvitationAdapter adapter;
	private LinearLayout bannerLayout;

	private InvitationDialog inviteDialog;

	/**
	 * Handler's no-arg constructor binds it to the looper of the thread that builds the fragment;
	 * InviteTask posts to it from the background.
	 */
	private Handler handler = new ShareHandler(this);
	/**
	 * Message what for opening the link dialog; share requests use the default what of 0.
	 */
	static final int INVITE_POPUP_VIEW = 1000;

	/**
	 * Prepares the invitation link and dispatches the selected share target.
	 */
	class InviteTask extends AsyncTask<Void, Void, Boolean>
	{
		private int position = 0;

		public InviteTask(int position)
		{
			this.position = position;
		}

		protected void onPreExecute()
		{
			showProgress();
			super.onPreExecute();
		};

		@Override
		protected Boolean doInBackground(Void... params)
		{
			// position indexes items as built: 0 is copy link, 1 is phonebook, then come the
			// social apps, and the last is other apps.
			AppInfo info = items.get(position);
			String app = info.getPackageName();
			if (info.isPhonebook())
			{
				// The phonebook path returns true at once; PhonebookInviteCallback and then
				// InviteSmsCallback take over, and they close the progress dialog.
				SocialTaskQueue.getUserList(roomId, new PhonebookInviteCallback(this, app));
			}
			else
			{
				// This network call runs on the background thread, and its URL is read before
				// success is checked.
				inviteApi.execute();
				inviteUrl = inviteApi.getUrl();
				if (inviteApi.isSuccess())
				{
					// Stores the URL as the note of item 0, the copy-link entry.
					items.get(0).setNote(inviteUrl);
					if (app.equals("copy"))
					{
						// hideProgress posts its work to the UI thread, so it can be called from
						// this worker thread.
						hideProgress();
						handler.sendEmptyMessage(INVITE_POPUP_VIEW);
					}
					else
					{
						hideProgress();
						Bundle bundle = new Bundle();
						// The message is built from the user's name, the room name and the URL;
						// only the Facebook target also gets a link entry.
						DataSocialRoom room = SocialDataStore.getOpenRoom(roomId);
						bundle.putString("pkg", info.getPackageName());
						if (info.getPackageName().equals("com.facebook.katana"))
						{
							bundle.putString(
									"msg",
									getString(R.string.club_invitation_msg, DataContainer.getMyInfo().getName(),
											room.getRoomName(), inviteUrl));
							bundle.putString("link", inviteApi.getUrl());
						}
						else
						{
							bundle.putString(
									"msg",
									getString(R.string.club_invitation_msg, DataContainer.getMyInfo().getName(),
											room.getRoomName(), inviteUrl));
						}
						// new Message() leaves what at 0, which ShareHandler treats as a share
						// request carrying this bundle.
						Message message = new Message();
						message.obj = bundle;
						handler.sendMessage(message);
					}
				}
				else
				{
					// false makes onPostExecute show inviteApi's error toast.
					return false;
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			handleResult(result);
		}

		protected void handleResult(Boolean isSuccess)
		{
			// On failure it shows inviteApi's error resource and closes the progress dialog. On
			// success the dialog was already closed in the background step, or the phonebook
			// callbacks close it.
			if (!isSuccess)
			{
				MessageDispatcher.showToast(inviteApi.getErrorResId(), Toast.LENGTH_SHORT);
				hideProgress();
			}
			else
			{
				// AsyncTask's default onPostExecute does nothing.
				super.onPostExecute(isSuccess);
			}
		}
	}

	/**
	 * The no-arg constructor below leaves roomId at 0 and isHost false.
	 */
	public InviteOthersFragment(int roomId, boolean isHost)
	{
		this.roomId = roomId;
		this.isHost = isHost;
	}

	public InviteOthersFragment()
	{
	}

	/**
	 * Create instance of fragment
	 * 
	 * @param position
	 * @param roomId
	 * @param isHost
	 * @return
	 */
	public static InviteOthersFragment newInstance(int position, int roomId, boolean isHost)
	{
		final InviteOthersFragment f = new InviteOthersFragment(roomId, isHost);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_invite_others, null);
		setupViews();

		return rootView;
	}

	private void setupViews()
	{
		// Order matters here: items must exist, and findViews must set listView and bannerLayout,
		// before setupAdapter uses them.
		buildShareItems();
		findViews();
		setupAdapter();
	}

	private void buildShareItems()
	{
		// A new InvitationResult for this room is built each time the view is created.
		inviteApi = InvitationApi.getInstance().new InvitationResult(roomId);
		PackageManager packageManager = getActivity().getPackageManager();
		try
		{
			packageManager.getApplicationIcon(getActivity().getPackageName());
		}
		catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// items is cleared first so that a recreated view does not duplicate entries.
		items.clear();
		items.add(new AppInfo(getString(R.string.club_invitation_copy_link), getResources().getDrawable(
				R.drawable.icon_add_link), "copy"));
		Drawable d = getResources().getDrawable(R.drawable.icon_add_message);
		items.add(new AppInfo(getString(R.string.club_str_invite_message), d, "kr.co.rensafen.phonebook"));
		for (String pkg : SocialAppHelper.SOCIAL_APP_PACKAGES)
		{
			try
			{
				// A package that is not installed throws NameNotFoundException and is skipped, so
				// only installed social apps are added.
				packageManager.getPackageInfo(pkg, PackageManager.GET_META_DATA);
			}
			catch (NameNotFoundException e)
			{
				e.printStackTrace();
				continue;
			}
			if(pkg.equals("com.facebook.orca"))
			{
			}
			items.add(SocialAppHelper.getSocialAppInfo(getActivity(), pkg));
		}
		items.add(new AppInfo(getString(R.string.club_invitation_other_apps), getResources().getDrawable(
				R.drawable.icon_add_more), "others"));
	}

	private void findViews()
	{
		listView = (ListView) rootView.findViewById(R.id.list);
		bannerLayout = (LinearLayout) rootView.findViewById(R.id.ly_banner);
	}

	private void setupAdapter()
	{
		bannerLayout.setOnClickListener(this);
		adapter = new InvitationAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3)
	{
		// Indexes past the end of items are ignored.
		if (items.size() > index)
		{
			new InviteTask(index).execute();
			// The task runs asynchronously, so this logs the URL left by an earlier task, or null
			// before the first one finishes.
			DebugLog.info("hatti.social.inviation", "url : " + inviteUrl);
		}
	}

	private void inviteContacts(ArrayList<String> usnList)
	{
		// Checks whether invitations can be sent. InviteSmsCallback then opens the contact picker
		// with usnList as the users to leave out.
		SocialTaskQueue.checkInvitation(new InviteSmsCallback(this, usnList));
	}

	private void showProgress()
	{
		// Called from doInBackground, so the dialog is shown through runOnUiThread; it is skipped
		// once the activity is gone or finishing.
		if (getActivity() == null || getActivity().isFinishing())
		{
			return;
		}
		getActivity().runOnUiThread(new ShowDialogRunnable(this));
	}

	/**
	 * Package-private so that the callback classes can also close dialog 200.
	 */
	final void hideProgress()
	{
		if (getActivity() == null || getActivity().isFinishing())
		{
			return;
		}
		getActivity().runOnUiThread(new RemoveDialogRunnable(this));
	}

	/**
	 * Show invite dialog containing link information.
	 */
	final void showInviteDialog()
	{
		// A new dialog is built on each call and given the current inviteUrl; onClick reads the
		// link back from it.
		inviteDialog = new InvitationDialog(getActivity(), this);
		inviteDialog.setLink(inviteUrl);
		inviteDialog.show(getChildFragmentManager(), "dlg.invitation");
	}

	private void dismissInviteDialog()
	{
		// Any exception from dismiss is printed and ignored.
		if (inviteDialog != null)
		{
			try
			{
				inviteDialog.dismiss();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows an error toast on the UI thread for a non-zero result code.
	 * 
	 * @param resultCode
	 * @return whether an error was reported
	 */
	protected boolean showInviteError(int resultCode)
	{
		// Only non-zero codes post a toast; the caller decides whether to continue.
		if (resultCode != 0)
		{
			getActivity().runOnUiThread(new InviteErrorToastRunnable(this, resultCode));
			return true;
		}
		return false;
	}

	final void postFacebookInvite()
	{
		// The text matches the one InviteTask builds, with inviteApi's URL used as both the link
		// and part of the message; InviteCopyCallback reports the outcome and removes dialog 200.
		DataSocialRoom room = SocialDataStore.getOpenRoom(roomId);
		String message = getString(R.string.club_invitation_msg, DataContainer.getMyInfo().getName(),
				room.getRoomName(), inviteApi.getUrl());
		FacebookManager.getInstance().postFeed(getString(R.string.app_name),
				inviteApi.getUrl(), message, "", "", false,
				new InviteCopyCallback(this));
	}

	/**
	 * Passed to the AccountManager2 link and login calls here and in ShareHandler.
	 */
	Session.StatusCallback sessionCallback = new SessionStatusCallback();

	private class SessionStatusCallback implements Session.StatusCallback
	{
		@Override
		public void call(Session session, SessionState state, Exception exception)
		{
			if (state.isOpened())
			{
				List<String> permissions = session.getPermissions();
				if (!permissions.contains(FacebookManager.PERMISSIONS[0]))
				{
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// InviteSmsCallback starts the contact picker with request code 102. The chosen
			// numbers are sent here, and progress stays up until InviteSendCallback hides it.
			case 102:
			{
				if (data != null)
				{
					showProgress();
					String sendTarget = data.getStringExtra("phoneNumbers");
					SocialTaskQueue.inviteMoimUser(roomId, sendTarget, new InviteSendCallback(this));
				}
				break;
			}
			// Facebook authorization results: the session must process the result before its
			// permissions are read. With the first required permission the invite is posted. With
			// a valid session but no permission, the invite flag is cleared and the method returns
			// without calling super. Without a valid session the account is linked again.
			case 2:
			case Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE:
			{
				Session session = Session.getActiveSession();
				session.onActivityResult(getActivity(), requestCode, resultCode, data);
				List<String> permissions = session.getPermissions();
				if (permissions.contains(FacebookManager.PERMISSIONS[0]))
				{
					postFacebookInvite();
				}
				else
				{
					if (FacebookManager.getInstance().isSessionValid())
					{
						FacebookManager.getInstance().setInviteFlag(false);
						return;
					}
					else
					{
						AccountManager2.linkSocial(getActivity(), 100, sessionCallback);
					}
				}
				break;
			}
			// ShareHandler starts the send intent with request code 9912. Whatever resultCode
			// comes back, the activity result becomes RESULT_OK, and a host first opens the club's
			// main screen.
			case 9912:
			{
				if(isHost)
				{
					Intent intent = new Intent(getActivity(), SocialMain.class);
					intent.putExtra("extra.social.id", roomId);
					startActivityWithTransition(intent, true);
				}
				getActivity().setResult(Activity.RESULT_OK);
				break;
			}			
			// 64207 only marks the activity result as cancelled.
			case 64207:
			{
				getActivity().setResult(Activity.RESULT_CANCELED);
				break;
			}
			default:
				break;
		}
		// Every case reaches this line except the early return in the Facebook branch.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_close:
			{
				dismissInviteDialog();
				break;
			}
			case R.id.btn_copy:
			{
				// Reads the link back from the dialog; this local variable shadows the field.
				String inviteUrl = inviteDialog.getLink();
				// StickerSettings.useNewClipboard picks between the ClipData-based
				// ClipboardManager and the older text-only one.
				if (StickerSettings.useNewClipboard)
				{
					ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("invitation", inviteUrl);
					cm.setPrimaryClip(clip);
				}
				else
				{
					android.text.ClipboardManager cm = (android.text.ClipboardManager) getActivity()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(inviteUrl);
				}
				MessageDispatcher.showToastRes(R.string.club_invitation_dlg_copy_msg, Toast.LENGTH_SHORT);
				inviteDialog.dismiss();
				// Redraws the list, including item 0, whose note holds the URL stored by
				// InviteTask.
				adapter.notifyDataSetChanged();
				break;
			}
			case R.id.root:
			{
				inviteDialog.dismiss();
				break;
			}
			case R.id.ly_banner:
			{
				// The activity is cast to SocialInviteActivity to read its host flag, so this
				// fragment must be hosted by that activity.
				Intent intent = new Intent(getActivity(), SocialInviteUrlManager.class);
				intent.putExtra("extra.social.id", roomId);
				intent.putExtra("extra.social.is.host", ((SocialInviteActivity)getActivity()).isHost());				
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Collects the users already in the club and opens the contact invitation
	 * when the phonebook entry was chosen.
	 */
	class PhonebookInviteCallback implements ResultCallback
	{
		/**
		 * Caller object
		 */
		final InviteTask task;

		/**
		 * Default constructor.
		 * 
		 * @param task
		 * @param source
		 */
		PhonebookInviteCallback(InviteTask task, String source)
		{
			this.task = task;
			this.source = source;
		}

		/**
		 * Package name of the selected share target
		 */
		private final String source;

		@Override
		public void onResult(int resultCode, Object result, Object errorMsg)
		{
			// Codes -1 and -10 show their toasts and close progress. Any other code builds the
			// users to leave out: the current user, friends and pending users.
			if (resultCode == -1)
			{
				MessageDispatcher.showToastRes(R.string.error_network_please_wait, Toast.LENGTH_SHORT);
				hideProgress();
			}
			else if (resultCode == -10)
			{
				MessageDispatcher.showToastRes(R.string.request_failed_reason_permission, Toast.LENGTH_SHORT);
				hideProgress();
			}
			else
			{
				ArrayList<String> usnList = new ArrayList<String>();
				usnList.add(DataContainer.getMyUsn());
				for (DataSocialUser friend : SocialDataStore.getFriends())
				{
					usnList.add(friend.getUsn());
				}
				for (DataSocialUser user : SocialDataStore.getPendingUsers())
				{
					usnList.add(user.getUsn());
				}
				// Only the phonebook source continues; progress stays up until InviteSmsCallback
				// hides it.
				if ("kr.co.rensafen.phonebook".equals(source))
				{
					inviteContacts(usnList);
				}

			}
		}
	}
}
