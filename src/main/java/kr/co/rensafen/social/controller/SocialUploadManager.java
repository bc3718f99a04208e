/*
 * Singleton queue that runs PostSender uploads one at a time. enqueue makes the manager each
 * unit's ResultCallback and sorts the queue. startNext starts the head only if its mode is 1, sets
 * it to 0, and starts a 2-second ProgressTimerTask. onResult removes the finished unit or keeps it
 * in mode 2, shows toasts or notifications by result code, then tries the next unit. Observers
 * receive state 0 for full-list changes and other values for progress.
 */
package kr.co.rensafen.social.controller;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.MessageDispatcher;

public class SocialUploadManager extends Observable implements ResultCallback {
	private static volatile SocialUploadManager instance = null;
	
	/**
	 * Re-sorted by ItemSorter after inserts and mode changes; units are identified by startTime.
	 */
	List<PostSender> uploadQueue;
	
	/**
	 * The running unit or null; set by startNext, cleared by onResult when params is non-null.
	 */
	PostSender currentUnit;
	
	/**
	 * True between startProgressTimer and stopTimer; ProgressTimerTask stops itself once it reads
	 * false.
	 */
	boolean uploading = false;
	
	TimerTask progressTask;
	Timer progressTimer = null;
	
	public static SocialUploadManager getInstance() {
		// Double-checked locking; volatile makes the constructed instance visible to threads that
		// skip the lock.
		if (instance == null) {
			synchronized (SocialUploadManager.class) {
				if (instance == null)
					instance = new SocialUploadManager();
			}
		}
		return instance;
	}
	
	private SocialUploadManager() {
		initQueue();
	}
	
	private void initQueue() {
		uploadQueue = new ArrayList<PostSender>();
	}
	
	public void enqueue(PostSender unit) {
		unit.setListener(this);
		uploadQueue.add(unit);
		ItemSorter.sort(uploadQueue);
		
		// A head in mode 0 is the unit startNext already started, so only a non-running head
		// triggers startNext.
		if (!isHeadPending()) {
			startNext();
		}
	}
	
	private boolean isHeadPending() {
		return uploadQueue != null && uploadQueue.size() > 0 ? uploadQueue.get(0).mode == 0 : false;
	}
	
	private synchronized boolean startNext() {
		// Returns false only when a unit is running or the queue is empty, and true even if
		// nothing started.
		if (currentUnit == null && (uploadQueue.size() != 0)) {
			saveUnits();
			
			// Only the head after sorting is considered; a head in another mode, such as 2, leaves
			// later units waiting until it is retried or removed.
			currentUnit = uploadQueue.get(0);
			if (isProgressType(currentUnit.mode)) {
				currentUnit.setMode(0);
				// The first room id is the published state; a room id of 0 would make publishState
				// treat it as a full-list update.
				publishState(currentUnit.roomIds[0]);
				
				// The timer runs before the unit's thread starts, so a unit that ends at once stops it.
				startProgressTimer();
				currentUnit.start();
			} else {
				currentUnit = null;
			}

			return true;
		}

		return false;
	}
	
	private boolean isProgressType(int mode) {
		return mode == 1;
	}
	
