/*
 * Shows one of four content panels, chosen by the "service" intent extra, lets the user check
 * items in it and sends them either to picked contacts or into a chat room. Panels report check
 * counts and menu visibility back through the two listener interfaces, and the controller menu's
 * send or cancel drives the rest. Sending stores the checked HugAction list in hugItems, opens a
 * contact picker with request code 203, and onActivityResult consumes that list. currentSource is
 * the shared state that decides which panel every call acts on.
 */
package kr.co.rensafen.hug.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.cache.RequestDispatcher;
import kr.co.rensafen.request.ItemLoader;
import kr.co.rensafen.api.request.DefaultRequestSender;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.hug.ui.widget.SourceCategoryPannel;
import kr.co.rensafen.hug.ui.widget.SourceCategoryPannel.Source;
import kr.co.rensafen.hug.ui.widget.SourceControllerMenu;
import kr.co.rensafen.hug.ui.widget.SourceControllerMenu.ControllerMenu;
import kr.co.rensafen.hug.ui.widget.SourcePannelBase;
import kr.co.rensafen.hug.ui.widget.SourcePannelYoutube;
import kr.co.rensafen.hug.ui.widget.vas.AirPannel;
import kr.co.rensafen.hug.ui.widget.vas.CommerceFragment;
import kr.co.rensafen.hug.ui.widget.vas.MelonMusicPanel;
import kr.co.rensafen.hug.youtube.YouTubeEntry;
import kr.co.rensafen.library.ChatRoomIntents;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.group.ContactPickerActivity;

public class HugVasActivity extends Activity implements SourceControllerMenu.ControllerMenuListener, SourcePannelBase.PannelListener {

    private LayoutInflater inflater;

    /**
     * Null when the "service" extra is missing or not one of the four keys in sourceMap.
     */
    private SourceCategoryPannel.Source currentSource;

    private MelonMusicPanel melonPannel;

    private CommerceFragment elevenPannel;

    private AirPannel tvingPannel;

    private SourcePannelYoutube youtubePannel;

    private SourceControllerMenu controllerMenu;

    private HashMap<String, SourceCategoryPannel.Source> sourceMap;

    private String serviceName;

    private TitleLayer titleLayer;

    /**
     * Filled in a fixed order by setupPannels; showPannel and switchPannelView walk it to show the
     * selected panel and hide the rest.
     */
    List<SourcePannelBase> pannels = new ArrayList<SourcePannelBase>();
    private View rootView;

