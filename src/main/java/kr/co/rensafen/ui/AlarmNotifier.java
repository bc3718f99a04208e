/*
 * Turns incoming chat messages, calls, new contacts, social club alarms and post or download
 * progress into system notifications, in-app toasts and message popups, gated by alarm settings
 * read from preferences. A lazily created singleton holds those settings and a SoundPool with the
 * chosen alert and receive sounds. onMessageReceived routes each message by the static pushMode to
 * a foreground or a background handler, which may call notifyMessage and showMessageAlert. Most
 * paths end in postNotification, which applies sound and vibration unless manner time is on, picks
 * a style by notification id and posts under that id, so cancelIds and cancelForCode can later
 * remove it. Static fields carry the open room, the last notified room and the last social alarm
 * between callers.
 */
package kr.co.rensafen.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.error.BitmapBrokenException;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.BitmapFilters;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.voip.CallLog;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.social.controller.PostSender;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.SocialSearchPostActivity;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.replylist.SocialReplyListActivity;
import kr.co.rensafen.sticker.image.StickerSettings;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.messeagepopup.MessagePopupActivity;
import kr.co.rensafen.ui.messeagepopup.MessagePopupStickerActivity;
import kr.co.rensafen.ui.messeagepopup.MessageToastActivity;
import kr.co.rensafen.ui.setting.PcAlarmManager;

/**
 * 메시지 알람을 처리하는 매니저.
 */
@SuppressLint("NewApi")
public class AlarmNotifier {

  /**
   * Volatile so that the double-checked locking in getInstance hands other threads the instance
   * only after its settings and sound pool are set up.
   */
  private static volatile AlarmNotifier   instance = null;

  public static boolean popupOpen   = false;

  public static String  currentRoomId  = null; // 현재 보고있는 채팅방의 ID
  /**
   * notifyMessage sets this before checking the room's own alarm switch, so it changes even when
   * no notification follows.
   */
  public static String  lastRoomId  = null; // 마지막으로 알림을 띄운 채팅방의 ID

  /**
   * notifyCall stores the room id here for every call stage, including the stages that only cancel
   * the call notification.
   */
  public static String  callerId = null; // call in, caller ID

  /** 메시지 모드 */
  public static int     pushMode    = 1;

  // 알림음 리소스 목록
  private static int[] soundIds = { R.raw.dd_short_02, R.raw.v1, R.raw.v3, R.raw.v2, R.raw.v4, R.raw.v5, R.raw.m1,
      R.raw.m2, R.raw.m3, R.raw.m4, R.raw.m5, R.raw.recv, R.raw.toc, R.raw.msg06, R.raw.msg09, R.raw.msg10,
      R.raw.msg011, R.raw.msg012, R.raw.msg02, R.raw.msg03, R.raw.msg04, R.raw.msg07, R.raw.msg08 };

  // 수신음 리소스 목록
  private static int[] recvSoundIds = { R.raw.dd_short_02, R.raw.v1, R.raw.v3, R.raw.recv, R.raw.toc, R.raw.msg06,
      R.raw.msg09, R.raw.msg10, R.raw.msg011, R.raw.msg012, R.raw.msg02, R.raw.msg03, R.raw.msg04, R.raw.msg07,
      R.raw.msg08, R.raw.v4, R.raw.v5, R.raw.m1, R.raw.m2, R.raw.m3, R.raw.m4, R.raw.m5 };

  /**
   * Passed to Vibrator.vibrate with repeat -1, so it plays once: the array alternates wait and
   * vibrate times in milliseconds, giving 200 ms wait, 200 ms buzz, 200 ms wait, 200 ms buzz.
   */
  private static final long[]   VIBRATE_PATTERN  = new long[] { 200, 200, 200, 200 };

  // SOCIAL CLUB
  public static int socialPostId = -1;
  /**
   * Together with socialPostId and socialAlarmType these record the last alarm notifySocialAlarm
   * handled; resetState restores post id, reply number and room id to -1, -1 and 0 but leaves
   * socialAlarmType as it is.
   */
  public static int socialReplyNo = -1;
  public static int socialRoomId = 0;
  public static int socialAlarmType = 0;

  // 알림 설정, 이하 preference에서 로드
  /** 알림 방식 (팝업/토스트) */
  private int alarmType;
  /**
   * loadAlarmType sets this false only for Alarm.type 0, and setAlarmFlag can change it; of the
   * alert paths, only handleMessageScreenOn reads it.
   */
  public boolean        alarmUse      = true;
  public boolean        previewEnabled  = true;
  /**
   * When false, showMessageAlert gives up whenever the screen is off.
   */
  private boolean       screenAlarm;
  /**
   * loadAlarmType sets popupEnabled and toastEnabled only for alarm types 101 and 102; other types
   * leave their earlier values. showMessageAlert branches on alarmType itself, not on these two
   * flags.
   */
  public boolean        popupEnabled  = true; // 팝업사용
  public boolean        toastEnabled  = false; // 토스트사용
  public boolean        vibeEnabled   = true;
  public boolean        recvSoundEnabled  = true;
  public boolean        soundEnabled  = true;
  public boolean        vibeSoundEnabled  = true;
  /**
   * Taken from LockManager.isLocked() in loadSettings; when true the notification, toast and
   * profile paths show the app name and generic text instead of sender, room and message.
   */
  public boolean        hideContent   = false;
  public boolean        stickerEnabled  = true;
  public boolean        replyEnabled  = true;
  /**
   * True only when recvType is 3 at load time, or through setAlarmFlag with "Alarm.manner";
   * isMannerTime returns false while this is off.
   */
  private boolean       mannerEnabled   = false;
  /**
   * The manner window, parsed from "Alarm.mannerTime" as hour:minute:hour:minute; all four are
   * zero when that string does not have exactly four parts.
   */
  private int           mannerStartHour = 0;
  private int           mannerStartMinute = 0;
  private int           mannerEndHour   = 0;
  private int           mannerEndMinute = 0;

  /**
   * Receive type: 2 makes isRecvOff true and stops every alert path that checks it, 3 turns manner
   * time on in loadSettings, and 1 is the default when nothing is stored.
   */
  private int           recvType ;

  private kr.co.rensafen.library.IconToast  settingsHolder = null;

  /**
   * Created lazily by initSoundPool; it holds one loaded sample for the alert sound and one for
   * the receive sound. release() drops it, and the notify methods call initSoundPool again when
   * they find it null.
   */
  private SoundPool     soundPool   = null;
  private AudioManager  audioManager  = null;
  /**
   * Created on first use in applySoundSettings, only when the alert selection points past the
   * bundled sounds to a system ringtone.
   */
  private RingtoneManager ringtoneManager = null;
  /**
   * The download progress Notification in the plain-layout mode, kept so updateDownloadProgress
   * can change its view and re-post it under id 1006.
   */
  private Notification downloadNotification;

  /**
   * Sample ids returned by SoundPool.load, not raw resource ids; play and unload take these.
   */
  private int           soundId, recvSoundId;
  /**
   * Notification stream volume read by playRecvSound just before each play.
   */
  private int           volume      = 0;

  /**
   * Index into soundIds; a value at or past soundIds.length selects a system notification ringtone
   * at position soundSelected - soundIds.length. With 23 bundled alert sounds, 25 picks ringtone
   * 2.
   */
  private int           soundSelected     = 0;
  /**
   * Index into recvSoundIds; initSoundPool and playRecvSound reset any value outside 0 to
   * recvSoundIds.length - 1 to 0.
   */
  private int           recvSoundSelected = 0;

  /**
   * builder holds the posting progress notification and downloadBuilder the download progress
   * notification, each for its later updates.
   */
  private NotificationCompat.Builder builder, builderAlt, downloadBuilder;

  /**
   * Custom views used when StickerSettings.richNotification is false: remoteViews for posting
   * progress and downloadRemoteViews for download progress.
   */
  private RemoteViews remoteViews, downloadRemoteViews;
  /**
   * The posting progress Notification from the plain-layout path, re-posted under id 1004 by
   * updatePostingProgress.
   */
  private Notification notification;

  /** 싱글톤 getInstance */
  public static AlarmNotifier getInstance() {
    // Double-checked locking: the instance is published only after loadSettings and initSoundPool
    // have run on it.
    if (instance == null) {
      synchronized (AlarmNotifier.class) {
        if (instance == null) {
          AlarmNotifier created = new AlarmNotifier();
          created.loadSettings();
          // Runs after loadSettings because initSoundPool loads the samples chosen by
          // soundSelected and recvSoundSelected, which loadSettings reads from preferences.
          created.initSoundPool(SessionManager.getContext());
          instance = created;
        }
      }
    }

    return instance;
  }

  public boolean isHideContent() {
    return hideContent;
  }

  public boolean isPreviewEnabled() {
    return previewEnabled;
  }

  /** preferences에서 알림 설정을 로드한다. */
  public void loadSettings() {
    // Without a context nothing loads and the field defaults stay in force.
    Context context = SessionManager.getContext();
    if (context == null)
      return;

    // migrateLegacyPrefs folds an old "Alarm.manner" into the receive type, and manner time
    // follows that type (3), as the frequency setting sets it.
    loadAlarmType();
    // Must run before mannerEnabled is set below, because it sets recvType, either from the legacy
    // keys or from "Alarm.recv.type".
    migrateLegacyPrefs();
    previewEnabled  = PrefManager.getInstance().getBoolean2(context, "Alarm.preview", true);

    recvSoundEnabled = PrefManager.getInstance()
        .getBoolean2(context, "Alarm.recvSound", true);

    screenAlarm = PrefManager.getInstance().getBoolean2(context, "Alarm.screen", true);
    soundEnabled  = PrefManager.getInstance().getBoolean2(context, "Alarm.sound", true);
    vibeEnabled = PrefManager.getInstance().getBoolean2(context, "Alarm.vibe", true);

    vibeSoundEnabled = PrefManager.getInstance()
        .getBoolean2(context, "Alarm.vibe.sound", true);

    // Manner time follows receive type 3, not a boolean preference of its own.
    mannerEnabled = recvType == 3;

    stickerEnabled = PrefManager.getInstance().getBoolean2(context,
        "Alarm.sticker", true);
    replyEnabled = PrefManager.getInstance().getBoolean2(context,
        "Alarm.reply", true);

    // Lock state decides whether content is hidden; no preference is read for it.
    hideContent = LockManager.isLocked();

    // The alert sound defaults to index 1 and the receive sound to index 0.
    soundSelected = PrefManager.getInstance().getInt2(context,
        "Alarm.soundSelected", 1);

    recvSoundSelected = PrefManager.getInstance().getInt2(context,
        "Alarm.recvSoundSelected", 0);

    // "22:30:07:00" splits into four parts and gives 22, 30, 7 and 0; an empty stored string
    // splits into one empty part, so the window becomes all zeros.
    String[] manner2 = PrefManager.getInstance()
        .getString2(context, "Alarm.mannerTime", "").split(":");

    if (manner2.length == 4) {
      mannerStartHour = Integer.parseInt(manner2[0]);
      mannerStartMinute = Integer.parseInt(manner2[1]);
      mannerEndHour = Integer.parseInt(manner2[2]);
      mannerEndMinute = Integer.parseInt(manner2[3]);
    } else {
      mannerStartHour = 0;
      mannerStartMinute = 0;
      mannerEndHour = 0;
      mannerEndMinute = 0;
    }

    // Kept for playRecvSound, which reads stream volumes through it.
    audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
  }

