/*
 * Turns the send helper of the delayed-send task's owner back on when run.
 */
package kr.co.rensafen;

class EnableInputTask implements Runnable {
	final ChatDebugCommands.DelayedSendTask holder;
	
	EnableInputTask(ChatDebugCommands.DelayedSendTask holder) {
		this.holder = holder;
	}
	
	@Override
	public void run() {
		holder.owner.sendHelper.setEnabled(true);
	}		
}
