/*
 * Clickable text span that opens TicTocAnnounceActivity with extra "type" 3, building the Intent
 * from the activity's activity field and starting it from the InstallActivity.
 */
package kr.co.rensafen.ui;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import kr.co.rensafen.ui.setting.TicTocAnnounceActivity;

class PrivacySpan extends ClickableSpan {
    final InstallActivity activity;

    PrivacySpan(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(this.activity.activity, TicTocAnnounceActivity.class);
        intent.putExtra("type", 3);
        this.activity.startActivity(intent);
    }
}
