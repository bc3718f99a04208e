/*
 * Runnable whose run calls StorageDirectories.initDirectories each time it executes, keeping the
 * application reference it was given.
 */
package kr.co.rensafen;

import kr.co.rensafen.library.StorageDirectories;

class LibraryInitTask implements Runnable {
    final RensaFenApplication application;

    LibraryInitTask(RensaFenApplication application) {
        this.application = application;
    }

    public void run() {
        StorageDirectories.initDirectories();
    }
}
