package kr.co.rensafen.codec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the name, first phone number and first e-mail of a vCard (2.1 or 3.0) shared as a
 * contact. Folded lines are joined and QUOTED-PRINTABLE values decoded (UTF-8 unless a CHARSET
 * parameter says otherwise). The parse methods return the number of cards read, or -1 when the
 * text holds no BEGIN:VCARD.
 */
public class VCardParser {

	private String name = "";
	private String phoneNumber = "";
	private String email = "";

	public long parseString(String text) {
		try {
			return parseReader(new BufferedReader(new StringReader(text)));
		} catch (IOException e) {
			return -1;
		}
	}

	public long parseReader(BufferedReader reader) throws IOException {
		List<String> lines = new ArrayList<String>();
		String line;
		while ((line = reader.readLine()) != null) {
			// A line that starts with a space or tab continues the previous one (folding); a
			// quoted-printable line ending with '=' continues on the next one.
			if (!lines.isEmpty() && line.length() > 0 && (line.charAt(0) == ' ' || line.charAt(0) == '\t')) {
				lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
			} else if (!lines.isEmpty() && lines.get(lines.size() - 1).endsWith("=")
					&& lines.get(lines.size() - 1).toUpperCase().contains("QUOTED-PRINTABLE")) {
				String last = lines.get(lines.size() - 1);
				lines.set(lines.size() - 1, last.substring(0, last.length() - 1) + line);
			} else {
				lines.add(line);
			}
		}

		long cards = 0;
		boolean begun = false;
		String structuredName = null;
		String formattedName = null;
		for (String l : lines) {
			int colon = l.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String[] params = l.substring(0, colon).split(";");
			String key = params[0].toUpperCase();
			// "item1.TEL" style group prefixes are dropped.
			if (key.indexOf('.') >= 0) {
				key = key.substring(key.lastIndexOf('.') + 1);
			}
			String value = decode(params, l.substring(colon + 1));
			if (key.equals("BEGIN") && value.trim().equalsIgnoreCase("VCARD")) {
				begun = true;
			} else if (key.equals("END") && value.trim().equalsIgnoreCase("VCARD")) {
				if (begun) {
					cards++;
				}
			} else if (!begun || cards > 0) {
				// Only the first card is read.
				continue;
			} else if (key.equals("FN") && formattedName == null) {
				formattedName = value.trim();
			} else if (key.equals("N") && structuredName == null) {
				// N:Family;Given;Middle;Prefix;Suffix
				String[] parts = value.split(";", -1);
				StringBuilder sb = new StringBuilder();
				for (int i = parts.length > 1 ? 1 : 0; i < Math.min(parts.length, 3); i++) {
					if (parts[i].trim().length() > 0) {
						sb.append(sb.length() > 0 ? " " : "").append(parts[i].trim());
					}
				}
				if (parts.length > 1 && parts[0].trim().length() > 0) {
					sb.append(sb.length() > 0 ? " " : "").append(parts[0].trim());
				}
				structuredName = sb.toString();
			} else if (key.equals("TEL") && phoneNumber.length() == 0) {
				phoneNumber = value.trim();
			} else if (key.equals("EMAIL") && email.length() == 0) {
				email = value.trim();
			}
		}
		if (!begun) {
			return -1;
		}
		if (formattedName != null && formattedName.length() > 0) {
			name = formattedName;
		} else if (structuredName != null) {
			name = structuredName;
		}
		return cards;
	}

	private static String decode(String[] params, String value) {
		boolean quoted = false;
		String charset = "UTF-8";
		for (int i = 1; i < params.length; i++) {
			String p = params[i].toUpperCase();
			if (p.equals("QUOTED-PRINTABLE") || p.equals("ENCODING=QUOTED-PRINTABLE")) {
				quoted = true;
			} else if (p.startsWith("CHARSET=")) {
				charset = params[i].substring(8);
			}
		}
		if (!quoted) {
			return value;
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '=' && i + 2 < value.length()) {
				try {
					out.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
					i += 2;
					continue;
				} catch (NumberFormatException e) {
					// not an escape: kept as it is
				}
			}
			out.write((byte) c);
		}
		try {
			return new String(out.toByteArray(), charset);
		} catch (UnsupportedEncodingException e) {
			return new String(out.toByteArray());
		}
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getEmail() {
		return email;
	}
}
