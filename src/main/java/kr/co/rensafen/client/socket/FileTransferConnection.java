/*
 * Connects a TCP socket to a file server and runs a colon-separated, line-based text protocol over
 * it, to download files into local storage and to upload files and their thumbnails. If the first
 * address fails, the constructor tries a forwarding address. transfer chooses one of two download
 * paths. The resumable path streams into a ".temp" file, writing from that file's current length,
 * and renames it once the full size has arrived. The older path rewrites the target file from the
 * start. upload sends a header line per file, waits for server replies, and pushes each chunk
 * through a single-thread executor so that every write is waited on for at most 30 seconds.
 * readLock serializes the download paths and readLine, while writeLock serializes upload and
 * sendLine, so one reader and one writer can use the shared socket streams at the same time.
 */
package kr.co.rensafen.client.socket;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.apache.commons.io.IOUtils;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.sticker.util.FileNameUtil;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

/**
 * The constructor either leaves a connected socket or throws, so a caller that gets an instance
 * back always starts with open streams; close later nulls them.
 */
public class FileTransferConnection {

    /**
     * host, port, forwardHost and forwardPort hold the addresses after the system-property
     * overrides have been applied in the constructor.
     */
    private String host = null;
    private int port = 0;
    private String forwardHost = null;
    private int forwardPort = 0;

    /**
     * socket and its two streams are shared by every method here; close and a failed connect set
     * socket back to null.
     */
    protected Socket socket = null;
    protected OutputStream outputStream = null;
    protected InputStream inputStream = null;

    /**
     * readLock is held by download, legacyDownload and readLine, so only one of them consumes
     * bytes from the input stream at a time.
     */
    Object readLock = new Object();
    /**
     * writeLock is held by upload and sendLine, so their command lines and file chunks never
     * interleave on the output stream.
     */
    Object writeLock = new Object();

    private boolean failed = false;
    /**
     * portForwarding becomes true only in TCP mode and only when the fallback connect to the
     * forwarding address succeeded.
     */
    private boolean portForwarding = false;

    /**
     * Connects to the primary address with the connect timeout from SessionManager. On any
     * exception it retries once with the forwarding address, if forwardHost is non-empty and
     * forwardPort is positive. Otherwise it marks the connection failed and rethrows the
     * exception.
     */
    public FileTransferConnection(String host, int port, String forwardHost, int forwardPort, boolean isTcpMode) throws IOException {
        // The system property rensafen.server.host points every chat and file socket at one
        // machine (a test server); rensafen.chat.port and rensafen.file.port set the ports.
        String portKey = (this instanceof EncryptedProtocol) ? "rensafen.chat.port" : "rensafen.file.port";
        this.host = System.getProperty("rensafen.server.host", host);
        // Integer.getInteger falls back to the passed port when the property is missing or is not
        // a parsable integer.
        this.port = Integer.getInteger(portKey, port);
        // A null forwardHost stays null even when the host property is set, which keeps the
        // fallback disabled.
        this.forwardHost = (forwardHost == null) ? null : System.getProperty("rensafen.server.host", forwardHost);
        // The same port key also overrides forwardPort, so with the property set both connect
        // attempts use one port.
        this.forwardPort = Integer.getInteger(portKey, forwardPort);

        try {
            DebugLog.logToFile("socket connect", "host:" + this.host + ", port:" + this.port + ", timeout:" + SessionManager.getDefaultTimeout() + ", checkPort :: " + isTcpMode);
            DebugLog.error("socket connect", "host:" + this.host + ", port:" + this.port + ", timeout:" + SessionManager.getDefaultTimeout() + ", checkPort :: " + isTcpMode);
            socket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(this.host, this.port);
            socket.connect(socketAddress, SessionManager.getDefaultTimeout());
            socket.setReuseAddress(true);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // TCP_NODELAY turns off Nagle batching, so short command lines such as "s:name:size"
            // go out at once instead of waiting to be coalesced.
            socket.setTcpNoDelay(true);
            failed = false;

            // Outside TCP mode portForwarding keeps its initial false, even if a later fallback
            // succeeds.
            if (isTcpMode) {
                portForwarding = false;
            }

            DebugLog.logToFile("socket connect success", "host:" + this.host + ", port:" + this.port + ", isPortForwarding :: " + portForwarding);

        } catch (Exception e) {
            DebugLog.logToFileWithException("socket connect exception", "connect exception", e);
            e.printStackTrace();

            if (!TextUtils.isEmpty(this.forwardHost) && this.forwardPort > 0) { // 연결 실패하면 포워딩 주소로 시도

                try {
                    DebugLog.logToFile("socket connect", "forwarding host:" + this.forwardHost + ",forwarding  port:" + this.forwardPort + ", timeout:" + SessionManager.getDefaultTimeout() + ", checkPort :: " + isTcpMode);
                    DebugLog.error("socket connect", "forwarding host:" + this.forwardHost + ", forwarding port:" + this.forwardPort + ", timeout:" + SessionManager.getDefaultTimeout() + ", checkPort :: " + isTcpMode);
                    socket = new Socket();
                    InetSocketAddress socketAddress = new InetSocketAddress(this.forwardHost, this.forwardPort);
                    socket.connect(socketAddress, SessionManager.getDefaultTimeout());
                    socket.setReuseAddress(true);
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                    socket.setTcpNoDelay(true);
                    failed = false;

                    if (isTcpMode) {
                        portForwarding = true;
                    }

                    DebugLog.logToFile("socket connect success", "forwarding host:" + this.forwardHost + ", forwarding port:" + this.forwardPort + ", isPortForwarding :: " + portForwarding);

                } catch (Exception e2) {
                    DebugLog.logToFileWithException("socket connect exception", "forwarding connect exception", e2);
                    setFailed(true);
                    // A socket whose connect failed is not connected, so it is dropped to null;
                    // close and the null checks elsewhere then treat the connection as absent.
                    if (socket != null && !socket.isConnected()) {
                        socket = null;
                    }

                    e2.printStackTrace();
                    // The fallback's exception is the one that leaves the constructor; the primary
                    // failure survives only in the log.
                    throw e2;
                }


            } else {
                setFailed(true);
                if (socket != null && !socket.isConnected()) {
                    socket = null;
                }
                throw e;
            }
        }
    }


