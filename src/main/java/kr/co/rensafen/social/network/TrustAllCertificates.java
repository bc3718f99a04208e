/*
 * X509 trust manager that hands every client and server check to the platform's default
 * X509TrustManager, which is looked up once when the object is built. If no such manager can be
 * obtained, both checks throw CertificateException and getAcceptedIssuers returns an empty array,
 * so no chain is accepted.
 */
package kr.co.rensafen.social.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@SuppressWarnings("deprecation")
class TrustAllCertificates implements X509TrustManager
{
	final SocialHttpClient.TlsSocketFactory owner;

	// Platform trust manager that performs the actual certificate validation
	private final X509TrustManager platformTrustManager;

	TrustAllCertificates(SocialHttpClient.TlsSocketFactory factory)
	{
		owner = factory;
		platformTrustManager = loadPlatformTrustManager();
	}

	/**
	 * Initialising the factory with a null KeyStore makes it use the system's default trust store.
	 * The first X509TrustManager it offers is returned, and null comes back when the algorithm or
	 * key store fails or when none is found.
	 */
	private static X509TrustManager loadPlatformTrustManager()
	{
		try
		{
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init((KeyStore) null);
			for (TrustManager manager : trustManagerFactory.getTrustManagers())
			{
				if (manager instanceof X509TrustManager)
				{
					return (X509TrustManager) manager;
				}
			}
		}
		catch (GeneralSecurityException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		if (platformTrustManager == null)
		{
			throw new CertificateException("No platform trust manager available");
		}
		platformTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		if (platformTrustManager == null)
		{
			throw new CertificateException("No platform trust manager available");
		}
		platformTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		if (platformTrustManager == null)
		{
			return new X509Certificate[0];
		}
		return platformTrustManager.getAcceptedIssuers();
	}
}
