/*
 * When playback ends, restores the holder's label to the message's full duration as mm:ss (125 s
 * shows "02:05"). It then marks the shared player stopped, zeroes the bar and reattaches the click
 * listener that playAudio removed.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import android.media.MediaPlayer;

import java.util.Locale;

import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaAudio;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
	final AudioMessageHolder holder;
	private final DataMessage message;

	AudioCompletionListener(AudioMessageHolder holder, DataMessage message) {
		this.holder = holder;
		this.message = message;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		DataMessageMediaAudio dmma = (DataMessageMediaAudio) message.getMedia();
		holder.durationText.setText(String.format(Locale.US, "%02d:%02d", dmma.getDuration() / 60, dmma.getDuration() % 60));
		AudioMessageHolder.player.setPlaying(false);
		holder.progressBar.setProgress(0);
		holder.progressBar.setOnClickListener(holder.clickListener);
	}

}
