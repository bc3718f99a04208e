/*
 * Holds registration arguments so that ServiceBinder.register can run the service's seven-argument
 * register on a separate thread.
 */
package kr.co.cymetor.sora.service;

class RegisterTask implements Runnable {

	final ServiceBinder binder;
	
	private final String proxy;
	private final int port;
	private final String user;
	private final int transport;
	private final String password;
	private final int expires;
	private final String realm;
	
	RegisterTask(ServiceBinder binder, String proxy, int port, String user, int transport, String password, int expires, String realm) {
		this.binder = binder;
		
		this.proxy = proxy;
		this.port = port;
		this.user = user;
		this.transport = transport;
		this.password = password;
		this.expires = expires;
		this.realm = realm;
	}

	@Override
	public void run() {
		// The short casts keep only the low 16 bits before the value widens back to int, so a port
		// of 40000 arrives as -25536. Port and expires pass through unchanged only within 0 to
		// 32767.
		binder.service.register(proxy, (short) port, user, transport, password, (short) expires, realm);
	}
}
