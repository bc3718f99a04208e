/*
 * Client for a social server's form-encoded POST API, plus a few GET calls, built on Apache
 * HttpClient and reached through a lazily created singleton. Each endpoint method builds a path (a
 * new-API path when useNewApi is set, a legacy script path otherwise) and an
 * application/x-www-form-urlencoded body. It then sends them through one of three routes:
 * postCommon to the WAS server, postViaAlternate to the WAS local server, or postFallback and
 * doGet to the brand server. Each POST route holds the shared lock and first calls ensureCookie,
 * so login can refresh the static session cookie when it is missing or older than 12 hours. It
 * then lazily builds the matching HTTP or HTTPS client and runs the request on the executor, where
 * cancelRequest can interrupt it. A second timeout of one kind gives up and sets
 * lastNetworkErrorTime, which blocks new requests for 3 seconds; responses come back as UTF-8
 * text, ungzipped when marked, with "" or null on failure.
 */
package kr.co.rensafen.social.network;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.controller.RegionManager.ServerInfo;
import kr.co.rensafen.error.TicTocException;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.AesEncryptor;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.social.library.ErrorJsonBuilder;
import kr.co.rensafen.social.ui.data.DataSocialReply;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.data.media.MediaMessage;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Instance state (clients, futures, timeout levels, lastNetworkErrorTime) is shared by every
 * caller of the singleton; the POST routes touch it under lock, while doGet, cancelRequest and the
 * cancelable flag do not take the lock.
 */
public class SocialHttpClient {

    /**
     * Session cookie sent as the cookie header on every POST and GET. It is written by login and
     * loadCookie, cleared by reset, and persisted under "Social.cookie", so loadCookie can restore
     * it in a later process.
     */
    public static String cookie = "";
    /**
     * Wall-clock ms when the cookie was stored. login treats the cookie as fresh only while this
     * is non-zero and younger than 3600 * 12 * 1000 = 43,200,000 ms, that is 12 hours.
     */
    public static long cookieTime = 0;

    /**
     * Monitor shared by postCommon, postViaAlternate, postFallback and login, so only one of them
     * runs at a time. login also runs nested inside a post that already holds it, which works
     * because Java monitors are reentrant.
     */
    private static final Object lock = new Object();

    /**
     * Connect timeout in ms per level, indexed by connectTimeoutLevel, which stays within 0..1 to
     * match the two entries; both are 9000 ms, so a level change only alters the applied value if
     * these entries differ.
     */
    private static final int[] connectTimeouts = new int[] { 9000, 9000 };
    /**
     * Socket (read) timeout in ms per level, indexed by socketTimeoutLevel in 0..1; both entries
     * are 9000 ms, the same as the connect timeouts.
     */
    private static final int[] socketTimeouts = new int[] { 9000, 9000 };

    /**
     * Set by selectRegion on each request: false when Common.logEnabled is on or the region has no
     * server info, true otherwise. Endpoint methods read it to pick their path before calling a
     * post method, so they see the value left by the previous request; it starts as true.
     */
    private static boolean useNewApi = true;

    /**
     * Volatile so the double-checked read in getInstance never hands out a reference to a partly
     * built object.
     */
    private static volatile SocialHttpClient instance = null;

    /**
     * Incremented once per postCommon call under lock and copied by executeWithRetry as the TRID
     * in its log lines; login's request reuses whatever value it holds at that moment.
     */
    private static int requestCounter = 0;

    /**
     * Client and host for the WAS server route, region 9712, built by initHttpClient or
     * initHttpsClient; RequestTask reads both when it runs, so they must be set before
     * executeWithRetry is called.
     */
    private DefaultHttpClient primaryClient;
    private HttpHost primaryHost;

    /**
     * Client and host for the WAS local server route, region 9713, used by postViaAlternate
     * through PostTask and built by login when isAlternate is true.
     */
    private DefaultHttpClient alternateClient;
    private HttpHost alternateHost;

    /**
     * Client and host for the brand server route, region 9714, used by postFallback through
     * PostTask.
     */
    private DefaultHttpClient fallbackClient;
    private HttpHost fallbackHost;

    /**
     * Future of the POST currently in flight on any route; cancelRequest cancels it. Each submit
     * overwrites it, so only the latest request can be cancelled.
     */
    private Future<HttpResponse> currentFuture;

    /**
     * Cached pool: each submit reuses an idle thread or starts a new one. Callers block on the
     * returned future, so every request still finishes (or times out) before its caller continues.
     */
    final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Time of the last network-wait toast shown by PostTask; -1 means never, so the first "more
     * than 60000 ms ago" test passes.
     */
    private long lastTimeoutNotify = -1;
    /**
     * Current index into connectTimeouts. PostTask raises it after a connect timeout, up to 1, and
     * lowers it after a response faster than the combined timeouts.
     */
    private int connectTimeoutLevel = 0;
    /**
     * Current index into socketTimeouts, moved by PostTask the same way as connectTimeoutLevel, on
     * socket timeouts.
     */
    private int socketTimeoutLevel = 0;

    /**
     * Set when a request gives up after repeated timeouts, or after executeWithRetry's 20 s wait
     * runs out. PostTask and executeWithRetry refuse any request started within 3000 ms after it.
     */
    private long lastNetworkErrorTime = 0;

    /**
     * Most recent PostTask, replaced on every postViaAlternate or postFallback call.
     */
    private PostTask postTask;

    /**
     * RequestTask built by executeWithRetry; the same object is resubmitted on each retry of one
     * request.
     */
    private RequestTask requestTask;

    /**
     * GetTask built by doGet for each GET.
     */
    private GetTask getTask;
    /**
     * Future of the current doGet; cancelRequest does not touch it, so GETs run until their own
     * timeouts.
     */
    private Future<HttpResponse> getFuture;

    /**
     * When false, cancelRequest leaves currentFuture running. getGroupChatList,
     * getGroupChatListByRoom and makeInviteUrl set it false around their postCommon call and then
     * back to true.
     */
    private boolean cancelable = true;

