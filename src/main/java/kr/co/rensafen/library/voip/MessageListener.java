package kr.co.rensafen.library.voip;

/**
 * Listener kept by SoraEngineDriver for engine messages; the driver only holds and clears the list.
 */
public interface MessageListener {
}
