/*
 * A raw-typed extension of Queue that declares no members of its own.
 */
package kr.co.rensafen.sticker.util;

import java.util.Queue;

public interface StickerQueue extends Queue {
}
