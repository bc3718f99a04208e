/*
 * Copies the app's message database to backup.db in external storage, closes the session's
 * database and opens a mail compose screen with the copy attached, then ends the app process. The
 * copy happens only when external storage is writable and the database file exists. backupDatabase
 * runs this on its own thread, and the finally block dismisses the progress dialog it showed,
 * whether the copy worked or failed.
 */
package kr.co.rensafen;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;

class DbBackupMailer implements Runnable
{
	final ChatDebugCommands owner;
	private final ChatRoomController chatController;
	
	DbBackupMailer(ChatDebugCommands owner, ChatRoomController controller)
	{
		this.owner = owner;
		this.chatController = controller;
	}
	
	@Override
	public void run()
	{
		File file = null;
		
		try
		{
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();
	        
	        if (sd.canWrite())
	        {
	            String currentDBPath = "//data//kr.co.rensafen//databases//rensafen.db";
	            String backupDBPath = "backup.db";
	            
	            File currentDB = new File(data, currentDBPath);
	            file = new File(sd, backupDBPath);
	            // Deleting first means an older backup cannot be attached when the current
	            // database is missing.
	            file.delete();

	            if (currentDB.exists())
	            {
	                FileChannel src = new FileInputStream(currentDB).getChannel();
	                try
	                {
	                    FileChannel dst = new FileOutputStream(file).getChannel();
	                    try
	                    {
	                        // Copies the whole file from position 0 through file channels; both
	                        // channels are closed by the nested finally blocks even if the
	                        // transfer fails.
	                        dst.transferFrom(src, 0, src.size());
	                    }
	                    finally
	                    {
	                        dst.close();
	                    }
	                }
	                finally
	                {
	                    src.close();
	                }
	            }
	        }
	        
	        SessionManager.getConnection().getDatabase().close();
			
			if(file.exists())
			{
				Intent intent = new Intent(Intent.ACTION_SEND);
				
				intent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");

				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "backup1@mail.example", "backup2@mail.example", "backup3@mail.example"});
				intent.putExtra(Intent.EXTRA_SUBJECT, "\ud2f1\ud1a1 DB Backup");
				intent.putExtra(Intent.EXTRA_TEXT, "file://" + file.getAbsolutePath() +" 에 백업된 db파일이 있으니 사용자에게 지우도록 알려주세요!!");
				
				intent.setType("plain/text");
				intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));

				// The compose screen is started first, then the process is killed immediately
				// afterwards.
				chatController.getActivity().startActivity(intent);
				
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs after success or any caught exception, so the indeterminate dialog never stays
			// on screen.
			if(owner.progressDialog != null && owner.progressDialog.isShowing())
				owner.progressDialog.dismiss();
		}
	}
}
