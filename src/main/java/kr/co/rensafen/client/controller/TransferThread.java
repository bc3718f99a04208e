/*
 * Base for transfer threads, exposing the transfer item, its FileTransferConnection and a cancel
 * hook, which TransferPool and TransferManager call.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.socket.FileTransferConnection;
import kr.co.rensafen.library.TransferItem;

public abstract class TransferThread extends Thread {

	public abstract TransferItem getItem();
	public abstract FileTransferConnection getListener();
	public abstract void cancel();	

}
