/*
 * Holds the context and root view that every editor section works with.
 */
package kr.co.rensafen.social.ui.editor;

import android.content.Context;
import android.view.View;

public abstract class EditorSectionBase {
    protected Context context;
    protected View view;
}
