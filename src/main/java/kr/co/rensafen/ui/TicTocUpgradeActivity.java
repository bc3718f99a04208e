/*
 * Moves cached profile, image, audio, video and map files into their new names and folders while a
 * progress screen is shown, then launches the main RensaFen screen. onCreate registers a receiver
 * for the upgrade result actions and starts an AsyncTask. The task first counts files to set the
 * progress bar's maximum, then runs the five migration steps in order. For each file it copies the
 * file and deletes the source when the copy returns 1192, and it advances the bar from the worker
 * thread through runnables posted to the bar. At the end it broadcasts upgradeResultSucceeded.
 * launchApp starts the session, sync and client update work, then replaces this screen with
 * RensaFen.
 */
package kr.co.rensafen.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;

import java.io.File;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ContactSyncManager;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.file.FileManager;

public class TicTocUpgradeActivity extends Activity {
	/**
	 * Static reference to the activity, assigned in onCreate each time one is created.
	 */
	public static TicTocUpgradeActivity instance;
	
	ProgressBar progressBar;
	
	/**
	 * Built with this activity and registered in initViewAndReceiver for both the succeeded and
	 * failed actions, then unregistered in onDestroy, so it listens only while the screen exists.
	 */
	private BroadcastReceiver upgradeReceiver = new UpgradeReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upgrade);
		
		instance = this;
		
		initViewAndReceiver();
		
		// The receiver is registered first, so the success broadcast sent at the end of the task
		// cannot go out before anything is listening for it.
		startUpgradeTask();
	}
	
	private void initViewAndReceiver() {
		progressBar = (ProgressBar)findViewById(R.id.progressUpgrade);
		
		IntentFilter intentFilter;
		intentFilter = new IntentFilter(EventNames.upgradeResultSucceeded);
		intentFilter.addAction(EventNames.upgradeResultFailed);
		
		registerReceiver(upgradeReceiver, intentFilter);
	}
	
	/**
	 * Starts the session connection and its receivers, runs ClientUpdateRunnable on a new thread
	 * without waiting for it, and initializes the service manager only when one exists. It then
	 * forces a contact sync and opens RensaFen.
	 */
	void launchApp(boolean bLoadApp) {
		SessionManager.startConnection();
		SessionManager.initReceivers();

		final Runnable updateRegIdRunnable = new ClientUpdateRunnable(this);
		new Thread(updateRegIdRunnable).start();

		if (SessionManager.getServiceManager() != null) {
			SessionManager.getServiceManager().Initialize();
		}

		ContactSyncManager.forceSync(getApplicationContext());
		
		// Finishing this screen means Back from RensaFen does not return to the upgrade screen.
		finish();
		
		startActivity(new Intent(TicTocUpgradeActivity.this, RensaFen.class));
	}
	
	/**
	 * The progress setters are called from the AsyncTask's worker thread, so each one posts a
	 * runnable to the bar instead of touching the view directly. The null check covers any call
	 * made before initViewAndReceiver has found the bar.
	 */
	public void updateProgress(int value) {
		if(progressBar != null) {
			progressBar.post(new ProgressValueUpdater(this, value));
		}
	}
	
	public void setMaximum(int max) {
		if(progressBar != null) {
			progressBar.post(new ProgressMaxUpdater(this, max));
		}	
	}
	
	public void advanceProgress() {
		if(progressBar != null) {
			progressBar.post(new ProgressIncrementer(this));
		}	
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press event is swallowed, so the upgrade cannot be left halfway.
		// Repeat events with a nonzero repeat count, and all other keys, go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return true; // Disable back key.
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/*
	 * UPGRADE TASK
	 * Moves the cached profile, image, audio, video and map files to their new names and folders.
	 */
	
	private void startUpgradeTask() {
		UpgradeTask task = new UpgradeTask();
		task.execute();
	}
	
	/**
	 * Sums the entries to be migrated, using the same folder tests as the migrate methods. Profile
	 * entries are counted directly in the profile folder. Media entries are counted inside each
	 * subfolder of the image, audio, video and map roots. .nomedia entries are included in the
	 * count. A root is counted only if it exists and its last path part is the expected hidden
	 * name; otherwise its count stays 0.
	 */
	private void countPendingFiles() {
		String profileDir = StorageDirectories.getProfileDirectory();
		String imageDir = StorageDirectories.getImageDirectory();
		String audioDir = StorageDirectories.getAudioDirectory();
		String videoDir = StorageDirectories.getVideoDirectory();
		String mapDir = StorageDirectories.getMapDirectory();	
		
		int profileCount = 0;
		File profileDirFile = new File(profileDir);
		if(profileDirFile.exists() && profileDirFile.getName().equals(".profile")) {
			String profileFiles[] = profileDirFile.list();	
			profileCount = profileCount + profileFiles.length;	
		}
		
		int imageCount = 0;
		File imageRootDirFile = new File(imageDir);
		if(imageRootDirFile.exists() && imageRootDirFile.getName().equals(".image")) {
			String imageFolders[] = imageRootDirFile.list();	
			for(int i = 0; i<imageFolders.length;i++) {
				// The subfolder path is built by joining the root string and the folder name
				// directly, and the separator is added only at the end.
				File imageDirFile = new File(imageDir + imageFolders[i] + File.separator);
				if(imageDirFile.exists() && imageDirFile.isDirectory()) {	
					String imageFiles[] = imageDirFile.list();	
					imageCount= imageCount + imageFiles.length;	
				}
			}
		}
		
		int audioCount = 0;
		File audioRootDirFile = new File(audioDir);
		if(audioRootDirFile.exists() && audioRootDirFile.getName().equals(".audio")) {
			String audioFolders[] = audioRootDirFile.list();			
			for(int i = 0; i<audioFolders.length;i++) {	
				File audioDirFile = new File(audioDir + audioFolders[i] + File.separator);
				if(audioDirFile.exists() && audioDirFile.isDirectory()) {	
					String audioFiles[] = audioDirFile.list();	
					audioCount= audioCount + audioFiles.length;	
				}
			}
		}
		
		int videoCount = 0;
		File videoRootDirFile = new File(videoDir);
		if(videoRootDirFile.exists() && videoRootDirFile.getName().equals(".video")) {
			String videoFolders[] = videoRootDirFile.list();	
			for(int i = 0; i<videoFolders.length;i++) {
				File videoDirFile = new File(videoDir + videoFolders[i] + File.separator);
				if(videoDirFile.exists() && videoDirFile.isDirectory()) {	
					String videoFiles[] = videoDirFile.list();	
					videoCount = videoCount + videoFiles.length;	
				}
			}
		}
		
		int mapCount = 0;
		File stillmapRootDirFile = new File(mapDir);
		if(stillmapRootDirFile.exists() && stillmapRootDirFile.getName().equals(".map")) {
			String mapFolders[] = stillmapRootDirFile.list();	
			for(int i = 0; i<mapFolders.length;i++) {
				File mapDirFile = new File(mapDir + mapFolders[i] + File.separator);
				if(mapDirFile.exists() && mapDirFile.isDirectory()) {	
					String mapFiles[] = mapDirFile.list();	
					mapCount = mapCount + mapFiles.length;	
				}
			}
		}
				
		// Example: 3 profile files, 2 image files and nothing else gives a maximum of 5. This must
		// run before any migrate method, because they only advance the bar.
		this.setMaximum(
				profileCount + 
				imageCount + 
				audioCount + 
				videoCount + 
				mapCount);
	}
	
	/**
	 * Copies each profile file within the same folder under the name returned by
	 * KeyUtil.resolveKey, and removes the original only after a copy that returns 1192. The bar
	 * advances once for each file that is not .nomedia, whatever the copy result.
	 */
	private void migrateProfileFiles() {
		int copyResult;
		
		String profileDir = StorageDirectories.getProfileDirectory();
		
		File profileDirFile = new File(profileDir);
		if(profileDirFile.exists() && profileDirFile.getName().equals(".profile")) {
			String profileFiles[] = profileDirFile.list();
			for(int i = 0; i<profileFiles.length;i++) {
				// Skip .nomedia files
				if(profileFiles[i].equals(".nomedia")) {
					continue;
				}
								
				// Example: "O_abc" passes "abc" with true as the second argument, while "abc"
				// passes "abc" with false.
				if(profileFiles[i].startsWith("O_")) {
					copyResult = FileManager.copyFile(profileDir + profileFiles[i], profileDir + KeyUtil.resolveKey(profileFiles[i].substring(2),true,false));
				} else {
					copyResult = FileManager.copyFile(profileDir + profileFiles[i], profileDir + KeyUtil.resolveKey(profileFiles[i],false,false));
				}
				
				// Any other result leaves the source in place, so a later run would find it again.
				if(copyResult == 1192) {
					File file = new File(profileDir + profileFiles[i]);
					if(file.exists())
						file.delete();
				}
				this.advanceProgress();
			}
		}
	}
	
	/**
	 * Moves every file from each image subfolder into the per-user folder returned by
	 * getImageUserDirectory. The bar advances once per subfolder and once per copied file that is
	 * not .nomedia.
	 */
	private void migrateImageFiles() {
		int copyResult;
		
		String imageDir = StorageDirectories.getImageDirectory();
		File imageRootDirFile = new File(imageDir);
		if(imageRootDirFile.exists() && imageRootDirFile.getName().equals(".image")) {
			String imageFolders[] = imageRootDirFile.list();			
			for(int i = 0; i<imageFolders.length;i++) {	
				// The first character of the folder name is dropped to form the argument. For
				// example, a folder "xabc" passes "abc".
				String newDir = StorageDirectories.getImageUserDirectory(imageFolders[i].substring(1));		
				this.advanceProgress();
				File finalFile = new File(newDir);		
				// Files are moved only when the new folder already exists. Otherwise the old
				// subfolder is left as it is, though its folder step has already advanced the bar.
				if(finalFile.exists()) {
					File rootDirFile = new File(imageDir + imageFolders[i] + File.separator);
					if(rootDirFile.exists() && rootDirFile.isDirectory()) {
						String imageFiles[] = rootDirFile.list();
						for(int j = 0; j<imageFiles.length;j++) {	
							// .nomedia files are deleted rather than copied, so they do not move
							// into the new folder.
							if(imageFiles[j].equals(".nomedia")) {
								// Delete .nomedia file
								File nomediaFile = new File(rootDirFile.getPath() + File.separator + imageFiles[j]);
								if(nomediaFile.exists()) {
									nomediaFile.delete();
								}
							} else {							
								copyResult = FileManager.copyFile(rootDirFile.getPath() + File.separator + imageFiles[j],finalFile.getPath()  + File.separator + imageFiles[j]);
								
								if(copyResult == 1192) {
									File file = new File(rootDirFile.getPath() + File.separator + imageFiles[j]);
									if (file.exists()) 
										file.delete();
								}
								this.advanceProgress();
							}
						}
						// File.delete removes a directory only when it is empty, so a subfolder
						// that still holds a file whose copy did not return 1192 is kept.
						rootDirFile.delete();
					}
				}
			}
		}
	}
	
	/**
	 * Same steps as migrateImageFiles, applied to the audio root and getAudioUserDirectory.
	 */
	private void migrateAudioFiles() {
		int copyResult;
		
		String audioDir = StorageDirectories.getAudioDirectory();
		File audioRootDirFile = new File(audioDir);
		if(audioRootDirFile.exists() && audioRootDirFile.getName().equals(".audio")) {
			String audioFolders[] = audioRootDirFile.list();			
			for(int i = 0; i<audioFolders.length;i++) {	
				String newDir = StorageDirectories.getAudioUserDirectory(audioFolders[i].substring(1));		
				this.advanceProgress();
				File finalFile = new File(newDir);		
				if(finalFile.exists()) {
					File rootDirFile = new File(audioDir + audioFolders[i] + File.separator);
					if(rootDirFile.exists() && rootDirFile.isDirectory()) {
						String audioFiles[] = rootDirFile.list();
						for(int j = 0; j<audioFiles.length;j++) {	
							if(audioFiles[j].equals(".nomedia")) {
								// Delete .nomedia file
								File nomediaFile = new File(rootDirFile.getPath() + File.separator + audioFiles[j]);
								if(nomediaFile.exists()) {
									nomediaFile.delete();
								}
							} else {								
								copyResult = FileManager.copyFile(rootDirFile.getPath() + File.separator + audioFiles[j],finalFile.getPath()  + File.separator + audioFiles[j]);
								
								if(copyResult == 1192) {
									File file = new File(rootDirFile.getPath() + File.separator + audioFiles[j]);
									if (file.exists()) 
										file.delete();
								}
								this.advanceProgress();
							}
						}
						rootDirFile.delete();
					}
				}
			}
		}
	}
	
	/**
	 * Same steps as migrateImageFiles, applied to the video root and getVideoUserDirectory.
	 */
	private void migrateVideoFiles() {
		int copyResult;
		
		String videoDir = StorageDirectories.getVideoDirectory();
		File videoRootDirFile = new File(videoDir);
		if(videoRootDirFile.exists() && videoRootDirFile.getName().equals(".video")) {
			String videoFolders[] = videoRootDirFile.list();			
			for(int i = 0; i<videoFolders.length;i++) {	
				String newDir = StorageDirectories.getVideoUserDirectory(videoFolders[i].substring(1));		
				this.advanceProgress();
				File finalFile = new File(newDir);		
				if(finalFile.exists()) {
					File rootDirFile = new File(videoDir + videoFolders[i] + File.separator);
					if(rootDirFile.exists() && rootDirFile.isDirectory()) {
						String videoFiles[] = rootDirFile.list();
						for(int j = 0; j<videoFiles.length;j++) {	
							if(videoFiles[j].equals(".nomedia")) {
								// Delete .nomedia file
								File nomediaFile = new File(rootDirFile.getPath() + File.separator + videoFiles[j]);
								if(nomediaFile.exists()) {
									nomediaFile.delete();
								}
							} else {							
								copyResult = FileManager.copyFile(rootDirFile.getPath() + File.separator + videoFiles[j],finalFile.getPath()  + File.separator + videoFiles[j]);
								
								if(copyResult == 1192) {
									File file = new File(rootDirFile.getPath() + File.separator + videoFiles[j]);
									if (file.exists()) 
										file.delete();
								}
								this.advanceProgress();
							}
						}
						rootDirFile.delete();
					}
				}
			}
		}
	}
	
	/**
	 * Same steps as migrateImageFiles, applied to the map root and getMapUserDirectory.
	 */
	private void migrateMapFiles() {
		int copyResult;
		
		String mapDir = StorageDirectories.getMapDirectory();
		File stillmapRootDirFile = new File(mapDir);
		if(stillmapRootDirFile.exists() && stillmapRootDirFile.getName().equals(".map")) {
			String stillmapFolders[] = stillmapRootDirFile.list();			
			for(int i = 0; i<stillmapFolders.length;i++) {	
				String newDir = StorageDirectories.getMapUserDirectory(stillmapFolders[i].substring(1));		
				this.advanceProgress();
				File finalFile = new File(newDir);		
				if(finalFile.exists()) {
					File rootDirFile = new File(mapDir + stillmapFolders[i] + File.separator);
					if(rootDirFile.exists() && rootDirFile.isDirectory()) {
						String stillmapFiles[] = rootDirFile.list();
						for(int j = 0; j<stillmapFiles.length;j++) {
							if(stillmapFiles[j].equals(".nomedia")) {
								// Delete .nomedia file
								File nomediaFile = new File(rootDirFile.getPath() + File.separator + stillmapFiles[j]);
								if(nomediaFile.exists()) {
									nomediaFile.delete();
								}
							} else {
								copyResult = FileManager.copyFile(rootDirFile.getPath() + File.separator + stillmapFiles[j],finalFile.getPath()  + File.separator + stillmapFiles[j]);
								
								if(copyResult == 1192) {
									File file = new File(rootDirFile.getPath() + File.separator + stillmapFiles[j]);
									if (file.exists()) 
										file.delete();
								}
								this.advanceProgress();
							}
						}
						rootDirFile.delete();			
					}
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		ViewUtils.releaseView(findViewById(R.id.upgrade_layout));
		
		// Unregisters the receiver registered in onCreate, so the activity stops receiving the
		// upgrade result actions after it is destroyed.
		unregisterReceiver(upgradeReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * Runs the counting and migration work off the UI thread. Its UI-thread callbacks only call
	 * the base class.
	 */
	private class UpgradeTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * The steps run in a fixed order: counting sets the bar maximum before any migration step
		 * advances it.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// Count pending files for the progress bar.
			countPendingFiles();
			
			// Move the profile files to their key-based names.
			migrateProfileFiles();
			
			// Move the image files to their new folders.
			migrateImageFiles();
			
			// Move the audio files to their new folders.
			migrateAudioFiles();
			
			// Move the video files to their new folders.
			migrateVideoFiles();
			
			// Move the map files to their new folders.
			migrateMapFiles();
			                 
			// Only the success action is sent here, and it is sent from the worker thread after
			// all five steps return. An exception thrown in any step would skip it.
			Intent intent = new Intent(EventNames.upgradeResultSucceeded);
			sendBroadcast(intent);
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
