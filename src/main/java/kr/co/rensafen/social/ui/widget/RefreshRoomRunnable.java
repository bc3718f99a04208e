/*
 * Re-applies the master-only views on the UI thread unless the activity is finishing.
 */
package kr.co.rensafen.social.ui.widget;

class RefreshRoomRunnable implements Runnable {
    final RoomSettingFragment frg;

    RefreshRoomRunnable(RoomSettingFragment frg) {
        this.frg = frg;
    }

    @Override
    public void run() {
        if (!frg.main.isFinishing()) {
            frg.updateMasterView();
        }
    }
}