  /**
   * Converts the legacy "Alarm.manner" and "Alarm.use" booleans into a receive type. When either
   * key exists it is read and removed, and the derived type is stored under "Alarm.recv.type", so
   * the conversion happens only once. Otherwise the stored type is read, with 1 as the default.
   */
  private void migrateLegacyPrefs() {
    Context context = SessionManager.getContext();
    boolean already = false;
    boolean manner = false;
    boolean use = false;

    if (PrefManager.getInstance().contains2(context, "Alarm.manner")) {
      manner = PrefManager.getInstance().getBoolean2(context, "Alarm.manner",
          false);
      PrefManager.getInstance().remove(context, "Alarm.manner");

      DebugLog.info("hatti.alarm.pref", "contain PrefManager.PREFKEY_ALARM_MANNER : "
          + String.valueOf(manner));
      already = true;
    } else {
      DebugLog
          .error("hatti.alarm.pref", "not contain PrefManager.PREFKEY_ALARM_MANNER");
    }

    if (PrefManager.getInstance().contains2(context, "Alarm.use")) {
      use = PrefManager.getInstance().getBoolean2(context, "Alarm.use",
          false);
      PrefManager.getInstance().remove(context, "Alarm.use");

      DebugLog.info("hatti.alarm.pref", "contain PrefManager.PREFKEY_ALARM_USE : "
          + String.valueOf(use));
      already = true;
    } else {
      DebugLog.error("hatti.alarm.pref", "not contain PrefManager.PREFKEY_ALARM_USE");
    }

    // Manner wins over use: manner true gives 3; manner false with use true gives 1; both false or
    // absent (but at least one key present) give 2. For example, only "Alarm.use" = false stored
    // leads to 2, so receiving alerts is off.
    if (already) {
      if (manner)
        recvType = 3;
      else if (use)
        recvType = 1;
      else
        recvType = 2;

      PrefManager.getInstance().putInt(SessionManager.getContext(), "Alarm.recv.type", recvType);
    } else {
      recvType = PrefManager.getInstance().getInt2(SessionManager.getContext(),
          "Alarm.recv.type", 1);
    }
  }

  /**
   * Alarm.type defaults to 102. Type 0 turns alarmUse off, 101 and 102 set the popup and toast
   * flags, and 100 or any other value leaves those flags unchanged.
   */
  private void loadAlarmType(){
    Context context = SessionManager.getContext();
    alarmType = PrefManager.getInstance().getInt2(context, "Alarm.type", 102) ;
    alarmUse = true;

    switch(alarmType){
      case 0:
        alarmUse        = false;
        break;
      case 101:
        popupEnabled    = false;
        toastEnabled    = true;
        break;
      case 102:
        popupEnabled    = true;
        toastEnabled    = false;
        break;
      default:
        break;
    }
  }

  // update setting functions (from setting view)

