/*
 * Chooses a forwarding host and port from a config string by putting the user's key into a bucket,
 * then stores the choice in the session and in preferences.
 */
package kr.co.rensafen.client.controller;

import java.util.LinkedHashMap;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.DataContainer;

class ForwardingRuleJob extends BaseNamedItem {

	String config;

	public ForwardingRuleJob(String config) {
		this.config = config;
	}

	@Override
	public boolean isEnabled() {
		LinkedHashMap<Integer, String[]> rules = new LinkedHashMap<Integer, String[]>();
		String[] hostPort;
		int key = 0;

		try {
			// Expected form is div:width,host,port:width,host,port and so on; with no colon at
			// all, the job returns before changing any state.
			String[] tokens = config.split(":", 2);

			if (tokens.length < 2) {
				return false;
			}

			int div = Integer.parseInt(tokens[0]);
			String[] rawRules = tokens[1].split(":");

			int sum = 0;
			// Widths are summed so each rule is keyed by its running upper bound; for example,
			// 100:30,a,1:70,b,2 gives keys 30 and 100.
			for (String rawRule : rawRules) {
				sum += Integer.parseInt(rawRule.split(",", 2)[0]);
				hostPort = rawRule.split(",", 2)[1].split(",");
				rules.put(sum, hostPort);
			}

			String userKey = DataContainer.getMyInfo().getUsn();
			String lastUserKey = userKey.substring(userKey.length() - 4);
			// The target is the last four digits of the user key modulo div; for example, a key
			// ending in 0157 with div 100 gives 57.
			int target = Integer.parseInt(lastUserKey) % div;

			// The first key above the target wins, so 57 selects key 100, which is host b; if no
			// key is above it, key ends as the last one.
			for (Integer k : rules.keySet()) {
				key = k;
				if (target < key) {
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// If an exception stopped parsing before the selection loop, key stays 0, which matches no
		// entry unless a running width sum is 0, and then nothing is stored.
		String[] elements = rules.get(key);

		if (elements != null && elements.length > 1) {
			String host = elements[0];
			int port = Integer.parseInt(elements[1]);

			SessionManager.setForwardingHost(host);
			SessionManager.setForwardingPort(port);

			PrefManager prefManager = PrefManager.getInstance();
			prefManager.putString(SessionManager.getContext(), "pref.forwarding", host + ":" + port);
		}

		return false;
	}

}
