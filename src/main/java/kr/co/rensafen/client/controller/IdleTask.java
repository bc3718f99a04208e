/*
 * Placeholder queue item whose isEnabled returns false, used to wake a blocked dispatcher.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.library.BaseNamedItem;

class IdleTask extends BaseNamedItem {

    @Override
    public boolean isEnabled() {
        return false;
    }

}