  public static boolean isScreenOnAndAppForeground() {

    /* IS APP FOREGROUND */
    boolean isAppForeground = false;
    // True only when the screen is on, the keyguard is not showing, and either the top task
    // belongs to this package or a ChatRoomHugActivity instance is active.
    boolean isScreenOn =  ((PowerManager) SessionManager.getContext().getSystemService(Context.POWER_SERVICE)).isScreenOn();
    boolean isUnlocked = !((KeyguardManager)SessionManager.getContext().getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();

    if(isScreenOn == true && isUnlocked == true) {
      // Reads only the first entry of the running task list, the task in front.
      ComponentName topActivity = ((ActivityManager) SessionManager.getContext().getSystemService(Context.ACTIVITY_SERVICE))
          .getRunningTasks(1).get(0).topActivity;

      String runningPackage = topActivity.getPackageName();
      String runningClass = topActivity.getClassName();
      isAppForeground = (SessionManager.getContext().getPackageName().equals(runningPackage)
          || ChatRoomHugActivity.getActiveInstance() != null ? true : false);
      if (isAppForeground) {

        MessagePopupActivity smartPopup = MessagePopupActivity.getInstance();
        boolean isPopupFinishing = smartPopup != null ? smartPopup.isFinishing() : false;
        // When one of the message popup activities is on top, the app counts as foreground only if
        // that popup is finishing; any other activity of this app counts as foreground. So a live
        // popup over the app still lets alerts through.
        isAppForeground = runningClass.equals(MessagePopupActivity.class.getName())
            || runningClass.equals(MessagePopupStickerActivity.class.getName()) ? isPopupFinishing
            : true;

        // pushMode 3 always reports background, so callers of this method alert as if the app were
        // not shown.
        if (pushMode == 3) {
          isAppForeground = false;
        }
      }
    }
    return isAppForeground;
  }

  /**
   * Looks at up to two running tasks. When MessagePopupActivity is on top, the answer depends on
   * whether the task beneath it belongs to this package; a missing second task is logged and gives
   * false. Otherwise the top task's package must equal this app's package.
   */
  public static boolean isAppOnTop() {
    ActivityManager activityManager = (ActivityManager) SessionManager.getContext().getSystemService(Context.ACTIVITY_SERVICE);
    ComponentName topActivity = activityManager.getRunningTasks(2).get(0).topActivity;

    String contextPackageName = SessionManager.getContext().getPackageName();
    String runningPackageName = topActivity.getPackageName();
    String runningClassName =  topActivity.getClassName();

    if(MessagePopupActivity.class.getName().equals(runningClassName)){
      try {
        //팝업이 실행됐을때와 아닐 때를 구분해야함.
        ComponentName topActivity2 = activityManager.getRunningTasks(2).get(1).topActivity;
        if(topActivity2.getPackageName().equals(contextPackageName)){
          return true;
        }else{
          return false;
        }
      } catch (IndexOutOfBoundsException e) {
        e.printStackTrace();
        return false;
      }
    }else if(contextPackageName.equals(runningPackageName)){
      return true;
    }else{  //application is not running.
      return false;
    }
  }

  /**
   * True only when isAppOnTop holds and the second running task's top activity is
   * ChatRoomHugActivity; with fewer than two tasks the answer is false.
   */
  public static boolean isChatRoomOnTop(){
    if(isAppOnTop() == false){
      return false;
    }else{
      ActivityManager activityManager = (ActivityManager) SessionManager.getContext().getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(2);
      if (tasks.size() < 2)
        return false;
      ComponentName topActivity = tasks.get(1).topActivity;
      String runningClassName =  topActivity.getClassName();

      return runningClassName.equals(ChatRoomHugActivity.class.getName());
    }
  }

  /**
   * Stores the value only; alarmUse, popupEnabled and toastEnabled are recomputed from Alarm.type
   * only in loadSettings.
   */
  public void setAlarmType(int alarmType){
    this.alarmType = alarmType;
  }

  /**
   * Stores the value only; mannerEnabled is derived from recvType in loadSettings or set through
   * setAlarmFlag.
   */
  public void setRecvType(int recvType) {
    this.recvType = recvType;
  }

  /**
   * Mirrors a changed preference into the matching in-memory flag without writing preferences;
   * keys not listed leave every field unchanged.
   */
  public void setAlarmFlag(String key, boolean enabled) {
    Context context = SessionManager.getContext();
    if (context == null)
      return;

    if (key.equals("Alarm.use")) {
      alarmUse = enabled;
    } else if (key.equals("Alarm.sticker")) {
      stickerEnabled = enabled;
    } else if (key.equals("Alarm.preview")) {
      previewEnabled = enabled;
    } else if (key.equals("Alarm.screen")) {
      screenAlarm = enabled;
    } else if (key.equals("Alarm.recvSound")) {
      recvSoundEnabled = enabled;
    } else if (key.equals("Alarm.sound")) {
      soundEnabled = enabled;
    } else if (key.equals("Alarm.vibe")) {
      vibeEnabled = enabled;
    } else if (key.equals("Alarm.manner")) {
      // Enabling manner time re-reads the stored window, and disabling it zeroes the window as
      // well as clearing the flag.
      mannerEnabled = enabled;
      if (mannerEnabled) {
        String[] manner = PrefManager.getInstance()
            .getString2(context, "Alarm.mannerTime", "").split(":");

        if (manner.length == 4) {
          mannerStartHour = Integer.parseInt(manner[0]);
          mannerStartMinute = Integer.parseInt(manner[1]);
          mannerEndHour = Integer.parseInt(manner[2]);
          mannerEndMinute = Integer.parseInt(manner[3]);
        } else {
          mannerStartHour = 0;
          mannerStartMinute = 0;
          mannerEndHour = 0;
          mannerEndMinute = 0;
        }
      } else {
        mannerStartHour = 0;
        mannerStartMinute = 0;
        mannerEndHour = 0;
        mannerEndMinute = 0;
      }
    } else if (key.equals("Alarm.reply")) {
      replyEnabled = enabled;
    } else if (key.equals("Alarm.vibe.sound")) {
      vibeSoundEnabled = enabled;
    }
  }

  public void setHideContent(boolean hideContent) {
    this.hideContent = hideContent;
  }

  /**
   * Compares the current minute of the day with the manner window, counting both ends as inside.
   */
  public boolean isMannerTime() {
    boolean ret = false;

    if (mannerEnabled) {
      Calendar cal = Calendar.getInstance();

      cal.setTimeInMillis(System.currentTimeMillis());

      int currentHour   = cal.get(Calendar.HOUR_OF_DAY);
      int currentMinute = cal.get(Calendar.MINUTE);

      int start = mannerStartHour * 60 + mannerStartMinute;
      int end   = mannerEndHour * 60 + mannerEndMinute;
      int total = (currentHour * 60) + currentMinute;

      // The first test covers a same-day window; the second covers a window past midnight where
      // start is after end. Example 22:00 to 07:00: start 1320, end 420; at 23:15 the total 1395
      // is at least 1320, so it is manner time; at 12:00 the total 720 matches neither test. With
      // all-zero times only 00:00 matches.
      if ((start <= total && total <= end) || (start > end && (total >= start || total <= end)))
            ret = true;

      DebugLog.info("hatti.popupmsg.manner", String.valueOf(ret ? "in manner" : "not"));

    }

    return ret;
  }

  /**
   * Applies a new sound choice from the settings screen by reloading the matching SoundPool
   * sample; keys not listed leave every field unchanged.
   */
  public void setSoundSelection(String key, int selected) {
    Context context = SessionManager.getContext();
    if (context == null)
      return;

    if (key.equals("Alarm.soundSelected")) {
      // The assignment happens before the range test, so an out-of-range choice is still stored.
      // An alert choice of 25 is kept without reloading a sample, and applySoundSettings then uses
      // system ringtone 2.
      if ((soundSelected = selected) < soundIds.length && soundSelected >= 0) {

        if (soundPool != null) {
          // The old sample is unloaded before the new one is loaded, so the pool keeps one alert
          // sample.
          soundPool.unload(soundId);
          soundId = soundPool.load(context, soundIds[soundSelected], 1);
        }

      }

    } else if (key.equals("Alarm.recvSoundSelected")) {
      if ((recvSoundSelected = selected) < recvSoundIds.length && recvSoundSelected >= 0) {

        if (soundPool != null) {
          // Same swap for the receive sample; an out-of-range receive choice is later reset to 0
          // by playRecvSound.
          soundPool.unload(recvSoundId);
          recvSoundId = soundPool.load(context, recvSoundIds[recvSoundSelected], 1);
        }

      }
    }
  }

  /**
   * Posts the chat message notification under id 1000: it resolves the sender title, preview text
   * and group title, builds a tap intent into RensaFen, and hands the result to postNotification.
   */
  public void notifyMessage(final Context context, DataMessage msg) {
    if (isRecvOff())
      return;

    // Removes the previous chat notification first, so a message in a room whose alarm is off
    // still clears it before returning below.
    cancelForCode(9917);

    if (soundPool == null)
      initSoundPool(context);

    String               statusExtra   = "";
    // May be null for a sender who is not a contact. With preview off or content hidden, the title
    // becomes the tictoc string instead of any name.
    DataContact myMember  = SessionManager.getConnection().getContact(msg.getSenderUsn());

    // Unknown senders show "unknown user", except for anybody and click-to-chat messages, which carry
    // their own name in the message.
    String               sender      =
        previewEnabled && !hideContent ?
            myMember == null ?
                (msg.getMessageType() != DataMessage.MESSAGE_TYPE_PROTOCOL_ANYBODY_CHAT && msg.getMessageType() != DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT ?
                    context.getString(R.string.unknown_user) :
                      msg.getName()) : myMember.getName() : SessionManager.getContext().getString(R.string.tictoc);

    // Computed before the privacy check; it is replaced by the generic new-message text below when
    // content is hidden or preview is off.
    String               message     = getMessagePreviewText(msg);

    lastRoomId = msg.getRoomId();
    DataRoom room = DataContainer.findRoom(msg.getRoomId());

    // A room whose own alarm is off gets no notification, although the cancel and lastRoomId
    // update above have already happened.
    if(isRoomAlarmAllowed(msg) == false){
        return;
    }
    // Only group rooms show their title as the summary line; one-to-one rooms leave it empty.
    if (room != null) {
        if (room.isGroupRoom())
            statusExtra = room.getTitle();
    }


    // The tap opens RensaFen with the push flag, the room id and pushType 1000, plus an anybody
    // flag for anybody-chat messages.
    Intent  resultIntent  = new Intent(context, RensaFen.class);

    resultIntent.putExtra("push", true);
    if(msg.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_ANYBODY_CHAT){
      resultIntent.putExtra("anybody", true);
    }

    resultIntent.putExtra("roomId", lastRoomId);
    resultIntent.putExtra("pushType", 1000);

    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // All chat notifications use request code 1000 with FLAG_CANCEL_CURRENT, so each new one
    // cancels the previous pending intent and carries the latest room's extras.
    PendingIntent resultPI = PendingIntent.getActivity(context, 1000, resultIntent,
        PendingIntent.FLAG_CANCEL_CURRENT);

    // Clearing statusExtra also keeps the group title out of a hidden notification.
    if (hideContent || !previewEnabled) {
      message     = context.getString(R.string.MessagePopup_new_msg_exist2);
      statusExtra = "";
    }

    Bitmap icon = getProfileBitmap(0, myMember);

    // The count passed is the stored badge total plus one, because both message handlers increment
    // the badge only after this call; a total of 4 shows 5.
    postNotification(message, sender, statusExtra, resultPI, icon, msg.getDate() * 10L,
        DataContainer.getTotalBadgeCount()+1);
  }

  /**
   * Returns a blurred club cover for social notifications, falling back to the default profile
   * icon. The room comes from the alarm or, when alarm is null, from the "clubId" entry of args.
   * On a cache miss with no cached thumbnail, it starts an asynchronous load whose AlarmCallback
   * carries what, args, callback and alarm, and returns the default icon meanwhile.
   */
  public Bitmap getSocialBitmap(int what, DataSocialAlarm alarm, boolean stayNull, Bundle args, ResultCallback callback) {
    Bitmap x = null;
    int roomId = alarm != null ? alarm.getSocialRoomId() : args.getInt("clubId");
    DataSocialRoom articleHolder = SocialDataStore.getOpenRoom(roomId);
    if (articleHolder == null) {
      return getProfileBitmap(0, null);
    } else {
      // Blurred covers are cached under "S_N_" plus the media name; notifySocialAlarm reads that
      // same key directly.
      x = FileManager.getBitmapCache().get("S_N_" + articleHolder.getMedia());
      if(x == null) {
        x = FileManager.loadCachedThumbnail(articleHolder.getMedia(), 5715);
        if(x != null) {
          Bitmap b = BitmapFilters.blur(x, 10);
          // Recycles the unblurred source only when blur returned a new bitmap; recycling the
          // returned object itself would leave nothing usable to cache.
          if(b != x){
            x.recycle();
          }
          x = b;

          FileManager.getBitmapCache().put("S_N_" + articleHolder.getMedia(), x);
        } else {
          AlarmCallback listener = new AlarmCallback(this, what, args, callback, alarm);
          ImageLoaderThread.loadCroppedImageWithListener(articleHolder.getMedia(), null, 0, 5715, listener);

          x = getProfileBitmap(0, null);
        }
      }
    }
    return x;
  }

  /**
   * Returns the large icon for a contact. A null user gets the default icon. Type 1 always keys
   * the cache by the image name plus "_noti"; type 0 maps the default thumbnail name to
   * "noti_getDefaultProfileImage", the key getDefaultBitmap uses.
   */
  public Bitmap getProfileBitmap(int type, DataContact user) {
    Bitmap b = null;

    if(user == null){
      b = getDefaultBitmap(type);
    }else{
      String bitmapKey;

      if (type == 1)
          bitmapKey = user.getProfileImageName() + "_noti";
      else
        bitmapKey = user.getProfileImageName().equals("thumbnail_default_80") ? "noti_getDefaultProfileImage" : user.getProfileImageName() + "_noti";

      // Below Honeycomb, and also when content is hidden, the flow falls through to the null
      // assignment, so no large icon is set for a known user.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        // With preview off, every known user gets the default icon rather than a photo.
        if (!previewEnabled) {
          return getDefaultBitmap(type);
        }

        if (!hideContent) {
          if (user != null) {
            if(FileManager.getBitmapCache().isLoaded(bitmapKey) == true){
               b = FileManager.getBitmapCache().get(bitmapKey);
            }
            else{
              // A broken bitmap is logged and treated as missing, so the default icon is used
              // below.
              try {
                b = FileManager.loadNotificationIcon(user.getProfileImageName(), false);
                if (b != null) {
                  FileManager.getBitmapCache().put(user.getProfileImageName() + "_noti", b);
                }
              } catch (BitmapBrokenException e) {
                e.printStackTrace();
              }
            }

            if (b == null) {
              b = getDefaultBitmap(type);
            }
            return b;
          }
          return ((BitmapDrawable) SessionManager.getContext().getResources().getDrawable(R.drawable.icon))
              .getBitmap();
        }
      }

      b = null;
    }

    return b;
  }

  /**
   * Looks up "noti_getDefaultProfileImage" for every type. When it is missing, it draws an icon
   * sized to the platform's large notification icon width and caches it under that key for type 0,
   * or under "thumbnail_default_80_noti" for other types.
   */
  private Bitmap getDefaultBitmap(int type) {
    Bitmap b = FileManager.getBitmapCache().get("noti_getDefaultProfileImage");
    if (b == null) {
      int iconSize = SessionManager.getContext().getResources().getDimensionPixelSize(
                android.R.dimen.notification_large_icon_width);
      b = FileManager.createAlarmIcon(type, iconSize);
      if(type == 0) {
        FileManager.getBitmapCache().put("noti_getDefaultProfileImage", b);
      } else {
        FileManager.getBitmapCache().put("thumbnail_default_80_noti", b);
      }
    }
    return b;
  }

