package kr.co.rensafen.social.album;

/**
 * Static holders shared across the album screens for the life of the process. sharedState is
 * package-private.
 */
public class SharedHolders
{
	public static AlbumSharedData sharedData = new AlbumSharedData();
	static AlbumSharedState sharedState = new AlbumSharedState();
}
