/*
 * Starts the client's background workers when constructed: a chat job queue, the controller
 * dispatcher, a download manager, an image loader and a social task queue. Each is started
 * immediately, with no stop handle kept beyond these fields.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class ClientServices {
    private ChatJobQueue sendThread = null;
    private ControllerDispatcher receiveThread = null;

    private ThreadDownloadManager cacheThread = null;
    private ImageLoaderThread fileThread = null;
    private SocialTaskQueue socialThread = null;

    public ClientServices() {
        sendThread = new ChatJobQueue();
        // Names the thread "<simple class name>-<thread id>", e.g. "ChatJobQueue-12" when getId
        // returns 12. The dispatcher, image loader and social queue use the same pattern.
        sendThread.setName(new StringBuilder(sendThread.getClass().getSimpleName()).append("-").append(sendThread.getId()).toString());
        sendThread.start();

        receiveThread = new ControllerDispatcher();
        receiveThread.setName(new StringBuilder(receiveThread.getClass().getSimpleName()).append("-").append(receiveThread.getId()).toString());
        receiveThread.start();

        cacheThread = new ThreadDownloadManager();
        // The download manager is not named here, and startWorker is its start call rather than
        // start.
        cacheThread.startWorker();

        fileThread = new ImageLoaderThread();
        fileThread.setName(new StringBuilder(fileThread.getClass().getSimpleName()).append("-").append(fileThread.getId()).toString());
        fileThread.start();

        socialThread = new SocialTaskQueue();
        socialThread.setName(new StringBuilder(socialThread.getClass().getSimpleName()).append("-").append(socialThread.getId()).toString());
        socialThread.start();
    }
}
