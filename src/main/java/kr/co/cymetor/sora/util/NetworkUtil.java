/*
 * Reports whether the active connection is Wi-Fi or mobile and finds a local IP address by
 * scanning the network interfaces. Both checks ask ConnectivityManager for the single active
 * network, so at most one of them is true at a time.
 */
package kr.co.cymetor.sora.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtil {
	private static final String TAG = "NetworkUtil";
	
	public static final int NETWORK_STATE_OFF 		= 0;
	public static final int NETWORK_STATE_WIFI 		= 1;
	public static final int NETWORK_STATE_3G 		= 2;
	public static final int NETWORK_STATE_LTE 		= 3;
	
	public static boolean isNetworkAvailable(Context context) {
		boolean bret = isWiFiAvailable(context) || isMobileAvailable(context);
		return bret;
	}
	
	public static boolean isWiFiAvailable(Context context) {
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if(connManager != null) {
			NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
			// A network that is still connecting counts as available, not only one that is fully
			// connected.
			if(activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
				if(activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public static boolean isMobileAvailable(Context context) {
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if(connManager != null) {
			NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
			if(activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
				// Only TYPE_MOBILE matches here and only TYPE_WIFI in the Wi-Fi check, so any
				// other active type makes isNetworkAvailable false.
				if(activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					return true;
				}
			}
		}
		
		return false;
	}

	public static String getLocalAddress(Context context) {
		// "empty" is returned when no non-loopback address exists or when enumerating the
		// interfaces throws.
		String localIpAddress = "empty";
		try {
			for(Enumeration<NetworkInterface> en=NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for(Enumeration<InetAddress> enumAddr=intf.getInetAddresses(); enumAddr.hasMoreElements();) {
					InetAddress inetAddr = enumAddr.nextElement();
					// Every non-loopback address is remembered, but only an IPv4 one ends the
					// search, so when only IPv6 addresses are present the last one seen is
					// returned.
					if(!inetAddr.isLoopbackAddress()) {
						localIpAddress = inetAddr.getHostAddress().toString();
						if(inetAddr instanceof Inet4Address) {
							localIpAddress = inetAddr.getHostAddress().toString();
							return localIpAddress;
						}
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
	    
	    return localIpAddress;
	}

}
