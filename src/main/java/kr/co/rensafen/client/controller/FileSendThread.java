/*
 * Uploads one TransferItem on its own thread, making up to count attempts. The constructor chooses
 * the servers from RegionManager by the item's status. If the item is flagged notFoundOnServer,
 * the primary server instead comes from a region derived from the text after the last "@" in its
 * title. run fires 1190, calls sendWithRetries and fires the resulting code. It then tells
 * ThreadDownloadManager to cancel and stop the job and drops the item. In test mode, a successful
 * upload's timing is posted into the room as a message.
 */
package kr.co.rensafen.client.controller;

import android.text.TextUtils;

import java.io.IOException;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.RegionManager.FileServerType;
import kr.co.rensafen.client.controller.RegionManager.ServerInfo;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.client.socket.FileTransferConnection;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.StopWatch;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataRoom;

public class FileSendThread extends TransferThread {
    private FileTransferConnection connection = null;
    private TransferItem request = null;

    private ServerInfo primaryServer = null;
    private ServerInfo fallbackServer = null;

    /**
     * Number of upload attempts. The two-argument constructor only raises it, so 0 or a negative
     * count leaves it at 1.
     */
    private int count = 1;

    public FileSendThread(TransferItem item) {
        configureServers(item);
    }

    public FileSendThread(TransferItem item, int count) {
        this.configureServers(item);

        if(count > 1) {
            this.count = count;
        }
    }

