/*
 * Downloads one TransferItem on its own thread and reports the outcome to the item's listeners as
 * numeric event codes. run chooses a primary server and an optional fallback from RegionManager by
 * the item's status, then opens a FileTransferConnection. It fires 1190, transfers, and then fires
 * the code the transfer returned. Each finishing path removes the job from ThreadDownloadManager,
 * clears the listeners and nulls request, which keeps failRequest from reporting a second time.
 * cancel and abort are called from other threads: they close the connection and fire 1193 or 1202.
 * In test mode, a successful download's timing is posted into its room as a message.
 */
package kr.co.rensafen.client.controller;

import java.io.IOException;

import kr.co.rensafen.Common;
import kr.co.rensafen.client.controller.RegionManager.FileServerType;
import kr.co.rensafen.client.controller.RegionManager.ServerInfo;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.client.socket.FileTransferConnection;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.StopWatch;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.VoidCallback;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataRoom;

public class FileReceiveThread extends TransferThread {
    private FileTransferConnection connection = null;

    /**
     * Set to null once an outcome has been dispatched; later steps check it so no second result is
     * sent.
     */
    TransferItem request = null;

    private VoidCallback stream = null;

    /**
     * Set by openConnection when no primary server is found, so run reports failure instead of
     * connecting.
     */
    boolean noServerFound = false;

    /**
     * The servers chosen by this instance's openConnection; recordDownload reads primaryServer.
     */
    private ServerInfo primaryServer = null;
    private ServerInfo fallbackServer = null;

    public FileReceiveThread(TransferItem item) {
        setName("ThreadRecvFile-" + getId());
        request = item;
    }

    /**
     * With a fallback server and a port-forwarding listener, only the fallback is dialed. With a
     * fallback and no port forwarding, the primary is dialed and the fallback is passed as the
     * second host and port. Without a fallback, only the primary is dialed, with null host and
     * port -1.
     */
    private FileTransferConnection openConnection(TransferItem item) throws IOException {
        primaryServer = selectServer(item);
        if (primaryServer == null) {
            noServerFound = true;
            return null;
        }

        FileTransferConnection connection = null;

        fallbackServer = selectFallbackServer(item);

        if (fallbackServer != null) {
            if (SessionManager.getConnection().getListener() != null && SessionManager.getConnection().getListener().isPortForwarding()) {
                connection = new FileTransferConnection(fallbackServer.host, fallbackServer.port, null, -1, false);
            } else {
                connection = new FileTransferConnection(primaryServer.host, primaryServer.port, fallbackServer.host, fallbackServer.port, false);
            }
        } else {
            connection = new FileTransferConnection(primaryServer.host, primaryServer.port, null, -1, false);
        }

        return connection;
    }

    /**
     * An explicit item.region takes precedence. Otherwise status picks the server kind: 0 is the
     * message server looked up by title as a user, and 1 is the profile server looked up by title
     * as a phone number. Status 2 is the social server, where types 9 and 15 use the general
     * social server instead of a per-user one. Any other status gives null.
     */
    private static ServerInfo selectServer(TransferItem item) {
        ServerInfo server = null;

        if (item.region != null) {
            return item.region;
        } else {
            switch(item.status) {
                case 0:
                    server = RegionManager.getInstance().getServerByUser(item.title, FileServerType.MSG);
                    break;
                case 1:
                    server = RegionManager.getInstance().getServerByPhoneNumber(item.title, FileServerType.PRF);
                    break;
                case 2:
                    if ((item.type == 9) || (item.type == 15)) {
                        server = RegionManager.getInstance().getFileServer(FileServerType.SOCIAL);
                    } else {
                        server = RegionManager.getInstance().getServerByUser(item.title, FileServerType.SOCIAL);
                    }
                    break;
            }
        }

        return server;
    }

    /**
     * Uses the same status mapping as selectServer but with the PF_ server kinds, and it ignores
     * item.region.
     */
    private static ServerInfo selectFallbackServer(TransferItem item) {
        ServerInfo server = null;

        if (item != null) {
            switch(item.status) {
                case 0:
                    server = RegionManager.getInstance().getServerByUser(item.title, FileServerType.PF_MSG);
                    break;
                case 1:
                    server = RegionManager.getInstance().getServerByPhoneNumber(item.title, FileServerType.PF_PRF);
                    break;
                case 2:
                    if ((item.type == 9) || (item.type == 15)) {
                        server = RegionManager.getInstance().getFileServer(FileServerType.PF_SOCIAL);
                    } else {
                        server = RegionManager.getInstance().getServerByUser(item.title, FileServerType.PF_SOCIAL);
                    }
                    break;
            }
        }

        return server;
    }