  /**
   * Chooses among message popup, toast or nothing for a message that has already been notified,
   * using receive type, screen and foreground state, room alarm, manner time, call state and
   * alarmType.
   */
  private void showMessageAlert(boolean stickerOnly, DataMessage msg) {
    DebugLog.info("hatti.alarm.response", "2. " + String.valueOf(System.currentTimeMillis()) + " | " + msg.getContent());

    PowerManager power = (PowerManager) SessionManager.getContext().getSystemService(Context.POWER_SERVICE);

    // 알림끔
    if (isRecvOff())
      return;

    // 앱이 떠 있는데 토스트가 없거나, 화면이 꺼져 있고 화면 알림을 쓰지 않으면 무시
    if (isScreenOnAndAppForeground() && !MessageToastActivity.visible || !power.isScreenOn() && !screenAlarm)
      return;

    Context context = SessionManager.getContext();

    // A muted room, manner time or any phone call that is not idle suppresses the popup and toast.
    if (!isRoomAlarmAllowed(msg) || isMannerTime() || !isCallIdle())
      return;

    // Type 102 always uses the popup. Sticker messages first get their sticker flags, with the
    // popup flag following the sticker setting.
    if (isAlarmTypeFull() == true) {
      if (stickerOnly || isAlarmTypeNone()) {
        msg.setIsStickerNeedPopuped(stickerEnabled);
        msg.setIsStickerMessage(true);
      }
      launchMessagePopup(context, stickerOnly, msg);
    } else if (isAlarmTypeToast() == true) {
      showToastNotification(stickerOnly, msg);

    } else if (isAlarmTypeNone() == true) {
      if (power.isScreenOn() && MessagePopupActivity.resumed == false) {
        showToastNotification(stickerOnly, msg);
      } else {
        if (stickerOnly) {
          msg.setIsStickerNeedPopuped(stickerEnabled);
          msg.setIsStickerMessage(true);
        }
        launchMessagePopup(context, stickerOnly, msg);
      }
    } else if (stickerEnabled && stickerOnly) {
      boolean isLocked = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE))
          .inKeyguardRestrictedInputMode();

