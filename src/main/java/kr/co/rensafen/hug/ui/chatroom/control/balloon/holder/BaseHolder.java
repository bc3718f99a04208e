/*
 * Shares the row view from which each content holder inflates its stub.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.View;

public abstract class BaseHolder {

    protected View itemView = null;

    public BaseHolder(View view) {
        itemView = view;
    }

}
