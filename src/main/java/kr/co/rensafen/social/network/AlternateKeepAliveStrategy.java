package kr.co.rensafen.social.network;

/**
 * Keep-alive of the alternate client; same rule as the primary client's.
 */
class AlternateKeepAliveStrategy extends PrimaryKeepAliveStrategy {
	AlternateKeepAliveStrategy(SocialHttpClient client) {
		super(client);
	}
}
