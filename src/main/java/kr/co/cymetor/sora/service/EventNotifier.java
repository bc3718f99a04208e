/*
 * Carries one engine notification as an event code, a state and a response, none of which change
 * after construction, along with the constant tables those codes come from. Each event code is a
 * category base plus a small offset, and isSignalEvent, isNatEvent and isMediaEvent classify an
 * event by testing the base's bits. A state value only makes sense together with its category,
 * because the signaling, NAT and ICE tables reuse the same numbers. VoipCallService builds
 * instances in handleEvent and passes them through its handler to each listener's onHandleEvent.
 */
package kr.co.cymetor.sora.service;

public class EventNotifier {
	/**
	 * Each field stays 0 unless a constructor sets it, so the two-argument constructor leaves
	 * mResponse at 0.
	 */
	private int mEvent = 0;
	private int mState = 0;
	private int mResponse = 0;
	
	/**
	 * Offsets are added to the bases, and every offset defined here is below 0x100, so a code such
	 * as 0x0a000106 keeps the base's bits intact for the category tests.
	 */
	private static final int EVENT_SIGNAL_BASE = 0x0a000100;		// 167772416
	
	// signaling error
	public static final int EVENT_SIGNALING_ERROR = EVENT_SIGNAL_BASE + 0x01;

	// signaling access server
	public static final int EVENT_SIGNALING_SUCCESS = EVENT_SIGNAL_BASE + 0x00;
	public static final int EVENT_SIGNALING_TIMEOUT = EVENT_SIGNAL_BASE + 0x02;
	public static final int EVENT_SIGNALING_OPENED = EVENT_SIGNAL_BASE + 0x03;
	public static final int EVENT_SIGNALING_CLOSED = EVENT_SIGNAL_BASE + 0x04;
	public static final int EVENT_SIGNALING_CONNECTING = EVENT_SIGNAL_BASE + 0x05;
	public static final int EVENT_SIGNALING_CONNECTED = EVENT_SIGNAL_BASE + 0x06;

	// signaling packet data
	public static final int ENENT_SIGNALING_USERDATA = EVENT_SIGNAL_BASE + 0x09;
	public static final int EVENT_SIGNALING_UNKNOWN = EVENT_SIGNAL_BASE + 0x0a; /* unknown */

	private static final int EVENT_NAT_BASE = 0x0a000200;		// 167772672

	public static final int EVENT_NAT_SUCCESS = EVENT_NAT_BASE + 0x00;
	public static final int EVENT_NAT_ERROR = EVENT_NAT_BASE + 0x01;
	/**
	 * A NAT timeout is 0x0a000206: its 0x200 bit is set and its 0x100 bit is clear, so isNatEvent
	 * is true and isSignalEvent is false.
	 */
	public static final int EVENT_NAT_TIMEOUT = EVENT_NAT_BASE + 0x06;

	/**
	 * No media event constants are defined; this base feeds only isMediaEvent.
	 */
	private static final int EVENT_MEDIA_BASE = 0x0a000400;		// 167773184


	/** The default state of signaling */
	public static final int STATE_SIGNALING_NONE = 0x00;
	public static final int STATE_SIGNALING_REGISTERING = 0x01;
	public static final int STATE_SIGNALING_AUTH_REGISTERING = 0x02;
	public static final int STATE_SIGNALING_REGISTERED = 0x03;
	public static final int STATE_SIGNALING_REGISTER_FAIL = 0x04;

	/** call states */
	public static final int STATE_SIGNALING_INVITE_OFFERING = 0x05;
	public static final int STATE_SIGNALING_INVITE_OFFERED = 0x06;
	
	public static final int STATE_SIGNALING_INVITE_ANSWERING = 0x07;
	public static final int STATE_SIGNALING_INVITE_ANSWERED = 0x08;
	
	public static final int STATE_SIGNALING_RINGING = 0x09;
	
	public static final int STATE_SIGNALING_UPDATING = 0x0f;
	public static final int STATE_SIGNALING_UPDATED = 0x10;
	public static final int STATE_SIGNALING_TERMINATING = 0x11;
	public static final int STATE_SIGNALING_TERMINATED = 0x12;
	public static final int STATE_SIGNALING_TRYING = 0x13;
	public static final int STATE_SIGNALING_INVITE_PRE_OFFERING = 0x14;
	public static final int STATE_SIGNALING_INVITE_CONVERSATION = 0x15;
	/**
	 * Signaling states are not contiguous. 0x0a and 0x0c to 0x0e have no constant, and this
	 * failure value sits between the ringing and updating values, so compare states by constant
	 * rather than by range.
	 */
	public static final int STATE_SIGNALING_INVITE_FAIL = 0x0b;
	public static final int STATE_SIGNALING_UNREGISTERED = 0x16;

