/*
 * Finishes club loading on the UI thread: it loads contacts, builds the views and then the list in
 * that order, and dismisses the dialog shown by loadClubMembers.
 */
package kr.co.rensafen.ui.group;

class ClubLoadDoneRunnable implements Runnable {
		final ClubLoadCallback parent;

		ClubLoadDoneRunnable(ClubLoadCallback parent) {
			this.parent = parent;
		}

		@Override
		public void run() {
			// candidateList is null only after onDestroy, so this skips a destroyed fragment.
			if(parent.parent.getActivity() == null || parent.parent.getActivity().isFinishing() || parent.parent.candidateList == null) 
				return;
			
			parent.parent.loadContacts();
			parent.parent.initViews();
			parent.parent.setupList();
			parent.parent.getActivity().dismissDialog(2006);
		}
	}
