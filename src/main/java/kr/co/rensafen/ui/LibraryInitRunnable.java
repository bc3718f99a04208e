package kr.co.rensafen.ui;

import kr.co.rensafen.library.SessionHelper;

class LibraryInitRunnable implements Runnable
{
	final InstallActivity activity;

	LibraryInitRunnable(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// Opens a Facebook session through SessionHelper, reporting to activity.sessionCallback.
		SessionHelper.openFacebookSession(0x64, activity, activity.sessionCallback);
	}
}
