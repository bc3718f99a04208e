/*
 * Plays one audio file from run() on a worker thread. It first tries MediaPlayer on the file's
 * descriptor, and if that throws IOException it streams the raw bytes as 8 kHz mono 16-bit PCM
 * through an AudioTrack. The volatile playing flag is shared with the controlling thread:
 * setPlaying(false) releases the MediaPlayer and makes the PCM loop pause and leave. Call setFile
 * and setOnCompletionListener before run; seekTo needs the MediaPlayer that run creates and that
 * setPlaying(false) releases.
 */
package kr.co.rensafen.library.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import kr.co.rensafen.hug.ui.chatroom.control.adapter.holder.AudioMessageHolder;

public class AudioPlayer implements Runnable {
	/**
	 * Sample rate in Hz, used only by the PCM fallback path.
	 */
	final int sampleRate = 8000;

	private File file;
	private MediaPlayer player;
	/**
	 * Written by the UI thread and read by the PCM loop on the worker thread, hence volatile.
	 */
	private volatile boolean playing;
	MediaPlayer.OnCompletionListener completionListener;
	public AudioMessageHolder callback = null;
	
	public void setFile(File f) {
		file = f;
	}
	
	public void setPlaying(boolean value) {
		playing = value;
		
		// Clearing the flag releases and nulls the MediaPlayer, so seekTo is only usable between
		// run creating the player and this call.
		if(playing == false) {
			try {
				if(player != null) {
					player.release();
					player = null;
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}
	
	public boolean isPlaying() {
		return playing;
	}
	
	public void seekTo(float pos) {
		// getDuration is in milliseconds and pos is a fraction, e.g. pos 0.25 of a 40000 ms track
		// seeks to 10000 ms.
		int duration = player.getDuration();
		int seekPos = (int)(duration * pos);
		player.seekTo(seekPos);
	}
	
	@Override
	public void run() {
		try {
			try {
				player = new MediaPlayer();
				if(completionListener != null)
					player.setOnCompletionListener(completionListener);
				
				FileInputStream fis = new FileInputStream(file);
				try {
					player.setDataSource(fis.getFD());
				} finally {
					fis.close();
				}
				player.prepare();
				player.start();
				
			} catch (IOException e) {
				// MediaPlayer could not open the file: stream it as raw PCM instead
				int minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
				// One chunk of exactly the minimum buffer size, which is also the AudioTrack's
				// buffer size.
				byte[] b = new byte[minSize];
				AudioTrack mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
				
				FileInputStream fis = new FileInputStream(file);
				int readBytes;
				
				int i = 0;
				while ((readBytes = fis.read(b)) > 0) {
					// The first two chunks are only written; from the third chunk on, play is
					// called before each write, and the playing flag is checked so a stop request
					// pauses the track and ends the loop.
					if(++i > 2) {
						mAudioTrack.play();
						if (playing == false) {
							mAudioTrack.pause();
							break;
						}
					}
					mAudioTrack.write(b, 0, readBytes);
					if(i > 2)
						mAudioTrack.flush();
				}
				fis.close();
				
				mAudioTrack.stop();
				mAudioTrack.release();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
