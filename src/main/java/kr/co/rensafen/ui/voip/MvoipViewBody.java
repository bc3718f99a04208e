/*
 * Holds the call screen's two parallel layouts, portrait and landscape, and keeps their name,
 * state text and button sets in step. initViews inflates the layout once and caches every child
 * view; MvoipView calls it before using any getter, which would otherwise return null.
 * updateCallStage chooses which buttons show and which state string applies to a new stage, and
 * setEllapsed stores the elapsed value. Both then post the shared updateRunnable to this view's
 * message queue.
 */
package kr.co.rensafen.ui.voip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.voip.SoraEngineDriver.CallFlow;
import kr.co.rensafen.library.voip.SoraEngineDriver.CallStage;
import kr.co.rensafen.ui.widget.RoundedImageView;

// android:id
// R.id.mv_content_area -- MvoipViewBody // layout/mvoip_body.xml
public class MvoipViewBody extends LinearLayout {
	private View portraitLayout;
	private View landscapeLayout;
	private RoundedImageView friendThumbnail;
	private RoundedImageView friendThumbnailLand;
	private TextView friendName;
	private TextView friendNameLand;
	private TextView callState;
	private TextView callStateLand;

	private Button muteButton;
	private Button muteButtonLand;
	private Button speakerButton;
	private Button speakerButtonLand;
	private Button endButton;
	private Button endButtonLand;
	private View receiveButtonGroup;
	private View receiveButtonGroupLand;
	private Button answerButton;
	private Button answerButtonLand;
	private Button rejectButton;
	private Button rejectButtonLand;
	private LinearLayout voipHeader;

	/**
	 * Guards initViews so a second call cannot inflate the layout twice into this view.
	 */
	private boolean initialized = false;
	/**
	 * Set by updateCallStage and setEllapsed before updateRunnable is posted; both are
	 * package-visible, so the runnables built with this body can reach them.
	 */
	String callStateText = "";
	long elapsed = 0L;
	/**
	 * The body's own stage copy, checked separately from MvoipView's, so a repeated stage leaves
	 * the buttons and text untouched.
	 */
	private CallStage stage = CallStage.ENTRY;

