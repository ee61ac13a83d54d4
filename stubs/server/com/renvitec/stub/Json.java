// Stand-in for the app's server, written for local runs and tests: a tiny JSON reader/writer
// (objects are LinkedHashMap, arrays ArrayList, numbers Long or Double).
package com.renvitec.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private final String s;
    private int i;

    private Json(String s) { this.s = s; }

    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        p.ws();
        if (p.i != p.s.length()) throw p.bad();
        return v;
    }

    private IllegalArgumentException bad() { return new IllegalArgumentException("bad JSON at " + i); }

    private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

    private char next() {
        if (i >= s.length()) throw bad();
        return s.charAt(i++);
    }

    /** Skips blanks; true (and consumed) when the next character is c. */
    private boolean at(char c) {
        ws();
        if (i < s.length() && s.charAt(i) == c) {
            i++;
            return true;
        }
        return false;
    }

    private Object word(String w, Object v) {
        if (!s.startsWith(w, i)) throw bad();
        i += w.length();
        return v;
    }

    private Object value() {
        if (at('{')) {
            Map<String, Object> m = new LinkedHashMap<>();
            if (at('}')) return m;
            do {
                if (!at('"')) throw bad();
                String k = str();
                if (!at(':')) throw bad();
                m.put(k, value());
            } while (at(','));
            if (!at('}')) throw bad();
            return m;
        }
        if (at('[')) {
            List<Object> l = new ArrayList<>();
            if (at(']')) return l;
            do l.add(value()); while (at(','));
            if (!at(']')) throw bad();
            return l;
        }
        if (at('"')) return str();
        if (i < s.length() && s.charAt(i) == 't') return word("true", Boolean.TRUE);
        if (i < s.length() && s.charAt(i) == 'f') return word("false", Boolean.FALSE);
        if (i < s.length() && s.charAt(i) == 'n') return word("null", null);
        int st = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(st, i);
        if (n.isEmpty()) throw bad();
        return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
    }

    private String str() {
        StringBuilder b = new StringBuilder();
        while (true) {
            char c = next();
            if (c == '"') return b.toString();
            if (c != '\\') { b.append(c); continue; }
            char e = next();
            int k = "ntrbf".indexOf(e);
            if (k >= 0) {
                b.append("\n\t\r\b\f".charAt(k));
            } else if (e == 'u') {
                if (i + 4 > s.length()) throw bad();
                b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                i += 4;
            } else {
                b.append(e);
            }
        }
    }

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(v, b);
        return b.toString();
    }

    private static void write(Object v, StringBuilder b) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else if (v instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                quote(String.valueOf(e.getKey()), b);
                write(e.getValue(), b.append(':'));
                b.append(',');
            }
            end(b, '}');
        } else if (v instanceof List) {
            b.append('[');
            for (Object o : (List<?>) v) {
                write(o, b);
                b.append(',');
            }
            end(b, ']');
        } else {
            quote(v.toString(), b);
        }
    }

    /** Closes an object or array, dropping the comma after its last member. */
    private static void end(StringBuilder b, char c) {
        if (b.charAt(b.length() - 1) == ',') b.setCharAt(b.length() - 1, c);
        else b.append(c);
    }

    private static void quote(String s, StringBuilder b) {
        b.append('"');
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c == '\r') b.append("\\r");
            else if (c == '\t') b.append("\\t");
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }

    /** Builds an object from key, value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }
}
