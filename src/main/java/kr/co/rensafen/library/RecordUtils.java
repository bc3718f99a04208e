package kr.co.rensafen.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Timer;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.audio.AudioRecorder;
import kr.co.rensafen.ui.MessageDispatcher;

/**
 * Record utility. The recording starts automatically after a fixed press
 * threshold.
 * 
 * Also it will be cancelled if pressed time is below the threshold.
 * 
 */
public class RecordUtils {
    /**
     * The actual recording begins only after the press has lasted pressThreshold ms. Stopping
     * earlier discards the press, and recordings shorter than 1 s after the threshold are deleted.
     */
    private static volatile RecordUtils instance;
    
    String mediaName = null;
    String filePath = null;
    Context context;
    private AudioRecorder recorder = null;
    private Thread recordThread = null;
    volatile boolean recording = false;
    boolean enabled = true;
    
    RecordListener listener;
    RecordStateDialog stateDialog;
    private Timer longPressTimer;

    private final long pressThreshold = 500;
    long startTime = 0;
    volatile long endTime = 0;
    
    boolean stopped = false;
    
    TransferItem recordedMessage;
    
    Handler handler;
    
    private RecordUtils() {
        handler = new RecordHandler(this);
    }
    
    public static RecordUtils getInstance() {
        if (instance == null) {
            synchronized (RecordUtils.class) {
                if (instance == null) {
                    instance = new RecordUtils();
                }
            }
        }
        return instance;
    }
    
    /**
     * Check if the recording is in progress right now.
     * 
     * @return true if the recording is in progress
     */
    public boolean isRecording() {
        return recording;
    }

    /**
     * Start the recording after the pressThreshold.
     * 
     * @param context
     *            Context used for the state dialog and messages
     * @param path
     *            User directory key, or null to record into the temporary directory
     * @param enableDialog
     *            Whether tell about the recording state or not.
     */
    public synchronized void start(Context context, String path, boolean enableDialog) {
    	// Each call creates a new dialog and timer. enableDialog decides whether RecordHandler
    	// reacts to any state message.
    	this.context = context;
        startTime = System.currentTimeMillis();
        stateDialog = new RecordStateDialog(context);
        enabled = enableDialog;
        stopped = false;

        longPressTimer = new Timer("longPressTimer");
        // LongPressTask runs on the timer thread 500 ms later and starts recording only if stop
        // has not been called by then.
        longPressTimer.schedule(new LongPressTask(this, path), pressThreshold);
    }

    /**
     * Get the recorded seconds of the current recording, excluding the press
     * threshold.
     * 
     * @return seconds
     */
    public int getRecordedSeconds() {
        // The threshold is excluded from the length. For example, start 0 and end 3700 gives (3700
        // - 500) / 1000 = 3 seconds.
        return (int) ((endTime - startTime - pressThreshold) / 1000);
    }

    /**
     * Get the threshold milliseconds.
     * 
     * @return milliseconds
     */
    public long getPressThreshold() {
        return pressThreshold;
    }

    static void launchRecording(RecordUtils owner, String path) {
        owner.startRecording(path);
    }

    /**
     * Starts a recording
     */
    private void startRecording(String path) {
        // Every recording gets a fresh file name. A null path puts it in the temporary directory.
        this.mediaName = KeyUtil.createUserKey();
        if (path == null){
        	this.filePath = StorageDirectories.getTempDirectory() + this.mediaName;        	
        } else {
        	this.filePath = StorageDirectories.getAudioUserDirectory(path) + this.mediaName;
        }
        
        File f = new File(filePath);
        recorder = new AudioRecorder();
        recorder.setOutputFile(f);
        recorder.setListener(new RecordCallback(this));
        recorder.setRecording(true);

        recordThread = new Thread(recorder, "audioRecorderInUtils");
        // The recorder runs on its own thread. Its callbacks reach this class through
        // RecordCallback.
        recordThread.start();
    }

    /**
     * Stop the recording if it is in progress. It will also broadcast the
     * callback function after the recording is saved.
     * 
     * @return true if the recording is started and successfully stopped
     */
    public synchronized boolean stop() {
    	// Always shows the short-recording warning toast.
    	return stopRecording(true);
    }

