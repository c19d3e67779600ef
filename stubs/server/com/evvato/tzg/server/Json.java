package com.evvato.tzg.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Minimal JSON reader and writer for the backend stand-in (JDK only, so the server also runs
 * outside Robolectric). Objects are LinkedHashMaps, arrays Lists, numbers Long or Double.
 */
public final class Json {
	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	public static Object parse(String text) {
		Json reader = new Json(text);
		Object value = reader.value();
		reader.skipSpace();
		if (reader.pos != text.length()) {
			throw reader.error("trailing text");
		}
		return value;
	}

	/** A map from alternating keys and values: obj("code", 0, "msg", "成功"). */
	public static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** A deep copy, so replies never share mutable parts with the server's state. */
	@SuppressWarnings("unchecked")
	public static <T> T copy(T value) {
		if (value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				map.put(e.getKey(), copy(e.getValue()));
			}
			return (T) map;
		}
		if (value instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object o : (List<Object>) value) {
				list.add(copy(o));
			}
			return (T) list;
		}
		return value;
	}

	public static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(value, sb);
		return sb.toString();
	}

	private static void write(Object value, StringBuilder sb) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Map) {
			sb.append('{');
			Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> e = it.next();
				quote(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append('}');
		} else if (value instanceof Iterable) {
			sb.append('[');
			Iterator<?> it = ((Iterable<?>) value).iterator();
			while (it.hasNext()) {
				write(it.next(), sb);
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append(']');
		} else if (value instanceof Double || value instanceof Float) {
			double d = ((Number) value).doubleValue();
			sb.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d));
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			quote(value.toString(), sb);
		}
	}

	private static void quote(String s, StringBuilder sb) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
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

	private Object value() {
		skipSpace();
		if (pos >= text.length()) {
			throw error("unexpected end");
		}
		char c = text.charAt(pos);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			pos++;
			skipSpace();
			if (peek('}')) {
				return map;
			}
			do {
				skipSpace();
				String key = string();
				skipSpace();
				expect(':');
				map.put(key, value());
				skipSpace();
			} while (peek(','));
			expect('}');
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			pos++;
			skipSpace();
			if (peek(']')) {
				return list;
			}
			do {
				list.add(value());
				skipSpace();
			} while (peek(','));
			expect(']');
			return list;
		}
		if (c == '"') {
			return string();
		}
		if (text.startsWith("true", pos)) {
			pos += 4;
			return Boolean.TRUE;
		}
		if (text.startsWith("false", pos)) {
			pos += 5;
			return Boolean.FALSE;
		}
		if (text.startsWith("null", pos)) {
			pos += 4;
			return null;
		}
		int start = pos;
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
			pos++;
		}
		String number = text.substring(start, pos);
		if (number.isEmpty()) {
			throw error("unexpected character");
		}
		if (number.contains(".") || number.contains("e") || number.contains("E")) {
			return Double.valueOf(number);
		}
		return Long.valueOf(number);
	}

	private String string() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (pos >= text.length()) {
				throw error("unterminated string");
			}
			char c = text.charAt(pos++);
			if (c == '"') {
				return sb.toString();
			}
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			char e = text.charAt(pos++);
			switch (e) {
			case 'n': sb.append('\n'); break;
			case 'r': sb.append('\r'); break;
			case 't': sb.append('\t'); break;
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'u':
				sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				pos += 4;
				break;
			default: sb.append(e);
			}
		}
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private boolean peek(char c) {
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!peek(c)) {
			throw error("expected '" + c + "'");
		}
	}

	private IllegalArgumentException error(String what) {
		return new IllegalArgumentException("JSON: " + what + " at " + pos);
	}
}
