package com.fenlevia.sa.sat.skp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.util.Stack;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.util.Base64;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.fenlevia.sa.sat.skp.SeEngine;
import com.fenlevia.sa.sat.skp.activity.NxseMainActivity;
import com.fenlevia.sa.sat.skp.context.SeContext;
import com.fenlevia.sa.sat.skp.dto.content.ContentDTO;
import com.fenlevia.sa.sat.skp.listener.SeDataListener;
import com.fenlevia.sa.sat.skp.view.csinfraView;
import com.mellevel.testjarapplication.TictocCSActivity;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.setting.ImprovementActivity;

/**
 * Settings → Improvement opens the help desk (TictocCSActivity) for a KR user; the visual
 * ARS terminal, with the app's own config asset, signs in to the CS server (the stand-in), sends a
 * key the way IvrService does and shows the screens the server answers and pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class SeTerminalServiceTest {
	private final StubServers servers = new StubServers();
	private SeEngine engine;

	@After
	public void tearDown() {
		if (engine != null) {
			engine.endService();
		}
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void helpDeskTerminalSignsInAndShowsServerScreens() throws Exception {
		servers.start(0);
		// a signed-in KR user, with the region map the chat server hands out
		new SignedInClient(servers, "+821011112222", "Ann");
		RegionManager regions = RegionManager.getInstance();
		regions.processRegionMap("7:KR=82");
		regions.setMyCountry("+82", "KR");
		String web = servers.getHost() + "," + servers.getWebPort();
		regions.processServerIpMap(servers.getWebPort() + ":KR,WAS," + web);
		ImprovementActivity improvement = Robolectric.setupActivity(ImprovementActivity.class);
		improvement.findViewById(R.id.btn_send_email_layout).performClick();
		Intent next = shadowOf(improvement).getNextStartedActivity();
		assertEquals(TictocCSActivity.class.getName(), next.getComponent().getClassName());
		TictocCSActivity helpDesk = Robolectric.buildActivity(TictocCSActivity.class, next).setup().get();
		for (int i = 0; i < 100 && ((ViewGroup) helpDesk.findViewById(R.id.linearLay)).getChildCount() == 0 && !helpDesk.isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(helpDesk.isFinishing());
		assertEquals(1, ((ViewGroup) helpDesk.findViewById(R.id.linearLay)).getChildCount());
		// the help-desk page's visual ARS link, on a phone with a number, opens the ARS screen
		TelephonyManager phone = (TelephonyManager) helpDesk.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setLine1Number("+821011112222");
		shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		ViewGroup csView = (ViewGroup) ((ViewGroup) helpDesk.findViewById(R.id.linearLay)).getChildAt(0);
		WebView page = null;
		for (int i = 0; i < csView.getChildCount(); i++) {
			page = csView.getChildAt(i) instanceof WebView ? (WebView) csView.getChildAt(i) : page;
		}
		// the help-desk page is asked of the web server that the setting names
		assertEquals("http://" + servers.getHost() + ":" + servers.getWebPort(), ((csinfraView) csView).getBaseUrl());
		// as Android's WebView tells the page's client: the wait circle shows while the page loads and goes
		String desk = ((csinfraView) csView).getBaseUrl() + "/poc/mob";
		shadowOf(page).getWebViewClient().onPageStarted(page, desk, null);
		shadowOf(page).getWebViewClient().onPageFinished(page, desk);
		assertEquals(View.GONE, helpDesk.findViewById(R.id.progress_cs).getVisibility());
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://support.example/poc/sivr1"));
		assertEquals(NxseMainActivity.class.getName(), shadowOf(helpDesk).getNextStartedActivity().getComponent().getClassName());

		InputStream in = improvement.getAssets().open("set-config/se-terminal-config.xml");
		String config = IOUtils.toString(in, "UTF-8");
		in.close();
		// as IvrService starts the terminal during the call
		SeContext.getInstance().setMdn(phone.getLine1Number());
		final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
		engine = new SeEngine(config);
		engine.registerListener(new SeDataListener() {
			public void onServerConnectSuccess() { heard.add("connected"); }
			public void onServerDisconnected() { heard.add("disconnected"); }
			public void onSeMessageReceive(ContentDTO dto) { heard.add(dto.getSvcType() + ":" + dto.getData()); }
			public void onSeFileReceive(ContentDTO dto) { }
			public void onSeUiCommandReceive(ContentDTO dto) { }
			public void onSeErrorReceive(String message) { heard.add("error " + message); }
			public void onSeMatched(String id) { }
		});
		engine.startService(new Stack<Boolean>());
		assertEquals("connected", heard.poll(10, TimeUnit.SECONDS));
		assertTrue(servers.getCsTerminalServer().isSignedIn("01011112222"));

		new IvrService().sendDtmf("1");
		assertTrue(screen(heard.poll(10, TimeUnit.SECONDS)).contains("요금 조회"));

		assertTrue(servers.getCsTerminalServer().push("01011112222", "상담원이 연결되었습니다"));
		assertTrue(screen(heard.poll(10, TimeUnit.SECONDS)).contains("상담원이 연결되었습니다"));
	}

	/** The HTML of a CMD_ACK screen, as IvrService.viewUpdate decodes it. */
	private static String screen(String heard) throws Exception {
		assertTrue(String.valueOf(heard), heard != null && heard.startsWith("CMD_ACK:"));
		JSONObject json = new JSONObject(heard.substring("CMD_ACK:".length()));
		assertEquals("HTML", json.getString("TYPE"));
		return new String(Base64.decode(json.getString("MSG"), Base64.CRLF), "UTF-8");
	}
}
