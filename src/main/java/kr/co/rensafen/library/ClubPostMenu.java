package kr.co.rensafen.library;

/**
 * The club's post-type menu: a choice reports its post type, closing it reports cancel.
 */
public class ClubPostMenu {

	/** select(-1) also means no type was chosen. */
	public interface ClubPostMenuListener {
		void select(int category);

		void cancel();
	}
}
