/*
 * Runnable that asks the Map activity to refresh its center address.
 */
package kr.co.rensafen.library.map;

class MapRefreshRunnable implements Runnable {
    final Map map;

    MapRefreshRunnable(Map map) {
        this.map = map;
    }

    public void run() {
        map.refreshCenterAddress();
    }
}
