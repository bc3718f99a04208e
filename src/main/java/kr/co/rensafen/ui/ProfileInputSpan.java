/*
 * Clickable text span that opens ProfileInputActivity with mode 1002 for a result under request
 * code 201, so SearchUserIdActivity receives the outcome in onActivityResult.
 */
package kr.co.rensafen.ui;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import kr.co.rensafen.ui.setting.ProfileInputActivity;

class ProfileInputSpan extends ClickableSpan {
    final SearchUserIdActivity owner;

    ProfileInputSpan(SearchUserIdActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(owner, ProfileInputActivity.class);
        intent.putExtra("mode", 1002);
        owner.startActivityForResult(intent, 201);
    }
}