	public MvoipViewBody(Context context) {
		super(context);
	}
	public MvoipViewBody(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews() {
		if (initialized) {
			return;
		}
		LayoutInflater.from(getContext()).inflate(R.layout.mvoip_body, this);
		initialized = true;

		portraitLayout = findViewById(R.id.layout_portrait);
		landscapeLayout = findViewById(R.id.layout_landscape);
		friendThumbnail = (RoundedImageView) findViewById(R.id.mv_friend_thumbnail);

		voipHeader = (LinearLayout) findViewById(R.id.layout_voip_header);
		friendName = (TextView) findViewById(R.id.mv_friend_name);
		callState = (TextView) findViewById(R.id.mv_call_state);
		muteButton = (Button) findViewById(R.id.mv_mute);
		speakerButton = (Button) findViewById(R.id.mv_speaker);
		endButton = (Button) findViewById(R.id.mv_end_button);
		receiveButtonGroup = findViewById(R.id.mv_recv_buttons);
		answerButton = (Button) findViewById(R.id.mv_answer_button);
		rejectButton = (Button) findViewById(R.id.mv_reject_button);

		friendThumbnailLand = (RoundedImageView) findViewById(R.id.mv_friend_thumbnail_land);
		friendNameLand = (TextView) findViewById(R.id.mv_friend_name_land);
		callStateLand = (TextView) findViewById(R.id.mv_call_state_land);
		muteButtonLand = (Button) findViewById(R.id.mv_mute_land);
		speakerButtonLand = (Button) findViewById(R.id.mv_speaker_land);
		endButtonLand = (Button) findViewById(R.id.mv_end_button_land);
		receiveButtonGroupLand = findViewById(R.id.mv_recv_buttons_land);
		answerButtonLand = (Button) findViewById(R.id.mv_answer_button_land);
		rejectButtonLand = (Button) findViewById(R.id.mv_reject_button_land);

	}
	
	public View getPortraitLayout() {
		return portraitLayout;
	}
	
	public View getLandscapeLayout() {
		return landscapeLayout;
	}

	public PositionedImageView getFriendThumbnail() {
		return friendThumbnail;
	}
	
	final TextView getFriendName() {
		return friendName;
	}
	final TextView getFriendName_land() {
		return friendNameLand;
	}

	/**
	 * Posting lets callers on any thread set the name; both views are updated together on the UI
	 * thread.
	 */
	public void setFriendName(final CharSequence name) {
		this.post(new Runnable() {
			@Override
			public void run() {
				getFriendName().setText(name);
				getFriendName_land().setText(name);
			}
		});
	}    

	public LinearLayout getVoipHeader() {
		return voipHeader;
	}
	
	public TextView getCallState() {
		return callState;
	}

	public Button getMuteButton() {
		return muteButton;
	}
	
	public Button getSpeakerButton() {
		return speakerButton;
	}
	
	public Button getEndButton() {
		return endButton;
	}
	
	private View getReceiveButtonGroup() {
		return receiveButtonGroup;
	}
	public Button getAnswerButton() {
		return answerButton;
	}
	
	public Button getRejectButton() {
		return rejectButton;
	}
	
	public PositionedImageView getFriendThumbnail_land() {
		return friendThumbnailLand;
	}
	
	public TextView getCallState_land() {
		return callStateLand;
	}
	
	public Button getMuteButton_land() {
		return muteButtonLand;
	}
	
	public Button getSpeakerButton_land() {
		return speakerButtonLand;
	}
	
	public Button getEndButton_land() {
		return endButtonLand;
	}
	
	private View getReceiveButtonGroup_land() {
		return receiveButtonGroupLand;
	}
	public Button getAnswerButton_land() {
		return answerButtonLand;
	}
	
	public Button getRejectButton_land() {
		return rejectButtonLand;
	}
	

	/**
	 * One instance of each runnable is built with this body and reused for every post.
	 */
	final Runnable updateRunnable = new BodyCallTimeUpdater(this);
	final Runnable refreshRunnable = new BodyEmptyRunnable(this);

	public void setEllapsed(long elapsed) {
		this.elapsed = elapsed;
		postViewUpdate();
	}

	/**
	 * For CONNECT, an incoming flow shows the answer/reject group and hides the end button; any
	 * other flow shows end and "connecting". CALL always shows only the end button. Other stages
	 * keep the buttons and text as last set, but still post an update.
	 */
	public void updateCallStage(CallStage newStage, CallFlow newFlow) {
		if (stage != newStage) { // 새로 들어온 이벤트가 이전 이벤트랑 같으면 안한다.
			stage = newStage;

			switch (stage) {
			case CONNECT:
				// 송수신 여부 판단
				if (newFlow == CallFlow.INCOMING) {
					getReceiveButtonGroup().setVisibility(View.VISIBLE); // 수신
					getReceiveButtonGroup_land().setVisibility(View.VISIBLE);
					getEndButton().setVisibility(View.GONE);
					getEndButton_land().setVisibility(View.GONE);
					callStateText = getResources().getString(R.string.mvoip_received);
				} else {
					getEndButton().setVisibility(View.VISIBLE); // 발신
					getEndButton_land().setVisibility(View.VISIBLE);
					getReceiveButtonGroup().setVisibility(View.GONE);
					getReceiveButtonGroup_land().setVisibility(View.GONE);
					callStateText = getResources().getString(R.string.mvoip_connecting);
				}
				break;

			case CALL:
				getReceiveButtonGroup().setVisibility(View.GONE);
				getReceiveButtonGroup_land().setVisibility(View.GONE);
				getEndButton().setVisibility(View.VISIBLE);
				getEndButton_land().setVisibility(View.VISIBLE);
				callStateText = getResources().getString(R.string.mvoip_engaged);
				break;
				
			default:
				break;
			}
			postViewUpdate();
		}
	}

	public void postViewUpdate() {
		post(updateRunnable);
	}
}
