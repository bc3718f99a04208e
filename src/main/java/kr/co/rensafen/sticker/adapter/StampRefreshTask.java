/*
 * A Runnable that calls setCategory on a StampAdapter with a stored index, which reloads that page
 * and rebinds the grid.
 */
package kr.co.rensafen.sticker.adapter;

class StampRefreshTask implements Runnable {
    final StampAdapter adapter;
    private final int index;

    StampRefreshTask(StampAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void run() {
        adapter.setCategory(index);
    }
}