	/**
	 * Result Callback
	 */
	@Override
	public void onResult(int retCode, Object params, Object result) {
		Context app = SessionManager.getContext();
		
		PostSender unit = null;
		
		// Any non-null params is taken as the finished PostSender; with null params currentUnit
		// stays set, so startNext below starts nothing.
		if (params != null) {
			currentUnit = null;
			unit = (PostSender) params;
		}
		
		switch (retCode) {	
			case 0:
				// Success: the unit opens its post and reports ids before release, then leaves the
				// queue.
				if (unit != null) {
					stopTimer();
					if (unit.socialData.isPostType())
						AlarmNotifier.getInstance().showPostResult(unit, retCode, false);
					
					cleanupUnit(unit);
					
					removeUnit(unit.startTime);
				}
				break;
			
			// The unit stays queued in mode 2 via cancelUnitNotice, and every kind, posts
			// included, gets a long toast.
			case -10000:
				if (unit != null) {
					cancelUnitNotice(unit.startTime);
					if (unit.socialData.isPostType()) {
						MessageDispatcher.showToast(app.getString(R.string.posting_failed_reason_network), Toast.LENGTH_LONG);
					} else if (unit.socialData.isReplyType()) {
						MessageDispatcher.showToast(app.getString(R.string.replying_failed_reason_network), Toast.LENGTH_LONG);
					} else {
						MessageDispatcher.showToast(app.getString(R.string.request_failed), Toast.LENGTH_LONG);
					}
				} else {
					DebugLog.logToFile("SOCIAL_NOTI", "retCode = " + retCode + ", unit is null!");
					DebugLog.error("SOCIAL_NOTI", "retCode = " + retCode + ", unit is null!");
				}
				break;
				
			// Posts rely on the failure notification from cancelUnitNotice, so only other kinds
			// get a toast.
			case -1:
				if (unit != null) {
					cancelUnitNotice(unit.startTime);

					if (!unit.socialData.isPostType()) {
						if (unit.socialData.isReplyType()) {
							MessageDispatcher.showToast(app.getString(R.string.replying_failed), Toast.LENGTH_SHORT);
						} else {
							MessageDispatcher.showToast(app.getString(R.string.request_failed), Toast.LENGTH_LONG);
						}
					}
				} else {
					MessageDispatcher.showToast(app.getString(R.string.request_failed), Toast.LENGTH_LONG);
					DebugLog.logToFile("SOCIAL_NOTI", "retCode = " + retCode + ", unit is null!");
					DebugLog.error("SOCIAL_NOTI", "retCode = " + retCode + ", unit is null!");
				}
				break;
			
			// Removes the unit outright, so retryUnit can no longer find it.
			case -10:
				if (unit != null) {
					removeUnit(unit.startTime);

					if (!unit.socialData.isPostType()) {
						MessageDispatcher.showToastRes(R.string.request_failed_reason_permission, Toast.LENGTH_LONG);
					}
				} else {
					DebugLog.logToFile("SOCIAL_NOTI", "retCode = " + retCode + ", unit is null!");
					DebugLog.error("SOCIAL_NOTI", "retCode = " + retCode + ", unit is null!");
				}
				break;

			// Codes 99996 and 99995 keep the unit in mode 2; 99996 toasts every kind, 99995 only
			// non-post kinds.
			case 99996:
				if (unit != null) {
					cancelUnitNotice(unit.startTime);

					if (unit.socialData.isPostType()) {
						MessageDispatcher.showToast(app.getString(R.string.posting_failed_reason_duplicate), Toast.LENGTH_LONG);
					} else if (unit.socialData.isReplyType()) {
						MessageDispatcher.showToast(app.getString(R.string.replying_failed_reason_duplicate), Toast.LENGTH_LONG);
					} else {
						MessageDispatcher.showToast(app.getString(R.string.request_failed), Toast.LENGTH_LONG);
					}
				} else {
					MessageDispatcher.showToast(app.getString(R.string.request_failed), Toast.LENGTH_LONG);
					DebugLog.logToFile("SOCIAL_NOTI", "retCode = " + retCode + ", unit is null!");
					DebugLog.error("SOCIAL_NOTI", "retCode = " + retCode + ", unit is null!");
				}
				break;

			case 99995:
				if (unit != null) {
					cancelUnitNotice(unit.startTime);
					
					if (!unit.socialData.isPostType()) {
						if (unit.socialData.isReplyType()) {
							MessageDispatcher.showToast(app.getString(R.string.social_room_closed), Toast.LENGTH_SHORT);
						} else {
							MessageDispatcher.showToast(app.getString(R.string.request_failed), Toast.LENGTH_SHORT);
						}
					}
				} else {
					MessageDispatcher.showToast(app.getString(R.string.request_failed), Toast.LENGTH_LONG);
					DebugLog.logToFile("SOCIAL_NOTI", "retCode = " + retCode + ", unit is null!");
					DebugLog.error("SOCIAL_NOTI", "retCode = " + retCode + ", unit is null!");
				}
				break;
				
			case -5:
					if (unit != null) {
						if (!unit.socialData.isPostType()) {
							if (unit.socialData.isReplyType()) {
								MessageDispatcher.showToast(app.getString(R.string.replying_failed_reason_post_not_exist), Toast.LENGTH_LONG);
							} else {
								MessageDispatcher.showToast(app.getString(R.string.request_failed), Toast.LENGTH_LONG);
							}
						}
						
						removeUnit(unit.startTime);
					} else {
						MessageDispatcher.showToast(app.getString(R.string.request_failed), Toast.LENGTH_LONG);
						DebugLog.logToFile("SOCIAL_NOTI", "retCode = " + retCode + ", unit is null!");
						DebugLog.error("SOCIAL_NOTI", "retCode = " + retCode + ", unit is null!");
					}
				break;
				
			// Reports result 1 to the post notification, removes the unit and toasts for every
			// kind.
			case -3:
				if (unit != null) {
					AlarmNotifier.getInstance().showPostResult(unit, 1, false);
					removeUnit(unit.startTime);

					MessageDispatcher.showToast(app.getString(R.string.club_msg_post_cancel2), Toast.LENGTH_SHORT);
				} else {
					DebugLog.logToFile("SOCIAL_NOTI", "retCode = " + retCode + ", unit is null!");
					DebugLog.error("SOCIAL_NOTI", "retCode = " + retCode + ", unit is null!");
				}
				break;
		
			default:
				if (unit != null) {
					cancelUnitNotice(unit.startTime);

					if (!unit.socialData.isPostType()) {
						if (unit.socialData.isReplyType()) {
							MessageDispatcher.showToast(app.getString(R.string.replying_failed), Toast.LENGTH_LONG);
						} else {
							MessageDispatcher.showToast(app.getString(R.string.request_failed), Toast.LENGTH_LONG);
						}
					}
				} else {
					MessageDispatcher.showToast(app.getString(R.string.request_failed), Toast.LENGTH_LONG);
					DebugLog.logToFile("SOCIAL_NOTI", "retCode = " + retCode + ", unit is null!");
					DebugLog.error("SOCIAL_NOTI", "retCode = " + retCode + ", unit is null!");
				}
				break;
		}
		
		// Runs after every result so a waiting head can start; after non-zero codes the full list
		// is republished so observers see the new modes.
		startNext();
		DebugLog.info("sdfsf", "onaction");		
		if (retCode != 0)
			publishState(0);
	}
	
	
	private void cleanupUnit(PostSender unit){
		unit.openPost();
		unit.notifyRoomAndPostIds();
		unit.release();
	}
	
