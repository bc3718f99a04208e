/*
 * Delayed callback that makes its owner send the latest stored read time.
 */
package kr.co.rensafen.hug.receipt;

class ReadReceiptTask implements Runnable {

	final ReadReceiptSender owner;
	
	 ReadReceiptTask(ReadReceiptSender owner) {
		this.owner = owner;
	}

	 
	public void run() {
		owner.sendReadTime();
	}

}
