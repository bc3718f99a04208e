/*
 * Simulates a tap on the input bar's send button by passing that button to the activity's own
 * click handler.
 */
package kr.co.rensafen;

class PerformClickTask implements Runnable {
	final ChatDebugCommands.PeriodicSendTask holder;
	
	PerformClickTask(ChatDebugCommands.PeriodicSendTask holder) {
		this.holder = holder;
	}
	
	@Override
	public void run() {
		holder.owner.chatController.getActivity().onClick(holder.owner.chatController.getActivity().getInputBar().getSendButton());
	}
}
