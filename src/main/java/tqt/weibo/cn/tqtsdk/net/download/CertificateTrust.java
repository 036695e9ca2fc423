/*
 * Provides a trust manager that forwards both client and server certificate checks to the first
 * X509 trust manager of the platform's default TrustManagerFactory. It also installs that manager
 * as the default TLS socket factory for HttpsURLConnection. The platform manager is looked up
 * once, when the class loads. If that lookup fails it stays null: both check methods then throw
 * CertificateException and getAcceptedIssuers returns an empty array. install builds a fresh TLS
 * SSLContext on each call and replaces the process-wide default factory.
 */
package tqt.weibo.cn.tqtsdk.net.download;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * An {@code X509TrustManager} that checks certificates against the
 * platform's default trust store.
 */
public final class CertificateTrust implements X509TrustManager {
	private static final X509Certificate[] NO_CERTIFICATES =
	    new X509Certificate[0];

	/**
	 * Resolved once at class initialisation; null when the factory cannot be created or offers no
	 * X509 manager.
	 */
	private static final X509TrustManager PLATFORM_TRUST_MANAGER = findPlatformTrustManager();

	private CertificateTrust() {}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Throws CertificateException when no platform manager was found at load time.
		requirePlatformTrustManager().checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		requirePlatformTrustManager().checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
	return PLATFORM_TRUST_MANAGER == null ? NO_CERTIFICATES : PLATFORM_TRUST_MANAGER.getAcceptedIssuers();
	}
	
	private static X509TrustManager requirePlatformTrustManager() throws CertificateException {
		if (PLATFORM_TRUST_MANAGER == null) {
			throw new CertificateException("No platform trust manager available");
		}
		return PLATFORM_TRUST_MANAGER;
	}
	
	private static X509TrustManager findPlatformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static final TrustManager[] TRUST_MANAGERS = { new CertificateTrust() };
	
	/**
	 * If creating or initialising the context fails, the error is printed and the previous default
	 * socket factory stays in place, because setDefaultSSLSocketFactory runs only after both steps
	 * succeed.
	 */
	public static final void install() {
	try {
	    SSLContext context = SSLContext.getInstance("TLS");
	    context.init(null, TRUST_MANAGERS, new SecureRandom());
	    HttpsURLConnection.setDefaultSSLSocketFactory(context
	    .getSocketFactory());
	    } catch (NoSuchAlgorithmException e) {
	    e.printStackTrace();
	} catch (KeyManagementException e) {
	e.printStackTrace();
	}
	}
}