    /**
     * Set by sendToContacts just before the contact picker opens and read again in
     * onActivityResult, so the checked items survive the picker round trip only while this
     * instance lives.
     */
    List<HugAction> hugItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView, so this
        // call cannot move below it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.hug_item_vas);
        TitleLayer.enableCustomTitle(this, R.layout.g_title);
        initViews();
	}

    private void initViews () {
        // Order matters: setupPannels reads serviceName and inflater set here, and setupListeners
        // needs the panels built by setupPannels.
        loadArguments();
        setupPannels();
        setupListeners();
    }

    private void loadArguments() {
        sourceMap = new HashMap<String, SourceCategoryPannel.Source>();
        sourceMap.put("melon", SourceCategoryPannel.Source.Melon);
        sourceMap.put("11st", SourceCategoryPannel.Source.Eleven);
        sourceMap.put("tving", SourceCategoryPannel.Source.Tving);
        sourceMap.put("youtube", SourceCategoryPannel.Source.Youtube);

        serviceName = getIntent().getStringExtra("service");
        currentSource = sourceMap.get(serviceName);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void setupPannels () {
        titleLayer = new TitleLayer(this);
        titleLayer.bindTitleContainer(this);
        titleLayer.setButtonR1(R.drawable.title_button_cancel_light);
        titleLayer.setOnActionListener(new HugVasTitleListener(this));

        // Must run after titleLayer is created above; otherwise the null check in
        // applyServiceTitle skips the title entirely.
        applyServiceTitle(serviceName);

        rootView = findViewById(R.id.ly_hug_vas);

		controllerMenu = new SourceControllerMenu(R.id.controller);
		controllerMenu.initialize(rootView, inflater);

        // Each panel gets the stub id it inflates from, the id of its inflated layout, and its own
        // request helper.
        melonPannel = new MelonMusicPanel(rootView, inflater, R.id.source_pannel_melon_layout_stub, R.id.source_pannel_melon_layout, new ItemLoader());
        elevenPannel = new CommerceFragment(rootView, inflater, R.id.source_pannel_11st_layout_stub, R.id.source_pannel_11st_layout, new RequestDispatcher());
        tvingPannel = new AirPannel(rootView, inflater, R.id.source_pannel_tving_layout_stub, R.id.source_pannel_tving_layout, new DefaultRequestSender());
        // socialListener is a field initializer, so it is already set when onCreate reaches this
        // line.
        youtubePannel = new SourcePannelYoutube(rootView, inflater, R.id.source_pannel_youtube_layout_stub, R.id.source_pannel_youtube_layout, socialListener);

        // Clearing first keeps the list at exactly four entries if this method runs again.
        pannels.clear();
        pannels.add(melonPannel);
        pannels.add(elevenPannel);
        pannels.add(tvingPannel);
        pannels.add(youtubePannel);

	}

    void openEntryLink(YouTubeEntry entry) {
        String link = entry.getLink();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(intent);
    }

    private void setupListeners () {
		controllerMenu.setListener(this);
		melonPannel.setListener(this);
		elevenPannel.setListener(this);
		tvingPannel.setListener(this);
		youtubePannel.setListener(this);
	}

	/**
	 * A name matching no branch leaves an empty title and icon id 0.
	 */
	private void applyServiceTitle(String serviceName) {
		String title = "";
		int iconResId = 0;

		if (serviceName.equals("melon")) {
			title = getString(R.string.main_hug_service_melon);
			iconResId = R.drawable.ico_hug_melon;
		} else if (serviceName.equals("11st")) {
			title = getString(R.string.main_hug_service_11st);
			iconResId = R.drawable.ico_hug_11st;
		} else if (serviceName.equals("tving")) {
			title = getString(R.string.main_hug_service_tving);
			iconResId = R.drawable.ico_hug_tving;
		} else if (serviceName.equals("youtube")) {
			title = getString(R.string.main_hug_service_youtube);
			iconResId = R.drawable.ico_hug_youtube;
		}

		if (titleLayer != null) {
			titleLayer.setTitle(title);
			titleLayer.setButtonLWithMargin(iconResId, ViewUtils.dpToPx(this, 6));
			// The left button shows the service icon only and is disabled so it does not react to
			// taps.
			titleLayer.setButtonLEnable(false);
		}
	}

    /**
     * 컨트롤러 메뉴 보이기/감추기 설정
     */
	@Override
	public void onEnabledChanged(boolean visible) {
		if (visible) {
			controllerMenu.setVisibility(View.VISIBLE);
		} else {
			controllerMenu.setVisibility(View.GONE);
		}
	}

    /**
     * Calls show on the panel whose source matches and hide on every other one; a null source
     * hides all four.
     */
    private void showPannel (Source show) {
        for(SourcePannelBase pannel : pannels) {
            if(pannel.getSource() == show) {
                pannel.show();
            } else {
                pannel.hide();
            }
        }
    }

	/**
     * 4개의 SourcePannelXXX 의 setActive 를 호출(true/false)한다.
	 */
	private Source switchPannelView(Source source, Object... params) {
		// Sets the visible flag instead of the setActive named above, true for the matching panel
		// and false for the rest, then returns the same source so callers can assign it directly.
		DebugLog.error("HugFragmentLeft", "switchPannelView : " + source.name());

        for(SourcePannelBase pannel : pannels) {
            if(pannel.getSource() == source) {
                pannel.setVisible(true);
            } else {
                pannel.setVisible(false);
            }
        }

	    return source;
	}

	/**
	 * Reapplies the current source, forwarding params to the panel load.
	 */
	public void reload(Object... params) {
		currentSource = switchPannelView(currentSource, params);
		showSource(currentSource, params);
	}

    public void showSource(Source target, Object... params) {

        // The file cache is dropped and a GC requested before the next panel is switched in and
        // loaded.
        FileManager.clearAllFileCache();
        System.gc();

		Source source = switchPannelView(target);
		currentSource = source;

        showPannel(currentSource);

        loadSourceData(target, params);
    }

    private void loadSourceData(Source target, Object... params) {
        // Loading is keyed by the room in DataContainer.currentRoomID; whether a request is
        // actually made is left to the panel.
        getPannel(target).loadIfNeeded(DataContainer.currentRoomID, params);
    }

	/**
	 * Maps a source to its panel field; returns null for any source without a case.
	 */
	private SourcePannelBase getPannel (Source source) {
		SourcePannelBase target = null;

		switch(source) {
			default: break;
			case Youtube: target = youtubePannel; break;
			case Melon: target = melonPannel; break;
			case Eleven: target = elevenPannel; break;
			case Tving: target = tvingPannel; break;
		}

		return target;
	}

    @Override
    protected void onResume() {
        // Shows and flags the current panel, then reload repeats both steps through showSource and
        // also loads its data.
        showPannel(currentSource);

        switchPannelView(currentSource);

        reload();

        super.onResume();
    };

    /*
     * 컨트롤러 메뉴 클라이언트(보내기/취소)
     */
	@Override
	public void onControllerMenu(ControllerMenu menu) {
		switch (menu) {
		case cancel:
			cancelEdit();
			break;
		case send:
			sendToContacts();
			break;
		default:
			break;
		}
	}

	private void sendToContacts () {
		// A null list means nothing to send; returning here leaves the checks and the menu
		// untouched.
		hugItems = currentPannel().getCheckedItems();
		if (hugItems == null) return;

		currentPannel().clearChecked();

		controllerMenu.setVisibility(View.GONE);

		SourcePannelBase pannel = currentPannel();
		// Each panel type is reset by its own call; the Tving panel is reloaded instead of having
		// checks reset.
		if (currentSource == Source.Melon) {
			((MelonMusicPanel) pannel).resetChecked();
		} else if (currentSource == Source.Eleven) {
			((CommerceFragment) pannel).resetChecked();
		} else if (currentSource == Source.Tving) {
			((AirPannel) pannel).reload();
		} else if (currentSource == Source.Youtube) {
			((SourcePannelYoutube) pannel).resetChecked();
		}

		// Request code 203 is what onActivityResult matches; the role and type extras go to the
		// picker unchanged.
		startActivityForResult(
                new Intent(HugVasActivity.this, ContactPickerActivity.class)
                        .putExtra("role", 105)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("type", 4),
				203);
	}

	private SourcePannelBase currentPannel () {
        return getPannel(currentSource);
	}

	/**
     * 취소 버튼 눌렸을때 처리
	 */
	private void cancelEdit() {
		currentPannel().clearChecked();
		controllerMenu.setVisibility(View.GONE);
	}

    /**
     * Receives the message with what 100 posted after a per-recipient send.
     */
    private Handler handler = new HugVasHandler(this);

    /*
     * 액티비티 결과 처리
     */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picker results skip all handling and go straight to the superclass.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 203:
                SourcePannelBase pannel = currentPannel();

				String resultType = data.getStringExtra("key");

				// The picker's "key" extra selects the branch: "friend" carries a list of usn
				// strings, "room" carries a list of DataRoom objects.
				if ( resultType.equals( "friend" )) {
                    Serializable usnList = data.getSerializableExtra("usnList");
                    boolean sendEach = data.getBooleanExtra("broadcastMessage", false);

                    if (usnList != null) {
                        // Each usn is resolved to a contact through DataContainer, keeping the usn
                        // order.
                        ArrayList contactList = new ArrayList();
                        for (String usn : (ArrayList<String>) usnList) {
                            contactList.add(DataContainer.getContact(usn));
                        }

                        // Zero or one contact always takes the single-contact launcher, whatever
                        // broadcastMessage says.
                        if (contactList.size() < 2) {
                            new Thread(new HugContactLauncher(this, contactList)).start();
                        } else if (sendEach) {
                            for (String usn : (ArrayList<String>) usnList) {

                                for (HugAction hug : hugItems) {
                                    try {
                                        Thread.sleep(40);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    // Only these two action types get the recipient's usn as room
                                    // id; other types execute with whatever room id they already
                                    // hold.
                                    if (hug instanceof HugAction.VasHugAction) {
                                        ((HugAction.VasHugAction) hug).setRoomId(usn);
                                    } else if (hug instanceof HugAction.YoutubeHugAction) {
                                        ((HugAction.YoutubeHugAction) hug).setRoomId(usn);
                                    }
                                    hug.execute(true);
                                }

                            }
                            // The activity finishes first, then the message is posted and the
                            // toast shown.
                            setResult(RESULT_OK);
                            finish();

                            Message msg = new Message();
                            msg.what = 100;
                            handler.sendMessage(msg);

                            MessageDispatcher.showToast(getString(R.string.main_hug_service_msg_send_each), Toast.LENGTH_SHORT);
                        } else {
                            // Two or more recipients without broadcastMessage go to a background
                            // launcher that gets both the contacts and the raw usn list.
                            new Thread(new HugUsnLauncher(this, contactList, (ArrayList) usnList)).start();
                        }

                    }
                } else if ( resultType.equals("room") ) {
					Serializable roomList = data.getSerializableExtra("roomList");

					// Without pending items nothing happens and the activity stays open.
					if (hugItems != null) {
						List<DataRoom> rooms = (List<DataRoom>) roomList;
						// Only the first room in the returned list is used.
						String roomID = rooms.get(0).getRoomID();

						// The pending items are handed over through the shared
						// DataContainer.hugObjList before the chat room is started.
						DataContainer.hugObjList = hugItems;

						startActivity(ChatRoomIntents.createRoomIntent(this, rooms.get(0)));
						setResult(RESULT_OK);
                        finish();
					}

				}

				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 체크 카운트 변경에 따른 컨트롤러 메뉴 설정
	 */
	@Override
	public void onCountChanged(int count) {
		// The count is forwarded to the menu only when the current source maps to one of the four
		// panels, so a null panel is ignored.
		SourcePannelBase pannel = currentPannel();

		if (pannel == melonPannel ||
				pannel == elevenPannel ||
				pannel == youtubePannel ||
				pannel == tvingPannel) {
			controllerMenu.setSendCount(count);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key on two of the sources the panel's getCheckedEntry result decides; true
		// consumes the key, anything else falls through to default handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentSource == Source.Melon) {
				result = ((MelonMusicPanel) getPannel(Source.Melon)).getCheckedEntry();
			} else if (currentSource == Source.Eleven) {
				result = ((CommerceFragment) getPannel(Source.Eleven)).getCheckedEntry();
			}
		}
		return result ? true : super.onKeyDown(keyCode, event);
	}


	ResultCallback socialListener = new HugVasServiceListener(this);
}
