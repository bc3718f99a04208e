/*
 * Writes JSON text from objects kept in insertion order, with no parser; numbers print by
 * toString, so a Double NaN or Infinity comes out as a bare word that JSON does not define.
 */
package kr.co.rensafen.stubserver;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in helper (no outside product): writes the JSON replies of the stand-in web API
 * (WebApiServer). Values are strings, numbers, booleans, nested Json objects and collections.
 */
public class Json {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public static Json obj() {
		return new Json();
	}

	public Json put(String key, Object value) {
		values.put(key, value);
		return this;
	}

	/** A new object with the same values. */
	public Json copy() {
		Json j = new Json();
		j.values.putAll(values);
		return j;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		write(sb, this);
		return sb.toString();
	}

	static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Json) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Json) value).values.entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				quote(sb, e.getKey());
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (value instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object o : (Collection<?>) value) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			quote(sb, value.toString());
		}
	}

	static void quote(StringBuilder sb, String text) {
		sb.append('"');
		for (char c : text.toCharArray()) {
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}
}
