package kr.co.rensafen.library.voip;

import android.content.Context;

import java.net.InetSocketAddress;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.DataContainer;

/**
 * Copies its fields into the driver and then runs the subclass action. If the driver is already
 * running, the whole command is skipped.
 */
public abstract class BaseCommand implements Runnable {

	String displayName;
	String domain = "voip.example";
	String proxyHost = "203.0.113.10";
	int proxyPort = 7000;
	long serverIp;
	int serverPort;
	String pnId;
	String friendPhoneNumber;
	String friendDisplayName;
	String sessionId;
	String serverInfo;
	int retryCount = 0;

    final SoraEngineDriver driver;

    private Context context;

	/**
	 * 생성자.
	 *
	 * @param context The context.
	 */
	public BaseCommand(Context context, SoraEngineDriver driver) {
		super();
		this.context = context;
        this.driver = driver;
	}

    /**
     * 초기화.
     */
    protected void initCommand() {
        VoipLog.write("BaseCommand init 0");
        // The reset comes before the setters below, so the values written here are not cleared by
        // it.
        SoraEngineDriver.getInstance().reset();
        VoipLog.write("BaseCommand init 1");
        // Login ID and session name are computed now, so friendPhoneNumber and the user info must
        // be set before run().
        driver.setUserAgent(getLoginId());
        driver.setUserContent(getSessionName());
        driver.setDomain(domain);
        driver.setProxyHost(proxyHost);
        driver.setProxyPort(proxyPort);
        driver.setServerIp(serverIp);
        driver.setServerPort(serverPort);
        driver.setPnId(pnId);
        driver.setPeerUsn(friendPhoneNumber);
        driver.setPeerName(friendDisplayName);
        driver.setCallIdentifier(sessionId);
        VoipLog.write("BaseCommand init 2");
    }

	/**
	 * 실행.
	 */
	@Override
	public final void run() {
        VoipLog.write("KMVOIP BaseCommand run() 0");

        // A running driver makes this a no-op. The command is dropped, not queued or retried.
        if( driver.isRunning() == true ) {
            VoipLog.write("KMVOIP driver is Runining");
        } else {
            VoipLog.write("KMVOIP BaseCommand run() 1");

            initCommand();
            VoipLog.write("KMVOIP BaseCommand run() 2");
            execute();
            VoipLog.write("KMVOIP BaseCommand run() 3");
        }

    }

	/**
	 * 내 로그인 ID.
	 *
	 * @return 내 로그인 ID.
	 */
	String getLoginId() {
		// Upper-case MD5 hex of the user's usn, the same form getFriendKey uses for the friend's
		// number.
		String strPhoneNumber = SessionManager.md5Hex(DataContainer.getMyInfo().getUsn()).toUpperCase();
		return strPhoneNumber;
	}

	/**
	 * 세션 이름.
	 *
	 * @return 세션 이름.
	 */
	String getSessionName() {
		String myEncryptedPhoneNumber = DataContainer.getMyInfo().getUsn();
		String friendEncryptedPhoneNumber = friendPhoneNumber;

		// Four parts joined by "_" and then upper-cased as a whole, e.g. "a_b_c_d" becomes
		// "A_B_C_D". Reordering the parts changes the session name.
		String string = SessionManager.decodeHexWithKey(SessionManager.getAuthSecret(), myEncryptedPhoneNumber) + "_"
				+ SessionManager.getUserId() + "_"
				+ SessionManager.decodeHexWithKey(SessionManager.getAuthSecret(), DataContainer.getMyInfo().getName()) + "_"
                + SessionManager.decodeHexWithKey(SessionManager.getAuthSecret(), friendEncryptedPhoneNumber);

		return string.toUpperCase();
	}

    /**
     * Friend key.
     *
     * @return friend key.
     */
    String getFriendKey() {
        return SessionManager.md5Hex(friendPhoneNumber).toUpperCase();
    }

	/**
	 * 실행.
	 */
    protected abstract void execute();

	/**
	 * 서버 정보 설정. 네 번째 필드를 세션 ID로 사용한다.
	 *
	 * @param info Sets server info.
	 */
	public void setServerInfo(String info) {
		serverInfo = info;
        
		// With limit 4, colons after the third stay in the last field: "h:p:x:ab:cd" gives session
		// ID "ab:cd". Fewer than three colons throws ArrayIndexOutOfBoundsException.
		String[] splittedText = serverInfo.split(":", 4);
		
		setSessionId(splittedText[3]);
	}

	/**
	 * 세션 ID 설정.
	 *
	 * @param sessionId the session id.
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	/**
	 * 세션 ID 얻기.
	 *
	 * @return Session ID.
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * 내 표시 이름.
	 *
	 * @param displayName the display name.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * 도메인 설정.
	 *
	 * @param domain the domain.
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * 프록시 호스트 설정.
	 *
	 * @param proxyHost the host for proxy.
	 */
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	/**
	 * 프록시 포트 설정.
	 *
	 * @param proxyPort the port for proxy.
	 */
	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}
	
	/**
	 * 서버 주소 설정.
	 *
	 * @param serverAddress the server address.
	 */
	public void setServerAddress(InetSocketAddress serverAddress) {
		// A null address leaves the current proxy host and port unchanged.
		if (serverAddress != null) {
			// hostname과 port 저장
			setProxyHost(serverAddress.getHostName());
			setProxyPort(serverAddress.getPort());

        }
    }
    
    
    /**
     * 서버 주소 문자열 설정.
     *
     * @param strServerAddress the server address text.
     */
    public void setServerAddressText(String strServerAddress) {
        InetSocketAddress inetSocketAddress = SoraEngineDriver.parseAddress(strServerAddress);
        setServerAddress(inetSocketAddress);
    }

	/**
	 * 서버 IP 설정.
	 *
	 * @param serverIp the server IP.
	 */
	public void setServerIp(long serverIp) {
		this.serverIp = serverIp;
	}

	/**
	 * 서버 포트를 설정하십시오.
	 *
	 * @param serverPort the server port.
	 */
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	/**
	 * PN ID 설정.
	 *
	 * @param pnId the PN ID.
	 */
	public void setPnId(String pnId) {
		this.pnId = pnId;
	}

	/**
	 * 친구의 전화번호를 설정하십시오.
	 *
	 * @param friendPhoneNumber the phone number of friend.
	 */
	public void setFriendPhoneNumber(String friendPhoneNumber) {
		this.friendPhoneNumber = friendPhoneNumber;
	}

	/**
	 * 친구의 표시 이름을 설정하십시오.
	 *
	 * @param friendDisplayName the display name of friend.
	 */
	public void setFriendDisplayName(String friendDisplayName) {
		this.friendDisplayName = friendDisplayName;
	}

	/**
	 * 현재 컨텍스트를 반환합니다.
	 *
	 * @return the current context.
	 */
	protected Context getContext() {
		return context;
	}

	@Override
    public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append(" [");
		builder.append("displayname=").append(displayName).append(", ");
		builder.append("domain=").append(domain).append(", ");
		builder.append("proxyHost=").append(proxyHost).append(", ");
		builder.append("proxyPort=").append(proxyPort).append(", ");
		builder.append("mserverIp=").append(serverIp).append(", ");
		builder.append("mserverPort=").append(serverPort).append(", ");
		builder.append("pnId=").append(pnId).append(", ");
		builder.append("friendPhoneNumber=").append(friendPhoneNumber).append(", ");
		builder.append("friendDisplayName=").append(friendDisplayName);
		builder.append("]");
		return builder.toString();
	}
}
