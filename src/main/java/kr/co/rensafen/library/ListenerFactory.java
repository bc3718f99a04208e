/*
 * Static factories that wrap a ResultCallback in the listener type each caller needs, so one
 * callback can serve sockets, GIF frames, animations and recording.
 */
package kr.co.rensafen.library;

import android.os.Handler;
import android.view.animation.Animation;

import kr.co.rensafen.social.controller.ResultCallback;

public class ListenerFactory
{
	public static MessageStateCallback createSocketHandler(ResultCallback resultCallback)
	{
		return new SocketEventHandler(resultCallback);
	}

	/**
	 * The transfer result codes (MessageStateCallback.MSG_COMPLETED, MSG_ON_FAILED, ...) go to
	 * the handler as message what, with the TransferItem as obj.
	 */
	public static MessageStateCallback createSocketHandler(final Handler handler)
	{
		// Adapts the Handler into a ResultCallback so that socket events reach the handler's
		// thread as messages.
		return new SocketEventHandler(new ResultCallback() {
			@Override
			public void onResult(int what, Object item, Object extra) {
				// The extra is dropped, so the progress value from onProgress never reaches the
				// Handler.
				handler.sendMessage(handler.obtainMessage(what, item));
			}
		});
	}

	public static GifFrameListener createFrameListener(ResultCallback resultCallback)
	{
		return new MediaCallbackAdapter(resultCallback);
	}

	public static Animation.AnimationListener createAnimationListener(ResultCallback resultCallback)
	{
		return new AnimationCallbackAdapter(resultCallback);
	}

	public static RecordUtils.RecordListener createViewListener(ResultCallback resultCallback)
	{
		return new ResultCallbackAdapter(resultCallback);
	}
}
