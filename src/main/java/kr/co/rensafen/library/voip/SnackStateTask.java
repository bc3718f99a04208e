package kr.co.rensafen.library.voip;

/**
 * Task queued by SoraEngineDriver for a later engine state; the driver only holds and clears the
 * queue.
 */
public interface SnackStateTask {
}
