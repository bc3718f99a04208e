/*
 * Shows a video full screen in a CustomVideoView with a CustomMediaController, either playing a
 * given path at once or first fetching a stream URL in a background StreamingTask. The intent's
 * isStreaming extra picks the path: when false the path extra plays directly; otherwise the
 * fileName extra is passed to StreamingTask.execute. The task shows a progress overlay in
 * onPreExecute, checks the network type and fetches the URL off the UI thread, and reports each
 * step as a VideoStatus. In onPostExecute it attaches the playback listeners and starts the view.
 * finish cancels any task still running.
 */
package kr.co.rensafen.social.album;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.socket.ServiceUrlFetcher;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class GalleryVideoPlayerActivity extends TTBaseActivity 
{
	CustomVideoView videoView;
	RelativeLayout progressLayout;
	TextView progressText;
	CustomMediaController mediaController;
	
	/**
	 * The current URL lookup; null until onCreate starts one and again after finish cancels it.
	 */
	StreamingTask streamingTask;
	/**
	 * Passed to ServiceUrlFetcher.requestServiceUrl; read from the serviceType intent extra, which
	 * defaults to 3.
	 */
	int serviceType;
	/**
	 * Stored on the activity before a VideoTitleRunnable holding this activity is posted, so the
	 * text is set before the runnable runs on the UI thread.
	 */
	String statusText;
	
	@Override
	public void onContactIdReceived(String statusText) 
	{
	}
	
	/**
	 * Safe to call off the UI thread because the only view work is posted through runOnUiThread;
	 * failures are logged, not thrown.
	 */
	public void setVideoStatus(String statusText)
	{
		try
		{	        
			this.statusText = statusText;
			runOnUiThread(new VideoTitleRunnable(this));
		}
		catch(Exception ex)
		{
			DebugLog.errorWithThrowable(getClass().getSimpleName(), "Error updating video status!", ex);
		}
	}
	
	/**
	 * Progress value for StreamingTask. Building one already posts a ProgressTitleRunnable to the
	 * UI thread, before publishProgress delivers it to showStatus.
	 */
	class VideoStatus
	{
		final GalleryVideoPlayerActivity activity = GalleryVideoPlayerActivity.this;

		public VideoStatus(String statusText)
		{
			this.status = statusText;
			
			try
			{
				runOnUiThread(new ProgressTitleRunnable(this));
			}
			catch(Exception ex)
			{
				DebugLog.errorWithThrowable(getClass().getSimpleName(), "Error updating video status!", ex);
			}
		}
		
		/**
		 * Field initializers run before the constructor body, so this null never overwrites the
		 * text the constructor stores.
		 */
		public String status = null;
	}
	
	/**
	 * Takes a video id and returns the stream URL, or null, to playVideo, publishing a VideoStatus
	 * at each step.
	 */
	class StreamingTask extends AsyncTask<String, VideoStatus, String>
	{
		final GalleryVideoPlayerActivity activity = GalleryVideoPlayerActivity.this;
		/**
		 * Stays false unless changed; when false, an exception in playVideo is only logged and no
		 * dialog is shown.
		 */
		protected boolean retryOnError = false;
		/**
		 * Holds the text after "reason:" in a failed reply, and "0" otherwise; playVideo finishes
		 * the activity when it is "-1".
		 */
		protected String errorCode = "0";
		
		private MediaPlayer.OnBufferingUpdateListener bufferingListener = null;
    	private MediaPlayer.OnPreparedListener preparedListener = null;
        private MediaPlayer.OnInfoListener infoListener = null;
        
        /**
         * Creates each listener once per task, bound to this task, so repeated calls reuse the
         * same objects.
         */
        private void ensureListeners()
		{
			// Media player --> buffering listener, preparation listener
	    	if(bufferingListener == null)
	    		bufferingListener = new BufferingUpdateListener(this);
	    	if(preparedListener == null)
	    		preparedListener = new VideoPreparedListener(this);
		}
        
        /**
         * Runs on the UI thread before doInBackground, so the overlay is shown and the info
         * listener attached before any loading starts.
         */
        @Override
        protected void onPreExecute()
        {
        	setLoading(true);
        	infoListener = new BufferingInfoListener(this);
        	videoView.setOnInfoListener(infoListener);
        }
        
        /**
         * Returns null when cancelled or when the reply starts with "reason:", and the fetched
         * token otherwise. Any exception is logged and the token as it stands is returned.
         */
        @Override
		protected String doInBackground(String... params)
		{
			String token = null;
			String videoId = params[0];

			try
			{
				// Get bandwidth information...
				if(isCancelled()){
					return null;
				}
				
				publishProgress(new VideoStatus("Detecting Bandwidth"));
				// Only picks the wording of the buffering status below: true when Wi-Fi has a
				// nonzero IP address or the cellular network type is UMTS or LTE.
				boolean highBandwith = false;
				
				WifiManager wifiManager = (WifiManager)SessionManager.getContext().getSystemService
                    	(Context.WIFI_SERVICE);
				TelephonyManager telephonyManager = (TelephonyManager)SessionManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
				if((wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo() != null && wifiManager.getConnectionInfo().getIpAddress() != 0) ||
					telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE )
				{
					highBandwith = true;
				}
				
				// Get token...
				publishProgress(new VideoStatus("Retrieving Video Token"));
				if(isCancelled()){
					return null;
				}
				
				// The reply is used as the playable URL unless it starts with "reason:"; a null
				// reply throws at startsWith and is caught below.
				token = ServiceUrlFetcher.requestServiceUrl(videoId, 0, serviceType);
				
				if(token.startsWith("reason:"))
				{
					// For example "reason:-1" splits into "reason" and "-1", so errorCode becomes
					// "-1".
					String[] reason = token.split(":");
					errorCode = reason[1];
					
					if(reason[1].equals("-1"))
					{
						publishProgress(new VideoStatus(
								SessionManager.getContext().getString(R.string.video_server_not_exist)));
					}
					else
					{
						publishProgress(new VideoStatus(
								SessionManager.getContext().getString(R.string.video_server_not_exist)));
					}
					
					return null;
				}
					
				if(isCancelled()){
					return null;
				}
				
				// Set buffer status according to bandwith...
				if(!highBandwith)
					publishProgress(new VideoStatus("Buffering Low-bandwidth Video"));
				else
					publishProgress(new VideoStatus("Buffering High-bandwidth Video"));
			}
			catch(Exception ex)
			{
				DebugLog.errorWithThrowable(getClass().getSimpleName(), "Error occurred while retrieving information from Streaming Video.", ex);
			}
			
			return token;
		}
		
		/**
		 * Runs on the UI thread with doInBackground's result. With null, the controller is hidden
		 * and the activity finishes when errorCode is "-1". Otherwise it attaches the listeners
		 * and path, then shows and starts the view. Each isCancelled check stops it early.
		 */
		protected void playVideo(String videoUrl)
		{
			super.onPostExecute(videoUrl);
			
			try{
				ensureListeners();
				
				if(isCancelled()){
					progressLayout.setVisibility(View.GONE);
					return;
				}
				if(mediaController != null)
					mediaController.anchored = true;
				
				// Did we get a token?
				if(videoUrl == null)
				{
					if(errorCode.equals("-1"))
					{
						mediaController.setVisibility(View.INVISIBLE);
						finish(); // 영상이 없는 경우 그냥 종료처리 함.
					}
					else
					{
						mediaController.setVisibility(View.INVISIBLE);
					}
					return;
				}
				
				videoView.bufferingUpdateListener = bufferingListener;
				
				// Set the path for the video player...
				videoView.setVideoPath(videoUrl);
				
				if(isCancelled()){
					mediaController.setVisibility(View.GONE);
					return;
				}
				
				// Set completion listener...
				videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
					
				// Set error listener...
				videoView.setOnErrorListener(new PlaybackErrorListener(this));
					
				if(isCancelled()){
					return;
				}
					
				// Set listeners...
				videoView.setOnPreparedListener(preparedListener);
				
				if(infoListener != null){
					videoView.setOnInfoListener(infoListener);
				}
				if(isCancelled()){
					progressLayout.setVisibility(View.INVISIBLE);
					return;
				}
				// Shown and started only after every listener is in place.
				videoView.setVisibility(View.VISIBLE);
				videoView.start();
			}
			catch(Exception ex)
			{
				DebugLog.errorWithThrowable(getClass().getSimpleName(), "Error playing video!", ex);
				
				if(retryOnError)
					showErrorDialog();
			}
		}
		
		/**
		 * Uses only the first VideoStatus; each publishProgress call in this task passes exactly
		 * one.
		 */
		protected void showStatus(VideoStatus... status)
        {
			super.onProgressUpdate(status);
			
			setVideoStatus(status[0].status);
        }
		
		@Override
		protected void onPostExecute(String videoPath)
		{
			playVideo(videoPath);
		}
		
		@Override
		protected void onProgressUpdate(VideoStatus... values)
		{
			showStatus(values);
		}
		
		/**
		 * true shows the tinted overlay and hides the controller, marking it unprepared; false
		 * hides the overlay, clears the tint and marks the controller prepared.
		 */
		protected void setLoading(boolean isLoading)
		{
			if(isLoading == false)
			{
                progressLayout.setVisibility(View.INVISIBLE);
                progressLayout.setBackgroundColor(Color.TRANSPARENT);
				
                if(mediaController != null)
                	mediaController.setIsPrepared(true);
			}
			else
			{
                progressLayout.setVisibility(View.VISIBLE);
                progressLayout.setBackgroundColor(Color.parseColor("#b0000000"));
				
                if(mediaController != null)
                {
                	mediaController.hide();
                	mediaController.setIsPrepared(false);
                }
			}
		}
		
		/**
		 * Built on the SessionManager context rather than this activity. Because it cannot be
		 * cancelled, the OK button's DialogClickListener is the only way to close it.
		 */
		final void showErrorDialog()
		{
			try
			{
				// Set message here....
				AlertDialog.Builder builder = new AlertDialog.Builder(SessionManager.getContext());
				builder.setTitle("Communications Error");
				builder.setCancelable(false);
				builder.setMessage("An error occurred during the retrieval of the video. Please try again later.");
	        	builder.setPositiveButton("OK", new DialogClickListener(this));
				builder.create().show();
			}
			catch(Exception ex)
			{
				DebugLog.errorWithThrowable(getClass().getSimpleName(), "Problem showing error dialog.", ex);
			}
	    }

		/**
		 * Private, so only code inside GalleryVideoPlayerActivity can create a task.
		 */
		private StreamingTask()
		{
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview_gallery);
        
        // Setup video view...
        videoView = (CustomVideoView)findViewById(R.id.video_player);
        View touchListenerView = findViewById(R.id.view_player_layout);
        videoView.setZOrderOnTop(false);
        // Keeping the surface below the window with a translucent format lets the progress overlay
        // and controller draw over the video.
        videoView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        
        // Setup media controller and progress layout...
        mediaController = (CustomMediaController)findViewById(R.id.chatroom_media_controller);		
        progressLayout = (RelativeLayout)findViewById(R.id.progressbar_layout);
        
        progressLayout.setVisibility(View.GONE);
        progressText = (TextView)findViewById(R.id.video_view_progressbar_text);
        
        // The controller starts non-clickable, unanchored and invisible; playVideo anchors it once
        // a result arrives.
        mediaController.setClickable(false);
        mediaController.anchored = false;
        mediaController.setMediaPlayer(videoView);
        mediaController.setTouchListenerTarget(touchListenerView);
		mediaController.setVisibility(View.INVISIBLE);
		
        String videoUrl = getIntent().getStringExtra("path");
        String mId = getIntent().getStringExtra("fileName");
        
        serviceType = getIntent().getIntExtra("serviceType", 3);
        
        boolean isStreaming = getIntent().getBooleanExtra("isStreaming", true);
        
        // Plays the path at once and marks the controller prepared, with no overlay and no
        // StreamingTask.
        if(isStreaming == false)
        {
        	videoView.setVideoPath(videoUrl);
        	videoView.start();
            mediaController.setIsPrepared(true);
            videoView.setOnCompletionListener(new VideoCompletionListener(this));
        }
        else
        {
        	// Stop streaming task if needed
        	if(streamingTask != null)
            {
	        	// cancel(false) does not interrupt the thread; doInBackground stops at its next
	        	// isCancelled check.
	        	streamingTask.cancel(false);
	        	streamingTask = null;
            }
        	
            mediaController.setIsPrepared(false);
            streamingTask = new StreamingTask();
            streamingTask.execute(mId);
        }
    	
    	setFullScreen(true);
	}
	
	/**
	 * Sets or clears FLAG_FULLSCREEN by writing back the window attributes, and
	 * FLAG_LAYOUT_NO_LIMITS through addFlags or clearFlags.
	 */
	private void setFullScreen(boolean value)
	{
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		
		if (value)
	    {
	        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
	        getWindow().setAttributes(attrs);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	    }
	    else
	    {
	        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        getWindow().setAttributes(attrs);
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	    }
	}
		
	/**
	 * Once the task is cancelled, AsyncTask skips onPostExecute, so playVideo never runs on a
	 * finished activity.
	 */
	@Override
	public void finish()
	{
		super.finish();
		
		if(streamingTask != null)
        {
        	streamingTask.cancel(false);
        	streamingTask = null;
        }
	}
}
