package kr.co.rensafen.library;

import android.view.animation.Animation;

import kr.co.rensafen.social.controller.ResultCallback;

public class ListenerFactory
{
	public static MessageStateCallback createSocketHandler(ResultCallback resultCallback)
	{
		return new SocketEventHandler(resultCallback);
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