    /**
     * Restores cookie and cookieTime from the preference keys login writes. Absent entries give ""
     * and 0, which login treats as no session and logs in again.
     */
    public void loadCookie(Context context) {
        cookie = PrefManager.getInstance().getString2(context, "Social.cookie", "");
        cookieTime = PrefManager.getInstance().getLong2(context, "Social.cookieTime", 0);
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the monitor once the instance
     * exists, and the second test inside it keeps two racing threads from both constructing one.
     */
    public static SocialHttpClient getInstance() {
        if (instance == null) {
            synchronized (SocialHttpClient.class) {
                if (instance == null) {
                    instance = new SocialHttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the singleton and clears the static cookie under the same monitor getInstance uses.
     * The next getInstance builds a fresh instance with new clients, while callers still holding
     * the old instance keep using it. Preferences still hold the stored cookie, so a later
     * loadCookie brings it back.
     */
    public void reset() {
        synchronized (SocialHttpClient.class) {
            if (SocialHttpClient.instance != null) {
                SocialHttpClient.instance = null;
            }
            cookie = "";
            cookieTime = 0;
        }
    }

    /**
     * Builds the pooled plain-HTTP client for the WAS route once. The guard returns while both
     * client and host are set, so later server changes in RegionManager are not picked up by this
     * client.
     */
    private void initHttpClient() {
        if (primaryClient != null && primaryHost != null) {
            return;
        }

        ServerInfo serverInfo = RegionManager.getInstance().getWasServer();

        // Uses the web server when logging is enabled or no WAS server is known; this is the same
        // condition under which selectRegion clears useNewApi.
        if (Common.logEnabled || serverInfo == null) {
            serverInfo = RegionManager.getInstance().getWebServer();
        }

        // The host carries serverInfo.port; the port 80 registered for the http scheme below is
        // only the default for a host without a port.
        primaryHost = new HttpHost(serverInfo.host, serverInfo.port, "http");

        HttpParams params = new BasicHttpParams();
        // Default of 20 connections per route; this host's route is raised to 50 below, under a
        // total of 100.
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
        SchemeRegistry schemeRegistry = new SchemeRegistry();

        params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        params.setParameter("http.protocol.content-charset", "UTF-8");

        // Starts at level 0, which is 9000 ms for both; PostTask and postCommon later change these
        // values on the client's own params.
        HttpConnectionParams.setConnectionTimeout(params, connectTimeouts[0]);
        HttpConnectionParams.setSoTimeout(params, socketTimeouts[0]);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        ConnManagerParams.setMaxTotalConnections(params, 100);
        connPerRoute.setMaxForRoute(new HttpRoute(primaryHost), 50);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        ThreadSafeClientConnManager m = new ThreadSafeClientConnManager(params, schemeRegistry);

        primaryClient = new DefaultHttpClient(m, params);
        // Stale check makes the pool test a kept-alive connection before reuse, so a connection
        // the server has already closed is not picked for a new request.
        primaryClient.getParams().setBooleanParameter("http.connection.stalecheck", true);
        // Keep-alive duration for pooled connections comes from PrimaryKeepAliveStrategy, given
        // this instance.
        primaryClient.setKeepAliveStrategy(new PrimaryKeepAliveStrategy(this));
    }

    /**
     * HTTPS variant for the WAS route. Unlike initHttpClient it sets no per-route limit, stale
     * check or keep-alive strategy. Any exception only prints a stack trace and leaves
     * primaryClient null, and because the guard needs both fields, the next call tries to build it
     * again.
     */
    private void initHttpsClient() {
        if (primaryClient != null && primaryHost != null) {
            return;
        }

        ServerInfo serverInfo = RegionManager.getInstance().getWasServer();
        primaryHost = new HttpHost(serverInfo.host, serverInfo.port, "https");

        HttpParams params = new BasicHttpParams();

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        try {
            // An empty key store of the default type, created by load(null, null). It goes to the
            // superclass of TlsSocketFactory, while the sockets themselves come from that
            // factory's own TLS context.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            TlsSocketFactory sf = new TlsSocketFactory(trustStore);
            // Hostname check that TlsSocketFactory.createSocket applies to each layered TLS
            // socket.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
            params.setParameter("http.protocol.content-charset", "UTF-8");

            HttpConnectionParams.setConnectionTimeout(params, connectTimeouts[0]);
            HttpConnectionParams.setSoTimeout(params, socketTimeouts[0]);
            HttpConnectionParams.setSocketBufferSize(params, 8192);

            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // https uses port 443 by default; the host's own port takes precedence when it is set.
            schemeRegistry.register(new Scheme("https", sf, 443));

            ThreadSafeClientConnManager m = new ThreadSafeClientConnManager(params, schemeRegistry);
            primaryClient = new DefaultHttpClient(m, params);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same construction as initHttpClient for the WAS local server, region 9713, but with no
     * web-server substitute when logging is on; its keep-alive comes from
     * AlternateKeepAliveStrategy.
     */
    private void initAlternateHttpClient() {
        if (alternateClient != null && alternateHost != null) {
            return;
        }

        ServerInfo serverInfo = RegionManager.getInstance().getWasLocalServer();
        alternateHost = new HttpHost(serverInfo.host, serverInfo.port, "http");

        HttpParams params = new BasicHttpParams();
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
        SchemeRegistry schemeRegistry = new SchemeRegistry();

        params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        params.setParameter("http.protocol.content-charset", "UTF-8");

        HttpConnectionParams.setConnectionTimeout(params, connectTimeouts[0]);
        HttpConnectionParams.setSoTimeout(params, socketTimeouts[0]);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        ConnManagerParams.setMaxTotalConnections(params, 100);
        connPerRoute.setMaxForRoute(new HttpRoute(alternateHost), 50);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        ThreadSafeClientConnManager m = new ThreadSafeClientConnManager(params, schemeRegistry);

        alternateClient = new DefaultHttpClient(m, params);
        alternateClient.getParams().setBooleanParameter("http.connection.stalecheck", true);
        alternateClient.setKeepAliveStrategy(new AlternateKeepAliveStrategy(this));
    }

    /**
     * HTTPS variant for the WAS local route, built like initHttpsClient; on failure
     * alternateClient stays null and the next call tries again.
     */
    private void initAlternateHttpsClient() {
        if (alternateClient != null && alternateHost != null) {
            return;
        }

        ServerInfo serverInfo = RegionManager.getInstance().getWasLocalServer();
        alternateHost = new HttpHost(serverInfo.host, serverInfo.port, "https");

        HttpParams params = new BasicHttpParams();

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            TlsSocketFactory sf = new TlsSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
            params.setParameter("http.protocol.content-charset", "UTF-8");

            HttpConnectionParams.setConnectionTimeout(params, connectTimeouts[0]);
            HttpConnectionParams.setSoTimeout(params, socketTimeouts[0]);
            HttpConnectionParams.setSocketBufferSize(params, 8192);

            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));

            ThreadSafeClientConnManager m = new ThreadSafeClientConnManager(params, schemeRegistry);
            alternateClient = new DefaultHttpClient(m, params);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same construction as initHttpClient for the brand server, region 9714, with
     * FallbackKeepAliveStrategy and no web-server substitute.
     */
    private void initFallbackHttpClient() {
        if (fallbackClient != null && fallbackHost != null) {
            return;
        }

        ServerInfo serverInfo = RegionManager.getInstance().getWasBrandServer();
        fallbackHost = new HttpHost(serverInfo.host, serverInfo.port, "http");

        HttpParams params = new BasicHttpParams();
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
        SchemeRegistry schemeRegistry = new SchemeRegistry();

        params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        params.setParameter("http.protocol.content-charset", "UTF-8");

        HttpConnectionParams.setConnectionTimeout(params, connectTimeouts[0]);
        HttpConnectionParams.setSoTimeout(params, socketTimeouts[0]);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        ConnManagerParams.setMaxTotalConnections(params, 100);
        connPerRoute.setMaxForRoute(new HttpRoute(fallbackHost), 50);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        ThreadSafeClientConnManager m = new ThreadSafeClientConnManager(params, schemeRegistry);

        fallbackClient = new DefaultHttpClient(m, params);
        fallbackClient.getParams().setBooleanParameter("http.connection.stalecheck", true);
        fallbackClient.setKeepAliveStrategy(new FallbackKeepAliveStrategy(this));
    }

    /**
     * HTTPS variant for the brand route, built like initHttpsClient; on failure fallbackClient
     * stays null and the next call tries again.
     */
    private void initFallbackHttpsClient() {
        if (fallbackClient != null && fallbackHost != null) {
            return;
        }

        ServerInfo serverInfo = RegionManager.getInstance().getWasBrandServer();
        fallbackHost = new HttpHost(serverInfo.host, serverInfo.port, "https");

        HttpParams params = new BasicHttpParams();

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            TlsSocketFactory sf = new TlsSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
            params.setParameter("http.protocol.content-charset", "UTF-8");

            HttpConnectionParams.setConnectionTimeout(params, connectTimeouts[0]);
            HttpConnectionParams.setSoTimeout(params, socketTimeouts[0]);
            HttpConnectionParams.setSocketBufferSize(params, 8192);

            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));

            ThreadSafeClientConnManager m = new ThreadSafeClientConnManager(params, schemeRegistry);
            fallbackClient = new DefaultHttpClient(m, params);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * postCommon with errorToast false: an unclassified execution failure yields "" instead of
     * ErrorJsonBuilder's error JSON, while refused connections and repeated timeouts give the
     * error JSON either way.
     */
    public String post(String path, String content) {
        return postCommon(path, content, false);
    }

    /**
     * 인자로 들어온 Region값에 따라 각각의 서버정보를 가지고 오는 매서드
     * 
     * @param region
     *        region값
     *        9712->was, 9713->was local, 9714->brand
     * @return 각각의 region에 해당하는 서버정보를 가져온다.
     */
    private ServerInfo selectRegion(int region) {
        // A region code other than the three listed leaves serverInfo null, which also switches
        // useNewApi off. The flag is static, so each call here decides the path choice of every
        // later endpoint call.
        ServerInfo serverInfo = null;
        try {
            switch (region) {
            case 9712:
                serverInfo = RegionManager.getInstance().getWasServer();
                break;
            case 9713:
                serverInfo = RegionManager.getInstance().getWasLocalServer();
                break;
            case 9714:
                serverInfo = RegionManager.getInstance().getWasBrandServer();
                break;
            }

            // One rule for all regions: the legacy API when logging is on or the region has no
            // server info.
            if (Common.logEnabled || serverInfo == null) {
                useNewApi = false;
            } else {
                useNewApi = true;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return serverInfo;
    }

    /**
     * Posts to the WAS local server through PostTask and the alternate client. It returns null
     * when ensureCookie throws, the body text on success, and "" when there is no response or
     * reading fails. A null or empty content sends no body.
     */
    private String postViaAlternate(String path, String content, boolean errorToast) {
        synchronized (lock) {
            // Called for its useNewApi side effect as well as for the server info; a null srvInfo
            // fails at srvInfo.ssl below, which the outer catch turns into "".
            ServerInfo srvInfo = selectRegion(9713);

            try {
                ensureCookie();
            } catch (Exception exception) {
                return null;
            }

            try {
                if (srvInfo.ssl) {
                    initAlternateHttpsClient();
                } else {
                    initAlternateHttpClient();
                }
                HttpPost httpPost = new HttpPost(path);
                // Keep-alive lets the pooled connection be reused, gzip responses are unwrapped
                // below, and the cookie from login identifies the session.
                httpPost.setHeader("Connection", "keep-alive");
                httpPost.setHeader("Accept-Encoding", "gzip, deflate");
                httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
                httpPost.setHeader("cookie", cookie);
                // User agent is the platform's http.agent system property.
                httpPost.getParams().setParameter("http.useragent", System.getProperty("http.agent"));

                if (!TextUtils.isEmpty(content)) {
                    httpPost.setEntity(new StringEntity(content, "UTF-8"));
                }

                postTask = new PostTask(alternateHost, alternateClient, httpPost, errorToast);
                // Storing the future lets cancelRequest interrupt this request. get() below waits
                // with no limit, so PostTask's client timeouts bound the wait.
                currentFuture = executor.submit(postTask);

                // A cancelled future makes get() throw CancellationException, which the outer
                // catch turns into "".
                HttpResponse response = currentFuture.get();

                if (response != null) {
                    try {
                        HttpEntity httpEntity = response.getEntity();
                        InputStream is = httpEntity.getContent();

                        Header contentEncoding = response.getFirstHeader("Content-Encoding");
                        // Only a gzip Content-Encoding is unwrapped; any other value is read as
                        // plain bytes.
                        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                            is = new GZIPInputStream(is);
                        }

                        // The reader's buffer size, 8 chars here and 8192 in postCommon, only
                        // changes how the stream is read, not the result.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                        StringBuilder sb = new StringBuilder();

                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            // Each line gets a trailing "\n", so a one-line body "{}" comes back
                            // as "{}\n", and CRLF line endings become "\n".
                            sb.append(line + "\n");
                        }

                        is.close();
                        reader.close();

                        // Returns the text when at least one line was read, otherwise "".
                        if (sb.toString() != null && !sb.toString().equals("")) {
                            return sb.toString();
                        } else {
                            return "";
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        try {
                            // Runs after the return value is computed: a non-200 status is only
                            // logged, and its body is returned like a success body.
                            if (response.getStatusLine().getStatusCode() != 200) {
                                DebugLog.error("SOCIAL_HTTP", "http error : " + response.getStatusLine().getStatusCode());
                                DebugLog.logToFile("SOCIAL_HTTP", "http error : " + response.getStatusLine().getStatusCode());
                            }
                        } catch (Exception exception) {
                            // do nothing
                        }
                        // consumeContent releases the pooled connection; without it the connection
                        // stays leased and the per-route limit of 50 would fill up.
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            entity.consumeContent();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Same flow as postViaAlternate against the brand server and fallbackClient, except that it
     * always sets an entity, so a null content fails building the StringEntity and yields "".
     */
    public String postFallback(String path, String content, boolean errorToast) {
        synchronized (lock) {
            ServerInfo srvInfo = selectRegion(9714);
            try {
                ensureCookie();
            } catch (Exception exception) {
                return null;
            }
            try {
                if (srvInfo.ssl) {
                    initFallbackHttpsClient();
                } else {
                    initFallbackHttpClient();
                }
                HttpPost httpPost = new HttpPost(path);
                httpPost.setHeader("Connection", "keep-alive");
                httpPost.setHeader("Accept-Encoding", "gzip, deflate");
                httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
                httpPost.setHeader("cookie", cookie);
                httpPost.getParams().setParameter("http.useragent", System.getProperty("http.agent"));
                httpPost.setEntity(new StringEntity(content, "UTF-8"));

                postTask = new PostTask(fallbackHost, fallbackClient, httpPost, errorToast);
                currentFuture = executor.submit(postTask);

                HttpResponse response = currentFuture.get();

                if (response != null) {
                    try {
                        HttpEntity httpEntity = response.getEntity();
                        InputStream is = httpEntity.getContent();

                        Header contentEncoding = response.getFirstHeader("Content-Encoding");
                        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                            is = new GZIPInputStream(is);
                        }

                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                        StringBuilder sb = new StringBuilder();

                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }

                        is.close();
                        reader.close();

                        if (sb.toString() != null && !sb.toString().equals("")) {
                            return sb.toString();
                        } else {
                            return "";
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        try {
                            if (response.getStatusLine().getStatusCode() != 200) {
                                DebugLog.error("SOCIAL_HTTP", "http error : " + response.getStatusLine().getStatusCode());
                                DebugLog.logToFile("SOCIAL_HTTP", "http error : " + response.getStatusLine().getStatusCode());
                            }
                        } catch (Exception exception) {
                            // do nothing
                        }
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            entity.consumeContent();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return "";
        }
    }

    /**
     * POST request to the main WAS server.
     * 
     * @param path
     *        request url string
     * @param content
     *        body parameter to request
     * @param errorToast
     *        whether request failures other than timeouts are also reported
     *        as a network error
     */
    public String postCommon(String path, String content, boolean errorToast) {

        // Logged before taking the lock, so these lines appear even while another request holds
        // it; only the body length is logged, not the body.
        DebugLog.info("WAS_TRACE", "url : " + path);
        DebugLog.logToFile("WAS_TRACE", "url : " + path);
        DebugLog.debug("WAS_TRACE", "param length : " + (content != null ? content.length() : 0));
        DebugLog.logToFile("WAS_TRACE", "param length : " + (content != null ? content.length() : 0));

        synchronized (lock) {
            // Also refreshes useNewApi for the next endpoint's path choice.
            ServerInfo srvInfo = selectRegion(9712);
            requestCounter++;

            try {
                // Ensures a session first. When a login is needed, it builds this same WAS client
                // itself, so the init call below then returns at once.
                ensureCookie();
            } catch (Exception exception) {
                return null;
            }
            try {
                if (srvInfo.ssl) {
                    initHttpsClient();
                } else {
                    initHttpClient();
                }

                // This one path gets 30000 ms for both timeouts. Every other path resets them to
                // level 0, because the change is made on the client's shared params and would
                // otherwise stay for later requests.
                if (path.equals("/api/profileHistory/setMain")) {
                    HttpConnectionParams.setConnectionTimeout(primaryClient.getParams(), 30000);
                    HttpConnectionParams.setSoTimeout(primaryClient.getParams(), 30000);
                } else {
                    HttpConnectionParams.setConnectionTimeout(primaryClient.getParams(), connectTimeouts[0]);

                    HttpConnectionParams.setSoTimeout(primaryClient.getParams(), socketTimeouts[0]);
                }

                HttpPost httpPost = new HttpPost(path);
                httpPost.setHeader("Connection", "keep-alive");
                httpPost.setHeader("Accept-Encoding", "gzip, deflate");
                httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
                httpPost.setHeader("cookie", cookie);
                httpPost.getParams().setParameter("http.useragent", System.getProperty("http.agent"));

                // commons-lang3 isEmpty is true for null or "", and then no body is sent.
                if (!org.apache.commons.lang3.StringUtils.isEmpty(content)) {
                    httpPost.setEntity(new StringEntity(content, "UTF-8"));
                }

                // Returns null on the 3 s block, interruption, cancellation or, with errorToast
                // false, unclassified failures. It throws NetworkConnectionException on a second
                // timeout of one kind, the 20 s wait, refused or unresolved hosts, and with
                // errorToast any other failure.
                HttpResponse response = executeWithRetry(httpPost, errorToast);

                if (response != null) {
                    try {
                        HttpEntity httpEntity = response.getEntity();
                        InputStream is = httpEntity.getContent();

                        Header contentEncoding = response.getFirstHeader("Content-Encoding");
                        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                            is = new GZIPInputStream(is);
                        }

                        // Same reading as postViaAlternate with an 8192-char buffer; each line
                        // again gets a trailing "\n".
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8192);
                        StringBuilder sb = new StringBuilder();

                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }

                        is.close();
                        reader.close();

                        if (sb.toString() != null && !sb.toString().equals("")) {
                            return sb.toString();
                        } else {
                            return "";
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        DebugLog.logToFileWithException("SOCIAL_HTTP", "postCommon Error : ", exception);
                    } finally {
                        try {
                            if (response.getStatusLine().getStatusCode() != 200) {
                                DebugLog.error("SOCIAL_HTTP", "http error : " + response.getStatusLine().getStatusCode());
                                DebugLog.logToFile("SOCIAL_HTTP", "http error : " + response.getStatusLine().getStatusCode());
                            }
                        } catch (Exception exception) {
                            // do nothing
                        }
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            entity.consumeContent();
                        }
                    }
                    // Reached only when reading the body threw, because a successful read has
                    // already returned.
                    return "";
                }
            } catch (NetworkConnectionException exception) {
                DebugLog.logToFileWithException("SOCIAL_HTTP", "postCommon NetworkConnectionException : ", exception);
                return ErrorJsonBuilder.buildErrorJson();
            } catch (Exception exception) {
                exception.printStackTrace();
                DebugLog.logToFileWithException("SOCIAL_HTTP", "postCommon Exception : ", exception);
            } catch (OutOfMemoryError out) {
                out.printStackTrace();
                DebugLog.logToFileWithThrowable("SOCIAL_HTTP", "postCommon OutOfMemoryError : ", out);
            }
            return "";
        }
    }

    /**
     * Meant to be called from another thread while a post waits. cancel(true) interrupts the
     * worker, and the waiting get() throws CancellationException, which executeWithRetry turns
     * into null and the other routes into "". Nothing happens while cancelable is false or when no
     * request has run.
     */
    public void cancelRequest() {
        try {
            if (currentFuture != null && cancelable) {
                currentFuture.cancel(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always logs in against the WAS route, with isAlternate false; login returns at once while
     * the cookie is fresh, so calling this before every request costs little.
     */
    public void ensureCookie() {
        login(false);
    }

    public void login(boolean isAlternate) {
        synchronized (lock) {
            // Fresh means non-empty, stamped and under 12 hours old. Example: stored at time t, a
            // call at t + 43,199,999 ms returns here, and a call at t + 43,200,000 ms logs in
            // again.
            if (!cookie.equals("") && (cookieTime != 0 && System.currentTimeMillis() - cookieTime < 3600 * 12 * 1000)) {
                return;
            }

            // The region choice also sets useNewApi, which picks the login path just below.
            ServerInfo srvInfo = null;
            if (isAlternate) {
                srvInfo = selectRegion(9713);
            } else {
                srvInfo = selectRegion(9712);
            }

            String tmpCookie = "";

            try {
                if (srvInfo.ssl) {
                    if (isAlternate) {
                        initAlternateHttpsClient();
                    } else {
                        initHttpsClient();
                    }
                } else {
                    if (isAlternate) {
                        initAlternateHttpClient();
                    } else {
                        initHttpClient();
                    }
                }

                // New-API login path or the legacy script, by the flag selectRegion just set. No
                // cookie header is sent, because this request is what obtains one.
                HttpPost httpPost = new HttpPost(useNewApi ? "/api/auth/login" : "/userid/login.php");
                httpPost.setHeader("Connection", "keep-alive");
                httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
                httpPost.getParams().setParameter("http.useragent", System.getProperty("http.agent"));

                StringBuffer content = new StringBuffer();
                
                // The usn goes through TicTocSecurity's transform; its hex form is computed only
                // so the next lines can log whether the two agree.
                String obfuscatedUsn = TicTocSecurity.getInstance().obfuscate(DataContainer.getMyInfo().getUsn());
                
                String hexUsn = TicTocSecurity.getInstance().toHex( DataContainer.getMyInfo().getUsn().getBytes() );
               
                DebugLog.logToFile( "auth_validation", "result : " + (obfuscatedUsn.equals(hexUsn) ) + " | raw : " + hexUsn + " | encoded : " + obfuscatedUsn);
                DebugLog.info( "auth_validation", "result : " + (obfuscatedUsn.equals(hexUsn) ) + " | raw : " + hexUsn + " | encoded : " + obfuscatedUsn);
                // Body is usn=<transformed usn>&authkey=<user id>&cv=<version
                // tag>&deviceId=<device id>; only cv is URL-encoded here.
                content.append("usn").append("=").append(obfuscatedUsn).append("&");

                content.append("authkey").append("=").append(SessionManager.getUserId()).append("&");
                content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag())).append("&");
                content.append("deviceId").append("=").append(SessionManager.getDeviceId());

                httpPost.setEntity(new StringEntity(content.toString(), "UTF-8"));

                // Runs through executeWithRetry, which always uses RequestTask on primaryClient
                // and primaryHost, so the request goes to the WAS route even when isAlternate
                // built the alternate client.
                HttpResponse response = executeWithRetry(httpPost, false);

                if (response == null) {
                    // A null response, from the 3 s block, interruption or a non-timeout failure,
                    // becomes an exception so the catch below logs it as a failed login.
                    throw new Exception();
                }

                List<String> cookies = new LinkedList<String>();

                // Headers are matched by the exact name "Set-Cookie", and each value is kept
                // whole, including any attributes after the first ';'.
                for (Header header : response.getAllHeaders()) {
                    if (header.getName().equals("Set-Cookie")) {
                        cookies.add(header.getValue());
                    }
                }

                // Fewer than two Set-Cookie headers counts as a failed login. If SessionManager
                // has a temporary auth key, it becomes the account's auth key, and the method
                // returns with the old cookie left in place.
                if (cookies.size() < 2) {
                    DebugLog.logToFile("SOCIAL_HTTP_TASK", "Failed login(Invalid Cookie): " + DataContainer.getMyInfo().getUsn());
                    String newKey = SessionManager.getTempAuthKey();
                    if (TextUtils.isEmpty(newKey) == false) {
                        SessionManager.updateAccountAuth(newKey);
                        DebugLog.logToFile("SOCIAL_HTTP_TASK", "Failed login(Change AuthKEy): " + DataContainer.getMyInfo().getUsn());
                    }
                    return;
                }

                // Only the first two cookies are kept, joined with ";". Example: values "A=1;
                // Path=/" and "B=2" give the header "A=1; Path=/;B=2".
                tmpCookie = cookies.get(0) + ";" + cookies.get(1);

            } catch (Exception exception) {
                exception.printStackTrace();

                DebugLog.logToFileWithException("SOCIAL_HTTP_TASK", "Failed login(Exception): " + DataContainer.getMyInfo().getUsn(),
                        exception);
                // In debug builds a failed login turns on wire and header logging for the HTTP
                // library, through java.util.logging levels and commons-logging system properties;
                // these settings stay for the rest of the process.
                if (DebugLog.debugEnabled) {
                    Logger.getLogger("org.apache.http.wire").setLevel(Level.FINEST);
                    Logger.getLogger("org.apache.http.headers").setLevel(Level.FINEST);
                    System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
                    System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "true");
                    System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire", "debug");
                    System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http", "debug");
                    System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http.headers", "debug");
                }
                return;
            } finally {
                // Runs on every exit, but only a non-empty tmpCookie is stored, so early returns
                // and failures keep the previous cookie. A success writes it to preferences and to
                // the statics, stamped with the current time.
                if (tmpCookie != null && !tmpCookie.equals("")) {
                    Context context = SessionManager.getContext();
                    PrefManager.getInstance().putString(context, "Social.cookie", tmpCookie);
                    PrefManager.getInstance().putLong(context, "Social.cookieTime", System.currentTimeMillis());
                    cookie = tmpCookie;
                    cookieTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Sends device=A and the version tag. The one-argument URLEncoder.encode used throughout this
     * class encodes with the platform default charset.
     */
    public String getVersion() {
        String path = useNewApi ? "/api/tictoc/getVersion" : "/tictoc/version.php";

        StringBuffer content = new StringBuffer();
        content.append("device").append("=").append("A").append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post(path, content.toString());
    }

    /**
     * lang is appended without encoding, so it has to be URL-safe already, such as a two-letter
     * language code.
     */
    public String getLastNotice(String lang) {
        String path = useNewApi ? "/api/tictoc/getLastNotice" : "/tictoc/lastnotice.php";

        StringBuffer content = new StringBuffer();
        content.append("device").append("=").append("A").append("&");
        content.append("lang=").append(lang).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post(path, content.toString());
    }

    /**
     * Sends the same transformed usn and authkey as login, plus the default locale's language
     * code.
     */
    public String checkUserId() {
        String path = useNewApi ? "/api/auth/checkUserId" : "/userid/checkUserId.php";

        StringBuffer content = new StringBuffer();
        content.append("usn").append("=").append(TicTocSecurity.getInstance().obfuscate(DataContainer.getMyInfo().getUsn())).append("&");
        content.append("lang=").append(Locale.getDefault().getLanguage()).append("&");
        content.append("authkey").append("=").append(SessionManager.getUserId()).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post(path, content.toString());
    }

    /**
     * Posted to the WAS local server with no body and errorToast false, so PostTask retries
     * timeouts instead of showing a toast on the first one.
     */
    public String updateVersion() {
        String path = "/api/auth/updateVersion";
        return postViaAlternate(path, null, false);
    }

    /**
     * Posted with no body; setAgreeTerms uses the same path with a flag field.
     */
    public String getAgreeTerms() {
        String path = "/api/profile/agreeTerms";
        return postCommon(path, null, false);
    }

    public String setAgreeTerms(boolean agree) {
        String path = "/api/profile/agreeTerms";

        StringBuffer content = new StringBuffer();
        // flag=1 when agree is true, flag=0 otherwise.
        content.append("flag").append("=").append(agree ? "1" : "0");

        return post(path, content.toString());
    }

    /**
     * The new API passes the usn to UrlBuilder.buildUrl; only the legacy script gets it as a body
     * field. deviceInfo is always "A1".
     */
    public String getBadgeNew() {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/badgeNew", DataContainer.getMyInfo().getUsn()) : "/moim/badge_new.php";

        StringBuffer content = new StringBuffer();
        if (!useNewApi) {
            content.append("usn").append("=").append(URLEncoder.encode(DataContainer.getMyInfo().getUsn())).append("&");
        }

        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag())).append("&");
        content.append("deviceInfo").append("=").append("A1");
        return post(path, content.toString());
    }

    /**
     * usn, userId and availSearch all go through TicTocSecurity's transform, and mode is appended
     * unencoded. With errorToast true, unclassified execution failures also come back as the error
     * JSON instead of "".
     */
    public String processUserId(String userId, String availSearch, String type) {
        String path = useNewApi ? "/api/auth/processUserId" : "/userid/processUserId3.php";

        StringBuffer content = new StringBuffer();
        content.append("usn").append("=").append(TicTocSecurity.getInstance().obfuscate(DataContainer.getMyInfo().getUsn())).append("&");
        content.append("userid").append("=").append(TicTocSecurity.getInstance().obfuscate(userId)).append("&");
        content.append("availSearch").append("=").append(TicTocSecurity.getInstance().obfuscate(availSearch)).append("&");
        content.append("lang=").append(Locale.getDefault().getLanguage()).append("&");
        content.append("authkey").append("=").append(SessionManager.getUserId()).append("&");
        content.append("mode").append("=").append(type).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return postCommon(path, content.toString(), true);
    }

    /**
     * userid goes through TicTocSecurity's transform; the path choice, like the others, uses the
     * flag left by the previous request.
     */
    public String searchUserId(String userId) {
        String path = useNewApi ? "/api/auth/searchUserId" : "/userid/searchUserId.php";

        StringBuffer content = new StringBuffer();
        content.append("userid").append('=').append(TicTocSecurity.getInstance().obfuscate(userId)).append('&');
        content.append("lang=").append(Locale.getDefault().getLanguage()).append("&");
        content.append("authkey").append('=').append(SessionManager.getUserId()).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post(path, content.toString());
    }

    /**
     * fromTime and d_pcount are sent as plain numbers; order must be non-null, since it is
     * URL-encoded.
     */
    public String getRoomList(long fromTime, String order, int d_pcount) {

        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/roomList", DataContainer.getMyInfo().getUsn()) : "/moim/roomlist.php";

        StringBuffer content = new StringBuffer();
        if (!useNewApi) {
            content.append("usn").append("=").append(URLEncoder.encode(DataContainer.getMyInfo().getUsn())).append("&");
        }

        content.append("fromTime").append("=").append(fromTime).append("&");
        content.append("order").append("=").append(URLEncoder.encode(order)).append("&");
        content.append("d_pcount").append("=").append(d_pcount).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * The usn argument is sent in the body under both APIs, while roomId goes to UrlBuilder for
     * the new API and into the body for the legacy script.
     */
    public String getRoomInfo(String usn, int roomId) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/getRoomInfo", roomId) : "/moim/getRoomInfo.php";

        StringBuffer content = new StringBuffer();
        content.append("usn").append("=").append(URLEncoder.encode(usn)).append("&");
        if (!useNewApi) {
            content.append("roomId").append("=").append(roomId).append("&");
        }

        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post(path, content.toString());
    }

    /**
     * lastId and lastTime are always present, and -1 sends an empty value; example: lastId -1 and
     * lastTime 5000 give "lastId=&lastTime=5000&". A postType of -1 is left out entirely.
     */
    public String getPostList(int roomId, int count, String orderby, String order, int lastId, long lastTime, int postType, int d_rcount, int d_lcount) {

        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/postList", DataContainer.getMyInfo().getUsn(), roomId) : "/moim/postlist.php";

        StringBuffer content = new StringBuffer();

        if (!useNewApi) {
            content.append("usn").append("=").append(URLEncoder.encode(DataContainer.getMyInfo().getUsn())).append("&");
            content.append("roomId").append("=").append(roomId).append("&");
        }

        content.append("count").append("=").append(count).append("&");
        content.append("orderby").append("=").append(URLEncoder.encode(orderby)).append("&");
        content.append("order").append("=").append(URLEncoder.encode(order)).append("&");
        content.append("lastId").append("=");
        if (lastId != -1) {
            content.append(lastId);
        }
        content.append("&");
        content.append("lastTime").append("=");
        if (lastTime != -1) {
            content.append(lastTime);
        }
        content.append("&");
        if (postType != -1) {
            content.append("postType").append("=").append(postType).append("&");
        }
        content.append("d_rcount").append("=").append(d_rcount).append("&");
        content.append("d_lcount").append("=").append(d_lcount).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * A null or whitespace-only keyword is sent empty, as "keyword=&"; any other keyword is
     * URL-encoded without trimming. Always uses the new-API path.
     */
    public String searchPost(int roomId, String content, int start, int rows, int mine) {
        StringBuffer para = new StringBuffer();
        para.append("roomId").append("=").append(roomId).append("&");
        para.append("keyword").append("=");
        if (content != null && content.trim().length() > 0) {
            para.append(URLEncoder.encode(content)).append("&");
        } else {
            para.append("").append("&");
        }
        para.append("start").append("=").append(start).append("&");
        para.append("rows").append("=").append(rows).append("&");
        para.append("mine").append("=").append(mine).append("&");
        para.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post("/api/search/post", para.toString());
    }

    /**
     * Always the new-API path regardless of useNewApi; lastId is sent as given, including -1.
     */
    public String getMyPostList(int d_roomId, int count, int lastId) {
        String path = UrlBuilder.buildUrl("/api/moim/myPostList", d_roomId);
        StringBuffer content = new StringBuffer();
        content.append("count").append("=").append(count).append("&");
        content.append("lastId").append("=").append(lastId).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post(path, content.toString());
    }

    /**
     * roomId always goes in the body; postId goes to UrlBuilder under the new API and into the
     * body for the legacy script.
     */
    public String findPost(int roomId, int postId, int d_lcount) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/findPost", DataContainer.getMyInfo().getUsn(), postId) : "/moim/findpost.php";

        StringBuffer content = new StringBuffer();
        if (!useNewApi) {
            content.append("usn").append("=").append(URLEncoder.encode(DataContainer.getMyInfo().getUsn())).append("&");
            content.append("postId").append("=").append(postId).append("&");
        }

        content.append("roomId").append("=").append(roomId).append("&");
        content.append("d_lcount").append("=").append(d_lcount).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * mediaTypes becomes a comma list, so {1, 3} gives "mediaTypes=1,3" with the comma not
     * URL-encoded; lastId and lastTime are left out when -1.
     */
    public String getPostMediaList(int roomId, int[] mediaTypes, int count, long lastId, long lastTime, String orderby, String order) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/postMediaList", roomId) : "/moim/medialist.php";

        StringBuffer content = new StringBuffer();

        if (!useNewApi) {
            content.append("roomId").append("=").append(roomId).append("&");
        }

        content.append("mediaTypes").append("=").append(joinIntArray(mediaTypes)).append("&");
        content.append("count").append("=").append(count).append("&");

        if (lastId != -1) {
            content.append("lastId").append("=").append(lastId).append("&");
        }

        if (lastTime != -1) {
            content.append("lastTime").append("=").append(lastTime).append("&");
        }

        content.append("orderby").append("=").append(URLEncoder.encode(orderby)).append("&");
        content.append("order").append("=").append(URLEncoder.encode(order)).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * Appends a comma after every value and cuts the last character: {1, 2, 3} gives "1,2,3," and
     * then "1,2,3". Needs at least one element, since an empty array leaves "" and substring(0,
     * -1) throws.
     */
    private String joinIntArray(int[] array) {
        String result = "";
        for (int i : array) {
            result += i + ",";
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * description is always sent empty, and chatId only when the room has a chatroom id. lang is
     * the default language upper-cased, so "ko" becomes "KO". errorToast is true.
     */
    public String createRoom(DataSocialRoom room) {

        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/createRoom", DataContainer.getMyInfo().getUsn()) : "/moim/createroom.php";

        StringBuffer content = new StringBuffer();

        if (!useNewApi) {
            content.append("usn").append("=").append(URLEncoder.encode(DataContainer.getMyInfo().getUsn())).append("&");
        }

        content.append("roomName").append("=").append(URLEncoder.encode(room.getRoomName())).append("&");
        content.append("description").append("=").append("").append("&");
        content.append("media").append("=").append(URLEncoder.encode(room.getMedia())).append("&");
        content.append("mediaType").append("=").append(room.getMediaType()).append("&");
        content.append("defaultInvitation").append("=").append(room.getDefaultInvitation() ? 1 : 0).append("&");
        if (!TextUtils.isEmpty(room.getChatroomId())) {
            content.append("chatId").append("=").append(URLEncoder.encode(room.getChatroomId())).append("&");
        }
        Locale def = Locale.getDefault();
        content.append("lang").append("=").append(URLEncoder.encode(def.getLanguage().toUpperCase())).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return postCommon(path, content.toString(), true);
    }

    /**
     * Sends only the fields to change: name and description when non-empty, media and mediaType
     * together when media is non-empty and mediaType >= 0, and defaultInvitation when >= 0. The
     * usn is in the body under both APIs, and roomId goes to UrlBuilder or, for the legacy script,
     * into the body.
     */
    public String updateRoom(DataSocialRoom room, String name, String description, int defaultInvitation, String media, int mediaType) {
        // /api/moim/updateRoom

        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/updateRoom", room.getRoomID()) : "/moim/updateRoom.php";

        StringBuffer content = new StringBuffer();

        if (!useNewApi) {
            content.append("roomId").append("=").append(room.getRoomID()).append("&");
        }

        content.append("usn").append("=").append(URLEncoder.encode(DataContainer.getMyInfo().getUsn())).append("&");

        if (!TextUtils.isEmpty(name)) {
            content.append("name").append("=").append(name != null ? URLEncoder.encode(name) : URLEncoder.encode(room.getRoomName())).append("&");
        }
        if (!TextUtils.isEmpty(description)) {
            content.append("description").append("=").append(description != null ? URLEncoder.encode(description) : URLEncoder.encode(room.getDescription())).append("&");
        }
        if (!TextUtils.isEmpty(media) && mediaType >= 0) {
            content.append("media").append("=").append(media != null ? URLEncoder.encode(media) : URLEncoder.encode(room.getMedia())).append("&");
            content.append("mediaType").append("=").append(media == null ? room.getMediaType() : mediaType).append("&");
        }
        if (defaultInvitation >= 0) {
            content.append("defaultInvitation").append("=").append(defaultInvitation).append("&");
        }

        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * usn and roomIds are the two lists joined by CommonUtils.joinUrlEncoded; the inviter is the
     * current user's usn. The path takes no ids under either API.
     */
    public String addRoomUsers(List<?> list, List<?> roomIds) {
        String path = useNewApi ? "/api/moim/addUser" : "/moim/adduser.php";

        StringBuffer content = new StringBuffer();
        content.append("usn").append("=").append(CommonUtils.joinUrlEncoded(list)).append("&");
        content.append("roomIds").append("=").append(CommonUtils.joinUrlEncoded(roomIds)).append("&");
        content.append("inviter").append("=").append(URLEncoder.encode(DataContainer.getMyInfo().getUsn())).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * targetPNs carries name URL-encoded; the new API passes usn and roomId to UrlBuilder, and the
     * legacy script gets them in the body.
     */
    public String deleteRoomUser(String name, String usn, int roomId) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/delUser", usn, roomId) : "/moim/delusers.php";

        StringBuffer content = new StringBuffer();
        content.append("targetPNs").append("=").append(URLEncoder.encode(name)).append("&");

        if (!useNewApi) {
            content.append("usn").append("=").append(URLEncoder.encode(usn)).append("&");
            content.append("roomId").append("=").append(roomId).append("&");
        }
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * fromId >= 0 requests by firstId and ignores lastId; otherwise lastId is sent unless it is
     * -1. Example: fromId 10 and lastId 99 give "firstId=10&"; fromId -1 and lastId -1 send
     * neither field.
     */
    public String getClubReplyList(int postId, long fromId, long lastId, int count) {

        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/clubReplyList", postId) : "/moim/replylist.php";

        StringBuffer content = new StringBuffer();

        if (!useNewApi) {
            content.append("postId").append("=").append(postId).append("&");
        }

        if (fromId >= 0) {
            content.append("firstId").append("=").append(fromId).append("&");
        } else {
            if (lastId != -1) {
                content.append("lastId").append("=").append(lastId).append("&");
            }
        }
        content.append("count").append("=").append(count).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * Only the version tag, plus roomId in the body for the legacy script.
     */
    public String getUserList(int roomId) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/userlist", roomId) : "/moim/userlist.php";

        StringBuffer content = new StringBuffer();

        if (!useNewApi) {
            content.append("roomId").append("=").append(roomId).append("&");
        }
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * Room ids are joined by CommonUtils.join and URL-encoded as one roomIds value; the new API
     * passes the post's phone number to UrlBuilder.
     */
    public String writePost(Integer[] array_roomId, SocialPost post, boolean isPush) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/posting", post.getPhoneNumber()) : "/moim/posting.php";

        StringBuffer sb = new StringBuffer();
        String str_roomId = CommonUtils.join(array_roomId);
        
        // Debuggable builds show a toast and an error log when no room id is present, but the post
        // is still sent with an empty roomIds.
        if (Common.isDebuggable() && TextUtils.isEmpty(str_roomId)) {
            Toast.makeText(SessionManager.getContext(), "room id가 null 입니다. 될 수 있는한 빨리 기기를 전달하셔서 개발팀에서 \"club_roomId\" Tag를 Log에서 확인해주세요.", Toast.LENGTH_SHORT).show();
            DebugLog.error("club_roomId", "room id가 null 입니다.");
        }

        sb.append("roomIds").append("=").append(URLEncoder.encode(str_roomId)).append("&");

        if (!useNewApi) {
            sb.append("usn").append("=").append(URLEncoder.encode(post.getPhoneNumber())).append("&");
        }
        // postType carries post.getState() and optCnt the option count; contents, media and
        // textInfo are URL-encoded, so none of them may be null.
        sb.append("contents").append("=").append(URLEncoder.encode(post.getContents())).append("&");
        sb.append("media").append("=").append(URLEncoder.encode(post.getMedia())).append("&");
        sb.append("mediaType").append("=").append(post.getMediaType()).append("&");
        sb.append("push").append("=").append(URLEncoder.encode(isPush ? "Y" : "N")).append("&");
        sb.append("textType").append("=").append(post.getTextType()).append("&");
        sb.append("postType").append("=").append(post.getState()).append("&");
        sb.append("textInfo").append("=").append(URLEncoder.encode(post.getTextInfo())).append("&");
        sb.append("optCnt").append("=").append(post.getOptionSize()).append("&");
        sb.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        // errorToast true: unclassified failures come back as the error JSON.
        return postCommon(path, sb.toString(), true);
    }

    /**
     * The new API passes DataContainer.getMyUsn() and the post id to UrlBuilder; media fields are
     * added only under the type-10 check below.
     */
    public String updatePost(SocialPost post) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/updatePost", DataContainer.getMyUsn(), post.getPostId()) : "/moim/updatePost.php";

        StringBuffer sb = new StringBuffer();

        if (!useNewApi) {
            sb.append("postId").append("=").append(post.getPostId()).append("&");
            sb.append("usn").append("=").append(URLEncoder.encode(post.getPhoneNumber())).append("&");
        }
        sb.append("contents").append("=").append(URLEncoder.encode(post.getContents())).append("&");

        boolean flag = false;

        // Scans every item with no early exit; any item of type 10 sets the flag.
        for (MediaMessage msg : post.getMediaItems()) {
            if (msg.getType() == 10) {
                flag = true;
            }
        }

        // media is sent only when one of the media items has type 10
        if (flag) {
            sb.append("media").append("=").append(URLEncoder.encode(post.getMedia())).append("&");
            sb.append("mediaType").append("=").append(post.getMediaType()).append("&");
        }
        sb.append("textType").append("=").append(post.getTextType()).append("&");
        sb.append("textInfo").append("=").append(URLEncoder.encode(post.getTextInfo())).append("&");
        sb.append("postType").append("=").append(post.getState()).append("&");
        sb.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, sb.toString());
    }

    /**
     * Unlike updatePost, media and mediaType are always sent.
     */
    public String updateReply(DataSocialReply reply) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/updateReply", reply.getPhoneNumber(), reply.getReplyId()) : "/moim/updateReply.php";

        StringBuffer sb = new StringBuffer();

        if (!useNewApi) {
            sb.append("replyId").append("=").append(reply.getReplyId()).append("&");
            sb.append("usn").append("=").append(URLEncoder.encode(reply.getPhoneNumber())).append("&");
        }
        sb.append("contents").append("=").append(URLEncoder.encode(reply.getContents())).append("&");
        sb.append("media").append("=").append(URLEncoder.encode(reply.getMedia())).append("&");
        sb.append("mediaType").append("=").append(reply.getMediaType()).append("&");
        sb.append("textType").append("=").append(reply.getTextType()).append("&");
        sb.append("textInfo").append("=").append(URLEncoder.encode(reply.getTextInfo())).append("&");
        sb.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, sb.toString());
    }

    /**
     * The new API passes usn, postId and replyId to UrlBuilder; the legacy script gets all three
     * in the body.
     */
    public String deleteReply(int postId, long replyId) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/delReply", DataContainer.getMyInfo().getUsn(), postId, replyId) : "/moim/delreply.php";

        StringBuffer content = new StringBuffer();

        if (!useNewApi) {
            content.append("usn").append("=").append(URLEncoder.encode(DataContainer.getMyInfo().getUsn())).append("&");
            content.append("postId").append("=").append(postId).append("&");
            content.append("replyId").append("=").append(replyId).append("&");
        }

        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * The new API passes usn and postId to UrlBuilder; the legacy script gets them in the body.
     */
    public String deletePost(int postId) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/delPost", DataContainer.getMyInfo().getUsn(), postId) : "/moim/delpost.php";

        StringBuffer content = new StringBuffer();

        if (!useNewApi) {
            content.append("usn").append("=").append(URLEncoder.encode(DataContainer.getMyInfo().getUsn())).append("&");
            content.append("postId").append("=").append(postId).append("&");
        }

        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * contents and textInfo are encoded with an explicit UTF-8, which makes the method catch
     * UnsupportedEncodingException; if it were thrown, the part of the body built so far would
     * still be posted.
     */
    public String writeReply(int roomId, DataSocialReply reply, boolean toNotify) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/reply", reply.getPhoneNumber(), roomId, reply.getPostId()) : "/moim/reply.php";

        StringBuffer sb = new StringBuffer();

        try {
            if (!useNewApi) {
                sb.append("roomId").append("=").append(roomId).append("&");
                sb.append("postId").append("=").append(reply.getPostId()).append("&");
                sb.append("usn").append("=").append(URLEncoder.encode(reply.getPhoneNumber())).append("&");
            }
            sb.append("contents").append("=").append(URLEncoder.encode(reply.getContents(), "UTF-8")).append("&");
            sb.append("media").append("=").append(URLEncoder.encode(reply.getMedia())).append("&");
            sb.append("mediaType").append("=").append(reply.getMediaType()).append("&");
            sb.append("push").append("=").append(URLEncoder.encode(toNotify ? "Y" : "N")).append("&");
            sb.append("textType").append("=").append(reply.getTextType()).append("&");
            sb.append("textInfo").append("=").append(URLEncoder.encode(reply.getTextInfo(), "UTF-8")).append("&");
            sb.append("replyTo").append("=").append(reply.getReplyTo()).append("&");
            sb.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }

        return postCommon(path, sb.toString(), true);
    }

    /**
     * contents is required, since it is URL-encoded; usn and roomId go into the body only for the
     * legacy script.
     */
    public String acceptInvite(int roomId, String contents) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/acceptInvite", DataContainer.getMyInfo().getUsn(), roomId) : "/moim/acceptinvite.php";

        StringBuffer content = new StringBuffer();

        if (!useNewApi) {
            content.append("usn").append("=").append(URLEncoder.encode(DataContainer.getMyInfo().getUsn())).append("&");
            content.append("roomId").append("=").append(roomId).append("&");
        }

        content.append("contents").append("=").append(URLEncoder.encode(contents)).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * The new API identifies the invitation by uuid alone; roomId is used only in the legacy body,
     * and name is sent in the contents field.
     */
    public String joinRoom(int roomId, String name, String uuid) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/joinRoom", uuid) : "/moim/acceptinvite.php";

        StringBuffer content = new StringBuffer();

        if (!useNewApi) {
            content.append("usn").append("=").append(URLEncoder.encode(DataContainer.getMyInfo().getUsn())).append("&");
            content.append("roomId").append("=").append(roomId).append("&");
        }

        content.append("contents").append("=").append(URLEncoder.encode(name)).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * lastId is empty unless d_lastId > 0, so 0 and negative values both mean no cursor.
     */
    public String getLikePeopleList(int roomId, int postId, int d_count, int d_lastId) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/likePeopleList", roomId, postId) : "/moim/likepeoplelist.php";

        StringBuffer content = new StringBuffer();

        if (!useNewApi) {
            content.append("roomId").append("=").append(roomId).append("&");
            content.append("postId").append("=").append(postId).append("&");
        }

        content.append("count").append("=").append(d_count).append("&");
        content.append("lastId").append("=");
        if (d_lastId > 0) {
            content.append(d_lastId);
        }
        content.append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * fromId is always sent, even when negative.
     */
    public String getNameList(int roomId, long d_fromId) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/namelist", roomId) : "/moim/namelist.php";

        StringBuffer content = new StringBuffer();
        if (!useNewApi) {
            content.append("roomId").append("=").append(roomId).append("&");
        }
        content.append("fromId").append("=").append(d_fromId).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * type is sent as a number; usn and postId go into the body only for the legacy script.
     */
    public String likePost(int postId, int type) {
        StringBuffer content = new StringBuffer();
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/likePost", DataContainer.getMyInfo().getUsn(), postId) : "/moim/like.php";
        if (!useNewApi) {
            content.append("usn").append("=").append(URLEncoder.encode(DataContainer.getMyInfo().getUsn())).append("&");
            content.append("postId").append("=").append(postId).append("&");
        }
        content.append("type").append("=").append(type).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post(path, content.toString());
    }

    /**
     * The new API passes the inviter to UrlBuilder, while the usn argument is in the body under
     * both APIs.
     */
    public String getInviteRoomList(String usn, String inviter) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/inviteRoomList", inviter) : "/moim/roomlist_invite.php";

        StringBuffer content = new StringBuffer();

        content.append("usn").append("=").append(URLEncoder.encode(usn)).append("&");

        if (!useNewApi) {
            content.append("inviter").append("=").append(URLEncoder.encode(inviter)).append("&");
        }

        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * Fixed new-API path, whatever useNewApi says.
     */
    public String checkInvitation() {
        String path = "/api/moim/checkInvitation";

        StringBuffer content = new StringBuffer();
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post(path, content.toString());
    }

    /**
     * invitee goes through TicTocSecurity.urlEncrypt instead of URLEncoder; lang is the default
     * language, unencoded.
     */
    public String inviteMoimUser(int roomId, String invitee) {
        String path = UrlBuilder.buildUrl("/api/smsInvite/moimUser", roomId);

        StringBuffer content = new StringBuffer();
        content.append("invitee").append("=").append(TicTocSecurity.urlEncrypt(invitee)).append("&");
        content.append("lang").append("=").append(Locale.getDefault().getLanguage()).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post(path, content.toString());
    }

    /**
     * pn is the device's MDN from AccountManager2, passed through TicTocSecurity.urlEncrypt.
     */
    public String getInvitation(String uuid) {
        String path = UrlBuilder.buildUrl("/api/moim/getInvitation", uuid);

        StringBuffer content = new StringBuffer();
        content.append("pn").append("=").append(TicTocSecurity.urlEncrypt(AccountManager2.getMdn())).append("&");
        content.append("lang").append("=").append(Locale.getDefault().getLanguage()).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post(path, content.toString());
    }

    /**
     * reportMemo must be non-null, since it is URL-encoded.
     */
    public String reportPost(int roomId, int postId, int reportType, String reportMemo) {
        String path = UrlBuilder.buildUrl("/api/moim/reportPost", roomId, postId);

        StringBuffer content = new StringBuffer();
        content.append("reportType").append("=").append(reportType).append("&");
        content.append("reportMemo").append("=").append(URLEncoder.encode(reportMemo)).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post(path, content.toString());
    }

    /**
     * contents is sent empty when notiContents is null or "", so the field is always present.
     */
    public String changeChief(int roomId, String phoneNumber, String changePhone, String notiContents) {

        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/changeChief", phoneNumber, roomId) : "/moim/changeChief.php";

        StringBuffer content = new StringBuffer();
        if (!useNewApi) {
            content.append("roomId").append("=").append(roomId).append("&");
            content.append("phoneNumber").append("=").append(URLEncoder.encode(phoneNumber)).append("&");
        }

        content.append("targetPN").append("=").append(URLEncoder.encode(changePhone)).append("&");
        content.append("contents").append("=");
        if (notiContents != null && !notiContents.equals("")) {
            content.append(URLEncoder.encode(notiContents));
        }
        content.append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());

    }

    /**
     * privilege must be non-null; contents is sent empty when null or "".
     */
    public String updatePrivilege(int roomId, String targetPN, String privilege, String contents) {

        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/updatePrivilege", DataContainer.getMyInfo().getUsn(), roomId) : "/moim/updatePrivilege.php";

        StringBuffer content = new StringBuffer();

        if (!useNewApi) {
            content.append("roomId").append("=").append(roomId).append("&");
            content.append("usn").append("=").append(URLEncoder.encode(DataContainer.getMyInfo().getUsn())).append("&");
        }

        content.append("targetPN").append("=").append(URLEncoder.encode(targetPN)).append("&");
        content.append("privilege").append("=").append(URLEncoder.encode(privilege)).append("&");
        content.append("contents").append("=");
        if (contents != null && !contents.equals("")) {
            content.append(URLEncoder.encode(contents));
        }
        content.append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * targetPN is sent under both APIs; roomId goes to UrlBuilder or into the legacy body.
     */
    public String getPrivilege(int roomId, String targetPN) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/getPrivilege", roomId) : "/moim/getPrivilege.php";

        StringBuffer content = new StringBuffer();

        if (!useNewApi) {
            content.append("roomId").append("=").append(roomId).append("&");
        }
        content.append("targetPN").append("=").append(URLEncoder.encode(targetPN)).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * The usn is sent in the body under both paths.
     */
    public String deleteProfileImg() {
        String path = useNewApi ? "/api/profile/delProfileImg" : "/tictoc/delProfileImg.php";

        StringBuffer content = new StringBuffer();
        content.append("usn=").append(URLEncoder.encode(DataContainer.getMyInfo().getUsn())).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * Fixed path; type and id are sent as numbers.
     */
    public String deleteProfileHistory(int type, int id) {
        StringBuffer content = new StringBuffer();
        content.append("type=").append(type).append("&");
        content.append("id=").append(id).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post("/api/profileHistory/delete", content.toString());
    }

    /**
     * The usn is AES-encrypted by AesEncryptor and trimmed, not URL-encoded. On any of the listed
     * crypto failures the method returns that exception's message, which may be null, instead of
     * posting.
     */
    public String getProfileHistoryList(String usn, int lastId, int count) {
        StringBuffer content = new StringBuffer();
        try {
            content.append("usn=").append(AesEncryptor.encrypt(usn).trim()).append("&");
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return e.getMessage();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return e.getMessage();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return e.getMessage();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            return e.getMessage();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            return e.getMessage();
        } catch (BadPaddingException e) {
            e.printStackTrace();
            return e.getMessage();
        }
        content.append("lastId=").append(lastId).append("&");
        content.append("count=").append(count).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post("/api/profileHistory/list", content.toString());
    }

    /**
     * The current usn is sent as phoneNumber under both paths, and also passed to UrlBuilder for
     * the new API.
     */
    public String getInviteLink() {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/profile/getInviteLink", DataContainer.getMyInfo().getUsn()) : "/tictoc/getInviteLink.php";

        StringBuffer content = new StringBuffer();
        content.append("phoneNumber=").append(URLEncoder.encode(DataContainer.getMyInfo().getUsn())).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * Only the version tag; fixed new-API path.
     */
    public String checkProfileInvitation() {
        String path = "/api/profile/checkInvitation";
        StringBuffer content = new StringBuffer();

        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return post(path, content.toString());
    }

    /**
     * pn goes through TicTocSecurity.urlEncrypt; lang is the default language code.
     */
    public String addFriends(String pn) {
        StringBuffer content = new StringBuffer();
        content.append("pn=").append(TicTocSecurity.urlEncrypt(pn)).append("&");
        content.append("lang=").append(Locale.getDefault().getLanguage()).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post("/api/smsInvite/addFriends", content.toString());
    }

    /**
     * Always the /tictoc_proxy script path, whatever useNewApi says.
     */
    public String getGroupInfo() {
        StringBuffer content = new StringBuffer();
        content.append("phoneNumber=").append(URLEncoder.encode(DataContainer.getMyInfo().getUsn())).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post("/tictoc_proxy/getGroupInfo.php", content.toString());
    }

    /**
     * Only description is URL-encoded, while uuid, fileName, checksum, lang and enableShare are
     * appended raw, so they must not contain '&' or '='. stickerType is one char, and the three
     * counts are sent as decimal text.
     */
    public String addSticker(String uuid, String fileName, String checksum, int fileType, char stickerType, int frameCount, int effectCount, int loopCount, String description,
            String lang, String enableShare) {
        StringBuffer content = new StringBuffer();

        content.append("uuid=").append(uuid).append("&");
        content.append("fileName=").append(fileName).append("&");
        content.append("checksum=").append(checksum).append("&");
        content.append("fileType=").append(fileType).append("&");
        content.append("stickerType=").append(stickerType).append("&");
        content.append("frameInfo=").append("" + frameCount).append("&");
        content.append("effectInfo=").append("" + effectCount).append("&");
        content.append("playInfo=").append("" + loopCount).append("&");
        content.append("descr=").append(URLEncoder.encode(description)).append("&");
        content.append("lang=").append(lang).append("&");
        content.append("share=").append(enableShare).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post("/api/selfSticker/add", content.toString());
    }

	/**
	 * lang is appended raw; lastId and count are plain numbers.
	 */
	public String getStickerList(int lastId, int count, String lang) {
		StringBuffer content = new StringBuffer();
		content.append("lastId=").append(lastId).append("&");
		
		content.append("count=").append(count).append("&");
		
		content.append("lang=").append(lang).append("&");
		content.append("cv").append("=").append( URLEncoder.encode(Common.getVersionTag()) );
		return post("/api/selfSticker/list", content.toString());
	}
    
    /**
     * Only the version tag.
     */
    public String getStickerLastUpdateTime() {
        StringBuffer content = new StringBuffer();
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post("/api/selfSticker/lastUpdateTime", content.toString());
    }

    /**
     * country is RegionManager's content region upper-cased.
     */
    public String getStampCategory(String language) {
        StringBuffer content = new StringBuffer();
        content.append("lang=").append(language).append("&");
        content.append("country=").append(RegionManager.getInstance().getContentRegion().toUpperCase()).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post("/api/stamp/getStampCategory", content.toString());
    }

    /**
     * Same fields as getStampCategory on a different path.
     */
    public String getStampLastUpdateDate(String language) {
        StringBuffer content = new StringBuffer();
        content.append("lang=").append(language).append("&");
        content.append("country=").append(RegionManager.getInstance().getContentRegion().toUpperCase()).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post("/api/stamp/getLastUpdateDate", content.toString());
    }

    /**
     * pageNum carries pageNumber; lang is appended raw.
     */
    public String getStampInfo(String language, int categoryId, int pageNumber) {
        StringBuffer content = new StringBuffer();
        content.append("lang=").append(language).append("&");
        content.append("categoryId=").append(categoryId).append("&");
        content.append("pageNum=").append(pageNumber).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post("/api/stamp/getStampInfo", content.toString());
    }

    /**
     * fileName and lang are appended raw, without URL encoding.
     */
    public String downloadSticker(String language, String fileName) {
        StringBuffer content = new StringBuffer();
        content.append("lang=").append(language).append("&");
        content.append("fileName=").append(fileName).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post("/api/selfSticker/download", content.toString());
    }

    /**
     * stickerId is sent as a number.
     */
    public String viewSticker(int stickerId) {
        StringBuffer content = new StringBuffer();
        content.append("stickerId=").append(stickerId).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return post("/api/selfSticker/view", content.toString());
    }

    /**
     * Same body shape as viewSticker on the rental path.
     */
    public String rentalSticker(int stickerId) {
        StringBuffer param = new StringBuffer();
        param.append("stickerId=").append(stickerId).append("&");
        param.append("cv").append('=').append(URLEncoder.encode(Common.getVersionTag()));
        return post("/api/selfSticker/rental", param.toString());
    }

    /**
     * Same body shape as viewSticker on the delete path.
     */
    public String deleteSticker(int stickerId) {
        StringBuffer param = new StringBuffer();
        param.append("stickerId=").append(stickerId).append("&");
        param.append("cv").append('=').append(URLEncoder.encode(Common.getVersionTag()));
        return post("/api/selfSticker/delete", param.toString());
    }

    /**
     * Callable that runs one POST on the given host and client for postViaAlternate and
     * postFallback. It retries timeouts inside the worker thread and returns null instead of
     * throwing when it fails.
     */
    class PostTask implements Callable<HttpResponse> {
        final HttpPost request;
        HttpHost host;
        DefaultHttpClient client;
        boolean errorToast;

        public PostTask(HttpHost host, DefaultHttpClient client, HttpPost request, boolean errorToast) {
            this.host = host;
            this.client = client;
            this.request = request;
            this.errorToast = errorToast;
        }

        @Override
        public HttpResponse call() {
            return execute();
        }

        public HttpResponse execute() {
            HttpResponse response = null;
            // Within 3000 ms after lastNetworkErrorTime every request returns null without
            // touching the network.
            if (System.currentTimeMillis() < lastNetworkErrorTime + 3 * 1000) {
                DebugLog.logToFile("SOCIAL_HTTP_TASK", "Network Cancel for 3secs");
                return response;
            }

            DebugLog.info("PostManager", "Request: " + host.getHostName() + ":" + host.getPort() + request.getURI().toString());
            int socketTimeoutCount = 0, connectTimeoutCount = 0;

            // Loops until a response, a non-timeout failure, or a second timeout of either kind.
            // That allows at most three attempts; example: a connect timeout, then a socket
            // timeout, then a second socket timeout ends it.
            while (socketTimeoutCount < 2 && connectTimeoutCount < 2) {
                try {
                    long startTime = System.currentTimeMillis();
                    HttpResponse result = client.execute(host, request);
                    int duration = (int) (System.currentTimeMillis() - startTime);
                    DebugLog.info("PostManager", "Response duration : " + duration + ", uri = " + request.getURI().toString());
                    // A response faster than the current socket plus connect timeout (9000 + 9000
                    // = 18000 ms at either level) steps both levels back toward 0 and applies the
                    // lower values to this client.
                    if (socketTimeouts[socketTimeoutLevel] + connectTimeouts[connectTimeoutLevel] > duration) {
                        if (connectTimeoutLevel > 0) {
                            connectTimeoutLevel--;
                            HttpConnectionParams.setConnectionTimeout(client.getParams(), connectTimeouts[connectTimeoutLevel]);
                        }
                        if (socketTimeoutLevel > 0) {
                            socketTimeoutLevel--;
                            HttpConnectionParams.setSoTimeout(client.getParams(), socketTimeouts[socketTimeoutLevel]);
                        }
                    }
                    return result;
                } catch (ConnectTimeoutException ex) {
                    ex.printStackTrace();
                    // With errorToast the first connect timeout shows the failure toast and gives
                    // up at once.
                    if (errorToast) {
                        MessageDispatcher.showConnectFailedToast();
                        return response;
                    }
                    connectTimeoutCount++;
                    DebugLog.logToFile("SOCIAL_HTTP_TASK", "ConnectTimeoutException count = " + String.valueOf(connectTimeoutCount));
                    long timeNow = System.currentTimeMillis();
                    // Raises the level to at most 1 and applies the new value to this client's
                    // params.
                    if (connectTimeoutLevel < 1) {
                        connectTimeoutLevel++;
                        HttpConnectionParams.setConnectionTimeout(client.getParams(), connectTimeouts[connectTimeoutLevel]);
                        if (timeNow - lastTimeoutNotify > 60000 && connectTimeoutLevel > 1) {
                            MessageDispatcher.showNetworkWaitToast();
                            lastTimeoutNotify = timeNow;
                        }
                    }
                    // The second connect timeout shows the failure toast and starts the 3 s block;
                    // the loop then ends and null is returned.
                    if (connectTimeoutCount == 2) {
                        DebugLog.logToFile("SOCIAL_HTTP_TASK", "ConnectTimeoutException Toast");
                        MessageDispatcher.showConnectFailedToast();
                        lastNetworkErrorTime = timeNow;
                    }
                } catch (HttpHostConnectException ex) {
                    MessageDispatcher.showConnectFailedToast();
                    return response;
                } catch (SocketTimeoutException ex) {
                    ex.printStackTrace();
                    // Same handling as the connect timeout case, counted separately, so one kind
                    // of timeout does not use up the other's attempts.
                    if (errorToast) {
                        MessageDispatcher.showConnectFailedToast();
                        return response;
                    }
                    socketTimeoutCount++;
                    DebugLog.logToFile("SOCIAL_HTTP_TASK", "SocketTimeoutException count = " + String.valueOf(socketTimeoutCount));
                    long timeNow = System.currentTimeMillis();
                    if (socketTimeoutLevel < 1) {
                        socketTimeoutLevel++;
                        HttpConnectionParams.setSoTimeout(client.getParams(), socketTimeouts[socketTimeoutLevel]);
                        if (timeNow - lastTimeoutNotify > 60000 && socketTimeoutLevel > 1) {
                            MessageDispatcher.showNetworkWaitToast();
                            lastTimeoutNotify = timeNow;
                        }
                    }
                    if (socketTimeoutCount == 2) {
                        DebugLog.logToFile("SOCIAL_HTTP_TASK", "SocketTimeoutException Toast");
                        MessageDispatcher.showConnectFailedToast();
                        lastNetworkErrorTime = timeNow;
                    }
                } catch (ClientProtocolException ex) {
                    // Protocol and other I/O failures return null without a toast.
                    ex.printStackTrace();
                    return response;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return response;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return response;
                } catch (Error ex) {
                    ex.printStackTrace();
                    return response;
                }
            }
            return response;
        }

    }

    /**
     * Runs the request on the WAS route through RequestTask, waiting at most 20000 ms per attempt.
     * Timeouts inside the task are retried until two of one kind occur; that, or the 20 s wait
     * running out, stamps lastNetworkErrorTime and throws NetworkConnectionException.
     */
    private HttpResponse executeWithRetry(HttpPost request, boolean isErrorToast) throws NetworkConnectionException {
        // These local counters hide the static timeout arrays of the same names inside this
        // method.
        int socketTimeouts = 0, connectTimeouts = 0;
        // TRID for the logs; postCommon increments requestCounter before calling here.
        int trid = requestCounter;

        requestTask = new RequestTask(request, trid);

        long currentTime = System.currentTimeMillis();

        // Refuses the request during the 3 s block after a network failure, returning null.
        if (currentTime < lastNetworkErrorTime + 3 * 1000) {
            DebugLog.logToFile("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : Network Cancel for 3secs" + " :: uri = " + request.getURI().toString());
            DebugLog.error("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : Network Cancel for 3secs" + " :: uri = " + request.getURI().toString());
            return null;
        }

        while (socketTimeouts < 2 && connectTimeouts < 2) {
            try {
                DebugLog.logToFile("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : try So = " + String.valueOf(socketTimeouts) + ", Conn = " + String.valueOf(connectTimeouts)
                        + " :: uri = " + request.getURI().toString());
                DebugLog.info("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : try So = " + String.valueOf(socketTimeouts) + ", Conn = " + String.valueOf(connectTimeouts)
                        + " :: uri = " + request.getURI().toString());

                currentFuture = executor.submit(requestTask);
                // If the 20 s wait runs out, the future is not cancelled, so the worker keeps
                // running in the background.
                HttpResponse response = currentFuture.get(20000, TimeUnit.MILLISECONDS);
                return response;
            } catch (InterruptedException e) {
                DebugLog.logToFileWithException("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : InterruptedException :: uri = " + request.getURI().toString(), e);
                DebugLog.errorWithThrowable("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : InterruptedException ::  uri = " + request.getURI().toString(), e);
                return null;
            } catch (ExecutionException ex) {
                // The task's own exception arrives wrapped, and its cause decides between
                // retrying, reporting and returning null.
                Throwable cause = ex.getCause();
                DebugLog.logToFile("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : ExecutionException :: uri = " + request.getURI().toString() + " :: " + cause);
                DebugLog.error("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : ExecutionException :: uri = " + request.getURI().toString() + " :: " + cause);
                if (cause instanceof ConnectTimeoutException) {
                    connectTimeouts++;
                } else if (cause instanceof SocketTimeoutException) {
                    socketTimeouts++;
                } else if (cause instanceof HttpHostConnectException || cause instanceof UnknownHostException) {
                    throw new NetworkConnectionException();
                } else {
                    // Any other cause gives the error JSON when the caller asked for error
                    // reporting, else null, which postCommon turns into "".
                    if (isErrorToast) {
                        throw new NetworkConnectionException();
                    } else {
                        return null;
                    }
                }
                // A second timeout of one kind ends the request. Example: socket then connect
                // timeout gives counts 1 and 1 and a third try; another connect timeout makes it 2
                // and throws here.
                if (connectTimeouts == 2) {
                    DebugLog.logToFile("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : ConnectTimeoutException Toast");
                    DebugLog.error("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : ConnectTimeoutException Toast");

                    lastNetworkErrorTime = System.currentTimeMillis();
                    throw new NetworkConnectionException();
                } else if (socketTimeouts == 2) {
                    DebugLog.logToFile("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : SocketTimeoutException Toast");
                    DebugLog.error("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : SocketTimeoutException Toast");

                    lastNetworkErrorTime = System.currentTimeMillis();
                    throw new NetworkConnectionException();
                }
            } catch (TimeoutException ex) {
                DebugLog.logToFileWithException("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : TimeoutException :: uri = " + request.getURI().toString(), ex);
                DebugLog.errorWithThrowable("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : TimeoutException :: uri = " + request.getURI().toString(), ex);

                lastNetworkErrorTime = System.currentTimeMillis();
                throw new NetworkConnectionException();
            } catch (Exception exception) {
                DebugLog.logToFileWithException("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : Exception :: uri = " + request.getURI().toString(), exception);
                DebugLog.errorWithThrowable("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : Exception :: uri = " + request.getURI().toString(), exception);

                if (exception instanceof ConnectTimeoutException) {
                    if (++connectTimeouts >= 2) {
                        lastNetworkErrorTime = System.currentTimeMillis();
                        throw new NetworkConnectionException();
                    }

                } else if (exception instanceof SocketTimeoutException) {
                    if (++socketTimeouts >= 2) {
                        lastNetworkErrorTime = System.currentTimeMillis();
                        throw new NetworkConnectionException();
                    }
                } else {
                    return null;
                }
            } catch (Error e) {
                DebugLog.logToFile("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : Error :: uri = " + request.getURI().toString() + " ::: " + e.getCause());
                DebugLog.error("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(trid) + "] : Error :: uri = " + request.getURI().toString() + " ::: " + e.getCause());
                return null;
            }
        }

        return null;
    }

    /**
     * With useNewApi false the path is "" and is still passed to postCommon; only getRecvFileInfo
     * checks for an empty path. errorToast is true.
     */
    public String getEventList(int roomId, long startTime, long endTime, String order, int count) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/eventList", roomId) : "";

        StringBuffer content = new StringBuffer();
        content.append("stime").append("=").append(startTime).append("&");
        content.append("etime").append("=").append(endTime).append("&");
        content.append("order").append("=").append(URLEncoder.encode(order)).append("&");
        content.append("cnt").append("=").append(count).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return postCommon(path, content.toString(), true);
    }

    /**
     * The body is logged at debug level before sending; type must be non-null.
     */
    public String joinEvent(int roomId, int postId, String type) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/eventJoin", roomId, postId) : "";

        StringBuffer content = new StringBuffer();
        content.append("type").append("=").append(URLEncoder.encode(type)).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        DebugLog.debug("SOCIAL_HTTP", "request eventJoin : " + content.toString());
        return postCommon(path, content.toString(), true);
    }

    /**
     * Only the version tag; roomId and postId go to UrlBuilder.
     */
    public String expirePoll(int roomId, int postId) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/expirePoll", roomId, postId) : "";

        StringBuffer content = new StringBuffer();
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return postCommon(path, content.toString(), true);
    }

    /**
     * type must be non-null; errorToast is true.
     */
    public String getEventMembers(int roomId, int postId, String type) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/eventMember", roomId, postId) : "";

        StringBuffer content = new StringBuffer();
        content.append("type").append("=").append(URLEncoder.encode(type)).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return postCommon(path, content.toString(), true);
    }

    /**
     * Only the version tag; roomId goes to UrlBuilder.
     */
    public String getInviteList(int roomId) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/inviteList", roomId) : "";

        StringBuffer content = new StringBuffer();
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return postCommon(path, content.toString(), true);
    }

    /**
     * Only the version tag; roomId and inviteId go to UrlBuilder.
     */
    public String deleteInviteUrl(int roomId, int inviteId) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/delInviteUrl", roomId, inviteId) : "";

        StringBuffer content = new StringBuffer();
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return postCommon(path, content.toString(), true);
    }

    /**
     * Returns null without any request when the legacy API is selected, since there is no legacy
     * path for it.
     */
    public String getRecvFileInfo(int lastId, int count) {
        String path;
        if (useNewApi) {
            path = UrlBuilder.buildUrl("/api/fileTransfer/getRecvFileInfo");
        } else {
            path = "";
        }

        String result;
        if (TextUtils.isEmpty(path)) {
            result = null;
        } else {
            StringBuffer content = new StringBuffer();
            content.append("lastId").append("=").append(lastId).append("&");
            content.append("count").append("=").append(count).append("&");
            content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
            result = post(path, content.toString());
        }
        return result;
    }

    /**
     * Callable for executeWithRetry: one attempt on primaryClient and primaryHost, read when
     * call() runs. I/O failures propagate, so executeWithRetry sees them as the ExecutionException
     * cause.
     */
    class RequestTask implements Callable<HttpResponse> {
        final HttpPost request;
        final int transactionId;

        public RequestTask(HttpPost request, int id) {
            this.request = request;
            this.transactionId = id;
        }

        @Override
        public HttpResponse call() throws IOException {
            return execute();
        }

        public HttpResponse execute() throws IOException {
            DebugLog.logToFile("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(transactionId) + "] : task start :: uri = " + request.getURI().toString());
            DebugLog.info("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(transactionId) + "] : task start :: uri = " + request.getURI().toString());

            long time = System.currentTimeMillis();
            // Uses the client's current timeouts, which postCommon set just before for this path.
            HttpResponse response = primaryClient.execute(primaryHost, request);
            time = System.currentTimeMillis() - time;

            DebugLog.logToFile("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(transactionId) + "] : task end :: uri = " + request.getURI().toString() + ",  Response duration : "
                    + String.valueOf(time));
            DebugLog.info("SOCIAL_HTTP_TASK", "TRID[" + String.valueOf(transactionId) + "] : task end :: uri = " + request.getURI().toString() + ",  Response duration : "
                    + String.valueOf(time));

            return response;
        }

    }

    /**
     * Single GET on a throwaway DefaultHttpClient, used by doGet; it does no retries and returns
     * null on failure.
     */
    class GetTask implements Callable<HttpResponse> {
        String url;

        public GetTask(String url) {
            this.url = url;
        }

        @Override
        public HttpResponse call() {
            return fetch();
        }

        public HttpResponse fetch() {
            HttpResponse response = null;
            DefaultHttpClient client = null;
            try {
                client = new DefaultHttpClient();

                HttpParams httpParams = client.getParams();

                HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeouts[0]);
                // Both timeouts are 9000 ms.
                HttpConnectionParams.setSoTimeout(httpParams, connectTimeouts[0]);

                HttpGet httpGet = new HttpGet(url);
                // Sends the session cookie; no gzip is requested, so the body arrives uncompressed
                // unless the server sends gzip anyway.
                httpGet.setHeader("cookie", cookie);

                response = client.execute(httpGet);
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // The body is buffered in memory before the finally block shuts the connection
                    // manager down, so it stays readable after this client is gone.
                    response.setEntity(new BufferedHttpEntity(entity));
                }
            } catch (Exception exception) {
                // Any failure is logged; response stays null, or keeps an unbuffered entity if the
                // failure came after execute.
                DebugLog.errorWithThrowable("AgentHttpHelper", "Error on doGet", exception);
                exception.printStackTrace();
            } finally {
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }

            return response;
        }
    }

    private HttpResponse doGet(String apiUrl) {
        HttpResponse response = null;
        try {
            ensureCookie();

            ServerInfo serverInfo = RegionManager.getInstance().getWasBrandServer();
            String requestURL = String.format("%s%s", serverInfo.ssl ? String.format(Locale.US, "https://%s:%d", serverInfo.host, serverInfo.port) : String.format(Locale.US,
                    "http://%s:%d", serverInfo.host, serverInfo.port), apiUrl);

            DebugLog.debug("devtrace", "doGet requestURL : " + requestURL);
            DebugLog.logToFile("devtrace", "doGet : " + requestURL);

            getTask = new GetTask(requestURL);
            getFuture = executor.submit(getTask);

            response = getFuture.get();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return response;
    }

    /**
     * A non-200 status or any read or parse failure becomes TicTocException NETWORK_ERROR. Lines
     * are joined with no separator, unlike the POST readers, and the stream is decoded with the
     * platform default charset.
     */
    private JSONObject parseJson(HttpResponse response) throws TicTocException {
        if (response.getStatusLine().getStatusCode() != 200) {
            throw new TicTocException(TicTocException.ErrorCode.NETWORK_ERROR);
        }

        JSONObject json = null;
        HttpEntity entity = response.getEntity();

        if (entity != null) {
            InputStream is = null;
            try {
                is = entity.getContent();

                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    is = new GZIPInputStream(is);
                }

                String rawJson = "";
                BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8);
                String line = null;

                while ((line = reader.readLine()) != null) {
                    rawJson += line;
                }

                json = new JSONObject(rawJson);
            } catch (Exception exception) {
                exception.printStackTrace();
                throw new TicTocException(TicTocException.ErrorCode.NETWORK_ERROR);
            } finally {
                // Closes the stream and consumes the entity whatever happened, so the connection
                // is released; failures here are only printed.
                try {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }
                    }
                    try {
                        entity.consumeContent();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                } catch (Exception exception) {
                    // Do nothing
                }
            }
        }

        DebugLog.debug("devtrace", "json : " + json);
        DebugLog.logToFile("devtrace", json.toString());
        return json;
    }

    /**
     * GET with roomUsn URL-encoded in the query. Returns the JSON re-serialized by toString(), or
     * null when the GET, the status check or parsing fails; a null response from doGet fails
     * inside parseJson and is caught here.
     */
    public String getBrandRoom(String roomUsn) {
        String result = null;

        try {

            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append("/api/brand/room/get");
            urlBuffer.append("?roomUsn=").append(URLEncoder.encode(roomUsn));
            result = parseJson(doGet(urlBuffer.toString())).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            DebugLog.logToFileWithException("devtrace", "BB join Exception", ex);
        }

        return result;
    }

    /**
     * Brand route with errorToast true, so the first timeout shows a toast and the result is "".
     */
    public String sendBrandMessage(String roomUsn, String text) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/brand/message/send") : "";

        StringBuffer content = new StringBuffer();
        content.append("roomUsn").append("=").append(URLEncoder.encode(roomUsn)).append("&");
        content.append("body").append("=").append(URLEncoder.encode(text)).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return postFallback(path, content.toString(), true);
    }

    /**
     * fromUsn is appended after cv, and only when it is non-empty.
     */
    public String getBrandMessageList(String roomUsn, long timeMilli, String usn) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/brand/message/list") : "";

        StringBuffer content = new StringBuffer();
        content.append("roomUsn").append("=").append(URLEncoder.encode(roomUsn)).append("&");
        content.append("fromMilliTime").append("=").append(timeMilli).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        if (!org.apache.commons.lang3.StringUtils.isEmpty(usn)) {
            content.append("&");
            content.append("fromUsn").append("=").append(URLEncoder.encode(usn));
        }

        return postFallback(path, content.toString(), true);
    }

    public String getBrandRoomUser(String roomUsn) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/brand/roomuser/get") : "";

        StringBuffer content = new StringBuffer();
        content.append("roomUsn").append("=").append(URLEncoder.encode(roomUsn)).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return postFallback(path, content.toString(), true);
    }

    /**
     * content already holds roomUsn and cv, so each length check passes and adds '&'. Example:
     * name "A" and phone "123" give "roomUsn=...&cv=...&name=A&phone=123"; empty fields are left
     * out.
     */
    public String updateBrandRoomUser(String roomUsn, String name, String phone, String email) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/brand/roomuser/update") : "";

        StringBuffer content = new StringBuffer();
        content.append("roomUsn").append("=").append(URLEncoder.encode(roomUsn)).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        if (!TextUtils.isEmpty(name)) {
            if (content.length() > 0) {
                content.append("&");
            }
            content.append("name").append("=").append(URLEncoder.encode(name));
        }
        if (!TextUtils.isEmpty(phone)) {
            if (content.length() > 0) {
                content.append("&");
            }
            content.append("phone").append("=").append(URLEncoder.encode(phone));
        }
        if (!TextUtils.isEmpty(email)) {
            if (content.length() > 0) {
                content.append("&");
            }
            content.append("email").append("=").append(URLEncoder.encode(email));
        }
        return postFallback(path, content.toString(), true);
    }

