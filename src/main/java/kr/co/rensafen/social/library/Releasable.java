/*
 * Lets a list of objects be released together: releaseAll calls release on each in order, then
 * empties the list. A null list is ignored.
 */
package kr.co.rensafen.social.library;

import java.util.List;

public interface Releasable {
    public void release();

    public static class Releaser {
        public static void releaseAll(List<Releasable> releasables) {
            if (null != releasables) {

                for (Releasable releasable : releasables) {
                    releasable.release();
                }

                releasables.clear();
            }
        }
    }
}
