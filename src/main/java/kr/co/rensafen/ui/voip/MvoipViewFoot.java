/*
 * Custom layout that shows call status at the bottom of the call screen. Each setter stores its
 * value and calls refresh, which posts the one shared FootRefreshRunnable only while the view is
 * attached. Attaching sets the flag and refreshes once, so values set before attachment are shown
 * at that point. The runnable reads elapsed, friendName, getStateMessage and getNetworkStateResId
 * back from this view.
 */
package kr.co.rensafen.ui.voip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.voip.SoraEngineDriver;

public class MvoipViewFoot extends RelativeLayout {
	
	private TextView callStateView;
	private TextView callDesc;
	private ImageButton slider;
	private ImageView networkStateView;
	private TextView slideLabel;
	
	private SoraEngineDriver.CallStage callStage;
	private SoraEngineDriver.CallFlow callFlow;
	
	private boolean hidden = false;
	private boolean attached = false;
	private boolean inOtherRoom = false;
	
	CharSequence friendName;
	
	/**
	 * Elapsed time passed to SoraEngineDriver.formatDuration; a value of zero or below means no
	 * duration is shown.
	 */
	long elapsed = 0;
	
	private int packetLossPercent = 0;
	
	/**
	 * One runnable instance is reused for every refresh, so each post renders whatever the fields
	 * hold when it runs.
	 */
	final Runnable refreshTask = new FootRefreshRunnable(this);
	
	public MvoipViewFoot(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MvoipViewFoot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ImageButton getSlider() {
		return slider;
	}
	
	public ImageView getNetworkState() {
		return networkStateView;
	}
	
	public TextView getSlideLabel() {
		return slideLabel;
	}
	
	public TextView getCallDesc() {
		return callDesc;
	}
	
	public TextView getCallState() {
		return callStateView;
	}
	
	public void setEllapsed(long elapsed) {
		this.elapsed = elapsed;
		refresh();
	}
	
	public void setInOtherRoom(boolean inOtherRoom) {
		this.inOtherRoom = inOtherRoom;
		refresh();
	}
	
	public void setFriendName(CharSequence friendName) {
		this.friendName = friendName;
		refresh();
	}
	
	public void setCallStage(SoraEngineDriver.CallStage callStage, SoraEngineDriver.CallFlow callFlow) {
		this.callStage = callStage;
		this.callFlow = callFlow;
		refresh();
	}
	
	/**
	 * Picks a string resource from the stage, the flow and the other-room flag, then formats it
	 * with friendName. For example, CONNECT with INCOMING flow and inOtherRoom true uses
	 * mvoip_received_from.
	 */
	final String getStateMessage() {
		
		// A null stage returns an empty string, and so does any stage other than CONNECT or CALL,
		// through the default branch.
		if (this.callStage == null) return "";
		
		int stringResId = 0;
		
		switch (this.callStage) {
		case CONNECT:
			// Any flow other than INCOMING, including null, takes the connecting strings.
			if (this.callFlow == SoraEngineDriver.CallFlow.INCOMING) {
				stringResId = this.inOtherRoom ? R.string.mvoip_received_from : R.string.mvoip_received;
			} else {
				stringResId = this.inOtherRoom ? R.string.mvoip_connecting_to : R.string.mvoip_connecting;
			}
			break;
			
		case CALL:
			stringResId = this.inOtherRoom ? R.string.mvoip_engaged_with : R.string.mvoip_engaged;
			break;
		default:
			return "";
		}
		
		return String.format(getResources().getString(stringResId), friendName);
	}
	
	private void refresh() {
		// While the view is detached, updates are only stored; onAttachedToWindow later refreshes
		// to show them.
		if (this.attached) {
			post(this.refreshTask);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.attached = true;
		refresh();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The flag is cleared first, so setters called after this point no longer post to the
		// view.
		this.attached = false;
		super.onDetachedFromWindow();
	}

	public void setPacketLossPercent(int packetLossPercent) {
		this.packetLossPercent = packetLossPercent;
		refresh();
	}
	
	/**
	 * Maps packet loss to an icon: 3 percent or less (negative values included) gives bg_03, 4 to
	 * 10 gives bg_02, and anything above 10 keeps bg_01. For example, 7 gives bg_02.
	 */
	final int getNetworkStateResId() {
		int resId = R.drawable.tictok_mvoip_network_bg_01;
		if (this.packetLossPercent <= 3) {
			resId = R.drawable.tictok_mvoip_network_bg_03;
		} else if (this.packetLossPercent <= 10) {
			resId = R.drawable.tictok_mvoip_network_bg_02;
		}
		return resId;
	}
	
}
