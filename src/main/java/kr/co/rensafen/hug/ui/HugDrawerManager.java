/*
 * Manages the chat room's lower drawer as a FrameLayout holding an attach panel driven by a
 * HugDrawerManager2 and a sticker panel inflated from a ViewStub on first use. init must run after
 * the children exist and before the other methods, since it creates the content object and finds
 * both panels, and it leaves the drawer closed. setMode switches between attach, sticker and
 * closed, keeping the attach panel's visibility, the sticker panel and the input bar icons in
 * step.
 */
package kr.co.rensafen.hug.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import kr.co.rensafen.R;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.sticker.StickerPanelView;

/**
 * Hug: 첨부 패널과 스티커 패널을 관리
 */
public class HugDrawerManager extends FrameLayout {

  public enum Mode {
    ATTACH, STICKER, CLOSED
  }

  private StickerPanelView stickerPanel;

  View attachPanelView;

  ViewStub stickerStub;

  HugDrawerManager2 drawerContent = null;

  /**
   * Creates the content object, binds it to the attach panel and the input bar in rootView, then
   * hides the sticker stub and closes the drawer.
   */
  public void init(LayoutInflater inflater, View rootView) {
    drawerContent = new HugDrawerManager2();
    attachPanelView = findViewById(R.id.hug_attach_panel_layout);
    stickerStub = (ViewStub) findViewById(R.id.chatroom_sticker_stub);

    drawerContent.bindViews((ViewGroup) attachPanelView, inflater);
    drawerContent.initInputBar(rootView);

    stickerStub.setVisibility(View.GONE);
    setPanelOpen(false, ChatRoomHugInputBarHelper.OpenMode.CLOSED);
  }

  public HugDrawerManager(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public HugDrawerManager(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }

  public HugDrawerManager(Context context) {
    super(context, null);
  }

  /**
   * Releases both panels and drops the attach panel reference; the sticker panel is set to null so
   * a later sticker mode would try to inflate the stub again.
   */
  public void release() {
    if (drawerContent != null) {
      drawerContent.release();
    }
    if (stickerPanel != null) {
      stickerPanel.release();
      stickerPanel = null;
    }
    attachPanelView = null;
  }

  /**
   * Opening resumes the content and shows the attach panel; closing pauses and hides it; either
   * way the mode is forwarded to the input bar.
   */
  private void setPanelOpen(boolean opened, ChatRoomHugInputBarHelper.OpenMode mode) {
    if (opened) {
      drawerContent.onShow();
      attachPanelView.setVisibility(View.VISIBLE);
      drawerContent.setInputOpen(true, mode);
    } else {
      drawerContent.onPause();
      attachPanelView.setVisibility(View.GONE);
      drawerContent.setInputOpen(false, mode);
    }
  }

  public void setChatRoom(ChatRoomHugActivity room) {
    if (drawerContent != null) {
      drawerContent.setActivity(room);
    }
  }

  public boolean isDrawerOpen() {
    // Reports whatever hideRecordPanel returns, or false before init.
    return drawerContent != null ? drawerContent.hideRecordPanel() : false;
  }

  private void ensureStickerPanel() {
    if (stickerPanel == null) {
      // Inflated once; the pack at index 1 of the installed list is selected as the starting
      // category.
      stickerPanel = (StickerPanelView) stickerStub.inflate();
      stickerPanel.setCategory(StickerManager.getInstance().getInstalledPackIds().get(1));
      stickerPanel.setOnClickContentPanelItem(new HugStickerListener(this));
    }
  }

  public void collapse() {
    if (drawerContent != null) {
      drawerContent.setupPager();
    }
    if (stickerPanel != null) {
      stickerPanel.setVisibility(View.GONE);
    }
  }

  public void setMode(Mode mode) {
    ChatRoomHugInputBarHelper.OpenMode panelOpenMode = ChatRoomHugInputBarHelper.OpenMode.ATTACH_HALF;
    if (mode == Mode.ATTACH) {
      if (stickerPanel != null) {
        stickerPanel.setVisibility(View.GONE);
      }
      setPanelOpen(true, panelOpenMode);
    } else if (mode == Mode.STICKER) {
      if (stickerPanel == null) {
        ensureStickerPanel();
      }
      stickerPanel.setVisibility(View.VISIBLE);
      stickerPanel.onShow();
      setPanelOpen(false, ChatRoomHugInputBarHelper.OpenMode.STICKER_HALF);
    } else {
      if (stickerPanel != null) {
        stickerPanel.setVisibility(View.GONE);
      }
      setPanelOpen(false, ChatRoomHugInputBarHelper.OpenMode.CLOSED);
    }
  }

  public Mode getMode() {
    // Any hidden attach panel counts as STICKER, so the closed drawer is also reported as STICKER.
    return attachPanelView.getVisibility() == View.VISIBLE ? Mode.ATTACH : Mode.STICKER;
  }

  public HugDrawerManager2 getHugDrawerContent() {
    return drawerContent;
  }

  public void resetContent() {
    // Destroys the attach content without clearing drawerContent; restoreContent refreshes the
    // same object.
    drawerContent.onDestroy();
  }

  public void onDetach() {
  }

  public StickerPanelView getStickerPanel() {
    return stickerPanel;
  }

  public void restoreContent() {
    drawerContent.refresh();
  }

  public void hideAttachPanel() {
    if (drawerContent != null) {
      drawerContent.onPause();
    }
  }

  public void refreshStickers() {
    if (stickerPanel != null) {
      stickerPanel.reload();
    }
  }

}
