/*
 * Runs a client session to a configured server over a TCP socket, on its own thread. run calls
 * doSend up to five times, one second apart, until a value popped from callStates is true. doSend
 * connects through requestConnect, whose handshake (a 0x10/0x02 request and reply) sets the
 * session key and ping interval, starts a receive thread and a ping thread, then drains SendBuffer
 * and writes each 0x20/0x02 request as header plus body. The receive thread reads header-then-body
 * frames, builds typed packets with the factories and fans results out to the listeners.
 * networkFlag is shared by the send and receive loops, and clearing it ends both.
 */
package com.fenlevia.sa.sat.skp.service;

import android.os.Build;

import com.fenlevia.sa.sat.skp.comm.ISatMsg;
import com.fenlevia.sa.sat.skp.context.SeContext;
import com.fenlevia.sa.sat.skp.dto.ISatPacket;
import com.fenlevia.sa.sat.skp.dto.SatReq1002;
import com.fenlevia.sa.sat.skp.dto.SatReq2002;
import com.fenlevia.sa.sat.skp.dto.SatReqHeader;
import com.fenlevia.sa.sat.skp.dto.SatRes1002;
import com.fenlevia.sa.sat.skp.dto.SatRes1004;
import com.fenlevia.sa.sat.skp.dto.SatRes2002;
import com.fenlevia.sa.sat.skp.dto.SatResHeader;
import com.fenlevia.sa.sat.skp.dto.content.ContentDTO;
import com.fenlevia.sa.sat.skp.dto.content.ContentResFile;
import com.fenlevia.sa.sat.skp.dto.content.ContentResMsg;
import com.fenlevia.sa.sat.skp.dto.content.ContentResSync;
import com.fenlevia.sa.sat.skp.dto.content.ContentResUic;
import com.fenlevia.sa.sat.skp.dto.content.IContentPacket;
import com.fenlevia.sa.sat.skp.dto.content.factory.ContentResFactory;
import com.fenlevia.sa.sat.skp.dto.factory.SatResBodyFactory;
import com.fenlevia.sa.sat.skp.listener.SeDataListener;
import com.fenlevia.sa.sat.skp.service.dto.RequestObj;
import com.fenlevia.sa.sat.skp.service.process.ProcessRequest;
import com.fenlevia.sa.sat.skp.service.process.SendBuffer;
import com.fenlevia.sa.sat.skp.service.thread.PingThread;
import com.fenlevia.sa.sat.skp.util.SecurityUtil3DES;
import com.fenlevia.sa.sat.skp.util.SocketUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Stack;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SeTerminalService extends Thread {
	private final String LogTag = SeTerminalService.class.getSimpleName();
	/**
	 * Connect timeout in milliseconds, passed to Socket.connect.
	 */
	private final int DefaultTimeout = 3000;
	/**
	 * When this equals 0x02, outgoing bodies are encrypted with encrypt31 and the byte is written
	 * into each request header; incoming frames are judged by their own header byte instead.
	 */
	private byte bEncryption = 0x02 ;  //			Encryption
	
	private Socket socket = null;
	private OutputStream outData = null;
	private InputStream inData = null;
	/**
	 * Ping period copied from the handshake reply by recvData and handed to PingThread.
	 */
	private int interval;
	
	SatReqHeader reqHdr = null;
	ISatPacket reqBody = null;
	ISatPacket resBody = null;
	IContentPacket reqContent = null;
	IContentPacket resContent = null;
	/**
	 * Holds the key from the latest handshake reply; each request built afterwards copies it in.
	 */
	String sessKey = "";

	PingThread pingThread;
	Thread recvThread;
	
	private StringBuilder logString = new StringBuilder();
	/**
	 * volatile because the service thread, the receive thread and outside callers of endService or
	 * setNetworkFlag all read or write it.
	 */
	private volatile boolean networkFlag = true;
	/**
	 * Set only when the receive loop ends on a socket or general exception; an interrupt leaves it
	 * false, so only those failures trigger endService and the FAILED3G event.
	 */
	private boolean failedFlag = false;
	/**
	 * Must be supplied through setCallStates before the thread starts, as run dereferences it.
	 */
	private Stack<Boolean> callStates;
	
	private List<SeDataListener> listeners;

	/**
	 * The given list is kept as is and iterated for every event.
	 */
	public SeTerminalService(List<SeDataListener> listeners) {
		this.listeners = listeners;
	}

	@Override
	public void run() {

		boolean connected = false;
		int cnt = 0;

		try {
			// Each pass blocks in doSend until its send loop ends or its connect attempt fails; if
			// no true is ever popped, cnt runs from 1 to 5 and the loop stops after the fifth
			// pass.
			do {
				this.doSend();

				// Popping an empty Stack throws, so with nothing pushed connected keeps its
				// previous value.
				if (this.callStates.size() > 0) {
					connected = this.callStates.pop();
				}

				// When doSend ended through disconnect, the interrupt disconnect set on this
				// thread makes this sleep throw, so run leaves through the catch instead of
				// retrying; a failed connect returns without disconnect, so that case sleeps and
				// retries.
				Thread.sleep(1000);  // wait a second
				cnt++;
			} while (!connected && cnt < 5);
		} catch (Exception e) {
		} finally {
			// Clearing in finally leaves the caller's stack empty however the loop ended.
			this.callStates.clear();
		}
	}

	private void doSend() {

		boolean connected = false;
		SatReqHeader reqHeader;
		RequestObj requestObj;

		SatReq2002 satReq2002;  // REQ-SVC
		
		byte[] contentByteData;
		
		// Every frame this send loop writes carries the fixed 0x20/0x02 header code.
		byte major = 0x20;
		byte minor = 0x02;
		byte[] code = { major, minor };

		// requestConnect does the retries, the handshake and the thread start-up; on failure
		// listeners hear onServerDisconnected and this pass ends.
		connected = this.requestConnect();
		if (connected == false) {
			this.emitConnectionEvent(false);
			return;
		}
		
		this.emitConnectionEvent(true);

		// Loop
		while (networkFlag ) {
			try {
				// Waits on SendBuffer with a 1000 timeout; a null result goes straight back to the
				// networkFlag check, so clearing the flag ends the loop.
				requestObj = SendBuffer.getInstance().getBuf(1000);	 // Check Send Buffer
				if(requestObj==null)
					continue;
				
				// The cast expects every buffered body to be a SatReq2002; any other type throws,
				// and the generic catch below ends the session.
				satReq2002 = (SatReq2002) requestObj.getReqBody();  // Fill packet
				satReq2002.setSessKey(sessKey);
				contentByteData = satReq2002.getData();			

				// Skp-bodyData Encryption
				if(bEncryption == 0x02) {
					// Encryption happens before sizing, so the header carries the encrypted
					// length.
					contentByteData = SecurityUtil3DES.encrypt31(contentByteData);						
				}

				int byteSize = contentByteData.length;				
				reqHeader = ProcessRequest.setReqHeader(byteSize, code, bEncryption);
								
				// Log body
				logString.append("[");
				logString.append(reqHeader.getMajorCode()).append(",");
				logString.append(reqHeader.getMinorCode()).append("]");
				logString.append("bodySize,headerSize:").append(byteSize);
				logString.append(",").append(reqHeader.getDataSize());
				logString.setLength(0);
				
				// Send DataFrame process
				SocketUtil.setbytes(outData, reqHeader.getData(), reqHeader.getDataSize());
				// The header goes out before the body, matching the way ReceiveThread reads
				// frames: a fixed-size header first, then getBodyLen bytes.
				SocketUtil.setbytes(outData, contentByteData, byteSize);
								
			} catch (InterruptedException e) {
				// An interrupt or I/O failure clears networkFlag, and finally then calls
				// disconnect, which notifies listeners and closes the streams and socket.
				networkFlag = false;
			} catch (IOException e) {
				networkFlag = false;
			} catch (Exception e) {
				networkFlag = false;
				e.printStackTrace();
			} finally {
				// disconnect runs once per failure, because the loop exits right after the flag is
				// cleared.
				if (!networkFlag) {
					this.disconnect();
				}
			} // EOF try
		} // EOF while
	}
	
	/**
	 * Notifies listeners in list order: true calls onServerConnectSuccess, false calls
	 * onServerDisconnected.
	 */
	private void emitConnectionEvent(boolean connected){
		for(SeDataListener listener: this.listeners){
			if(connected) listener.onServerConnectSuccess();
			else listener.onServerDisconnected();
		}
	}
	
	/**
	 * Opens a new socket to the host and port from the SeContext config; a connect failure or
	 * timeout returns false, while an error from getOutputStream or getInputStream propagates as
	 * IOException.
	 */
	public boolean connect() throws IOException {
		boolean status = false;
		
		String remoteAddress = SeContext.getInstance().getSeConfig().getSeHost()
				.getIpaddr();
		int remotePort = SeContext.getInstance().getSeConfig().getSeHost()
				.getPort();
		
		socket = new Socket();
		InetSocketAddress socketAddress = new InetSocketAddress(remoteAddress,
				remotePort);
		try {
			socket.connect(socketAddress, DefaultTimeout);
		} catch (SocketTimeoutException e) {
			return status;
		} catch (IOException e){
			return status;
		}

		outData = socket.getOutputStream();
		inData = socket.getInputStream();
		status = socket.isConnected();
		return status;
	}
	
	/**
	 * Sends the 0x10/0x02 handshake request over outData, so connect must have succeeded first.
	 */
	public void sendData() throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// STEP1 : INIT -------------------------------------- \\
		byte major = 0x10;
		byte minor = 0x02;
		byte[] code = { major, minor };
		
		String mdn = SeContext.getInstance().getMdn().replace("+82", "0");
		

		// STEP2 : Request Message -------------------------------- \\
		SatReq1002 satReq1002 = new SatReq1002();  // REQ 
		// sessKey still holds the key from any earlier handshake here, because recvData only
		// updates it after this request.
		satReq1002.setSessKey(sessKey);
		satReq1002.setMdn(mdn);
		satReq1002.setVersion("NXSE01.01");
		// The terminal type sent is the Android OS release string.
		satReq1002.setTermType(Build.VERSION.RELEASE);

		satReq1002.displayData();
		
		// STEP3 : Fill BodyByte Msg -------------------------------- \\
		byte[] bodyByte = satReq1002.getData();
		
		// Same encrypt-then-size rule as the send loop, so the header length matches the encrypted
		// body.
		if(bEncryption == 0x02) {
			bodyByte = SecurityUtil3DES.encrypt31(bodyByte);						
		}
		
		// STEP4 : Fill HeaderByte Msg -------------------- \\
		SatReqHeader satReqHeader = ProcessRequest.setReqHeader(bodyByte.length, code, bEncryption);
		
		// STEP5 : DataFrame process -------------------------------------- \\
		SocketUtil.setbytes(outData, satReqHeader.getData(),
				satReqHeader.getDataSize());
		// Header, then body, in the same framing as doSend.
		SocketUtil.setbytes(outData, bodyByte, bodyByte.length);
	}

	/**
	 * Reads the handshake reply on the calling thread before ReceiveThread starts, so the two
	 * never read inData at the same time.
	 */
	public void recvData() throws IOException {
		SatResHeader satResHeader = new SatResHeader();
		SatRes1002 satRes1002 = new SatRes1002();
		
		// Read response header
		satResHeader.setData(SocketUtil.getbytes(inData, satResHeader.getDataSize()));
		
		// The fixed-size header read first supplies the body length used here.
		byte[] bodybytes = SocketUtil.getbytes(inData, satResHeader.getBodyLen());
		satRes1002.setData(bodybytes);
		// Both values must be set here, before requestConnect builds PingThread with the interval.
		sessKey = satRes1002.getSessKey();
		interval = satRes1002.getInterval();
	}

	/**
	 * Notifies listeners, interrupts the helper threads, closes streams and socket, then
	 * interrupts the calling thread; one try block covers every step, so an exception stops the
	 * steps after it.
	 */
	public void disconnect() {
		emitConnectionEvent(false);
		try {
			if (recvThread != null && recvThread.isAlive()) {
				recvThread.interrupt();
			}
			if (pingThread != null && pingThread.isAlive()) {
				pingThread.interrupt();
			}

			if (outData != null) {
				outData.close();
			}
			if (inData != null) {
				inData.close();
			}
			
			if (socket != null) {
				socket.close();
				// Nulling the field lets later checks here and in requestConnect skip a socket
				// that is already closed.
				socket = null;
			}

			// Interrupts whichever thread called disconnect: the service thread when called from
			// doSend, or the receive thread when reached through endService.
			Thread.currentThread().interrupt(); // 현재 쓰레드를 interrupts
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes up to three connect attempts back to back; three false results leave repeat at 3 and
	 * return false, while an IOException from connect skips the remaining attempts and goes to the
	 * catch.
	 */
	public boolean requestConnect() {
		int repeat = 0;
		boolean localFlag = false;
		
		try {
			while (repeat < 3) {

				if (this.connect()) {
					break;
				} else {
					repeat++;
					continue;
				}
			}

			if (repeat >= 3) {
				return false;
			}

			// The handshake must finish before ReceiveThread starts, since recvData reads the
			// reply from the same stream.
			this.sendData();
			this.recvData();
			
			recvThread = new ReceiveThread();
			recvThread.start();
			// PingThread is created after recvData because it needs the interval from the reply.
			pingThread = new PingThread(this.outData, this.interval);
			pingThread.start();
			
			localFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the socket is closed and nulled, so the next attempt starts from a
			// new socket.
			try {
				if (socket != null) {
					socket.close();
					socket = null;
				}
			} catch (IOException ce) {
				ce.printStackTrace();
			}
			return false;
		}
		
		// Setting the flag to true lets the send loop in doSend run again after an earlier session
		// cleared it.
		this.networkFlag = localFlag;
		return localFlag;
	}

	public void socketFileService(ISatPacket reqPacket, byte[] bodyValues) {
	}
	
	public void emitEvent(String svcType, ContentDTO contentDto){
		// CMD_ACK, SAC_STREAM and SAC_XML go to onSeMessageReceive, CMD_FILE to onSeFileReceive
		// and CMD_UIC to onSeUiCommandReceive; any other type, such as SAC_JSON, calls no listener
		// method.
		for(SeDataListener listener: this.listeners){
			
			if ("CMD_ACK".equals(svcType) || "SAC_STREAM".equals(svcType) || "SAC_XML".equals(svcType))
				listener.onSeMessageReceive(contentDto);
			else if ("CMD_FILE".equals(svcType))
				listener.onSeFileReceive(contentDto);
			else if ("CMD_UIC".equals(svcType))
				listener.onSeUiCommandReceive(contentDto);
			
		}
	}
	
	public void emitErrorEvent(String statusCode){
		for(SeDataListener listener: this.listeners){
			listener.onSeErrorReceive(statusCode);
		}
	}
	
	public void emitMatchEvent(String code){
		for(SeDataListener listener: this.listeners){
			listener.onSeMatched(code);
		}
	}
	
	/**
	 * When called from ReceiveThread, disconnect interrupts the receive thread, and this.interrupt
	 * then wakes the service thread, for example out of run's one-second sleep.
	 */
	public void endService() {
		this.disconnect();
		networkFlag = false;
		this.interrupt();
	}

	public void setNetworkFlag(boolean networkFlag) {
		this.networkFlag = networkFlag;
	}
	
	/**
	 * Only the receive and ping threads are interrupted; the socket, the streams and networkFlag
	 * stay as they are, unlike in endService.
	 */
	public void onDestroy(){
		if(recvThread != null && recvThread.isAlive()){
			recvThread.interrupt();
		}
		if(pingThread != null && pingThread.isAlive()){
			pingThread.interrupt();
		}
	}

	public Stack<Boolean> getCallStates() {
		return callStates;
	}

	public void setCallStates(Stack<Boolean> callStates) {
		this.callStates = callStates;
	}

	/**
	 * Inner thread reading frames from inData; it shares networkFlag, failedFlag, resBody,
	 * resContent and pingThread with the outer instance.
	 */
	class ReceiveThread extends Thread {
		

		@Override
		public void run() {
			// One header object is reused for every frame, and setData overwrites its fields.
			SatResHeader resHeader = new SatResHeader();

			ContentDTO resContentDto = null;
			byte[] bodyValues = null;

			try {
				while (networkFlag) {
					resContentDto = new ContentDTO();
					
					// Check header
					byte[] recvHeaders = SocketUtil.getbytes(inData, resHeader.getDataSize());

					// A null or short read leaves the previous frame's header in place, so the
					// codes and body length below come from that earlier header.
					if (recvHeaders != null && recvHeaders.length == resHeader.getDataSize()) {
						resHeader.setData(recvHeaders);
					}

					// Check body-type
					byte majorCode = resHeader.getMajorCode();
					byte minorCode = resHeader.getMinorCode();

					// Check each msg-body
					bodyValues = SocketUtil.getbytes(inData, resHeader.getBodyLen());
					
					// Decryption follows the encryption byte in the received header, not this
					// side's bEncryption.
					if(resHeader.getEncryption() == 0x02) {
						bodyValues = SecurityUtil3DES.decrypt31(bodyValues);
					}
					
					// The factory returns null for unmapped code pairs; setData on it then throws,
					// and the generic catch sets failedFlag and ends the session.
					resBody = SatResBodyFactory.create(resHeader.getMajorCode(), resHeader.getMinorCode());
					resBody.setData(bodyValues);
					
					if(majorCode == (byte)0x10) {
						if(minorCode == (byte)0x04) {
							// Byte.toString gives the signed decimal form used as the lookup key,
							// for example result 0x0A gives "10" and 0xFF gives "-1".
							String strCode = Byte.toString(((SatRes1004)resBody).getResult());
							String errorMsg = ISatMsg.bodyErrorValue.get(strCode);
							
							emitErrorEvent(errorMsg);
						}
					}
					else if(majorCode == (byte)0x20) {
						if(minorCode == (byte)0x02) {
							// Trimming strips padding from the service type so the exact equals
							// checks below can match.
							String svcType = ((SatRes2002)resBody).getSvcType().trim();
							resContentDto.setSvcType(svcType);
							
							// An svcType with no mapping gives null here, and the setData call
							// then takes the failure path.
							resContent = ContentResFactory.create(svcType);
							resContent.setData(((SatRes2002)resBody).getContents());
							
							// STEP4 : EventEmit
							if(svcType.equals("CMD_SYNC")) {
								// CMD_SYNC only forwards its match key; continue skips both the
								// 500 ms pause and the failedFlag reset.
								String matchId = ((ContentResSync)resContent).getMatchKey();
								
								emitMatchEvent(matchId);
								continue;
							}
							else{
								if(svcType.equals("CMD_FILE")){
									ContentResFile contentTrue = (ContentResFile) resContent;
									resContentDto.setMsgType(contentTrue.getReqType());
									resContentDto.setDetail(contentTrue.getFileType());
									resContentDto.setFileName(contentTrue.getFileName());
									resContentDto.setFileNameLen(contentTrue.getFileNameLen());
									if (contentTrue.getFileData() != null) {
										// new String uses the platform default charset to turn the
										// bytes into text.
										resContentDto.setData(new String(contentTrue.getFileData()));
									}
								}
								else if(svcType.equals("CMD_ACK")){
									ContentResMsg contentTrue = (ContentResMsg) resContent;
									resContentDto.setMsgType(contentTrue.getMsgType());
									resContentDto.setDetail(contentTrue.getMsgDetail());
									resContentDto.setData(new String(contentTrue.getMsg()));
								}
								else if(svcType.equals("CMD_UIC")){
									ContentResUic contentTrue = (ContentResUic) resContent;
									resContentDto.setMsgType(contentTrue.getCmdType());
									resContentDto.setDetail(contentTrue.getCmdDetail());
									resContentDto.setData(new String(contentTrue.getDatum()));
								}
								else if(svcType.equals("SAC_STREAM")){
									// SAC_STREAM and SAC_XML are read with the same getters as
									// CMD_ACK, because ContentResFactory builds a ContentResMsg
									// for each.
									ContentResMsg contentTrue = (ContentResMsg) resContent;
									resContentDto.setMsgType(contentTrue.getMsgType());
									resContentDto.setDetail(contentTrue.getMsgDetail());
									resContentDto.setData(new String(contentTrue.getMsg()));
									
								}
								else if(svcType.equals("SAC_XML")){
									ContentResMsg contentTrue = (ContentResMsg) resContent;
									resContentDto.setMsgType(contentTrue.getMsgType());
									resContentDto.setDetail(contentTrue.getMsgDetail());
									resContentDto.setData(new String(contentTrue.getMsg()));
								}
								
								// Send to Android-APP Side
								emitEvent(svcType, resContentDto);
								// Content frames are read back to back; other frames, such as
								// 0x10/0x04 errors or 0x20/0x01, fall through to the 500 ms pause.
								continue;
							}

						}
					}
					
					Thread.sleep(500);
					// Reached only by frames that are not 0x20/0x02 content frames.
					failedFlag = false;
				} // end while
			} catch (SocketException e) {
				// A socket closed elsewhere, for example by disconnect, surfaces here and counts
				// as a failure.
				e.printStackTrace();
				networkFlag = false;
				failedFlag = true;
			} catch (InterruptedException e) {
				// An interrupt, for example during the 500 ms sleep, ends the loop without marking
				// a failure.
				e.printStackTrace();
				networkFlag = false;
			} catch (Exception e) {
				e.printStackTrace();
				failedFlag = true;
				networkFlag = false;
			} finally {
				// The ping thread is stopped through setRunning(false) whatever ended the loop.
				if (pingThread != null) {
					pingThread.setRunning(false);
				}
				
				if(failedFlag){
					try{
						// endService notifies onServerDisconnected first, so listeners get the
						// FAILED3G error after the disconnect event.
						SeTerminalService.this.endService();
						emitErrorEvent("FAILED3G");
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
	}

}
