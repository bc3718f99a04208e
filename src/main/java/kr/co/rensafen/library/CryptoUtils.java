package kr.co.rensafen.library;

/**
 * The field cipher under the name DataContact uses: the same instance as TicTocSecurity.
 */
public class CryptoUtils {

	public static TicTocSecurity getInstance() {
		return TicTocSecurity.getInstance();
	}
}