    /**
     * Reports whether the connection was made through the forwarding address in TCP mode.
     */
    public boolean isPortForwarding(){
        return portForwarding;
    }

    /**
     * 파일을 전송한다.
     *
     * @param item 파일 정보
     * @return int 결과 코드 (1192: 성공, 그 외는 에러코드)
     */
    public int transfer(TransferItem item) {
        if (item.filePath == null) item.filePath = item.body; // screens that queue a download name its local path in body

        // Addresses with the "g:" prefix go to the resumable download; every other address uses
        // the legacy path, which always writes the file from the start.
        if(item.address.startsWith("g:")) {
            return download(item);
        }
        else {
            return legacyDownload(item);
        }
    }

    /**
     * Sends item.address verbatim as the command, then reads the reply header up to '\n' and
     * splits it on ':'. With fewer than three fields the result is 1194 if the second field starts
     * with "N", and 1193 otherwise. With three or more fields, the third field is parsed as the
     * file size. A size of zero gives 1194; any other size hands the stream to receiveToFile.
     */
    @Deprecated
    private int legacyDownload(TransferItem item) {


        // 1193 stays the result when the stream ends before a newline or an exception is thrown.
        int result = 1193;
        synchronized(readLock) {
            try {
                OutputStream writer = socket.getOutputStream();
                InputStream reader = socket.getInputStream();

                if (writer != null && reader != null) {
                    String command = item.address;
                    writer.write(command.getBytes());
                    writer.flush();

                    DebugLog.trace("FILE", "[C->F] " + command.replace("\r\n", "") + " " + item.title);
                    String response = "";

                    int read;
                    // Bytes are read one at a time so that the loop stops exactly after the
                    // header's '\n'; the file body that follows stays in the stream for
                    // receiveToFile.
                    while((read = reader.read()) >= 0) {
                        // Each byte becomes one char, so the header is read as single-byte text.
                        char data = (char)read;
                        if (data == '\n') {
                            DebugLog.trace("FILE", "[C<-F] " + response.replace("\r\n", "") + " " + item.title);
                            String[] part = response.split(":");

                            if (part.length < 3) {
                                if (part[1].startsWith("N")) {        //파일을 가져 오는 데 오류가 발생
                                    result = 1194;
                                }
                                break;

                            } else {
                                // Example: the header "A:s:2048\r" has its '\n' already consumed,
                                // and part[2] "2048\r" becomes 2048 once the '\r' is removed.
                                item.total = Integer.parseInt(part[2].replace("\r", ""));

                                if (item.total == 0) {
                                    result = 1194;
                                    break;
                                } else {
                                    result = receiveToFile(reader, item);
                                    break;
                                }
                            }

                        } else {
                            response = response + data;
                        }
                    }
                } else {
                    // 1191 is returned when the socket gives back a null stream.
                    result = 1191;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 파일 수신 (다운로드)
     *
     * @param item 파일 정보
     * @return int 결과 코드 (1192: 성공, 그 외는 에러코드)
     */
    @Deprecated
    public int receiveToFile(InputStream is, TransferItem item) {
        // Returns 1196 when item.total exceeds the free storage or the target file cannot be
        // prepared, 1192 when exactly item.total bytes arrive, and 1193 otherwise.
        int result = 1196;
        if (item.total > FileManager.availableStorageBytes()) {
            return result;
        }



        // Reads use a 32 KB buffer; each chunk is flushed to disk before the next read.
        byte[] data = new byte[32768];
        String fileName = item.filePath;
        FileOutputStream fos = null;
        File file;
        try {
            file = new File(fileName);
            // An existing file is deleted and recreated, so the download always writes from offset
            // zero.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                boolean isDeleted = file.delete();
                if (isDeleted)
                    file.createNewFile();
            }

            fos = new FileOutputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }

        try {
            int size = 0;
            int read = 0;
            // The progress bar range is set to 0..total; retryCount stores the total and errorCode
            // the bytes received so far, which is how progress is recorded on the item.
            if (item.progressBar != null) {
                MessageDispatcher.updateProgress(item.progressBar, 0, item.total);
                item.retryCount = item.total;
            }
            while (true) {
                read = is.read(data);
                // End of stream before item.total bytes gives 1193, and the partly written file is
                // left in place.
                if (read <= 0) {
                    result = 1193;
                    break;
                }
                fos.write(data, 0, read);
                fos.flush();
                size += read;
                if (item.progressBar != null) {
                    MessageDispatcher.setProgressValue(item.progressBar, size);
                    item.errorCode = size;
                }

                if (item.viewHolder != null) {
                    String sizeString = "";

                    // The unit follows the total, not the bytes received. Example: with a total of
                    // 500 the label is "300/500 byte". A total of 5000 picks KB, with both numbers
                    // divided by 1024.
                    if (item.total < 1024) {
                        sizeString = size + "/" + item.total + " byte";
                    } else if (item.total < 1024 * 1024) {
                        sizeString = CommonUtils.formatScaled(size, 1024.0, "#,##0.##") + "/" + CommonUtils.formatScaled(item.total, 1024.0, "#,##0.##") + " KB";
                    } else {
                        sizeString = CommonUtils.formatScaled(size, 1024.0 * 1024, "#,##0.##") + "/" + CommonUtils.formatScaled(item.total, 1024.0 * 1024, "#,##0.##") + " MB";
                    }
                    MessageDispatcher.updateDialog(item.viewHolder, size, item.total, sizeString);
                }

                // Receiving more bytes than announced closes the file and fails with 1193.
                if (size > item.total) {
                    fos.close();
                    return 1193;
                }

                // Success requires the byte count to land exactly on item.total, which ends the
                // read loop without waiting for end of stream.
                if (size == item.total) {
                    result = 1192;// 다운로드완료
                    break;
                }
            }

            fos.close();
        } catch (Exception e) {
            // Any exception while writing turns the result into 1193 and closes the file quietly.
            result = 1193;
            e.printStackTrace();
            IOUtils.closeQuietly(fos);
        }

        return result;
    }

    /**
     * Resumable download. A previously held ".temp" file's length is sent as the offset, the
     * server's header gives the full size, and resumeReceive appends the remaining bytes. 1196 is
     * the starting result and is returned for storage and temp-file problems.
     */
    private int download(TransferItem item){

        int result = 1196;

        DebugLog.trace("FILE", "filename : " + item.title);
        synchronized(readLock) {


            try {
                OutputStream writer = socket.getOutputStream();
                InputStream reader = socket.getInputStream();

                if (writer != null && reader != null) {

                    String fileName = item.filePath;
                    File file = new File(fileName);
                    String path = null;
                    // The room id of the attached message, when there is one, decides below
                    // whether an existing file is kept.
                    if(null != item.message) {
                        path = item.message.getRoomId();
                    }

                    // 내 방의 메시지이고 지정된 타입이거나 미디어 디렉토리의 파일이면 새 경로로 받고, 아니면 기존 파일을 지운다.
                    if(file.exists()) {
                        // For a message in the user's own room whose type is 25 or 6, or whose
                        // path lies under the media directory, an existing file is kept. A unique
                        // path is stored in messageId, and resumeReceive renames the finished
                        // download to that path. In every other case the old file is deleted.
                        if(path != null && DataContainer.getMyUsn().equals(path) &&
                                (item.type == 25
                                        || item.type == 6
                                        || fileName.indexOf(StorageDirectories.getMediaDirectory()) > -1)){
                            item.messageId = FileNameUtil.makeUniqueFilePath(fileName);
                        }else {
                            file.delete();
                        }
                    }


                    // The length of the ".temp" file is the number of bytes already held, and so
                    // the offset to resume from.
                    File tmpFile = new File(item.filePath + ".temp");
                    DebugLog.error("jdoe.tictocbox.thumbnail.path", item.filePath + ".temp");
                    int fileSize = 0;
                    if (tmpFile.exists()) {
                        fileSize = (int) tmpFile.length();
                    } else {
                        // If the temp file cannot be created, the parent directory is made (one
                        // level, via mkdir) and creation is tried once more. A second failure
                        // returns 1196.
                        try {
                            tmpFile.createNewFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (item == null || TextUtils.isEmpty(item.filePath)) {
                                return result;
                            }

                            // Example: for "/data/files/a.jpg" the directory is "/data/files".
                            int index = item.filePath.lastIndexOf("/");
                            String dirPath = item.filePath.substring(0, index);
                            File dir = new File(dirPath);
                            dir.mkdir();

                            tmpFile = new File(item.filePath + ".temp");
                            try {
                                tmpFile.createNewFile();
                            } catch (Exception e2) {
                                e.printStackTrace();
                                return result;
                            }
                        }
                    }

                    String command = item.address;
                    // A zero offset leaves the command as it is; a non-zero offset is appended as
                    // a third field.
                    command = applyOffset(command, fileSize);

                    writer.write(command.getBytes());
                    writer.flush();
                    DebugLog.trace("FILE", "[C->F] " + command.replace("\r\n", "") + " " + item.title);

                    String response = "";

                    int read;
                    // As in legacyDownload, the header is read byte by byte so that the body stays
                    // unread for resumeReceive.
                    while ((read = reader.read()) >= 0) {
                        char data = (char) read;
                        if (data == '\n') {
                            DebugLog.trace("FILE", "[C<-F] " + response.replace("\r\n", "") + " " + item.title);
                            String[] part = response.split(":");

                            if (part.length < 3) { // 파일을 가져 오는 데 오류가 발생

                                if (part[1].startsWith("N")) { // 존재하지 않는 파일
                                    result = 1194;
                                } else {
                                    DebugLog.trace("FILE", "fail filename : " + item.title);
                                    result = 1193;
                                }
                                return result;
                            }

                            // The third header field is the full file size, not the remainder
                            // after the offset.
                            item.total = Integer.parseInt(part[2].replace("\r", ""));
                            if (item.total == 0) {
                                return 1194;
                            }

                            // result is still its starting value 1196 here, so a file larger than
                            // the free storage reports 1196.
                            if (item.total > FileManager.availableStorageBytes()) {
                                return result;
                            }

                            // resumeReceive appends from fileSize onward and performs the rename
                            // on success.
                            result = resumeReceive(reader, item, fileSize);
                            reader.close();
                            return result;
                        } else {
                            response = response + data;
                        }
                    }
                    // The stream ended before a complete header line arrived.
                    DebugLog.trace("FILE", "read fail. filename : " + item.title);
                    result = 1193;

                } else {
                    result = 1191;
                }
            } catch (Exception e) {
                // Any exception during the exchange, including a failed size parse, reports 1193.
                result = 1193;
                e.printStackTrace();
            }




        }

        return result;
    }

    /**
     * Rewrites the command to carry a resume offset. It strips the CRLF, keeps the first two ':'
     * fields and appends the offset. Example: "g:abc\r\n" with 1000 becomes "g:abc:1000\r\n", and
     * any third field already there is replaced.
     */
    private String applyOffset(String command, int fileSize) {


        if(fileSize != 0) {
            String s[] = command.replace("\r\n","").split(":");
            command = String.format(Locale.US, "%s:%s:%d\r\n", s[0], s[1], fileSize);
        }

        return command;
    }
    /**
     * 파일 수신 (다운로드)
     *
     * @param item 파일 정보
     * @return int 결과 코드 (1192: 성공, 그 외는 에러코드)
     */
    public int resumeReceive(InputStream is, TransferItem item, int fileSize) {
        // Appends to the ".temp" file from fileSize onward. Returns 1196 when there is not enough
        // storage, 1192 when the byte count reaches exactly item.total, and 1193 otherwise.
        int result = 1193;
        if (item.total > FileManager.availableStorageBytes()) {
            result = 1196;
            return result;
        }
        byte[] data = new byte[32768];
        String fileName = item.filePath+".temp";
        RandomAccessFile rw = null;
        File file;
        try {
            file = new File(fileName);

            // Mode "rw" creates the file if it is missing; seeking to fileSize puts new bytes
            // after those already held.
            rw = new RandomAccessFile(file, "rw");
            rw.seek(fileSize);
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }

        try {
            // The count starts at the resume offset, so progress and the completion check both
            // cover the whole file, not just this session.
            int size = fileSize;
            int read;
            boolean isSuccess = false;
            item.retryCount = item.total;
            item.errorCode = size;
            // Event 1201 is dispatched once before the loop and again after every chunk, with
            // errorCode holding the current byte count.
            item.dispatchEvent(1201, item);
            long previousSaveTime = -1;
            if (item.progressBar != null) {
                MessageDispatcher.updateProgress(item.progressBar, size, item.total);
            }
            // The loop stops at end of stream, or earlier once the count reaches item.total.
            while ((read = is.read(data)) > 0) {
                rw.write(data, 0, read);
                size += read;
                item.errorCode = size;
                item.dispatchEvent(1201, item);

                if (item.progressBar != null) {
                    MessageDispatcher.setProgressValue(item.progressBar, size);
                }

                if (item.viewHolder != null) {
                    String sizeString = size + "/" + item.total;

                    MessageDispatcher.updateDialog(item.viewHolder, size, item.total, sizeString);
                }

                // The notification update is throttled to one every 2000 ms. The first pass always
                // fires because previousSaveTime starts at -1.
                if (item.status == 2 && item.cancelled) {
                    // progress save interval modify to 2sec => time check
                    if (previousSaveTime < 0 || System.currentTimeMillis() - previousSaveTime >= 2000l) {
                        AlarmNotifier.getInstance().updateDownloadProgress(item.total, size);
                        DebugLog.debug("jdoe.download", "max : " + item.total + ", curr : " + size);
                        DebugLog.debug("trace.noti", "path : " + fileName);
                        previousSaveTime = System.currentTimeMillis();
                    }
                }
                if (size > item.total) {
                    rw.close();
                }

                // Only an exact match with item.total counts as complete; ending short leaves the
                // ".temp" file so a later call can resume from its length.
                if (size == item.total) {
                    isSuccess = true;
                    break;
                }
            }
            rw.close();
            if (isSuccess) {
                result = 1192;// 다운로드완료
                // A messageId set by download names a unique target path; otherwise the temp file
                // is renamed onto item.filePath.
                if (item.messageId != null && item.messageId.length() > 0) {
                    File f = new File(fileName);
                    f.renameTo(new File(item.messageId));
                } else {
                    File f = new File(fileName);
                    f.renameTo(new File(item.filePath));
                }
            }
        } catch (Exception e) {
            // On an exception the result stays 1193 and the temp file is kept for a later resume.
            e.printStackTrace();
            IOUtils.closeQuietly(rw);
        }

        return result;
    }

    /**
     * 업로드 할때  서버로 파일을 전송한다.
     *
     * @param item 파일 정보
     * @return int 결과 코드 (1192: 성공, 그 외는 에러코드)
     */
    public int upload(TransferItem item) {

        int result = 1193;
        // The caller's original filePath is kept because the video-thumbnail "y:" request uses it
        // as the source name.
        String senderFilePath = item.filePath;
        if (item.body != null) item.filePath = item.body; // senders name the file to send in body (a video sender keeps its thumbnail name in filePath) and its thumbnail in token
        if (item.thumbPath == null) item.thumbPath = item.token;

        DebugLog.trace("FILE", "filename : " + item.title);
        /*
         * 서버에서 write를 할 수 없는 경우 write가 여기서 영원히 멈출
         * 수 있으므로 테스크를 만들어 지정된 시간을 넘으면 write fail로 처리한다.
         */
        ExecutorService executor = Executors.newSingleThreadExecutor();

        // The whole exchange runs under writeLock, so sendLine cannot insert a line between a
        // header and its chunks.
        synchronized (writeLock) {
            int uploadCount = 0;
            FileInputStream openedFile = null;

            try {
                // 송신 채널 사이즈
                int writeBufferSize = 32768;
                byte[] buffer = new byte[writeBufferSize];
                byte[] bufRead = new byte[32768];
                int size = 0;

                long fileSize = 0;

                File file = null;
                // A missing file reports a length of 0, which the check below treats the same as
                // an empty file.
                if (!org.apache.commons.lang3.StringUtils.isEmpty(item.filePath)) {
                    file = new File(item.filePath);
                    fileSize = file.length();
                }

                // Unless notFoundOnServer is set, a missing or empty file returns 1194 before
                // anything is written to the socket.
                if (!item.notFoundOnServer && (file == null || !file.exists() || fileSize == 0)) {
                    DebugLog.trace("FILE", "File not Exist " + item.title);
                    return 1194;
                }

                long thumbSize = 0;
                File tfile = null;
                // The thumbnail is included only when the item reports active and thumbPath is
                // non-empty; its size is added into the progress total.
                if (item.isActive() && item.thumbPath != null && !item.thumbPath.equals("")) {
                    tfile = new File(item.thumbPath);
                    thumbSize = tfile.length();
                }

                OutputStream writer = socket.getOutputStream();
                InputStream reader = socket.getInputStream();

                if (writer == null || reader == null) {
                    return 1191;
                }

                // 실제파일 전송
                if (!item.notFoundOnServer && !TextUtils.isEmpty(item.filePath)) {
                    String command = "";
                    // Most listed media types send "s:" when status is 2 and "r:" otherwise,
                    // followed by title and byte size. Type 2 uses "I:" for status 2, or "J:" with
                    // the user id and the security helper's form of the title for status 1.
                    switch (item.type) {
                        case 1:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 10:
                        case 20:
                        case 25:
                        case 33:

                            if (item.status == 2) {
                                command = String.format(Locale.US, "s:%s:%d\r\n", item.title, fileSize);
                            } else {
                                command = String.format(Locale.US, "r:%s:%d\r\n", item.title, fileSize);
                            }

                            writer.write(command.getBytes());
                            writer.flush();

                            break;
                        case 2:
                            if (item.status == 2) {
                                command = String.format(Locale.US, "I:%s:%d\r\n", item.title, fileSize);
                            } else if (item.status == 1) {
                                command = String.format(Locale.US, "J:%s:%s:%d\r\n", SessionManager.getUserId(), TicTocSecurity.getInstance().obfuscate(item.title), fileSize);
                            }
                            writer.write(command.getBytes());
                            writer.flush();
                            break;
                    }

                    DebugLog.verbose("FILE", "[C->F] " + command.replace("\r\n", "") + " " + item.title);
                    // A single read is taken to hold the server's whole reply line.
                    int read = reader.read(bufRead);
                    if (read <= 0)
                        return 1193;
                    String response = new String(bufRead, 0, read);
                    DebugLog.verbose("FILE", "[C<-F] " + response.replace("\r\n", "") + " " + item.title);
                    // Example: a 3000-byte file with a 200-byte thumbnail gives a progress total
                    // of 3200, so the bar fills across both uploads.
                    int total = (int) (fileSize + thumbSize);
                    // An "A:s" reply may carry a third field with the byte count the server
                    // already has. Example: "A:s:1024" makes the upload skip the first 1024 bytes.
                    if (response.startsWith("A:s")) {

                        String[] split = response.replace("\r\n", "").split(":");

                        long offset = 0l;
                        if (split.length >= 3) {
                            offset = Long.parseLong(split[2]);
                        }

                        DebugLog.trace("FILE", "[fileSize] : " + fileSize + " [offset] :" + offset + " [ThumbSize] : " + thumbSize);

                        item.progressBar = ThreadDownloadManager.getProgressBar(item.title);
                        if (item.progressBar != null) {
                            MessageDispatcher.updateProgress(item.progressBar, (int) offset, total);
                        }
                        item.retryCount = total;
                        item.errorCode = (int) offset;

                        FileInputStream fis = new FileInputStream(file);
                        openedFile = fis;

                        // With offset below fileSize, the already-held bytes are skipped and the
                        // rest is streamed. size starts at the offset so it can be compared with
                        // fileSize afterwards.
                        if (offset < fileSize) {

                            // 중간부터 리드
                            fis.skip(offset);
                            size += offset;

                            while ((read = fis.read(buffer)) > 0) {

                                // Each chunk is written through the executor and bounded by a
                                // 30-second wait; a timeout leaves this method through the
                                // TimeoutException handler.
                                writeChunk(executor, writer, buffer, read);
                                size += read;
                                // The progress bar may not exist yet when the upload starts, so
                                // the lookup by title is retried after each chunk while it is
                                // still missing.
                                if (item.progressBar == null && item.message != null) {
                                    // progress bar 다시 한번 시도
                                    item.progressBar = ThreadDownloadManager.getProgressBar(item.title);
                                    if (item.progressBar != null) {
                                        MessageDispatcher.updateProgress(item.progressBar, (int) offset, total);
                                    }
                                }
                                if (item.progressBar != null) {
                                    if (uploadCount % 1 == 0 || size == total) {
                                        MessageDispatcher.setProgressValue(item.progressBar, size);
                                    }
                                    uploadCount++;
                                }
                                item.errorCode = size;
                            }

                            DebugLog.trace("FILE", " source img upload end " + item.title);

                            // Example: offset 1024 plus 1976 bytes streamed matches a 3000-byte
                            // file; any other total returns 1193 before the server's answer is
                            // read.
                            if (size != fileSize) {
                                DebugLog.trace("FILE", " not match size : write fail " + item.title);
                                fis.close();
                                return 1193;
                            }

                        } else if (offset == fileSize) {
                            size += offset;
                        }
                        fis.close();

                        // The server confirms receipt with a reply starting "A:C"; anything else,
                        // or end of stream, gives 1193.
                        read = reader.read(bufRead);
                        if (read <= 0)
                            return 1193;
                        response = new String(bufRead, 0, read);
                        DebugLog.trace("FILE", "[C<-F] " + response.replace("\r\n", "") + " " + item.title);
                        if (response.startsWith("A:C")) {
                        } else {
                            return 1193;
                        }
                        result = 1192;
                        bufRead = null;

                    } else {
                        // Any header reply other than "A:s" ends the upload with 1193.
                        DebugLog.trace("FILE", "write fail " + item.title);
                        return 1193;
                    }

                }

                // Thumbnail 전송
                if ((!item.notFoundOnServer)) {
                    // The thumbnail is sent only when a thumbnail file was found with a non-zero
                    // length.
                    if (tfile != null && thumbSize != 0) {
                        byte[] tbuffer = new byte[32768];
                        bufRead = new byte[32768];

                        String command = "";
                        switch (item.type) {
                            case 1:
                            case 33:
                                command = String.format(Locale.US, "s:%s:%d\r\n", "T_" + item.title, thumbSize);
                                writer.write(command.getBytes());
                                writer.flush();
                                break;
                            case 2:
                                if (item.status == 2) {
                                    command = String.format(Locale.US, "i:%s:%d\r\n", item.title, thumbSize);
                                } else if (item.status == 1) {
                                    command = String.format(Locale.US, "j:%s:%s:%d\r\n", SessionManager.userId, TicTocSecurity.getInstance().obfuscate(item.title), thumbSize);
                                }
                                writer.write(command.getBytes());
                                writer.flush();
                                break;
                            case 6:
                                // Example: the title "clip.mp4" gives the thumbnail name
                                // "V_T_clip".
                                command = String.format(Locale.US, "s:%s:%d\r\n", "V_T_" + item.title.replace(".mp4", ""), thumbSize);
                                writer.write(command.getBytes());
                                writer.flush();
                                break;
                        }
                        DebugLog.trace("FILE", "[C->F] " + command.replace("\r\n", ""));
                        int read = reader.read(bufRead);
                        if (read <= 0)
                            return 1193;
                        String response = new String(bufRead, 0, read);
                        DebugLog.trace("FILE", "[C<-F] " + response.replace("\r\n", ""));

                        // The thumbnail reply must start with "A:s"; any offset in it is ignored
                        // and the whole thumbnail is sent.
                        if (!response.startsWith("A:s")) {
                            return 1193;
                        }

                        FileInputStream fis = new FileInputStream(tfile);
                        while ((read = fis.read(tbuffer)) > 0) {

                            writeChunk(executor, writer, tbuffer, read);
                            // size continues from the main file's count, so the bar ends at the
                            // combined total.
                            size += read;
                            if (item.progressBar != null) {
                                MessageDispatcher.setProgressValue(item.progressBar, size);
                                item.errorCode = size;
                            }
                        }
                        fis.close();
                        DebugLog.trace("FILE", " thumb img upload end " + item.title);

                        read = reader.read(bufRead);
                        if (read <= 0)
                            return 1193;
                        response = new String(bufRead, 0, read);
                        DebugLog.trace("FILE", "[C<-F] " + response.replace("\r\n", ""));
                        if (response.startsWith("A:C")) {
                            result = 1192;
                        } else {
                            return 1193;
                        }
                    }
                }

                // Here no bytes are uploaded: a "y:" request pairs item.title with item.fileName,
                // and progress runs on a fixed 0..100 scale.
                if (item.notFoundOnServer) {
                    item.progressBar = ThreadDownloadManager.getProgressBar(item.fileName);
                    if (item.progressBar != null) {
                        item.retryCount = 100;
                        item.errorCode = 0;
                        MessageDispatcher.updateProgress(item.progressBar, 0, 100);
                    }

                    byte[] ybufRead = null;
                    result = 1192;
                    String command = String.format("y:%s:%s\r\n", item.title, item.fileName);
                    int read = 0;
                    DebugLog.info("m_protocol", "[req] y protocol : " + command);
                    writer.write(command.getBytes());
                    writer.flush();

                    ybufRead = new byte[32768];
                    read = reader.read(ybufRead);
                    if (read <= 0)
                        return 1193;
                    String response = new String(ybufRead, 0, read);
                    // An "A:C" reply must echo item.fileName in its third field. Example:
                    // "A:C:photo.jpg\r\n" trims to "photo.jpg"; a different name gives 1194.
                    if (response.contains("A:C")) {
                        String[] resSub = response.split(":");
                        if (!resSub[2].trim().equals(item.fileName)) {
                            result = 1194;
                        } else {
                            result = 1192;
                        }
                    } else if (response.contains("A:N")) {
                        // In an "A:N" reply only ERR_SOURCE_NOT_FOUND maps to 1194; every other
                        // refusal, ERR_TARGET_EXISTS included, gives 1193. A reply with neither
                        // marker leaves the result at 1192.
                        if (response.contains("ERR_TARGET_EXISTS")) {
                        }
                        if (response.contains("ERR_SOURCE_NOT_FOUND")) {
                            result = 1194;
                        } else {
                            result = 1193;
                        }
                    }
                    DebugLog.info("m_protocol", "[res] y protocol : " + response);

                    if (item.progressBar == null) {
                        item.progressBar = ThreadDownloadManager.getProgressBar(item.fileName);
                    }
                    if (result != 1192) {
                        return result;
                    }
                    if (result == 1192 && item.progressBar != null) {
                        // After the main request succeeds the bar is set to 94 of 100; the
                        // thumbnail step takes it to 100.
                        MessageDispatcher.updateProgress(item.progressBar, 94, 100);
                    }
                    // for thumbnail
                    if (tfile != null) {
                        String thumbAddr = "";
                        // Type 1 names the thumbnail "T_" plus fileName. Type 6 uses "V_T_" plus
                        // fileName without ".mp4", and takes the caller's original filePath as the
                        // source name when there was one.
                        switch (item.type) {
                            case 1:
                                thumbAddr = "T_" + item.fileName;
                                command = String.format("y:%s:%s\r\n", "T_" + item.title, thumbAddr);
                                writer.write(command.getBytes());
                                writer.flush();
                                break;
                            case 6:
                                thumbAddr = "V_T_" + item.fileName.replace(".mp4", "");
                                if (!TextUtils.isEmpty(senderFilePath)) {
                                    command = String.format("y:%s:%s\r\n", senderFilePath, thumbAddr);
                                } else {
                                    command = String.format("y:%s:%s\r\n", "V_T_" + item.title.replace(".mp4", ""), thumbAddr);
                                }
                                writer.write(command.getBytes());
                                writer.flush();
                                break;
                        }

                        DebugLog.info("m_protocol", "[req] y protocol : " + command);

                        bufRead = new byte[32768];
                        reader = socket.getInputStream();

                        read = reader.read(bufRead);
                        if (read <= 0)
                            return 1193;
                        response = new String(bufRead, 0, read);
                        if (response.contains("A:C")) {
                            String[] resSub = response.split(":");
                            if (!resSub[2].trim().equals(thumbAddr)) {
                                result = 1194;
                            }
                        } else if (response.contains("A:N")) {
                            // For the thumbnail, ERR_TARGET_EXISTS counts as success, and any
                            // other "A:N" reply gives 1194.
                            if (response.contains("ERR_TARGET_EXISTS")) {
                                result = 1192;
                            } else {
                                result = 1194;
                            }
                        }
                        DebugLog.info("m_protocol", "[res] y protocol : " + response);

                        if (item.progressBar == null) {
                            item.progressBar = ThreadDownloadManager.getProgressBar(item.fileName);
                        }
                        if (result == 1192 && item.progressBar != null) {
                            MessageDispatcher.updateProgress(item.progressBar, 100, 100);
                        }
                    }

                }

                // Closing a socket's stream closes the socket itself, so the connection cannot be
                // reused after a completed upload.
                writer.close();
                reader.close();
            } catch (InterruptedException e) {
                handleError(e, item);
                return 1195;
            } catch (IOException e) {
                handleError(e, item);
                return 1193;
            } catch (ExecutionException e) {
                handleError(e, item);
                return 1195;
            } catch (TimeoutException e) {
                handleError(e, item);
                return 1193;
            } finally {
                // Runs on every exit, including the early returns inside the try: the executor is
                // shut down and any open main-file stream is closed.
                executor.shutdownNow();
                IOUtils.closeQuietly(openedFile);
            }
        }
        return result;
    }


    /**
     * Submits one write task and blocks for up to 30000 ms. A timeout throws TimeoutException, and
     * the task keeps running until upload's shutdownNow tries to stop it.
     */
    void writeChunk(ExecutorService executor, OutputStream writer, byte[] bufRead, int read) throws InterruptedException, ExecutionException, TimeoutException {
        DebugLog.error("test", read + "");
        executor.submit(createWriteTask(writer, bufRead, read)).get(30000, TimeUnit.MILLISECONDS);
    }

    /**
     * Wraps the write in a StreamWriteTask that receives this connection, the stream, the buffer
     * and the byte count.
     */
    Callable<Void> createWriteTask(OutputStream writer, byte[] bufRead, int read) {
        return new StreamWriteTask(this, writer, bufRead, read);
    }

    /**
     * Marks the connection failed and logs the item; the caller picks the result code from the
     * exception type.
     */
    private void handleError(Exception e, TransferItem item) {
        setFailed(true);
        e.printStackTrace();
        DebugLog.warn("FILE", " catch exception " + item.title);
    }


    //-----------------------------------------------------------------------

    // 소켓을 이용하여 라인 단위로 Request를 전송한다.
    public boolean sendLine(String data) {
        // Returns false when the output stream is gone, when the line plus CRLF exceeds 900 bytes,
        // or when the write fails. A failed write also closes the whole connection.
        boolean result = false;

        if (outputStream == null) {
            return result;
        }

        synchronized (writeLock) {

            try {
                String data2 = data + "\r\n";

                // 900바이트를 넘는 라인은 보내지 않는다.
                if (data2.getBytes().length <= 900) {

                    outputStream.write(data2.getBytes());
                    outputStream.flush();
                    result = true;
                }
            } catch (Exception e) {
                setFailed(true);
                e.printStackTrace();
                this.close();
            }

        }

        return result;
    }

    // 소켓에서 라인 단위로 Response를 읽는다.
    public String readLine() {
        synchronized(readLock) {
            byte[] bytes = new byte[4096];
            String retval = null;
            int ch = 0, prev = 0, n = 0;
            try {
                // After close has nulled inputStream the loop is skipped, retval stays null, and
                // the connection is marked failed.
                while (inputStream != null) {
                    ch = inputStream.read();
                    if (ch == -1) {
                        setFailed(true);
                        break;
                    }
                    bytes[n++] = (byte) ch;

                    // The CRLF check comes before the length check, so a line whose '\n' is the
                    // 4096th byte is still returned without its CRLF.
                    if (prev == '\r' && ch == '\n') {
                        retval = new String(bytes, 0, n - 2);
                        break;
                    } else {
                        // A 4096-byte run without CRLF is returned as it is; the rest of that line
                        // comes back from the next call.
                        if (n >= 4096) {
                            retval = new String(bytes, 0, 4096);
                            break;
                        }
                        prev = ch;
                    }
                }
                if (retval == null) {
                    setFailed(true);
                }
            } catch (Exception e) {
                setFailed(true);
                e.printStackTrace();
            }

            return retval;
        }
    }

    /**
     * Shuts down input and output first, ignoring errors, then closes both streams and the socket.
     * Nulling the three fields afterwards makes sendLine return false and readLine return null,
     * and makes a second close do nothing.
     */
    public void close() {
        try {
            if(socket!=null)
                socket.shutdownInput();
        } catch (Exception e2) {
        }

        try {
            if(socket!=null)
                socket.shutdownOutput();
        } catch (Exception e2) {
        }

        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        socket = null;
        inputStream = null;
        outputStream = null;

    }

    /**
     * Only records the flag; setting it does not close anything.
     */
    public void setFailed(boolean failed) {
        this.failed = failed;
    }


    /**
     * From now on a blocking read that waits 30 seconds without data throws
     * SocketTimeoutException; in download and resumeReceive this surfaces as result 1193.
     */
    public void setReadTimeout() {
        try {
            socket.setSoTimeout(30 * 1000);
        } catch (SocketException e) {
            e.printStackTrace();
        }

    }


}
