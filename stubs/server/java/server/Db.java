package server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The in-memory store: named tables of rows (LinkedHashMap), auto-increment ids. Values match by their text. */
public final class Db {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();

    /** The rows of a table (created empty on first use); the live list. */
    public List<Map<String, Object>> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    /** Adds a row, giving it the next "id" unless it has one. */
    public Map<String, Object> insert(String table, Map<String, Object> row) { return insert(table, "id", row); }

    /** Adds a row, giving it the next value of idKey unless it has one (a given number moves the counter on). */
    public Map<String, Object> insert(String table, String idKey, Map<String, Object> row) {
        Object id = row.get(idKey);
        if (id == null) row.put(idKey, nextId(table));
        else if (id instanceof Number) seq.merge(table, ((Number) id).intValue(), Math::max);
        table(table).add(row);
        return row;
    }

    public int nextId(String table) { return seq.merge(table, 1, Integer::sum); }

    /** The first row whose key has the same text as value, or null. */
    public Map<String, Object> find(String table, String key, Object value) {
        List<Map<String, Object>> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** All rows whose key has the same text as value, in insertion order. */
    public List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) if (String.valueOf(r.get(key)).equals(String.valueOf(value))) out.add(r);
        return out;
    }

    /** Puts changes into the first matching row; returns it, or null. */
    public Map<String, Object> update(String table, String key, Object value, Map<String, Object> changes) {
        Map<String, Object> r = find(table, key, value);
        if (r != null) r.putAll(changes);
        return r;
    }

    /** Removes every matching row; returns how many. */
    public int delete(String table, String key, Object value) {
        List<Map<String, Object>> gone = where(table, key, value);
        table(table).removeAll(gone);
        return gone.size();
    }

    /** A row from key, value pairs. */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Today as yyyy-MM-dd, by the JVM clock. */
    public static String today() { return LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE); }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
}