	/**
	 * The 9914 notification and the timer are cleared even when no unit matches id.
	 */
	private void cancelUnitNotice(long id) {
		for (PostSender item : uploadQueue) {
			if (item.startTime == id) {
				item.setMode(2);
				saveUnits();
				setChanged();
				if (item.socialData.isPostType()) {
					AlarmNotifier.getInstance().showPostResult(item, -1, false);
					DebugLog.logToFile("SOCIAL_NOTI", "notifySocialPost finish");
					DebugLog.error("SOCIAL_NOTI", "notifySocialPost finish");
				}
				break;
			}
		}
		
		AlarmNotifier.getInstance().cancelForCode(9914);
		stopTimer();
	}
	
	private void removeUnit(long id) {
		for (PostSender item : uploadQueue) {
			if (item.startTime == id) {
				item.setMode(-1);
				
				item.release();
				// The break is required: continuing a for-each after removing from the list would
				// throw ConcurrentModificationException.
				uploadQueue.remove(item);
				break;
			}
		}
	}
	
	private void stopTimer() {
		// Cleared first so a timer run already in progress sees false and cancels itself.
		uploading = false;
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if (progressTask != null) {
			progressTask.cancel();
		}
	}
	
	/**
	 * Returns the live queue, not a copy.
	 */
	public List<PostSender> getUnits() {
		return uploadQueue;
	}
	
