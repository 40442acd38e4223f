/*
 * Persists log entries in private preferences as one JSON array string, newest entry first. Each
 * entry is an object with keys t, e, d and s, which saveEntries writes and loadEntries reads back.
 * loadEntries drops entries it cannot read. addEntry loads the whole list, prepends one entry,
 * trims the list to 200 and rewrites all of it, so each add costs a full parse and a full
 * serialize.
 */
package app.logs;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * store holds the "dog_logs" SharedPreferences; the log is one JSON array under "logs".
 */
public final class LogStore {
    /**
     * Typed as Object and cast to SharedPreferences at each use; only the constructor writes it.
     */
    public final Object store;

    /**
     * Returns an empty list when the key is missing. A malformed entry alone is skipped, but broken
     * JSON text discards the whole list,
     * not just the bad entry.
     */
    public List<LogEntry> loadEntries() {
        String json = ((SharedPreferences) this.store).getString("logs", null);
        // An immutable empty list, returned both for a missing key and for unreadable JSON text,
        // so a caller that edits the result must copy it first.
        List<LogEntry> entries = Collections.emptyList();
        if (json == null) {
            return entries;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            int size = jsonArray.length();
            // Sized to the array length; skipped entries just leave the list shorter.
            ArrayList<LogEntry> parsed = new ArrayList<>(size);
            for (int index = 0; index < size; index++) {
                try {
                    JSONObject item = jsonArray.getJSONObject(index);
                    Object timeValue = item.get("t");
                    long longValue;
                    // t may be a number or a numeric string. Anything else skips the entry.
                    if (timeValue instanceof Number) {
                        // A fractional number is truncated, so 1.9 becomes 1. A string such as
                        // "12.5" fails parseLong and the entry is dropped.
                        longValue = ((Number) timeValue).longValue();
                    } else {
                        try {
                            longValue = Long.parseLong(timeValue.toString());
                        } catch (Exception e) {
                            throw new IllegalStateException("t is not a long: " + timeValue, e);
                        }
                    }
                    Object eventValue = item.get("e");
                    // A missing key makes get throw, and a value that is not a string throws here;
                    // in both cases the inner catch drops only this entry.
                    if (!(eventValue instanceof String)) {
                        throw new IllegalStateException("e is not a string: " + eventValue);
                    }
                    String eventType = (String) eventValue;
                    Object descriptionValue = item.get("d");
                    if (!(descriptionValue instanceof String)) {
                        throw new IllegalStateException("d is not a string: " + descriptionValue);
                    }
                    String description = (String) descriptionValue;
                    // s is optional. When it is missing, null or unparseable, the duration
                    // becomes 0.
                    Object durationValue = item.opt("s");
                    Number number = null;
                    // JSONObject.NULL is checked on its own because opt returns that sentinel, not
                    // Java null, for an explicit JSON null.
                    if (durationValue != null && !JSONObject.NULL.equals(durationValue)) {
                        if (durationValue instanceof Number) {
                            number = (Number) durationValue;
                        } else {
                            try {
                                number = Long.parseLong(durationValue.toString());
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    parsed.add(new LogEntry(longValue, eventType, description, number == null ? 0L : number.longValue()));
                } catch (Exception ignored) {
                }
            }
            entries = parsed;
        } catch (Exception ignored) {
        }
        return entries;
    }

    public void addEntry(LogEntry entry) {
        // Copies the loaded list because loadEntries can return an immutable empty list.
        ArrayList arrayList = new ArrayList(loadEntries());
        // Index 0 keeps the list newest first. With 200 entries already stored, this add makes
        // 201, and the oldest one, now at index 200, is cut.
        arrayList.add(0, entry);
        if (arrayList.size() > 200) {
            arrayList.subList(200, arrayList.size()).clear();
        }
        saveEntries(arrayList);
    }

    public void saveEntries(ArrayList entries) {
        // The whole array is rebuilt and replaces the stored string in one asynchronous apply, so
        // the last write wins.
        JSONArray jsonArray = new JSONArray();
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            LogEntry logEntry = (LogEntry) it.next();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("t", logEntry.timestamp);
                jsonObject.put("e", logEntry.eventType);
                jsonObject.put("d", logEntry.description);
                // All four keys are always written, so a duration of 0 is stored explicitly rather
                // than left out.
                jsonObject.put("s", logEntry.sootheDurationMs);
            } catch (org.json.JSONException e) {
                // Wraps the checked JSONException so that saveEntries declares no checked
                // exception.
                throw new IllegalStateException(e);
            }
            jsonArray.put(jsonObject);
        }
        ((SharedPreferences) this.store).edit().putString("logs", jsonArray.toString()).apply();
    }

    public LogStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        SharedPreferences sharedPref = context.getSharedPreferences("dog_logs", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPref, "getSharedPreferences(...)");
        this.store = sharedPref;
    }
}