      if (replyEnabled || isLocked)
        launchMessagePopup(context, stickerOnly, msg);
    }
  }

  /**
   * Shows a message either in the shared ChatAlarmToast, when the screen is on and
   * MessageToastActivity is not visible, or by starting MessageToastActivity.
   */
  private void showToastNotification(boolean stickerOnly, DataMessage msg) {
    DebugLog.info("hatti.alarm.response", "3. toast " + String.valueOf(System.currentTimeMillis()) + " | " + msg.getContent());

    Context context = SessionManager.getContext();

    PowerManager power = (PowerManager) SessionManager.getContext().getSystemService(Context.POWER_SERVICE);
    Boolean screenState = power.isScreenOn();
    if(screenState == true && MessageToastActivity.visible == false){
      ChatAlarmToast toast = ChatAlarmToast.getSharedToast();
      String contactName =  !isHideContent() && this.isPreviewEnabled() ?msg.getName():SessionManager.getContext().getString(R.string.tictoc);
      // Hidden or no-preview alerts use the generic text; sticker alerts use the new-sticker
      // string; others use the preview text.
      String message =  !isHideContent() && this.isPreviewEnabled() ? (stickerOnly == true ? SessionManager.getContext().getString(R.string.alarm_msg_new_sticker) : getMessagePreviewText(msg)) : SessionManager.getContext().getString(R.string.MessagePopup_new_msg_exist2);
      DataContact contact = SessionManager.getConnection().getContact(msg.getSenderUsn());
      String name = "", displaypic = "";
      // Name and picture come from the contact when one is found; otherwise the name carried in
      // the message is used with no picture.
      if(contact == null){
        contact = SessionManager.getConnection().getContact(msg.getSenderUsn());
        if(contact == null){
          name = msg.getName();
          displaypic = "";
        }else{
          DebugLog.debug("hatti.alarm.response", "contact load from db");
          name = contact.getName();
          displaypic =  contact.getProfileImageName();
        }
      }else{
        DebugLog.debug("hatti.alarm.response", "contact load from memory");
        name = contact.getName();
        displaypic = contact.getProfileImageName();
      }

      // The first argument is true when the name is to be masked.
      toast.setName(!this.isPreviewEnabled() || this.isHideContent(), name);

      DataRoom room = SessionManager.getConnection().findRoom(msg.getRoomId());

      if(!isHideContent() && this.isPreviewEnabled()){
        // The first argument is whether the room id contains "_", and the title is filled only
        // when that holds and the room is found.
        toast.setRoomName(msg.getRoomId().contains("_"), this.isPreviewEnabled() == true && msg.getRoomId().contains("_") && room != null ? room.getTitle():"");
      }else{
        toast.setRoomName(msg.getRoomId().contains("_"), "");
      }

      toast.setMessage(message, msg.getContentType() == DataMessage.CONTENT_TYPE_RICH_TEXT);

      if(!isHideContent() && this.isPreviewEnabled()){
        toast.setImage(this.isPreviewEnabled(), displaypic, false);
      }else{
        toast.setImage(false, null, false);
      }


      toast.show();
    } else{
      // The message reaches the activity only through DataContainer.putLastToastMessage, not
      // intent extras, so it is stored before the start. NEW_TASK lets startActivity run from a
      // non-activity context; NO_HISTORY keeps the toast out of the back stack; SINGLE_TOP with
      // CLEAR_TOP reuses a running instance.
      Intent intent = new Intent(context, MessageToastActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      DataContainer.putLastToastMessage(msg);
      context.startActivity(intent);
    }
  }

  /**
   * Queues the message for the popup before starting MessagePopupActivity, then broadcasts
   * EventNames.messagePopup with action 1011.
   */
  private static void launchMessagePopup(Context context, boolean stickerOnly, DataMessage msg) {
    DataContainer.addPopupTempMessageList(msg);
    DebugLog.info("hatti.alarm.response", "3. " + String.valueOf(System.currentTimeMillis()));

    if (msg.getIsStickerNeedPopuped()) {
      // new Handler() binds to the calling thread's Looper, so this must run on a thread that has
      // one; the sticker popup starts 200 ms later.
      new Handler().postDelayed(new StickerPopupRunnable(context, msg), 200L);
    }

    Intent intent = new Intent(context, MessagePopupActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    context.startActivity(intent);

    Intent broadcast = new Intent(EventNames.messagePopup);
    broadcast.putExtra("action", 1011);
    context.sendBroadcast(broadcast);
  }

  /**
   * Turns a message into one line of preview text by content type; unknown types and call logs
   * that fail to parse get the not-found string.
   */
  public static String getMessagePreviewText(DataMessage msg) {
    String message = null;

    switch (msg.getContentType()) {
    case DataMessage.CONTENT_TYPE_RICH_TEXT:
      if (StickerManager.getInstance().findSticker(msg.getContent()) != null) {
        message = SessionManager.getContext().getString(R.string.MessagePopup_sticker_msg);
        break;
      }
      // 스티커를 찾지 못하면 내용을 그대로 보여준다
    case DataMessage.CONTENT_TYPE_TEXT:
      message = msg.getContent();
      break;
    case DataMessage.CONTENT_TYPE_IMAGE:
    case DataMessage.CONTENT_TYPE_AUDIO:
    case DataMessage.CONTENT_TYPE_MAP:
    case DataMessage.CONTENT_TYPE_CONTACT:
    case DataMessage.CONTENT_TYPE_VIDEO:
    case DataMessage.CONTENT_TYPE_WEB:
    case DataMessage.CONTENT_TYPE_VAS:
    case DataMessage.CONTENT_TYPE_LONG_TEXT:
    case DataMessage.CONTENT_TYPE_PC:
    case DataMessage.CONTENT_TYPE_TICTOC_LINK:
    {
      // Media text depends on direction: SENDER when the message came from the user's own usn,
      // RECEIVER otherwise.
      DataMessageMedia.DisplayContentType type = DataContact.isMyUsn(msg
          .getSenderUsn()) ? DataMessageMedia.DisplayContentType.SENDER
          : DataMessageMedia.DisplayContentType.RECEIVER;
      message = msg.getMedia().getDisplayContent(type);
      break;
    }
    case DataMessage.CONTENT_TYPE_STICKER:
    case DataMessage.CONTENT_TYPE_STICKER_GIF:
    case DataMessage.CONTENT_TYPE_STICKER_SELF:
    {
      // Sticker types take their text from StickerManager for the same direction, not from the
      // message content.
      DataMessageMedia.DisplayContentType type = DataContact.isMyUsn(msg
              .getSenderUsn()) ? DataMessageMedia.DisplayContentType.SENDER
              : DataMessageMedia.DisplayContentType.RECEIVER;
      message = StickerManager.getInstance().getDisplayText(type);
      break;
    }
    case DataMessage.CONTENT_TYPE_NOTICE:
      message = SessionManager.getContext().getString(R.string.MessagePopup_notice_msg);
      break;
    case DataMessage.CONTENT_TYPE_MVOIP:
      // A parse failure gives the "not found" text.
      try {
        message = CallLog.parse(msg.getContent()).getDisplayText(SessionManager.getContext());

      } catch (RuntimeException e) {
        message = SessionManager.getContext().getString(R.string.MessagePopup_not_found_msg);
      }

      break;
    default:
      message = SessionManager.getContext().getString(R.string.MessagePopup_not_found_msg);
      break;
    }

       return message;
  }

  /**
   * SYSTEM and ANYBODY_SYSTEM content never alerts. pushMode 0 alerts only while the app is in the foreground,
   * 1 to 3 take the background path, and any other mode does nothing.
   */
  public void onMessageReceived(final DataMessage msg) {
    if (msg.getContentType() != DataMessage.CONTENT_TYPE_SYSTEM && msg.getContentType() != DataMessage.CONTENT_TYPE_ANYBODY_SYSTEM) {

      switch (pushMode) {
      case 0:
        handleMessageScreenOn(msg);
        break;
      case 1:
      case 2:
      case 3:
        DebugLog.info("hatti.alarm.response", "0. recv " + String.valueOf(System.currentTimeMillis()) + " | " + msg.getContent());
        handleMessageBackground(msg);
        break;
      default:
        break;
      }
    }
  }

  /**
   * Foreground mode: when the app is not in front, the message is dropped with no alert, badge
   * change or broadcast.
   */
  private void handleMessageScreenOn(DataMessage msg) {
    if (isScreenOnAndAppForeground()) {
      // A null currentRoomId never equals the room id, so every message then takes the other-room
      // path.
      if (!msg.getRoomId().equals(AlarmNotifier.currentRoomId)) {
        DebugLog.logToFile("NotifyManager", "onRecv !msg.getRoomId().equals(currentRoomID)");
        MessageDispatcher.requestByNameAndCount(msg.getRoomId(), 1);
        ControllerDispatcher.submitStringInt(msg.getRoomId(), 1);
        // Click-to-chat and brand buddy messages alert even when PcAlarmManager's phone alarm is off.
        boolean b = PcAlarmManager.getInstance().getPhoneAlarmEnabled();
        if(msg.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT || msg.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_BRAND_BUDDY_CHAT)
          b = true;
        // The badge is incremented after notifyMessage, which already counted this message as
        // total plus one.
        if (b && alarmUse)
          notifyMessage(SessionManager.getContext(), msg);
        DataContainer.incTotalBadgeCount();

        // Tells the main UI to refresh, with item 101.
        Intent intent = new Intent(EventNames.mainUiControl);
        intent.putExtra("extra.b.item", 101);
        SessionManager.getContext().sendBroadcast(intent);

      } else {
        DebugLog.logToFile("NotifyManager", "onRecv msg.getRoomId().equals(currentRoomID)");

        DebugLog.logToFile("NotifyManager", "onRecv playRecvSound check(STATE_CHATROOM), : pc info:"+PcAlarmManager.getInstance().getPhoneAlarmEnabled() + " alarmUse:"+alarmUse+" useRecvSound:"+recvSoundEnabled+" useRunningSound:"+vibeSoundEnabled + "isRoomAlarm(msg):"+isRoomAlarmAllowed(msg));
        // In the open room, only the receive sound can play, and only when the phone alarm,
        // alarmUse, both sound flags and the room's own alarm all allow it.
        if(PcAlarmManager.getInstance().getPhoneAlarmEnabled() && alarmUse && recvSoundEnabled && vibeSoundEnabled && isRoomAlarmAllowed(msg)){
          playRecvSound();
        }

        DataRoom room = DataContainer.findRoom(AlarmNotifier.currentRoomId);
        // Clears the chat notification when the open room still shows unread notifications or the
        // total badge is zero.
        if (
            room != null &&
            (
                room.getNotificationCount() != 0 ||
                DataContainer.getTotalBadgeCount() == 0
            )
        )

          cancelToastNotification();
      }
    }
  }

  /**
   * Background mode: every message updates the unread request, the badge and the main UI
   * broadcast, whether or not it alerts. Alerts need the phone alarm on (or a click-to-chat or
   * brand-buddy message) and receiving not off; alarmUse is not checked here.
   */
  private void handleMessageBackground(DataMessage msg) {
    MessageDispatcher.requestByNameAndCount(msg.getRoomId(), 1);
    ControllerDispatcher.submitStringInt(msg.getRoomId(), 1);

    DebugLog.info("hatti.alarm.response", "1. " + String.valueOf(System.currentTimeMillis()) + " | " + msg.getContent());

    boolean b = PcAlarmManager.getInstance().getPhoneAlarmEnabled();
    if(msg.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT || msg.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_BRAND_BUDDY_CHAT)
      b = true;

    if (!b || isRecvOff()) {

      if(!PcAlarmManager.getInstance().getPhoneAlarmEnabled()) {
        DebugLog.logToFile("NotifyManager", "onRecvOther, PCManager.getSharedInstance().isEnabledPhoneAlaram() : " + PcAlarmManager.getInstance().getPhoneAlarmEnabled());
      }

      if(!isRecvOff()){
        DebugLog.logToFile("NotifyManager", "onRecvOther, alarmUse : " + "false");
      }
    } else {
      notifyMessage(SessionManager.getContext(), msg);

      String productId = msg.getContent();
      boolean needPopupSticker;
      // Rich text is a sticker when its content is a known sticker id; sticker and GIF types need
      // a resolvable sticker; every other type, STICKER_SELF included, gets false.
      if(msg.getContentType() == DataMessage.CONTENT_TYPE_RICH_TEXT)
        needPopupSticker = StickerManager.getInstance().findSticker(productId) != null;
      else if(msg.getContentType() == DataMessage.CONTENT_TYPE_STICKER || msg.getContentType() == DataMessage.CONTENT_TYPE_STICKER_GIF)
        needPopupSticker = StickerManager.getInstance().getStickerFromMessage(msg) != null;
      else
        needPopupSticker = false;

      showMessageAlert(needPopupSticker, msg);
    }
    DataContainer.incTotalBadgeCount();

    Intent intent = new Intent(EventNames.mainUiControl);
    intent.putExtra("extra.b.item", 101);
    SessionManager.getContext().sendBroadcast(intent);
  }

  /**
   * Posts a new-contact notification under id 1008 unless the phone alarm is off, receiving is off
   * or the app is on top. Its tap opens RensaFen with a gotoContact extra through a one-shot
   * pending intent.
   */
  public void notifyNewContact(DataContact contact) {
    boolean b = PcAlarmManager.getInstance().getPhoneAlarmEnabled();
    if (!b || isRecvOff() || isAppOnTop()) {

      if(!PcAlarmManager.getInstance().getPhoneAlarmEnabled()) {
        DebugLog.logToFile("NotifyManager", "onRecvOther, PCManager.getSharedInstance().isEnabledPhoneAlaram() : " + PcAlarmManager.getInstance().getPhoneAlarmEnabled());
      }

      if(!isRecvOff()){
        DebugLog.logToFile("NotifyManager", "onRecvOther, alarmUse : " + alarmUse);
      }
    } else {
      Context context = SessionManager.getContext();
      int pushType = 1008;

      if (soundPool == null)
        initSoundPool(context);

      String contactName        = context.getString(R.string.unknown_user);
      String status       = "";

      if (contact != null)
        contactName = contact.getName();

      Intent  resultIntent  = new Intent(context, RensaFen.class);

      resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      resultIntent.putExtra("gotoContact", true);

      PendingIntent resultPI = PendingIntent.getActivity(context, pushType, resultIntent,
              PendingIntent.FLAG_ONE_SHOT);

      String message = context.getString(R.string.notification_message_new_contact, contactName);
      Bitmap icon = getProfileBitmap(0, contact);
      long time = System.currentTimeMillis();

      // Argument order: message, the app name as title, an empty summary, then the default small
      // icon (-1) and no number (0).
      postNotification(pushType, message, SessionManager.getContext().getString(R.string.tictoc), status, resultPI,
              icon, -1, time, 0, false);
      MessageDispatcher.loadContactDetail(contact, message);
    }
  }

  /**
   * The toast always shows the masked app name; a profile image is added only when content is not
   * hidden and a contact is given.
   */
  public void showNewContactToast(DataContact contact, String message) {
    if(!isRecvOff()) {
      ChatAlarmToast toast = ChatAlarmToast.getSharedToast();
      String name = SessionManager.getContext().getString(R.string.tictoc);

      if (!hideContent && contact != null)
         toast.setBitmap( getProfileBitmap(1, contact));

      toast.setName(true, name);
      toast.setRoomName(false, null);
      toast.setMessage(message, false);
      toast.show();
    }
  }

  /**
   * Plays the in-room receive sound through the SoundPool when no phone call is active and it is
   * not manner time. Exceptions are only logged.
   */
  public void playRecvSound() {
    DebugLog.logToFile("NotifyManager", "playRecvSound start");
    if (isCallIdle() && !getInstance().isMannerTime()) {
      volume  = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
      try{
        if((recvSoundSelected >= recvSoundIds.length) || (recvSoundSelected < 0)){
          recvSoundSelected  = 0;
        }

        DebugLog.logToFile("NotifyManager", "playRecvSound telManager.getCallState() : CALL_STATE_IDLE, volume : " + volume + " ringerMode : " + ((AudioManager)SessionManager.getContext().getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        DebugLog.logToFile("NotifyManager", "playRecvSound selectedRecvSound :" + recvSoundSelected + " audio.isMusicActive() : " + ((AudioManager)SessionManager.getContext().getSystemService(Context.AUDIO_SERVICE)).isMusicActive());

        // Also requires the normal ringer, no music playing and no VoIP call from
        // SoraEngineDriver.
        if (recvSoundSelected >= 0 && recvSoundSelected < recvSoundIds.length && isRingerNormal() && !isMusicActive() && !SoraEngineDriver.getInstance().isCallActive()) {

          // Scales playback by the notification stream level: volume 5 of a maximum 7 gives 0.714
          // on both channels; priority 0, no loop, rate 1.0.
          float ratio = (float) volume / audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
          soundPool.play(recvSoundId, ratio, ratio, 0, 0, 1.0f);
          DebugLog.logToFile("NotifyManager", "playRecvSound sound_pool.play : volume : " + volume);
        }
      }catch(Exception e){
        DebugLog.logToFile("NotifyManager", "playRecvSound Exception error :" +e.getMessage());
        e.printStackTrace();
      }
    }
    DebugLog.logToFile("NotifyManager", "playRecvSound end");
  }

  /**
   * Creates the pool once, with up to 4 streams on the notification stream, and loads both
   * selected samples. An alert choice past the bundled list loads nothing, because that choice
   * plays a system ringtone instead.
   */
  public void initSoundPool(Context context) {
    if (soundPool == null) {
      soundPool = new SoundPool(4, AudioManager.STREAM_NOTIFICATION, 0);

      if (soundSelected < soundIds.length && soundSelected >= 0)  {

          soundId = soundPool.load(context,  soundIds[soundSelected], 1);
      }

      // An out-of-range receive choice falls back to the first receive sound.
      if((recvSoundSelected >= recvSoundIds.length) || (recvSoundSelected < 0)){
        recvSoundSelected  = 0;
      }

      if (recvSoundSelected < recvSoundIds.length && recvSoundSelected >= 0) {
        recvSoundId = soundPool.load(context, recvSoundIds[recvSoundSelected], 1);
      }
    }

    if (audioManager == null)
      audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

  }

  /**
   * Drops the pool, the audio and ringtone managers and the singleton, so the next getInstance
   * reloads settings and sounds.
   */
  public void release() {
    soundPool.release();
    soundPool       = null;

    audioManager    = null;
    ringtoneManager = null;

    instance = null;
  }

  /**
   * Posts, updates or cancels the ongoing call notification under id 1002. CONNECT and CALL stages
   * post text for the call; every other stage cancels 1002 and returns.
   */
  public void notifyCall(String roomId, String name, SoraEngineDriver.CallStage stage, SoraEngineDriver.CallFlow flow) {
    Context   context = SessionManager.getContext();
    int       type    = 1002;
    String    message;
    callerId = roomId;

    String    appName = context.getString(R.string.app_name);

    switch (stage) {

    case CONNECT:

      switch (flow) {

      case INCOMING:
        // An incoming call opens its room unless foreground mode is active and that room is
        // already open.
        if (pushMode != 0 || !roomId.equals(AlarmNotifier.currentRoomId)) {
          AlarmFilter.openRoomFromPush(roomId);
        }
        message = context.getString(R.string.mvoip_received_from, name);
        break;

      default:

        message = context.getString(R.string.mvoip_connecting_to, name);
        break;
      }

      break;

    case CALL:
      message = context.getString(R.string.mvoip_engaged_with, name);
      break;

    default:
      cancelIds(1002);
      return;
    }

    Intent  intent  = new Intent(context, AlarmFilter.class);

    intent.putExtra("push", true);
    intent.putExtra("pushType", type);

    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // FLAG_UPDATE_CURRENT keeps one pending intent for id 1002 and updates its extras as each
    // stage re-posts the notification.
    PendingIntent resultPI = PendingIntent.getActivity(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    // The room id doubles as the contact key here; a profile icon is used only when a contact is
    // found on Honeycomb or later.
    DataContact contact = SessionManager.getConnection().getContact(roomId);
    Bitmap profilePreview = contact != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? getProfileBitmap(0, contact) : null;

    int icon = R.drawable.ico_mvoip_phone;
    long time = System.currentTimeMillis();
    // Type 1002 skips sound and vibration in postNotification and is built without a style.
    postNotification(type, message, appName, "", resultPI, profilePreview, icon, time, 0, true);
  }

  /**
   * Builds the tap intent for a social alarm: AlarmFilter receives the whole alarm as "pushItem",
   * which requires DataSocialAlarm to be Parcelable or Serializable.
   */
  public static PendingIntent makeSocialPendingIntent(DataSocialAlarm alarm,
      Context context) {
    DebugLog.debug("SOCIAL_N_PROTOCOL", "make pending intent by id - "
        + alarm.getSocialRoomId() + " | post id - " + alarm.getSocialPostId()
        + " | replyNo - " + alarm.getSocialReplyNo());
    DebugLog.logToFile("SOCIAL_N_PROTOCOL", "make pending intent by id - "
        + alarm.getSocialRoomId() + " | post id - " + alarm.getSocialPostId()
        + " | replyNo - " + alarm.getSocialReplyNo());

    Intent intent = new Intent(context, AlarmFilter.class);
    intent.putExtra("push", true);
    intent.putExtra("pushType", 1001);
    intent.putExtra("pushItem", alarm);

    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // Request code 1001 with FLAG_CANCEL_CURRENT replaces any earlier pending intent made here for
    // AlarmFilter.
    PendingIntent resultPI = PendingIntent.getActivity(context, 1001,
        intent, PendingIntent.FLAG_CANCEL_CURRENT);

    return resultPI;
  }

  /**
   * Picks the social screen by threadSocialType: 451 SocialMain, 452 the reply list, 453 search;
   * any other value returns null, and that notification then has no tap action.
   */
  protected PendingIntent makeSocialIntent(Context context, int idClub, int idPost,
      long postTime, int socialProgressType, String threadId,
      int threadSocialType) {
    Intent intent =  new Intent();

    if (threadSocialType == 451) {
      intent.setClass(context, SocialMain.class);
    } else if (threadSocialType == 452) {
      intent.setClass(context, SocialReplyListActivity.class);
    } else if (threadSocialType == 453) {
      intent.setClass(context, SocialSearchPostActivity.class);
    } else {
      return null;
    }
    intent.putExtra("extra.social.id", idClub);
    intent.putExtra("extra.social.id.post", idPost);
    intent.putExtra("s.post.time", postTime);
    intent.putExtra("s.action", socialProgressType);
    intent.putExtra("s.thread.recv.id", threadId);
    intent.putExtra("s.from.noti", true);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

    PendingIntent resultPI = PendingIntent.getActivity(context, 1001,
        intent, PendingIntent.FLAG_CANCEL_CURRENT);

    return resultPI;
  }

  /**
   * Posts one social club notification. Toast errors are swallowed, and the finally block still
   * builds and posts the notification.
   */
  public void notifySocialAlarm(final DataSocialAlarm alarm, final boolean imageEnabled) {
    if (isRecvOff()) {
      DebugLog.error("SOCIAL_N_PROTOCOL", "don't notify " + alarm.getAlarmType());
      DebugLog.logToFile("SOCIAL_N_PROTOCOL", "don't notify " + alarm.getAlarmType());
    } else {
      // Types 5 and 6 clear ids 9002 and 9003; every other type clears 1003, 9001 and 4.
      if (alarm.getAlarmType() != 6 && alarm.getAlarmType() != 5) {
        cancelForCode(9912);
      } else {
        cancelForCode(9913);
      }

      Context context = SessionManager.getContext();

      // 마지막 알림의 포스트 id, replyNo, roomId, 알림 종류 저장
      socialPostId   = alarm.getSocialPostId();
      socialReplyNo   = alarm.getSocialReplyNo();
      socialRoomId    = alarm.getSocialRoomId();
      socialAlarmType = alarm.getAlarmType();

      String    message   = alarm.getPartialText();

      if (soundPool == null)
        initSoundPool(context);

      try {

        // The toast shows for alarm types 100, 101 and 102 outside manner time.
        boolean useToast = isAlarmTypeFull() || isAlarmTypeToast() || isAlarmTypeNone();

        if (useToast && !isMannerTime())
          showSocialAlarmToast(alarm);

      } catch (Exception e) {
        e.printStackTrace();
      } finally {

        PendingIntent resultPI = makeSocialPendingIntent(alarm, context);

        // The switch below overwrites message for types 0, 1, 2, 5 and 6, so this generic text, or
        // the partial text, remains only for other types.
        if (hideContent || !previewEnabled) {
          message = context.getString(R.string.Social_new_msg);
        }

        String name;

        DataContact contact = SessionManager.getConnection().getContact(alarm.getFromSun());
        if (contact != null) {
          name = contact.getName();
        } else {
          name = alarm.getName();
        }

        Bitmap icon = null;
        // getTime() is multiplied by 1000 because setWhen takes milliseconds.
        long time = alarm.getTime()*1000L;
        String roomName = "";
        int notiId;
        String appName = SessionManager.getContext().getString(R.string.tictoc);

        switch(alarm.getAlarmType()) {
        case 0:
          roomName = alarm.getRoomName();
          message = SessionManager.getContext().getString(R.string.club_msg_alarm_post, name);
          icon = getProfileBitmap(0, contact);
          notiId = 1003;
          break;

        case 1:
          roomName = alarm.getRoomName();
          message = SessionManager.getContext().getString(R.string.club_msg_alarm_comment, name);
          icon = getProfileBitmap(0, contact);
          notiId = 9001;
          break;

        case 2:
          roomName = alarm.getRoomName();
          message = SessionManager.getContext().getString(R.string.club_msg_alarm_invite, name);
          icon = getProfileBitmap(0, contact);
          // Without image mode, a missing icon stops the post; returning from inside finally also
          // ends the method.
          if (!imageEnabled && icon == null)
            return;
          notiId = 4;
          break;

        case 5:
          notiId = 9003;
          roomName = alarm.getRoomName();
          message = SessionManager.getContext().getString(R.string.club_msg_alarm_join, name);
          // In image mode the cover is read from the "S_N_" cache only; otherwise getSocialBitmap
          // may start a load and return the default icon.
          if(imageEnabled) {
            DataSocialRoom articleHolder = SocialDataStore.getOpenRoom(alarm.getSocialRoomId());
            icon = articleHolder != null ? FileManager.getBitmapCache().get("S_N_" + articleHolder.getMedia()) : null;
          } else icon = getSocialBitmap(9003, alarm, true, null, null);
          if (!imageEnabled && icon == null)
            return;
          break;

        case 6:
          notiId = 9002;
          roomName = alarm.getRoomName();
          message = SessionManager.getContext().getString(R.string.club_msg_alarm_host);
          if(imageEnabled) {
            DataSocialRoom articleHolder = SocialDataStore.getOpenRoom(alarm.getSocialRoomId());
            icon = articleHolder != null ? FileManager.getBitmapCache().get("S_N_" + articleHolder.getMedia()) : null;
          } else icon = getSocialBitmap(9002, alarm, true, null, null);
          if (!imageEnabled && icon == null)
            return;
          break;

        default:
          notiId = 1003;
          break;
        }

        if (icon == null) {
          icon = getProfileBitmap(0, null);
        }
        DebugLog.debug("SOCIAL_N_PROTOCOL", "notify " + alarm.getAlarmType());
        DebugLog.logToFile("SOCIAL_N_PROTOCOL", "notify " + alarm.getAlarmType());
        // -1 for the small icon selects the default one, and -1 for the count shows no number; the
        // room name is the title and the app name the summary.
        postNotification(notiId, message, roomName, appName , resultPI, icon, -1, time, -1, false);
      }
    }
  }

  /**
   * Shows a social alarm in the shared toast when receiving is not off and either the app is not
   * in front or the toast activity is visible. Club join and host alarms (5 and 6) show the club
   * cover; other types show the sender's photo when the sender is a contact.
   */
  public void showSocialAlarmToast(DataSocialAlarm alarm) {
    if (!isRecvOff() && (!isScreenOnAndAppForeground() || MessageToastActivity.visible)) {
      Context context = SessionManager.getContext();
      ChatAlarmToast toast = ChatAlarmToast.getSharedToast();
      String name = hideContent ? context.getString(R.string.tictoc) : alarm.getRoomName();
      String message = hideContent ? context.getString(R.string.Social_new_msg) : alarm.getContents();
      if(!hideContent) {
        boolean isClub = alarm.getAlarmType() == 5 || alarm.getAlarmType() == 6;
        DataContact contact = SessionManager.getConnection().getContact(alarm.getFromSun());
        if(isClub) {
          DataSocialRoom articleHolder = SocialDataStore.getOpenRoom(alarm.getSocialRoomId());
          toast.setImage(true, articleHolder.getMedia(), true);
        } else if(contact != null) {
          toast.setImage(true, contact.getProfileImageName(), false);
        }
      }
      toast.setName(true, name);
      toast.setRoomName(false, null);
      toast.setMessage(message, false);
      toast.show();
    }
  }

  /**
   * 포스팅 중임을 알리는 알림창을 띄운다.
   */
  public void showPostingNotification(long startTime, int idClub, int max, int progress, boolean signNeeded) {
    // Shows the ongoing posting notification under id 1004, after clearing earlier posting and
    // result notifications through code 9914. The tap opens SocialMain with action 99.
    Context context = SessionManager.getContext();
    cancelForCode(9914);
    DebugLog.info("hatti.test.post", "make time : " + startTime);
    try {
      NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      PendingIntent resultPI = makeSocialIntent(context, idClub, 0, startTime, 99, "", 451);

      if(SessionManager.sdkVersion < Build.VERSION_CODES.HONEYCOMB) {

      }
      builder = new NotificationCompat.Builder(context);
      builderAlt = new NotificationCompat.Builder(context);
      DataSocialRoom articleHolder = SocialDataStore.getOpenRoom(idClub);
      Bundle bundle = new Bundle();
      bundle.putInt("clubId", idClub);
      bundle.putLong("makeTime", startTime);
      bundle.putInt("max", max);
      bundle.putInt("progress", progress);

      Bitmap bit = getSocialBitmap(1003, null, true, bundle, null);
      // The plain path builds a custom layout and keeps it in notification and remoteViews; the
      // rich path keeps builder. updatePostingProgress reads whichever path is active.
      if(!StickerSettings.richNotification) {
        int notifyId = 1004;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.posting_notification);
        remoteViews.setImageViewResource(R.id.posting_notification_icon, R.drawable.icon_small);
        // The percentage is progress over max: 30 of 120 gives (int)(0.25 * 100) = 25 and the text
        // "25%"; Locale.US keeps ASCII digits.
        remoteViews.setTextViewText(R.id.posting_notification_progress, String.format(Locale.US, "%d%%", (int)(((float)progress/max)*100)));
        remoteViews.setTextViewText(R.id.posting_notification_title, context.getString(R.string.club_msg_post_uploading));

        notification = new Notification(R.drawable.icon_small, context.getString(R.string.club_msg_post_uploading), System.currentTimeMillis());
        DebugLog.info("asdfsafa", String.valueOf(max));
        // With max at or below zero, the bar and the percentage text are hidden instead of set.
        if(max > 0) remoteViews.setProgressBar(R.id.posting_notification_progress_bar, max, progress, false);
        else {
          remoteViews.setViewVisibility(R.id.posting_notification_progress_bar, View.INVISIBLE);
          remoteViews.setViewVisibility(R.id.posting_notification_progress, View.INVISIBLE);
        }
        builder.setContent(remoteViews);
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentView = remoteViews;
        notification.contentIntent = resultPI;
        nm.notify(notifyId, notification);
      } else {
        // The first rich post uses an indeterminate bar; updatePostingProgress switches it to a
        // determinate one.
        if(max >= 0) builder.setProgress(max, progress, true);
        builder.setLargeIcon(bit);
        builder.setSmallIcon(R.drawable.ic_stat_notify_tictoc);
        builder.setContentTitle(articleHolder.getRoomName());
        builder.setContentText(context.getString(R.string.club_msg_post_uploading));
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(context.getString(R.string.club_msg_post_uploading));
        builder.setContentIntent(resultPI);
        builder.setOngoing(true);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
        style.setBigContentTitle(articleHolder.getRoomName());
        style.bigText(context.getString(R.string.club_msg_post_uploading));
        style.setSummaryText(context.getString(R.string.app_name));
        int notifyId = 1004;
        nm.notify(notifyId, style.build());
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 프로그레스바를 올린다.
   */
  public void updatePostingProgress(int max, int progress) {
    // Re-posts id 1004 with new progress; it changes nothing until showPostingNotification has
    // created the notification or builder for the current mode.
    NotificationManager nm = (NotificationManager) SessionManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    if(StickerSettings.richNotification == false) {
      if(remoteViews != null) {
        DebugLog.info("noti.pro", String.valueOf((int)(((float)progress/max)*100)));
        if(notification != null && notification.contentView != null) {
          notification.contentView.setTextViewText(R.id.posting_notification_progress, String.format(Locale.US, "%d%%", (int)(((float)progress/max)*100)));
          notification.contentView.setProgressBar(R.id.posting_notification_progress_bar, max, progress, false);
          nm.notify(1004, notification);
        }
      }
    } else {
      if(builder != null) {
        builder.setProgress(max, progress, false);
        nm.notify(1004, builder.build());
      }
    }
  }

  public void showDownloadResult(int rst) {
    // Clears both the download progress (1006) and any earlier result (1007) before posting the
    // result under 1007.
    cancelForCode(9915);
    Context   context = SessionManager.getContext();
    int notificationIcon = 0;


    PendingIntent resultPI = null;
    String        message;

    try {
      Intent  intent  = new Intent();
      message = "";
      // 0 is cancel, -1 failure and 2 success; other values post an empty message with no tap
      // intent.
      switch (rst) {
      case 0:
        message = context.getString(R.string.club_msg_download_cancel2);
        resultPI = PendingIntent.getActivity(context, 1007, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        break;

      case -1:
        message = context.getString(R.string.club_msg_download_fail);
        resultPI = PendingIntent.getActivity(context, 1007, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        break;

      case 2:
        message = context.getString(R.string.club_msg_download_suc);
        resultPI = PendingIntent.getActivity(context, 1007, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        break;
      default:
        break;
      }

      Bitmap icon = getProfileBitmap(0, null);
      long time = System.currentTimeMillis();


      // The small icon follows the notification mode; the large icon is not set for 1007 in
      // postNotification.
      if(StickerSettings.richNotification == true)
        notificationIcon = R.drawable.stat_sys_download_anim0;
      else
        notificationIcon = R.drawable.icon_small;

      postNotification(1007, message, "", SessionManager.getContext().getString(R.string.tictoc), resultPI, icon, notificationIcon, time, 0, false);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Re-posts id 1006 with new progress; it needs the builder that showDownloadNotification stored
   * in downloadBuilder.
   */
  public void updateDownloadProgress(int max, int current) {
    NotificationManager nm = (NotificationManager) SessionManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    DebugLog.info("trace.noti", "down update : " + max);
    NotificationCompat.Builder builder = downloadBuilder;
    if(builder != null) {
      if(StickerSettings.richNotification == false) {
          downloadNotification.contentView.setTextViewText(R.id.posting_notification_progress, String.format(Locale.US, "%d%%", (int)(((float)current/max)*100)));
          downloadNotification.contentView.setProgressBar(R.id.posting_notification_progress_bar, max, current, false);
          nm.notify(1006, downloadNotification);
      } else {
        builder.setProgress(max, current, false);
        // max is shown as a formatted file size, so it is a byte count; 512 of 2048 gives the text
        // 25 percent.
        builder.setContentInfo(FileManager.formatFileSize((long)max));
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle(builder);
        style.setBigContentTitle(SessionManager.getContext().getString(R.string.app_name));
        style.setSummaryText(SessionManager.getContext().getString(R.string.club_msg_download_ing_progress, (int)(((float)current/max)*100)));
        nm.notify(1006, style.build());
      }
    }
  }

  /**
   * Shows the ongoing download notification under id 1006 and stores its builder, or its plain
   * Notification, for updateDownloadProgress. The tap target follows threadType through
   * makeSocialIntent, with action 97.
   */
  public void showDownloadNotification(long postTime, int idClub, int idPost,
      int max, int progress, String threadId, int threadType) {
    Context   context = SessionManager.getContext();
    cancelForCode(9915);
    DebugLog.info("trace.noti", "down noti : " + threadId + ", activityType : " + threadType + ", club id : " + idClub + ", PostId : " + idPost);
    DebugLog.info("hatti.test.post", "make time : " + postTime);
    try {
      NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      PendingIntent resultPI = makeSocialIntent(context, idClub, idPost, postTime, 97, threadId, threadType);

      NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
      downloadBuilder = builder;

      if(!StickerSettings.richNotification) {
        int notifyId = 1006;
        downloadRemoteViews = new RemoteViews(context.getPackageName(), R.layout.posting_notification);
        downloadRemoteViews.setImageViewResource(R.id.posting_notification_icon, R.drawable.icon_small);
        downloadRemoteViews.setTextViewText(R.id.posting_notification_progress, String.format(Locale.US, "%d%%", (int)(((float)progress/max)*100)));
        downloadRemoteViews.setTextViewText(R.id.posting_notification_title, context.getString(R.string.club_msg_download_ing));
        downloadRemoteViews.setProgressBar(R.id.posting_notification_progress_bar, max, progress, false);
        builder.setContent(downloadRemoteViews);
        downloadNotification = new Notification(R.drawable.icon_small, context.getString(R.string.club_msg_download_ing), System.currentTimeMillis());
        downloadNotification.contentView = downloadRemoteViews;
        downloadNotification.contentIntent = resultPI;
        downloadNotification.flags = Notification.FLAG_ONGOING_EVENT;
        nm.notify(notifyId, downloadNotification);
      } else {
          builder.setSmallIcon(R.drawable.stat_sys_download);
          builder.setTicker(context.getString(R.string.club_msg_download_ing));
          builder.setWhen(System.currentTimeMillis());
          builder.setContentTitle(context.getString(R.string.app_name));
          builder.setContentInfo(FileManager.formatFileSize((long)max));
          builder.setProgress(max, progress, true);
          builder.setContentIntent(resultPI);
          builder.setOngoing(true);
          NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle(builder);
          style.setBigContentTitle(context.getString(R.string.app_name));
          int notifyId = 1006;
          nm.notify(notifyId, style.build());
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces the posting progress with a result notification under id 1005. Cancel (1) and failure
   * (-1) open SocialMain with action 98, success (0) opens the intent from
   * PostSender.createIntent, and other values post an empty message. Exceptions, including a club
   * missing from SocialDataStore, are only logged.
   */
  public void showPostResult(final PostSender data, int rst, boolean showBadeg) {
    cancelForCode(9914);

    Context   context = SessionManager.getContext();
    int iconType = -1;
    int notifyId = 1005;
    PendingIntent resultPI = null;
    String        message;
    try {
      switch (rst) {
      case 1:
        message = context.getString(R.string.club_msg_post_cancel2);
        resultPI = makeSocialIntent(context, data.getRoomId(), 0, data.getStartTime(), 98, "", 451);
        break;

      case -1:
        message = context.getString(R.string.club_msg_post_failed);
        resultPI = makeSocialIntent(context, data.getRoomId(), 0, data.getStartTime(), 98, "", 451);
        break;

      case 0:
        message = context.getString(R.string.club_msg_post_complete);

        Intent  intent  = data.createIntent(context);
        resultPI = PendingIntent.getActivity(context, 1004, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        break;
      default:
        message = "";
        resultPI = null;
        break;
      }

      Bitmap bitmap = null;
      if(!showBadeg) {
        Bundle b = new Bundle();
        b.putInt("clubId", data.getRoomId());
        // Without the badge flag the club cover is used; RetryRequestCallback receives this post
        // and its result for when the cover finishes loading.
        bitmap = getSocialBitmap(1005, null, true, b, new RetryRequestCallback(this, data, rst));
      } else {
        bitmap = getProfileBitmap(0, null);
      }

      long time = System.currentTimeMillis();
      DataSocialRoom articleHolder = SocialDataStore.getOpenRoom(data.getRoomId());
      postNotification(notifyId, message, articleHolder.getRoomName(), SessionManager.getContext().getString(R.string.tictoc), resultPI, bitmap, iconType, time, 0, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Maps a group code to the notification ids it clears; unknown codes do nothing.
   */
  public void cancelForCode(int code) {
    switch(code) {
      case 9912:
        cancelIds(1003, 9001, 4);
        break;
      case 9913:
        cancelIds(9002, 9003);
        break;
      case 9914:
        cancelIds(1004, 1005);
        break;
      case 9915:
        cancelIds(1006, 1007);
        break;
      case 9916:
        cancelIds(1004);
        break;
      case 9917:
        cancelIds(1000);
        break;
      default:
        break;
    }
  }

  public static void cancelAll() {
    ((NotificationManager) SessionManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
  }

  public static void cancelIds(int... ids) {
    NotificationManager nm = (NotificationManager) SessionManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

    for (int id : ids)
      nm.cancel(id);
  }

  /**
   * Same effect as cancelForCode(9917): removes the chat message notification, id 1000.
   */
  public static void cancelToastNotification() {
    ((NotificationManager) SessionManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1000);
  }

  /**
   * socialAlarmType is left unchanged.
   */
  public static void resetState() {
    socialPostId = -1;
    socialReplyNo = -1;
    socialRoomId = 0;
  }

  /**
   * Chat messages: id 1000, the default small icon and not ongoing.
   */
  private void postNotification(String message, String sender, String status, PendingIntent resultPI, Bitmap icon, long time, int unreadCount) {
    postNotification(1000, message, sender, status, resultPI, icon, -1, time, unreadCount, false);
  }

  /**
   * Builds and posts one notification under the id given in type; that id also selects the style
   * below. Sound and vibration apply except during manner time and for call notifications (1002).
   */
  private void postNotification(int type, String message, String sender, String status, PendingIntent resultPI, Bitmap icon,
          int notificationIcon, long time, int unreadCount, boolean ongoing) {

    NotificationCompat.Builder  builder   = new NotificationCompat.Builder(SessionManager.getContext());


    DebugLog.info("hatti.alarm.notify.ticker", "ticker");
    if (!isMannerTime() && type != 1002) {
      applySoundSettings(builder);

      boolean vibeNotify = false;

      // Silent ringer never vibrates. When the app is on top or the ringer is vibrate or normal,
      // vibration follows vibeEnabled.
      if (isRingerSilent()) {
        vibeNotify  = false;
        DebugLog.logToFile("NotifyManager", "useVibe : isRingerModeSilent() : true");
      } else if (isAppOnTop()) {
        vibeNotify  = vibeEnabled;
      } else if (isRingerVibrate() || isRingerNormal()) {
        vibeNotify  = vibeEnabled;
        DebugLog.logToFile("NotifyManager", "useVibe : isRingerModeVibrate() || isRingerModeNormal()) ");
      }

      DebugLog.logToFile("NotifyManager", "useVibe : "+vibeEnabled);
      DebugLog.logToFile("NotifyManager", "isUseVibe : "+vibeNotify);
      if (vibeNotify) {
        // Post results (1005) never vibrate. Vibration runs directly through the Vibrator at post
        // time, not through the builder.
        if(type != 1005) {
          DebugLog.logToFile("NotifyManager", "run outVibrate");
          vibrate();
        } else {
          DebugLog.logToFile("NotifyManager", "don't run outVibrate because club posting");
        }
      }  else  {
        DebugLog.logToFile("NotifyManager", "not useVibe");
      }

    } else {
      DebugLog.logToFile("NotifyManager", "notify filterManner : false");
    }
    // setting done

    if (0 < unreadCount)
      builder.setNumber(unreadCount);


    // Chat notifications use "sender : message" as the ticker; every other type uses the message
    // alone.
    builder.setTicker(
        type == 1000 ?
            String.format("%s : %s", sender, message) :
              message
    );

    builder.setAutoCancel(true);
    // The LED blinks 100 ms on and 5000 ms off.
    builder.setLights(0xff51c8ff, 100, 5000);
    builder.setWhen(time);
    builder.setContentTitle(TextUtils.isEmpty(sender) ? SessionManager.getContext().getString(R.string.tictoc) : sender);
    builder.setContentIntent(resultPI);
    builder.setContentText(message);

    // Download progress and result ids get no large icon.
    if(type != 1006 && type != 1007)
      builder.setLargeIcon(icon);

    if (notificationIcon != -1)
      builder.setSmallIcon(notificationIcon);
    else
      builder.setSmallIcon(R.drawable.ic_stat_notify_tictoc);

    builder.setPriority(NotificationCompat.PRIORITY_MAX);
    builder.setOngoing(ongoing);

    NotificationManager     nm    = (NotificationManager) SessionManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    Notification    notification  = null;

    // Every id the callers in this class pass has a case here; a new id needs a case, or
    // notification stays null when posted.
    switch (type) {
    case 4:
    case 1000:
    case 1003:
    case 1005:
    case 9001:
    case 9002:
    case 9003:
    {

      NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
      style.setBigContentTitle(TextUtils.isEmpty(sender) ? SessionManager.getContext().getString(R.string.tictoc) : sender);
      style.bigText(message);
      style.setSummaryText(TextUtils.isEmpty(status) ? "" : status);
      notification = style.build();

      break;
    }
    case 1002:
      notification = builder.build();
      // The assignment replaces every flag the builder set, ongoing and auto-cancel included,
      // leaving only FLAG_NO_CLEAR.
      notification.flags = Notification.FLAG_NO_CLEAR;
      break;

    case 1006:
    case 1007:
    {
      NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle(builder);
      style.setBigContentTitle(TextUtils.isEmpty(sender) ? SessionManager.getContext().getString(R.string.tictoc) : sender);
      style.addLine(message);
      style.setSummaryText(TextUtils.isEmpty(status) ? "" : status);

      notification = style.build();
      break;
    }
    case 1008:
      notification = builder.build();
      break;
    default:
      break;
    }
    nm.notify(type, notification);
  }

  /**
   * The ringer helpers query AudioManager on each call instead of using the cached audioManager.
   */
  public static boolean isRingerNormal() {
    return ((AudioManager) SessionManager.getContext().getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
  }

  public static boolean isRingerSilent() {
    return ((AudioManager) SessionManager.getContext().getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_SILENT;
  }

  public static boolean isRingerVibrate() {
    return ((AudioManager) SessionManager.getContext().getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
  }

  public static boolean isMusicActive() {
    return ((AudioManager) SessionManager.getContext().getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
  }

  /**
   * Covers telephony calls only; playRecvSound checks VoIP calls separately through
   * SoraEngineDriver.
   */
  public static boolean isCallIdle() {
    return ((TelephonyManager) SessionManager.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_IDLE;
  }

  /**
   * Plays VIBRATE_PATTERN once, skipping it when the ringer is silent.
   */
  private static void vibrate() {

    if (!isRingerSilent()) {
      ((Vibrator) SessionManager.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_PATTERN, -1);
    }
  }

  /**
   * Adds a sound to the builder only when sound is enabled and the ringer is normal. It adds none
   * while the screen is on and the in-use sound flag is off.
   */
  private void applySoundSettings(NotificationCompat.Builder builder) {
    int ringerMode = ((AudioManager) SessionManager.getContext().getSystemService(Context.AUDIO_SERVICE)).getRingerMode();

    DebugLog.logToFile("NotifyManager", "notify filterManner : true");

    PowerManager pm = (PowerManager) SessionManager .getContext().getSystemService(Context.POWER_SERVICE);
    boolean runningSound = false;

    runningSound = !vibeSoundEnabled && pm.isScreenOn();

    DebugLog.logToFile("NotifyManager", "notify setting sound isNotUseRunningSound : " + runningSound + " useSound" + soundEnabled  + " ringerMode : " + ringerMode);
    DebugLog.logToFile("NotifyManager", "notify selectedSound : " + soundSelected + " soundIds.length: " + soundIds.length);

    if (!runningSound && soundEnabled && isRingerNormal()) {
      // Bundled sounds are set as an android.resource URI built from the resource id, and only
      // while no phone call is active.
      if (soundSelected < soundIds.length) {
        if (isCallIdle()) {
          DebugLog.logToFile("NotifyManager", "notify getCallState() : notify CALL_STATE_IDLE");
          builder.setSound(Uri.parse("android.resource://" + SessionManager.getContext().getPackageName() + "/" + soundIds[soundSelected]));
        }
      } else {

        if (ringtoneManager == null) {

          Context context = (Context)SessionManager.getContext();
          if(context != null) {
            ringtoneManager = new RingtoneManager(context);
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);


            // getCursor loads the ringtone list that getRingtoneUri indexes into; a
            // SQLiteException is logged and the manager is kept.
            try {
              ringtoneManager.getCursor();
            } catch (SQLiteException e) {
              e.printStackTrace();
            }
          }
        }

        if (ringtoneManager != null) {
          DebugLog.logToFile("NotifyManager", "notify selectedSound - soundIds.length" + (soundSelected - soundIds.length));
          // The position is soundSelected minus soundIds.length: 25 minus 23 gives ringtone 2.
          // This path does not check the call state.
          builder.setSound(ringtoneManager.getRingtoneUri(soundSelected - soundIds.length), AudioManager.STREAM_NOTIFICATION);
        } else {
          DebugLog.logToFile("NotifyManager", "ringManager == null");
        }
      }
    }
  }


  /**
   * A room not found in DataContainer counts as allowed.
   */
  private static boolean isRoomAlarmAllowed(DataMessage msg){
    DataRoom room = DataContainer.findRoom(msg.getRoomId());
    if(room == null || room.isAlarmAllowed() == true){
      return true;
    }else{
      return false;
    }
  }

  /**
   * Alarm type 102 selects the message popup in showMessageAlert.
   */
  private boolean isAlarmTypeFull() {
    return alarmType == 102;
  }

  /**
   * Alarm type 101 selects the toast.
   */
  private boolean isAlarmTypeToast() {
    return alarmType == 101;
  }

  /**
   * Alarm type 100 selects the toast or popup depending on screen and popup state.
   */
  private boolean isAlarmTypeNone() {
    return alarmType == 100;
  }

  /**
   * Receive type 2 turns off every alert path that checks this.
   */
  private boolean isRecvOff() {
    return recvType == 2;
  }
}