    /**
     * Same body as other version-only calls, posted with errorToast true.
     */
    public String getGroupChatList() {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/profile/groupChatList") : "";

        StringBuffer content = new StringBuffer();
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        // the request must not be cancelled by cancelRequest()
        cancelable = false;
        // While cancelable is false, cancelRequest leaves this request, and any other request in
        // flight, running.
        String result = postCommon(path, content.toString(), true);
        cancelable = true;

        return result;
    }

    /**
     * Same path as getGroupChatList with roomId and, for members, type=M; it is also shielded from
     * cancelRequest.
     */
    public String getGroupChatListByRoom(String roomId, boolean isMember) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/profile/groupChatList") : "";

        StringBuffer content = new StringBuffer();
        content.append("roomId").append("=").append(URLEncoder.encode(roomId));
        if (isMember) {
            content.append("&");
            content.append("type").append("=").append(URLEncoder.encode("M"));
        }
        content.append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        cancelable = false;
        String result = postCommon(path, content.toString(), true);
        cancelable = true;

        return result;
    }

    /*******************************************************************
     * Click to Chat methods.
     *******************************************************************/
    public String openClickToChatRoom() {
        // Brand route with errorToast true; the room is identified by the current usn.
        String path = useNewApi ? UrlBuilder.buildUrl("/api/clicktochat/room/open") : "";

        // Country is the current network's ISO country code from TelephonyManager, such as "kr",
        // and "" when no network is registered.
        String mnc = ((TelephonyManager) SessionManager.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();

        DebugLog.debug("devtrace", "current country : " + mnc);

        StringBuffer content = new StringBuffer();
        content.append("roomUsn").append("=").append(URLEncoder.encode(DataContainer.getMyUsn())).append("&");
        content.append("country").append("=").append(mnc).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));
        return postFallback(path, content.toString(), true);
    }

    public String getClickToChatRoom() {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/clicktochat/room/get") : "";

        StringBuffer content = new StringBuffer();
        content.append("roomUsn").append("=").append(URLEncoder.encode(DataContainer.getMyUsn())).append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return postFallback(path, content.toString(), true);
    }

    /**
     * Same update path as renewClickToChatUrl, but here country comes from
     * CommonUtils.getCountryCode instead of TelephonyManager.
     */
    public String updateClickToChatOn(int isOn) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/clicktochat/room/update") : "";

        StringBuffer content = new StringBuffer();
        content.append("roomUsn").append("=").append(URLEncoder.encode(DataContainer.getMyUsn()));
        content.append("&");
        content.append("isOn").append("=").append(isOn);
        content.append("&");
        content.append("country").append("=").append(CommonUtils.getCountryCode());
        content.append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return postFallback(path, content.toString(), true);
    }

    /**
     * Same update path with renewUrl=1 and no country field.
     */
    public String renewClickToChatUrl() {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/clicktochat/room/update") : "";

        StringBuffer content = new StringBuffer();
        content.append("roomUsn").append("=").append(URLEncoder.encode(DataContainer.getMyUsn()));
        content.append("&");
        content.append("renewUrl").append("=").append("1");
        content.append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return postFallback(path, content.toString(), true);
    }

    /**
     * Break time is sent as five plain numbers plus country from CommonUtils.getCountryCode.
     */
    public String updateClickToChatBreak(int isUsingBreaktime, int startHour, int startMinute, int endHour, int endMinute) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/clicktochat/room/update") : "";

        StringBuffer content = new StringBuffer();
        content.append("roomUsn").append("=").append(URLEncoder.encode(DataContainer.getMyUsn()));
        content.append("&");
        content.append("breakTime").append("=").append(isUsingBreaktime);
        content.append("&");
        content.append("breakTimeStartHour").append("=").append(startHour);
        content.append("&");
        content.append("breakTimeStartMinute").append("=").append(startMinute);
        content.append("&");
        content.append("breakTimeEndHour").append("=").append(endHour);
        content.append("&");
        content.append("breakTimeEndMinute").append("=").append(endMinute);
        content.append("&");
        content.append("country").append("=").append(CommonUtils.getCountryCode());
        content.append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return postFallback(path, content.toString(), true);
    }

    /**
     * userUsn and body must be non-null, since both are URL-encoded.
     */
    public String sendClickToChatMessage(String userUsn, String body) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/clicktochat/message/sendtoclient") : "";

        StringBuffer content = new StringBuffer();
        content.append("roomUsn").append("=").append(URLEncoder.encode(DataContainer.getMyUsn()));
        content.append("&");
        content.append("userUsn").append("=").append(URLEncoder.encode(userUsn));
        content.append("&");
        content.append("body").append("=").append(URLEncoder.encode(body));
        content.append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return postFallback(path, content.toString(), true);
    }

    /**
     * fromUsn is appended after cv, and only when it is non-empty.
     */
    public String getClickToChatMessages(String userUsn, long fromMilliTime, String fromUsn) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/clicktochat/message/listfromhost") : "";

        StringBuffer content = new StringBuffer();
        content.append("roomUsn").append("=").append(URLEncoder.encode(DataContainer.getMyUsn()));
        content.append("&");
        content.append("userUsn").append("=").append(URLEncoder.encode(userUsn));
        content.append("&");
        content.append("fromMilliTime").append("=").append(fromMilliTime);
        content.append("&");
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        if (!org.apache.commons.lang3.StringUtils.isEmpty(fromUsn)) {
            content.append("&");
            content.append("fromUsn").append("=").append(URLEncoder.encode(fromUsn));
        }

        return postFallback(path, content.toString(), true);
    }

    /**
     * roomId is passed to UrlBuilder as a String; cancelRequest is blocked while the request runs.
     */
    public String makeInviteUrl(int roomId) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/makeInviteUrl", String.valueOf(roomId)) : "";
        StringBuffer content = new StringBuffer();
        content.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        cancelable = false;
        String result = postCommon(path, content.toString(), true);
        cancelable = true;

        return result;
    }

    /**
     * Sends customer inquiry data, title and content, each passed through
     * urlEncrypt, to /api/auth/encryptCustInfo.
     */
    public String encryptCustInfo(String data, String title, String content) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/auth/encryptCustInfo") : "";
        StringBuffer param = new StringBuffer();
        param.append("data").append("=").append(TicTocSecurity.urlEncrypt(data));
        param.append("&");
        param.append("title").append("=").append(TicTocSecurity.urlEncrypt(title));
        param.append("&");
        param.append("content").append("=").append(TicTocSecurity.urlEncrypt(content));
        param.append("&");
        param.append("cv").append('=').append(URLEncoder.encode(Common.getVersionTag()));

        // The whole body, after urlEncrypt, is logged at info level before sending.
        DebugLog.info("support.cs.info", "2. [C -> WAS] " + param.toString());

        return postCommon(path, param.toString(), true);
    }

    /**
     * Sends the given post body, with the version tag appended, to
     * /api/tictoc/logging.
     * 
     * @param postBody
     *        log parameters, expected to end with "&amp;"
     * @throws UnsupportedEncodingException
     */
    public String logMessage(String postBody) throws UnsupportedEncodingException {
        // Goes to the WAS local server through postViaAlternate with errorToast true, so a timeout
        // shows a toast and returns "" at once. Example: postBody "a=1&" becomes "a=1&cv=<tag>".
        String path = useNewApi ? UrlBuilder.buildUrl("/api/tictoc/logging") : "";

        StringBuffer sb = new StringBuffer();
        sb.append(postBody);
        sb.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag(), "UTF-8"));
        DebugLog.info("HTTP", "url : " + path + "| post : " + sb.toString());
        return postViaAlternate(path, sb.toString(), true);
    }

    /**
     * Only the version tag, encoded with explicit UTF-8, which is why the method declares
     * UnsupportedEncodingException.
     */
    public String getRoomChatList() throws UnsupportedEncodingException {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/moim/roomChatList") : "";
        StringBuffer sb = new StringBuffer();
        sb.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag(), "UTF-8"));
        DebugLog.info("HTTP", "url : " + path + "| post : " + sb.toString());

        return postCommon(path, sb.toString(), true);
    }

    /**
     * memCount is sent as decimal text, and reportType goes in the body field; all string
     * arguments must be non-null.
     */
    public String reportSpam(String pn, String roomId, String roomType, int memCount, String reportType) {
        String path = useNewApi ? UrlBuilder.buildUrl("/api/auth/spamReport") : "";
        String d_memCount = Integer.toString(memCount);
        StringBuffer sb = new StringBuffer();

        sb.append("targetUsn").append("=").append(URLEncoder.encode(pn)).append("&");
        sb.append("roomId").append("=").append(URLEncoder.encode(roomId)).append("&");
        sb.append("roomType").append("=").append(URLEncoder.encode(roomType)).append("&");
        sb.append("memCnt").append("=").append(URLEncoder.encode(d_memCount)).append("&");
        sb.append("body").append("=").append(URLEncoder.encode(reportType)).append("&");
        sb.append("cv").append("=").append(URLEncoder.encode(Common.getVersionTag()));

        return postCommon(path, sb.toString(), true);
    }

    /**
     * SSL socket factory whose sockets come from a TLS context that uses the
     * platform's default trust managers.
     */
    public class TlsSocketFactory extends SSLSocketFactory {
        /**
         * Created when the factory is constructed; getInstance can throw NoSuchAlgorithmException,
         * which the constructor therefore declares.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TlsSocketFactory(KeyStore trustStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(trustStore);
            // null key managers, trust managers and random source make init use the platform
            // defaults.
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