	public void saveUnits() {
		// Only re-sorts the queue in place.
		ItemSorter.sort(uploadQueue);
	}
	
	/**
	 * Notify data state changed
	 * 
	 * need to synchronize data list with ui
	 * 
	 * @param state 0 for all units, otherwise progress
	 */
	public void publishState(int state) {
		if (state == 0)
			saveUnits();
		
		DebugLog.warn("trace.noti.progress", state == 0 ? "ALL" : "PROGRESS");
		
		updateNotification();
		// Observable.notifyObservers does nothing unless setChanged was called first; observers
		// receive the state as an Integer.
		setChanged();
		notifyObservers(state);
	}
	
	public void updateProgress(Integer progress) {
		if (currentUnit != null) {
			if (currentUnit.socialData.isPostType()) {
				try {
					// Indices are 0/0 for posts with media and -1/-1 when mediaType is 0; notifier
					// exceptions are only printed.
					int mediaIdx = 0;
					int mediaCount = 0;
					
					if (currentUnit.socialData.mediaType == 0) {
						mediaIdx = -1;
						mediaCount = -1;
					}
					AlarmNotifier.getInstance().showPostingNotification(currentUnit.startTime, progress, mediaIdx, mediaCount, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			AlarmNotifier.getInstance().cancelForCode(9914);
		}
	}
	
	public void updateNotification() {
		if (currentUnit != null) {
			if (currentUnit.socialData.isPostType() && uploading) {
				DebugLog.info("trace.noti.progress", (int) currentUnit.getTotalSize() + " / " + (int) currentUnit.getUploadedSize());
				AlarmNotifier.getInstance().updatePostingProgress((int) currentUnit.getTotalSize(), (int) currentUnit.getUploadedSize());
			} else {
				DebugLog.info("trace.noti.progress", "cancel upload notification");
				AlarmNotifier.getInstance().cancelForCode(9914);
			}
		}
	}
	
	private void startProgressTimer() {
		DebugLog.info("sdfsf", "start progress");
		// Stopping first keeps a single live timer, and uploading is set afterwards because
		// stopTimer clears it; a new task is needed since a cancelled TimerTask cannot be
		// rescheduled.
		stopTimer();
		uploading = true;
		progressTask = new ProgressTimerTask(this);
		
		progressTimer = new Timer("progressTimer");
		progressTimer.schedule(progressTask, 0, 2000);
	}
	
	/**
	 * Get unit in upload queue
	 *  
	 * @param id
	 * @return unit's mode, or -1 if not queued
	 */
	public int getStatus(long id) {
		PostSender unit = findUnit(id);
		return unit != null ? unit.mode : -1;
	}
	
	public void cancelUnit(long id) {
		PostSender unit = findUnit(id);
		if (unit != null) {
			unit.cancel();
		} 
		
		// Notification 1004 is cancelled even when no unit matches id.
		int[] nids = { 1004 };
		AlarmNotifier.cancelIds(nids);
	}
	
	public PostSender findUnit(long id) {
		for (PostSender item : uploadQueue) {
			if (item.startTime == id) {
				return item;
			}
		}
		
		return null;
	}

	public void retryUnit(Long id) {
		// A null id throws NullPointerException on unboxing; the unit starts only if it sorts to
		// the head and no unit is current.
		PostSender unit = findUnit(id);
		if (unit != null) {
			unit.setMode(1);
			saveUnits();
			startNext();
		}
	}
	
}
