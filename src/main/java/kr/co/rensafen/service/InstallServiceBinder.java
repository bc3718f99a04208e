/*
 * Service-side implementation of IRemoteService that forwards calls to an InstallService. Callback
 * registration goes to the service's mCallbacks list. onService maps each request code to one
 * InstallService request method, often storing some arguments on service fields first. Every path
 * returns null, so a client can learn outcomes only through its callbacks.
 */
package kr.co.rensafen.service;

import kr.co.rensafen.DebugLog;

class InstallServiceBinder extends IRemoteService.Stub {
	final InstallService service;

	InstallServiceBinder(InstallService service) {
		super();
		this.service = service;
	}

	@Override
	public void registerCallback(IRemoteServiceCallback callback) {
		// A null callback is ignored rather than passed to mCallbacks.
		if (null != callback) {
			service.mCallbacks.register(callback);
		}
	}

	@Override
	public void unregisterCallback(IRemoteServiceCallback callback) {
		if (null != callback) {
			service.mCallbacks.unregister(callback);
		}
	}

	@Override
	public String onService(int msgType, String arg0, String arg1, String arg2,
			String arg3, boolean force) {
		DebugLog.info("installService_request", "" + msgType);
		switch (msgType) {
			// 단일로 데이터를 받는 경우 처리
			case 100:
				DebugLog.info("installService_request", "REQ_CONNECT");
				// arg0 is the ip and arg1 the port; if either is null the client gets callback 202
				// with an empty message, and a non-numeric port makes Integer.parseInt throw.
				if ((arg1 != null) & (arg0 != null)) {
					DebugLog.error(service.TAG, "ip :: " + arg0 + " , port :: " + arg1);
					service.start(arg0, Integer.parseInt(arg1));
				} else
					service.sendMessageCallback(202, "");
				break;
			case 101:
				service.clear();
				break;
	
			// 다수의(arg 수가 데이터의 개수와 같다) 데이터를 받아 처리하는 case들..
	
			// request join with mobiile phone number
			case 2001:
				// Both arguments are required; arg1 is kept as phoneNumber before the request, and
				// missing input is answered with callback 201.
				if (arg0 != null && arg1 != null) {
					service.phoneNumber = arg1;
					service.requestJoinMDN1(arg0);
				} else
					service.sendMessageCallback(201, "");
				break;
			case 2002:
				// Unlike 2001 and 100, missing arguments here get no callback at all; every case
				// below behaves the same way.
				if ((arg0 != null) && (arg1 != null) && (arg2 != null)) {
					service.auth = arg1;
					service.requestJoinMDN2(arg0, arg1, arg2);
				}
				break;
			case 2003:
				if (arg0 != null)
					service.requestJoinMDN3(arg0);
				break;
			// request join with email
			case 2004:
				if (arg0 != null && arg1 != null) {
					service.email = arg0;
					service.requestJoinEmailSeq1(arg0, arg1);
				}
				break;
			case 2005:
				if (arg0 != null && arg1 != null && arg2 != null) {
					service.auth = arg1;
					service.requestJoinEmailSeq2(arg0, arg1, arg2);
				}
				break;
			case 2006:
				if (arg0 != null) {
					service.requestCommonProtocol(arg0);
				}
				break;
	
			// request join with facebook
			case 2007:
				DebugLog.error(service.TAG, "REQ_JOIN_FACEBOOK_SEQ_1 arg0 :: " + arg0);
				DebugLog.error(service.TAG, "REQ_JOIN_FACEBOOK_SEQ_1 arg1 :: " + arg1);
				// Only arg2 goes into the request; arg0 and arg1 are just stored on the service as
				// facebook and fbToken.
				if (arg0 != null && arg1 != null && arg2 != null) {
					service.facebook = arg0;
					service.fbToken = arg1;
					service.requestJoinFabookSeq1(arg0, arg2);
				}
				break;
			case 2008:
				if (arg0 != null) {
					service.requestCommonProtocol(arg0);
				}
				break;
	
			// request login
			case 3000:
				if (arg0 != null && arg1 != null && arg2 != null && arg3 != null) {
					service.requestLoginEmail(arg0, arg1, arg2, arg3);
				}
				break;
			case 3001:
				if (arg0 != null) {
					service.requestCommonProtocol(arg0);
				}
				break;
			case 3005:
				if (arg0 != null && arg1 != null && arg2 != null) {
					service.facebook = arg0;
					service.fbToken = arg1;
					service.requestLoginFacebook(arg2);
				}
				break;
			case 3006:
				if (arg0 != null) {
					service.requestCommonProtocol(arg0);
				}
				break;
	
			// request search password
			case 3002:
				if (arg0 != null) {
					service.email = arg0;
					service.requestSearchPWSeq1(arg0);
				}
				break;
			case 3003:
				if (arg0 != null)
					service.requestSearchPWSeq2(arg0);
				break;
			case 3004:
				if (arg0 != null)
					service.requestSearchPWSeq3(arg0);
				break;
			// Codes 2006, 2008, 3001, 3006, 5000 and 5001 all pass arg0 unchanged to
			// requestCommonProtocol.
			case 5000:
				if (arg0 != null)
					service.requestCommonProtocol(arg0);
				break;
			case 5001:
				if (arg0 != null)
					service.requestCommonProtocol(arg0);
				break;
		}
			DebugLog.info("installService_request", "END");
		// Null is returned for every code, including codes that match no case.
		return null;
	}
}