    /**
     * Stop the recording with validation. If the record seconds is shorter than
     * 1 second , it will not save the data.
     * 
     * @return false if not started
     */
    public synchronized boolean stopRecording(boolean bWarning) {
        boolean ret = false;
        // Set even when nothing is recording, so a LongPressTask that has not run yet will not
        // start.
        stopped = true;
        if (longPressTimer != null) {
            longPressTimer.cancel();
        }
        
        if (recording) {
            endTime = System.currentTimeMillis();
            DebugLog.debug("RecordUtils", "endRecordTime - startRecordTime : " + (endTime - startTime));
            // 1초 미만이면 해당 파일을 삭제하고 리스너에는 null 을 전달한다.
            if ((endTime - startTime - pressThreshold) < 1000) {
            	if (filePath != null)
	                new File(filePath).delete();
                if (bWarning) {
                	DebugLog.debug("RecordUtils", "111endRecordTime - startRecordTime : " + (endTime - startTime));
                	MessageDispatcher.showToast(R.string.record_warning_msg_short, Toast.LENGTH_SHORT);
                }

                if (listener != null) {
                    listener.onRecordFinished(null);
                }
                recording = false;
			}
        	if (recorder != null) {
        		recorder.setRecording(false);
        	}

            recordThread = null;
            recorder = null;
            
            // Returns true whenever a recording was running, including one that was discarded as
            // too short.
            ret = true;
        }
        return ret;
    }

    /**
     * Cancel the current recording. If there is any, it will cancel the
     * recording and remove the file.
     */
    public synchronized void cancel() {
    	abortRecording(false);
    }
    
    public synchronized void abortRecording(boolean bForce) {
            recording = false;
            if (recorder != null) {
                recorder.setRecording(false);
                if (bForce)
                	recorder.setStopRequested(bForce);
            }
            
    		//취소될때 파일 지워준다.
    		if (filePath != null) {
                File file = new File(filePath);
                if (file != null && file.exists() == true) {
                    ChatJobQueue.deleteFile(filePath);
                }
    		}
    		if (longPressTimer != null) {
	            longPressTimer.cancel();
	        }
	        recordThread = null;
	        recorder = null;
    }
    
    /**
     * Clears the per-recording state. It runs after the finished message has been handed to the
     * listener.
     */
    final void reset() {
        recordedMessage = null;
        startTime = 0;
        endTime = 0;
        mediaName = null;
        filePath = null;
    }
    
    /**
     * Register a callback to be invoked when the record state is changed.
     * 
     * @param listener
     *            The callback that will run
     */
    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Interface definition for a callback to be invoked when the state of
     * recording is changed.
     */
    public interface RecordListener {
		/**
		 * Called when the recording is start.
		 */
		void onRecordStart();

		/**
		 * Called when the recording is stop.
		 */
		void onRecordStop();

		/**
		 * Called when the recording is finished.
		 * 
		 * @param message
		 *            Recorded message
		 */
		void onRecordFinished(TransferItem message);
		
		/**
		 * Receives the recorder's level values through RecordCallback.onLevel.
		 */
		void onAmplitude(double amp);

		void onError(Error e);

		void onException(Exception ex);
	}
    
    
	 /**
	  * Shows the elapsed time while recording, updated once per second from its own timer.
	  */
	 static class RecordStateDialog extends Dialog {

	        TextView timeView;
	        private Timer timer;
	        private Context context;

	        protected void onCreate(Bundle savedInstanceState) {
		    	super.onCreate(savedInstanceState);
		    	// No dimming and a transparent background, so only the layout's own content is
		    	// drawn over the screen.
		    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		    	getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		    } 
	        
	        public RecordStateDialog(Context context) {
	            super(context);
	            initView(context);
	        }

	        private void initView(Context context) {
	            // Must come before setContentView, because window features cannot be requested
	            // after content is set.
	            requestWindowFeature(Window.FEATURE_NO_TITLE);
	            this.context = context;
	            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            View rootview = inflater.inflate(R.layout.record_state_dialog, null);

	            timeView = (TextView) rootview.findViewById(R.id.record_state_time_textview);
	            setContentView(rootview);
	        }

	        public void show() {
	            long start = System.currentTimeMillis();
	            timer = new Timer("recordTimer");
	            // The first tick runs immediately, then one tick every 1000 ms.
	            timer.schedule(new DialogTickTask(this, start), 0, 1000);
	            super.show();
	        }

	        public void dismiss() {
	            if (timer != null) {
	                timer.cancel();
	                timer = null;
	            }

	            if (timeView != null) {
	                // A nulled view makes any ElapsedTimeUpdater posted later skip its update.
	                timeView = null;
	            }

	            if(isShowing()){
	                super.dismiss();
	            }
	        }
	    }

}