    /**
     * Also names the thread and stores the item. Any exception, including the one thrown for an
     * unknown status, is printed and swallowed, leaving both servers null.
     */
    private void configureServers(TransferItem item) {
        setName("ThreadSendFile-" + getId());
        this.request = item;
        if(item.notFoundOnServer == false) {
            try {

                switch (item.status) {
                    case 0:
                        this.primaryServer = RegionManager.getInstance().getFileServer(FileServerType.MSG);
                        this.fallbackServer = RegionManager.getInstance().getFileServer(FileServerType.PF_MSG);
                        break;
                    case 1:
                        this.primaryServer = RegionManager.getInstance().getFileServer(FileServerType.PRF);
                        this.fallbackServer = RegionManager.getInstance().getFileServer(FileServerType.PF_PRF);
                        break;
                    case 2:
                        this.primaryServer = RegionManager.getInstance().getFileServer(FileServerType.SOCIAL);
                        this.fallbackServer = RegionManager.getInstance().getFileServer(FileServerType.PF_SOCIAL);
                        break;
                    default:
                        DebugLog.error("FILE.socket", "FileData.TYPE is not seted");
                        throw new Exception();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {

            try {
                String country = "";

                if (item != null && TextUtils.isEmpty(item.title) == false) {
                    int spearatorIndex = item.title.lastIndexOf("@");
                    country = item.title.substring(spearatorIndex + 1).replace(".mp4", "");
                }

                String region = RegionManager.getInstance().getRegionForCountry(country);

                switch (item.status) {
                    case 0:
                        this.primaryServer = RegionManager.getInstance().getFileServerFor(region, FileServerType.MSG);
                        // Only the primary follows the derived region; the fallback is still the
                        // general PF_ server.
                        this.fallbackServer = RegionManager.getInstance().getFileServer(FileServerType.PF_MSG);
                        break;
                    case 1:
                        this.primaryServer = RegionManager.getInstance().getFileServerFor(region, FileServerType.PRF);
                        this.fallbackServer = RegionManager.getInstance().getFileServer(FileServerType.PF_PRF);
                        break;
                    case 2:
                        this.primaryServer = RegionManager.getInstance().getFileServerFor(region, FileServerType.SOCIAL);
                        this.fallbackServer = RegionManager.getInstance().getFileServer(FileServerType.PF_SOCIAL);
                        break;
                    default:
                        DebugLog.error("FILE.socket", "FileData.TYPE is not seted");
                        throw new Exception();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TransferItem getItem() {
        return request;
    }

    @Override
    public FileTransferConnection getListener() {
        return connection;
    }

    @Override
    public void run() {
        try {
            DebugLog.error("ThreadSendFile run fileName", request.title);

            // The item's onDone callback runs first, on this thread, before 1190 is dispatched.
            if (request.onDone != null) {
                request.onDone.run();
            }

            if (Common.testMode) {
                if (request.message != null) {
                    StopWatch.getByName(request.title).start();
                }
            }

            request.dispatchEvent(1190, request);

            int rescode = sendWithRetries(count);

            request.dispatchEvent(rescode, request);

            if (Common.testMode) {
                if (request.message != null) {
                    if (rescode == 1192) {
                        recordUpload(request);
                    }
                }
            }

            // Both cancelJob and stopJob are called on success and on failure alike.
            ThreadDownloadManager.cancelJob(request.title);
            ThreadDownloadManager.stopJob(request.title);
            request.clearListeners();
            request = null;

        } catch (Exception ex) {
            // Any exception lands here and is reported as 1191, including an InterruptedException
            // from the wait between attempts.
            ex.printStackTrace();
            request.dispatchEvent(1191, request);
            ThreadDownloadManager.cancelJob(request.title);
            ThreadDownloadManager.stopJob(request.title);
            request.clearListeners();
            request = null;
        }
    }

    /**
     * Opens a fresh connection for each attempt, using the same primary/fallback rule as
     * downloads, uploads, and closes the connection in finally. It stops early on 1192 or on
     * interruption, and otherwise waits one second and tries again. Example: count 3 with results
     * 1191, 1191, 1192 returns 1192 after two waits. If every attempt fails, the last attempt's
     * code is returned.
     */
    int sendWithRetries(int count) throws IOException, InterruptedException  {

        int rescode = 1193;

        for(int i=0; i<count; ++i) {

            if (fallbackServer != null) {
                if (SessionManager.getConnection().getListener() != null && SessionManager.getConnection().getListener().isPortForwarding()) {
                    connection = new FileTransferConnection(fallbackServer.host, fallbackServer.port, null, -1, false);
                } else {
                    connection = new FileTransferConnection(primaryServer.host, primaryServer.port, fallbackServer.host, fallbackServer.port, false);
                }
            } else {
                connection = new FileTransferConnection(primaryServer.host, primaryServer.port, null, -1, false);
            }

            if (Thread.currentThread().isInterrupted() == false && connection == null) {
                return 1191;
            }

            try {
                connection.setReadTimeout();
                rescode = connection.upload(request);
            } finally {
                connection.close();
            }

            // 1195 marks an interrupted upload and is reported as 1193.
            if(Thread.currentThread().isInterrupted()) rescode = 1195;
            // Success and interruption both end the loop; any other code leads to another attempt.
            if(rescode == 1192 || rescode == 1195) break;

            // If the thread is interrupted during this wait, the sleep throws and run reports
            // 1191.
            Thread.sleep(1000);
        }
        if(rescode == 1195) {
            rescode = 1193;
        }

        return rescode;
    }

    @Override
    public void cancel() {
        // Interrupts the thread and dispatches 1193 at once. If the run thread sees the interrupt
        // after the current upload, it also dispatches 1193 through the 1195 mapping.
        interrupt();
        // Reads the field once, so a null written by run cannot fall between the check and the
        // dispatch.
        TransferItem item = request;
        if (item != null) {
            item.dispatchEvent(1193, item);
        }
    }

    /**
     * Works like the download timing record, but the body starts with "upload" and the host and
     * port are taken from this thread's primaryServer.
     */
    void recordUpload(TransferItem item) {
        long time;
        try {
            time = StopWatch.getByName(item.title).stopWithTagAndLevel("time", 'd');
        } catch (RuntimeException ex) {
            return;
        }

        StopWatch.getAll().remove(item.title);

        if (item.message != null) {
            String body = "upload" + ":" + "time" + ":" + time + ":" + primaryServer.host + ":" + primaryServer.port + ":" + "size" + ":" + item.progress + ":" + item.message.getId();
            String roomId = item.message.getRoomId();
            DataRoom room = null;

            if (SessionManager.getConnection() != null) {
                room = SessionManager.getConnection().findRoom(roomId);
            }

            if (room != null) {
                DataMessage message = null;

                String usn = DataContainer.getMyInfo().getUsn();
                String name = DataContainer.getMyInfo().getProfileName();
                long writeAt = AppClock.getServerTime();
                String profileImageName = DataContainer.getMyInfo().getProfileImageName();

                switch(room.getType()) {
                    case 0:
                        message = new DataMessage(0, roomId, usn, name, 0, 11, body, 1, writeAt, profileImageName);
                        break;
                    case 1:
                        message = new DataMessageGroup(0, roomId, usn, name, 16, 11, body, 1, writeAt, profileImageName, room.getMembers());
                        break;
                }

                message.setContentType(0);
                SessionManager.getConnection().saveMessage(message);
                AppClock.addDateSeparatorFor(usn, message);
                SessionManager.getConnection().addMessageToRoom(room, message);
                MessageDispatcher.showMessage(message);
                room.setLastMessage(message);
                MessageDispatcher.updateRoom(room, true);
                SessionManager.getConnection().saveRoom(room);
            }
        }
    }
}
