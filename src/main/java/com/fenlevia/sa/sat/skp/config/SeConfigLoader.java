/*
 * Builds an SeConfig from an XML string by stepping through pull-parser events, with the parser
 * tracking which section is open and the injector gathering and applying that section's values.
 */
package com.fenlevia.sa.sat.skp.config;

import com.fenlevia.sa.sat.skp.config.injector.SeConfigInjector;
import com.fenlevia.sa.sat.skp.config.injector.SeConfigParser;
import com.fenlevia.sa.sat.skp.util.exception.SeTerminalException;

public class SeConfigLoader {

	public static SeConfig load(final String configStr) throws SeTerminalException {

		SeConfig config = new SeConfig();

		SeConfigParser parser = new SeConfigParser(configStr);

		// parsing the configxml, get the config value and set the SeConfig object.
		SeConfigInjector injector = new SeConfigInjector();
		while (!parser.isEndDcument()) {
			if (parser.isStartTag()) {
				parser.checkTargetTagOpen();
				injector.collectConfigValue(parser);
			} else if (parser.isEndTag()) {
				// Injection must run before checkTargetTagClose, which clears the open section
				// that injectConfigValue reads.
				injector.injectConfigValue(parser, config);
				parser.checkTargetTagClose();
			}
			parser.next();
		}
		return config;
	}
}