	public static final int STATE_SIGNALING_PROVISIONING = 0x17;

	public static final int STATE_SIGNALING_PROVISION_FAIL = 0x1b;
	public static final int STATE_SIGNALING_PROVISIONED = 0x18;

	// support the events related notifying Nat information
	public static final int STATE_NAT_RECEIVED =0x15;
	/**
	 * These reuse 0x15 and 0x16, the values of STATE_SIGNALING_INVITE_CONVERSATION and
	 * STATE_SIGNALING_UNREGISTERED, so a state must be read together with its event's category.
	 */
	public static final int STATE_NAT_REPORT = 0x16;



	/** call state : NAT */
	public static final int NAT_STATE_NONE = 0x00;
	public static final int NAT_STATE_TRY_REQUEST = 0x01;
	public static final int NAT_STATE_RELAYREQUEST = 0x02;
	public static final int NAT_STATE_REFRESH = 0x03;
	/**
	 * The two timeout states sit after the candidate states, and 0x1b is also the value of
	 * STATE_SIGNALING_PROVISION_FAIL.
	 */
	public static final int NAT_STATE_ALLOC_TIMEOUT = 0x1c ;
	public static final int NAT_STATE_ICE_PACKET_TIMEOUT = 0x1b ;
	/** call state : ICE */
	public static final int NAT_STATE_ICEPROCEDURE = 0x04;
	public static final int NAT_STATE_ICEPROCEDURE_READY = 0x05;
	public static final int NAT_STATE_ICEPROCEDURE_COMPLETE = 0x06;

	/**
	 * Candidate steps come in READY and COMPLETE pairs, and each COMPLETE value is its READY value
	 * plus one.
	 */
	public static final int NAT_STATE_ICEPROCEDURE_CONTROLLER_HOST_CANDIDATE_READY = 0x07;
	public static final int NAT_STATE_ICEPROCEDURE_CONTROLLER_HOST_CANDIDATE_COMPLETE = 0x08;

	public static final int NAT_STATE_ICEPROCEDURE_CONTROLLEE_HOST_CANDIDATE_READY = 0x09;
	public static final int NAT_STATE_ICEPROCEDURE_CONTROLLEE_HOST_CANDIDATE_COMPLETE = 0x0a;

	public static final int NAT_STATE_ICEPROCEDURE_CONTROLLER_SR_CANDIDATE_READY = 0x0b;
	public static final int NAT_STATE_ICEPROCEDURE_CONTROLLER_SR_CANDIDATE_COMPLETE = 0x0c;

	public static final int NAT_STATE_ICEPROCEDURE_CONTROLLEE_SR_CANDIDATE_READY = 0x0d;
	public static final int NAT_STATE_ICEPROCEDURE_CONTROLLEE_SR_CANDIDATE_COMPLETE = 0x0e;

	public static final int NAT_STATE_ICEPROCEDURE_CONTROLLER_NEW_SR_CANDIDATE_READY = 0x0f;
	public static final int NAT_STATE_ICEPROCEDURE_CONTROLLER_NEW_SR_CANDIDATE_COMPLETE = 0x10;

	public static final int NAT_STATE_ICEPROCEDURE_CONTROLLEE_NEW_SR_CANDIDATE_READY = 0x11;
	public static final int NAT_STATE_ICEPROCEDURE_CONTROLLEE_NEW_SR_CANDIDATE_COMPLETE = 0x12;

	public static final int NAT_STATE_ICEPROCEDURE_RELAYED_CANDIDATE_READY = 0x13;
	public static final int NAT_STATE_ICEPROCEDURE_RELAYED_CANDIDATE_COMPLETE = 0x14;

	public static final int NAT_STATE_ICEPROCEDURE_CONTROLLER_RELAYED_CANDIDATE_READY = 0x17;
	public static final int NAT_STATE_ICEPROCEDURE_CONTROLLER_RELAYED_CANDIDATE_COMPLETE = 0x18;

