package kr.co.rensafen.library.voip;

import kr.co.cymetor.sora.config.Instrument;
import kr.co.cymetor.sora.service.CallStateListener;
import kr.co.cymetor.sora.service.EventNotifier;
import kr.co.cymetor.sora.util.AppUtil;
import kr.co.cymetor.sora.util.LogUtil;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;

/**
 * Receives engine callbacks for the driver. Events and states arrive as bare integers, and the log
 * text in each branch gives the name used for them.
 */
class SoraEngineDriver$2 extends CallStateListener {
	final SoraEngineDriver driver;

	SoraEngineDriver$2(SoraEngineDriver driver) {
		this.driver = driver;
	}

	@Override
	public void onCallStateChanged(int state) {
		switch (state) {
		default:
			return;
		}
	}

	@Override
	public void onHandleEvent(EventNotifier event) {
		// All handling runs under SoraEngineDriver.LOCK, so driver state changes here are
		// serialized with other code holding that lock.
		synchronized (SoraEngineDriver.LOCK) {
			LogUtil.logEventNotifier(this.driver.getContext(), event);
			// Branches are tried in order and matched on the event code first. A state-4 event
			// only reaches the REGISTER_FAIL branch if its event code matches none of the three
			// before it.
			if (event.getEvent() == 167772416) {
				DebugLog.info(SoraEngineDriver.LOG_TAG, "///// EVENT_SIGNALING_SUCCESS START");
				DebugLog.logToFile("voip", "///// EVENT_SIGNALING_SUCCESS START");
				switch (event.getState()) {
				case 3:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_REGISTERED START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_REGISTERED START ");
					this.driver.onRegistrationResult(true, "STATE_SIGNAILING_REGISTERD");
					break;
				case 6:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_INVITE_OFFERED START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_INVITE_OFFERED START ");
					this.driver.onInviteResult(true, "");
					break;
				case 8:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_INVITE_ANSWERED START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_INVITE_ANSWERED START ");
					break;
				case 9:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_RINGING START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_RINGING START ");

					VoipLog.write("Dialup End");

					// Ringing closes the dial-up timing and opens the ICE timers. The intent
					// dial-up timer is closed only on the caller side.
					if(Instrument.getInstance().isCaller()) Instrument.getInstance().endIntentDialupTime();

					Instrument.getInstance().endDialupTime();
					Instrument.getInstance().startIceTime();

					Instrument.getInstance().startIceControllerHostComplete();
					Instrument.getInstance().startIceControllerSRComplete();
					Instrument.getInstance().startIceControllerNewSRComplete();
					Instrument.getInstance().startIceRelayedComplete();
					break;
				case 17:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_TERMINATING");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_TERMINATING");
					// Stores the response code so the later TERMINATED event (state 18) can choose
					// how to end the call. TERMINATED reads whatever value was set last.
					this.driver.setTerminateReason(event.getResponseCode());

					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- getTerminateReason : " + this.driver.getTerminateReason());
					DebugLog.logToFile("voip", "---- getTerminateReason : " + this.driver.getTerminateReason());
					break;
				case 18:
					DebugLog.warn(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_TERMINATED START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_TERMINATED START");
					// In the END or ENTRY stage no busy or failure handling runs; the call is only
					// finished.
					if(SoraEngineDriver.CallStage.END == this.driver.callStage || SoraEngineDriver.CallStage.ENTRY == this.driver.callStage)
					{
						DebugLog.error(SoraEngineDriver.LOG_TAG, "CallStage.END == callStage || CallStage.ENTRY == callStage : " + this.driver.callStage.toString());
						DebugLog.logToFile("voip", "CallStage.END == callStage || CallStage.ENTRY == callStage : " + this.driver.callStage.toString());
						// When delayFinish is set, finishing is deferred by posting message 7
						// after 7000 ms. The flag is cleared so only one deferral is posted.
						if(this.driver.delayFinish) {
							this.driver.handler.sendEmptyMessageDelayed(7, 7000L);
							this.driver.delayFinish = false;
						}
						else this.driver.finishCall();
						break;
					}

					int nTerminateReason = this.driver.getTerminateReason();
					DebugLog.info(SoraEngineDriver.LOG_TAG, "nTerminateReason = " + nTerminateReason);
					DebugLog.logToFile("voip", "nTerminateReason = " + nTerminateReason);

					// Every reason code ends with finishCall() after its handler; unmatched codes
					// are treated as a failed call.
					if(8 == nTerminateReason)
					{
						DebugLog.info(SoraEngineDriver.LOG_TAG, "EventNotifier.SIG_REASON_BUSY_HERE");
						DebugLog.logToFile("voip", "EventNotifier.SIG_REASON_BUSY_HERE ");
						this.driver.handleBusyHere();
						this.driver.finishCall();
					}
					else if(11 == nTerminateReason)
					{
						DebugLog.info(SoraEngineDriver.LOG_TAG, "EventNotifier.SIG_REASON_CSCALL_CONNECTED");
						DebugLog.logToFile("voip", "EventNotifier.SIG_REASON_CSCALL_CONNECTED ");
						this.driver.handleCsCallConnected();
						this.driver.finishCall();
					}
					else if(9 == nTerminateReason)
					{
						DebugLog.info(SoraEngineDriver.LOG_TAG, "EventNotifier.SIG_REASON_CSCALL_CONNECTED");
						DebugLog.logToFile("voip", "EventNotifier.SIG_REASON_CSCALL_CONNECTED ");
						this.driver.handleCallFailed();
						this.driver.finishCall();
					}
					else if(13 == nTerminateReason)
					{
						DebugLog.info(SoraEngineDriver.LOG_TAG,"EventNotifier.SIG_REASON_TEMPORARILY_UNAVAILABLE");
						DebugLog.logToFile("voip", "EventNotifier.SIG_REASON_TEMPORARILY_UNAVAILABLE ");
						this.driver.handleCallFailed();
						this.driver.finishCall();
					}
					else
					{
						DebugLog.error(SoraEngineDriver.LOG_TAG, "CallStage is :" + this.driver.callStage.toString());
						DebugLog.logToFile("voip", "CallStage is :" + this.driver.callStage.toString());
						this.driver.handleCallFailed();
						this.driver.finishCall();

					}

					break;

				case 19:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_TRYING START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_TRYING START ");
					this.driver.onTrying();
					break;
				case 22:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_UNREGISTERED START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_UNREGISTERED START ");
					// A successful unregister only closes the configuration. A closed-event
					// unregister also clears the session and stops the driver.
					this.driver.closeConfiguration();
					break;
				case 23:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_PROVISIONING START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_PROVISIONING START ");
					break;
				case 24:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_PROVISIONED START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_PROVISIONED START ");
					this.driver.onProvisioningResult(true, "EVENT_SIGNALING_SUCCESS");
					break;
				case 25 :
					DebugLog.error(SoraEngineDriver.LOG_TAG, "---- 25 -------------------");
					DebugLog.logToFile("voip", "---- 25 ------------------- ");
					break;
				default:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- EVENT_SIGNALING_SUCCESS default START : " + event.getState());
					DebugLog.logToFile("voip", "---- EVENT_SIGNALING_SUCCESS default START : " + event.getState());
					break;
				}
			} else if (event.getEvent() == 167772420) {
				DebugLog.info(SoraEngineDriver.LOG_TAG, "///// EVENT_SIGNALING_CLOSED START");
				DebugLog.logToFile("voip", "///// EVENT_SIGNALING_CLOSED START ");
				switch (event.getState()) {
				case 1:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_REGISTERING START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_REGISTERING START ");
					this.driver.onRegistrationResult(false, "EVENT_SIGNALING_CLOSED");

					break;
				case 3:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_REGISTERED START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_REGISTERED START ");
					this.driver.onRegistrationResult(false, "STATE_SIGNAILING_REGISTERD");

					break;
				case 6:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_INVITE_OFFERED START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_INVITE_OFFERED START ");
					this.driver.onInviteResult(false, "EVENT_SIGNALING_CLOSED");
					break;
				case 11:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_INVITE_FAIL START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_INVITE_FAIL START ");
					this.driver.onInviteResult(false, "EVENT_SIGNALING_CLOSED");
					break;
				case 22:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_UNREGISTERED START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_UNREGISTERED START ");
					DebugLog.debug(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_UNREGISTERED setRunning Start");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_UNREGISTERED setRunning Start ");
					// Teardown order here matches the timeout and error branches: close
					// configuration, clear session, then mark not running.
					this.driver.closeConfiguration();
					SoraEngineDriver.clearSession();
					this.driver.setRunning(false);
					DebugLog.debug(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_UNREGISTERED setRunning END");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_UNREGISTERED setRunning END ");
					break;
				case 23:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_PROVISIONING START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_PROVISIONING START ");
					this.driver.onProvisioningResult(false, "EVENT_SIGNALING_CLOSED");
					break;
				case 24:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_PROVISIONED START");
					// Only logged. No provisioning result is reported for this state.
					DebugLog.error(SoraEngineDriver.LOG_TAG, "EventNotifier.STATE_SIGNALING_PROVISIONED >>> event = " + event);
					DebugLog.error(SoraEngineDriver.LOG_TAG, "이 때는 넘어오면 Provision에 대한 실패 메세지가 넘어오면 안된다.");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_PROVISIONED START ");
					DebugLog.logToFile("voip", "EventNotifier.STATE_SIGNALING_PROVISIONED >>> event = " + event);
					DebugLog.logToFile("voip", "이 때는 넘어오면 Provision에 대한 실패 메세지가 넘어오면 안된다. ");
					break;
				case 27:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_PROVISION_FAIL START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_PROVISION_FAIL START ");
					this.driver.onProvisioningResult(false, "EVENT_SIGNALING_CLOSED");
					break;
				default:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- EVENT_SIGNALING_CLOSED default START : " + event.getState());
					DebugLog.logToFile("voip", "---- EVENT_SIGNALING_CLOSED default START : " + event.getState());
					break;
				}
			} else if (event.getEvent() == 167772672) {
				DebugLog.info(SoraEngineDriver.LOG_TAG, "///// EVENT_NAT_SUCCESS START");
				DebugLog.logToFile("voip", "///// EVENT_NAT_SUCCESS START ");
				switch (event.getState()) {
				case 21:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_NAT_RECEIVED START");
					DebugLog.warn(SoraEngineDriver.LOG_TAG, "---- 미디어 시작 ");
					DebugLog.logToFile("voip", "---- STATE_NAT_RECEIVED START ");
					DebugLog.logToFile("voip", "---- 미디어 시작 ");

					// Media start: the pickup timer ends and call-connection timing begins.
					VoipLog.write("Pickup End");
					Instrument.getInstance().endPickupTime();
					Instrument.getInstance().startCallConnectionTime();
					break;
				case 28:
					DebugLog.error(SoraEngineDriver.NAT_LOG_TAG, "NAT_STATE_ALLOC_TIMEOUT!!!");
					DebugLog.logToFile("voip", "NAT_STATE_ALLOC_TIMEOUT!!! ");
					// An allocation timeout is acted on only for an outgoing voice call. Other
					// call flows just log it.
					if( SoraEngineDriver.CallFlow.VOICE_OUTGOING == this.driver.callFlow )
					{
						this.driver.onNatAllocTimeout();
					}
					break;
				default:
					DebugLog.error(SoraEngineDriver.NAT_LOG_TAG, "Unknown state!!! : " + event.getState());
					DebugLog.logToFile("voip", "Unknown state!!! : " + event.getState());
					break;
				}
			} else if (event.getState() == 4) {
				DebugLog.info(SoraEngineDriver.LOG_TAG, "///// STATE_SIGNALING_REGISTER_FAIL START");
				DebugLog.logToFile("voip", "///// STATE_SIGNALING_REGISTER_FAIL START ");
				switch (event.getEvent()) {
				case 167772417:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- EVENT_SIGNALING_ERROR START");
					DebugLog.logToFile("voip", "---- EVENT_SIGNALING_ERROR START ");
					this.driver.onRegistrationResult(false, "doRegistration() on EVENT_SIGNALING_ERROR");
					break;
				case 167772418:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- EVENT_SIGNALING_TIMEOUT START");
					DebugLog.logToFile("voip", "---- EVENT_SIGNALING_TIMEOUT START ");
					this.driver.onRegistrationResult(false, "doRegistration() on EVENT_SIGNALING_TIMEOUT");
					break;
				case 167772420:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- EVENT_SIGNALING_CLOSED START");
					DebugLog.logToFile("voip", "---- EVENT_SIGNALING_CLOSED START ");
					this.driver.onRegistrationResult(false, "doRegistration() on EVENT_SIGNALING_TIMEOUT");
					break;
				default:
					this.driver.onRegistrationResult(false, "doRegistration() on EVENT_SIGNALING_TIMEOUT");
					break;
				}

			} else if(event.getEvent() == 167772418) {
				DebugLog.info(SoraEngineDriver.LOG_TAG, "///// EVENT_SIGNALING_TIMEOUT START");
				DebugLog.logToFile("voip", "///// EVENT_SIGNALING_TIMEOUT START ");
				switch (event.getState()) {
				case 6:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_INVITE_OFFERED START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_INVITE_OFFERED START ");
					this.driver.onInviteResult(false, "EVENT_SIGNALING_TIMEOUT");
					break;
				case 11:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_INVITE_FAIL START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_INVITE_FAIL START ");
					this.driver.onInviteResult(false, "EVENT_SIGNALING_TIMEOUT");
					break;
				case 23:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_PROVISIONING START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_PROVISIONING START ");
					this.driver.onProvisioningResult(false, "EVENT_SIGNALING_TIMEOUT");
					break;
				// Any other timed-out state tears the session down fully.
				default:
					DebugLog.error(SoraEngineDriver.LOG_TAG, "---- EventNotifier.EVENT_SIGNALING_TIMEOUT default START");
					DebugLog.logToFile("voip", "---- EventNotifier.EVENT_SIGNALING_TIMEOUT default START ");
					this.driver.closeConfiguration();
					SoraEngineDriver.clearSession();
					this.driver.setRunning(false);
					break;
				}
			} else if (event.getEvent() == 167772417) {
				DebugLog.info(SoraEngineDriver.LOG_TAG, "///// EVENT_SIGNALING_ERROR START");
				DebugLog.logToFile("voip", "///// EVENT_SIGNALING_ERROR START ");

				int nEvent = event.getResponseCode();
				DebugLog.error(SoraEngineDriver.LOG_TAG, "nEvent : " + nEvent);
				DebugLog.logToFile("voip", " ");
				// Switches on the response code, not the state, even though the case labels reuse
				// state names.
				switch (event.getResponseCode()) {
				case 0:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_NONE START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_NONE START ");
					this.driver.onRegistrationResult(false, "STATE_SIGNALING_NONE");
					// Codes 0 and 1 return right after reporting, so they skip the teardown below.
					// Every other code closes the configuration, clears the session and stops the
					// driver.
					return;
				case 1:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_REGISTERING START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_REGISTERING START ");
					this.driver.onRegistrationResult(false, "STATE_SIGNALING_REGISTERING");
					return;
				case 23:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_PROVISIONING START");
					DebugLog.logToFile("voip", "---- STATE_SIGNALING_PROVISIONING START ");
					this.driver.onProvisioningResult(false, "EVENT_SIGNALING_ERROR");
					break;
				case 1004:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- REASON_CREATE_MECONNECTION START");
					DebugLog.logToFile("voip", "---- REASON_CREATE_MECONNECTION START ");
					AppUtil.showToast(this.driver.getContext(), R.string.fail_create_connection);
					break;
				case 1005:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- REASON_DELETE_MECONNECTION START");
					DebugLog.logToFile("voip", "---- REASON_DELETE_MECONNECTION START ");
					AppUtil.showToast(this.driver.getContext(), R.string.fail_delete_connection);
					break;
				default:
					DebugLog.info(SoraEngineDriver.LOG_TAG, "---- EVENT_SIGNALING_ERROR default START");
					DebugLog.logToFile("voip", "---- EVENT_SIGNALING_ERROR default START ");
					break;
				}

				this.driver.closeConfiguration();
				SoraEngineDriver.clearSession();
				this.driver.setRunning(false);

			}

		}
	}

	@Override
	public void onPeerInfoChanged(CallStateListener.PeerInfo peerInfo) {
	}

	@Override
	public void onServiceStateChanged(int serviceState) {
	}
}
