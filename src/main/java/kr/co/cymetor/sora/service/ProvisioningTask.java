/*
 * Holds provisioning arguments so that ServiceBinder.provisioning can run the service's
 * provisioning call on its own thread. The binder's server, port, userName, password and isProxy
 * are passed by position into provisioningId, subscriberMdn, branchId, extractId and provLen.
 */
package kr.co.cymetor.sora.service;

class ProvisioningTask implements Runnable {
	
	final ServiceBinder binder;
	
	private final String provisioningId;
	private final int subscriberMdn;
	private final String branchId;
	private final String extractId;
	private final int provLen;

	ProvisioningTask(ServiceBinder binder, String provisioningId, int subscriberMdn, String branchId, String extractId, int provLen) {
		this.binder = binder;
		
		this.provisioningId = provisioningId;
		this.subscriberMdn = subscriberMdn;
		this.branchId = branchId;
		this.extractId = extractId;
		this.provLen = provLen;
	}
	
	@Override
	public void run() {
		binder.service.provisioning(provisioningId, subscriberMdn, branchId, extractId, provLen);
	}
}
