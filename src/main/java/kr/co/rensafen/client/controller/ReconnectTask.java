/*
 * Runs a background save or a sync-done broadcast, then reports to the callback. With
 * forceReconnect set and contacts unchanged, or with no connection, it only broadcasts the
 * contact-sync-completed event; otherwise it saves all connection data. After the work,
 * onPostExecute calls the listener, if one was given, with result code 0.
 */
package kr.co.rensafen.client.controller;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.controller.ResultCallback;

class ReconnectTask extends AsyncTask
{
	private final boolean forceReconnect;
	private final Context context;
	private final ResultCallback listener;

	ReconnectTask(boolean forceReconnect, Context context, ResultCallback listener)
	{
		this.forceReconnect = forceReconnect;
		this.context = context;
		this.listener = listener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object doInBackground(Object... arg0)
	{
		return connect((Void[]) arg0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPostExecute(Object result)
	{
		onFinished((Void) result);
	}

	protected Void connect(Void... value)
	{
		// With forceReconnect false the contacts check is skipped, so a live connection is saved
		// every time.
		if (forceReconnect && !ContactSyncManager.contactsChanged(context))
		{
			context.sendBroadcast(new Intent(EventNames.contactSyncContactCompleted));
		}
		else if (SessionManager.getConnection() != null)
		{
			SessionManager.getConnection().saveAll(context, true);
		}
		else
		{
			context.sendBroadcast(new Intent(EventNames.contactSyncContactCompleted));
		}
		return null;
	}

	protected void onFinished(Void result)
	{
		if (listener != null)
			listener.onResult(0, null, null);
		super.onPostExecute(result);
	}

}
