package kr.co.rensafen.ui;

import kr.co.rensafen.library.AccountManager2;

class LibraryInitRunnable implements Runnable
{
	final InstallActivity activity;

	LibraryInitRunnable(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// Opens a Facebook session through AccountManager2, reporting to activity.sessionCallback.
		AccountManager2.loginSocial(0x64, activity, activity.sessionCallback);
	}
}
