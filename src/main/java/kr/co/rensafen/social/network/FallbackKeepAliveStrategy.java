package kr.co.rensafen.social.network;

/**
 * Keep-alive of the fallback client; same rule as the primary client's.
 */
class FallbackKeepAliveStrategy extends PrimaryKeepAliveStrategy {
	FallbackKeepAliveStrategy(SocialHttpClient client) {
		super(client);
	}
}
