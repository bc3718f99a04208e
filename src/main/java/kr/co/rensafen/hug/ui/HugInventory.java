/*
 * Empty vertical-or-horizontal container built only from layout XML attributes.
 */
package kr.co.rensafen.hug.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HugInventory extends LinearLayout {


	public HugInventory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