	public static final int NAT_STATE_ICEPROCEDURE_CONTROLLEE_RELAYED_CANDIDATE_READY = 0x19;
	public static final int NAT_STATE_ICEPROCEDURE_CONTROLLEE_RELAYED_CANDIDATE_COMPLETE = 0x1a;

	/**
	 * Register status
	 */
    public static final int REGISTRATION_STATE_NO = 0x00;
    /** Registered with the signaling server */
    public static final int REGISTRATION_STATE_DONE = 0x02;
    /** Trying to register with the signaling server */
    public static final int REGISTRATION_STATE_GOING = 0x01;  

	/**
	 * Reason code
	 */
    public static final int SIG_REASON_NORMAL = 0x00;               //start with 0
    /**
     * Reason codes run from 0 to 13 with no gaps.
     */
    public static final int SIG_REASON_REGISTER_TIMEOUT = 1;
    public static final int SIG_REASON_PROVISION_TIMEOUT = 2;
    public static final int SIG_REASON_ALLOC_TIMEOUT = 3;
    public static final int SIG_REASON_ICE_TIMEOUT = 4;
    public static final int SIG_REASON_PACKET_TIMEOUT = 5;
    public static final int SIG_REASON_NOT_FOUND = 6;               //voip peer
	public static final int SIG_REASON_NOT_ACCEPTABLE = 7;
	public static final int SIG_REASON_BUSY_HERE = 8;
    public static final int SIG_REASON_DECLINE = 9;
    public static final int SIG_REASON_CREATE_MECONNECTION = 10;
    public static final int SIG_REASON_CSCALL_CONNECTED = 11;
    public static final int SIG_REASON_AUTH_FAIL = 12;
    public static final int SIG_REASON_TEMPORARILY_UNAVAILABLE = 13;
	
    /* session register */
    public static final int REASON_CREATE_MECONNECTION = 1004;
	/**
	 * The session-register reasons, 1004 and 1005, lie far outside the 0 to 13 SIG_REASON range.
	 */
	public static final int REASON_DELETE_MECONNECTION = 1005;
	
	/**
	 * The event defaults to EVENT_SIGNAL_BASE, which equals EVENT_SIGNALING_SUCCESS, with state
	 * STATE_SIGNALING_NONE and response 0. As a protected constructor it is reachable only from
	 * this package and from subclasses.
	 */
	protected EventNotifier() {
		mEvent = EVENT_SIGNAL_BASE;
		mState = STATE_SIGNALING_NONE;
	}
	
	public EventNotifier(final int event, final int state) {
		mEvent = event;
		mState = state;
	}
	
	/**
	 * VoipCallService.handleEvent uses this form. For a successful terminating event, the response
	 * it passes is the engine's terminate reason.
	 */
	public EventNotifier(final int event, final int state, final int response) {
		mEvent = event;
		mState = state;
		mResponse = response;
	}
	
	/**
	 * @return the response code
	 */
	public int getResponseCode() {
		return mResponse;
	}

	/**
	 * @return the state
	 */
	public int getState() {
		return mState;
	}

	/**
	 * @return the event
	 */
	public int getEvent() {
		return mEvent;
	}
	
	public boolean isSignalEvent() {
		// Checks that every bit of 0x0a000100 is set rather than testing a range. 0x0a000106 &
		// 0x0a000100 gives 0x0a000100, so the result is true; the NAT code 0x0a000206 gives
		// 0x0a000000, so the result is false.
		return (mEvent & 0x0a000100) == EVENT_SIGNAL_BASE;
	}
	
	public boolean isNatEvent() {
		// Applies the same bit test with 0x0a000200. The signal code 0x0a000103 yields 0x0a000000
		// and is rejected.
		return (mEvent & 0x0a000200) == EVENT_NAT_BASE;
	}
	
	public boolean isMediaEvent() {
		// Applies the same bit test with 0x0a000400, a bit that neither the signal base nor the
		// NAT base carries.
		return (mEvent & 0x0a000400) == EVENT_MEDIA_BASE;
	}

	@Override
	public String toString() {
		// Prints the codes in decimal, so EVENT_SIGNALING_CONNECTED appears as event=167772422.
		return "event=" + mEvent + ", state=" + mState + ", response=" + mResponse;
	}
	
}
