/*
 * Receives animation state callbacks for the member panel and toggles its isLocked flag: state 0
 * sets it, state 2 clears it, and any other state leaves it unchanged.
 */
package kr.co.rensafen.chat.widget;

import kr.co.rensafen.social.controller.ResultCallback;

class PanelStateListener implements ResultCallback {
    final MemberInfoPanel memberPanel;

    PanelStateListener(MemberInfoPanel panel) {
        super();
        this.memberPanel = panel;
    }

    @Override
    public void onResult(int state, Object result, Object extra) {
        switch (state) {
            case 0: {
                memberPanel.isLocked = true;
                break;
            }
            case 2: {
                memberPanel.isLocked = false;
                break;
            }
        }

    }
}