    @Override
    public TransferItem getItem() {
        return request;
    }

    @Override
    public FileTransferConnection getListener() {
        return connection;
    }

    /** Starts the same download again. */
    public void retry() {
        // Passes the current request, which is null once run has dispatched a result.
        ThreadDownloadManager.receiveFile(request);
    }

    @Override
    public void run() {

        try {
            // Type 24 finishes at once without connecting: body is set to "-1" and 1194 is
            // dispatched.
            if (request.type == 24) {
                request.body = "-1";
                request.dispatchEvent(1194, request);
                ThreadDownloadManager.removeJob(request.title);
                request.clearListeners();
                request = null;
                return;
            } else {
                connection = openConnection(request);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            request.dispatchEvent(1191, request);
            ThreadDownloadManager.removeJob(request.title);
            request.clearListeners();
            request = null;
            if (connection != null) {
                connection.close();
                connection = null;
            }
        }

        try {
            // Both failure exits go through failRequest, which does nothing if the catch above has
            // already reported.
            if (noServerFound) {
                failRequest();
                return;
            }

            if (connection == null) {
                failRequest();
                return;
            }

            if (request != null) {
                connection.setReadTimeout();

                request.dispatchEvent(1190, request);

                int rescode;

                if (Common.testMode) {
                    if (request.message != null) {
                        StopWatch.getByName(request.title).start();
                    }
                }

                // Blocks for the whole transfer. Its return value becomes the event code sent to
                // listeners, and 1192 is the value the test-mode timing counts as success.
                rescode = connection.transfer(request);

                if (Common.testMode) {
                    if (request.message != null) {
                        if (rescode == 1192) {
                            recordDownload(request);
                        }
                    }
                }

                // The job is removed before listeners receive the result code.
                ThreadDownloadManager.removeJob(request.title);
                request.dispatchEvent(rescode, request);
                request.clearListeners();
                request = null;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            failRequest();
        } finally {
            // Runs on every path through this block, including the early returns, so the
            // connection is closed once run ends.
            if (connection != null) {
                connection.close();
                connection = null;
            }

        }
    }

    /** Reports 1191 and releases the job, unless request was already finished. */
    private void failRequest() {
        if (request != null) {
            request.dispatchEvent(1191, request);
            ThreadDownloadManager.removeJob(request.title);
            request.clearListeners();
            request = null;
        }
    }

    @Override
    public void cancel() {
        // Interrupting the thread and closing the connection cut off a transfer blocked in another
        // thread, and 1193 is dispatched afterwards.
        interrupt();

        if (connection != null) {
            connection.close();
            connection = null;
        }

        if (stream != null) {
            stream.onComplete();
        }

        if (connection != null) {
            connection.close();
            connection = null;
        }

        request.dispatchEvent(1193, request);
    }

    public void abort() {
        interrupt();

        if (connection != null) {
            connection.close();
            connection = null;
        }

        if (stream != null) {
            stream.onComplete();
        }

        if (connection != null) {
            connection.close();
            connection = null;
        }

        // Unlike cancel, this marks the item as paused and dispatches 1202 instead of 1193.
        request.paused = true;
        request.dispatchEvent(1202, request);
    }

    /**
     * Stops the item's StopWatch and returns quietly if getByName throws, then removes the watch
     * from the registry. It then builds a message from the user's own profile and saves it, adds
     * it to the room, shows it, and saves the room with it as the last message.
     */
    void recordDownload(TransferItem item) {
        long time;
        try {
            time = StopWatch.getByName(item.title).stopWithTagAndLevel("time", 'd');
        } catch (RuntimeException ex) {
            return;
        }

        StopWatch.getAll().remove(item.title);

        if (item.message != null) {
            // Example body: "download:time:350:<host>:<port>:size:1024:<message id>". It uses
            // primaryServer, so the primary's host is recorded even when only the fallback was
            // dialed.
            String body = "download" + ":" + "time" + ":" + time + ":" + primaryServer.host + ":" + primaryServer.port + ":" + "size" + ":" + item.progress + ":" + item.message.getId();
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

                // Room type 0 gets a DataMessage and type 1 gets a DataMessageGroup carrying the
                // room's members.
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
