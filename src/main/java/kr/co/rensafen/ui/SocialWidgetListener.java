/*
 * News callback for SocialMain that only keeps a reference to its owner and adds no methods of its
 * own.
 */
package kr.co.rensafen.ui;

class SocialWidgetListener implements kr.co.rensafen.social.ui.widget.SocialNewsFragment.NewsCallback {
    final SocialMain owner;

    SocialWidgetListener(SocialMain owner) {
        this.owner = owner;
    }
}
