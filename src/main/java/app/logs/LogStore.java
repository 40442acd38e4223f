package app.logs;

import I1.a_2;
import I1.c_2;
import I1.f_2;

import M.C0_2;
import M.D_2;
import M.E0_2;
import M.W;
import M.s_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import i1.l_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import s1.Intrinsics;

import v1.b_2;

import z.d_2;

/**
 * store holds SharedPreferences or a CoordinatorLayout, depending on the constructor. The log
 * methods cast it to SharedPreferences and a() casts it to CoordinatorLayout, so each works only
 * for its own constructor.
 */
public final class LogStore implements s_2 {
    public final Object store;

    /**
     * The layout updates only when the insets differ from the stored ones. It stays drawable while
     * o is set or a background exists.
     */
    @Override
    public E0_2 a(View view, E0_2 insets) {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.store;
        if (!L.b_2.a(coordinatorLayout.n, insets)) {
            coordinatorLayout.n = insets;
            boolean hasInsets = insets.d() > 0;
            coordinatorLayout.o = hasInsets;
            coordinatorLayout.setWillNotDraw(!hasInsets && coordinatorLayout.getBackground() == null);
            C0_2 insetsImpl = insets.a;
            if (!insetsImpl.m()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = coordinatorLayout.getChildAt(i);
                    WeakHashMap weakHashMap = W.a;
                    if (D_2.b(childAt) && ((d_2) childAt.getLayoutParams()).a != null && insetsImpl.m()) {
                        break;
                    }
                }
            }
            // A relayout is requested after every stored insets change.
            coordinatorLayout.requestLayout();
        }
        return insets;
    }

    /**
     * Returns l_2.a when the key is missing. Any exception while parsing discards the whole list,
     * not just the bad entry.
     */
    public List loadEntries() {
        String json = ((SharedPreferences) this.store).getString("logs", null);
        List entries = l_2.a;
        if (json == null) {
            return entries;
        }
        try {
            f_2 tokener = new f_2(json);
            a_2 jsonArray = new a_2(tokener);
            int size = jsonArray.a.size();
            // An empty array gives the range 0..-1, so the loop adds nothing and an empty list is
            // returned.
            v1.a_2 progression = size <= Integer.MIN_VALUE ? v1.c_2.d : new v1.c_2(0, size - 1, 1);
            ArrayList parsed = new ArrayList(i1.f_2.h0(progression));
            b_2 it = (b_2) progression.iterator();
            while (it.c) {
                c_2 item = jsonArray.g(it.a());
                Object timeValue = item.a("t");
                long longValue;
                // t may be a number or a numeric string. Anything else aborts the whole load.
                if (timeValue instanceof Number) {
                    longValue = ((Number) timeValue).longValue();
                } else {
                    try {
                        longValue = Long.parseLong(timeValue.toString());
                    } catch (Exception e) {
                        throw c_2.o("t", "long", timeValue, e);
                    }
                }
                Object eventValue = item.a("e");
                if (!(eventValue instanceof String)) {
                    throw c_2.o("e", "string", eventValue, null);
                }
                String eventType = (String) eventValue;
                Object descriptionValue = item.a("d");
                if (!(descriptionValue instanceof String)) {
                    throw c_2.o("d", "string", descriptionValue, null);
                }
                String description = (String) descriptionValue;
                // s is optional. When it is missing, equal to c_2.c or unparseable, the duration
                // becomes 0.
                Object durationValue = item.a.get("s");
                Number number = null;
                if (!c_2.c.equals(durationValue)) {
                    if (durationValue instanceof Number) {
                        number = (Number) durationValue;
                    } else {
                        try {
                            number = c_2.j(durationValue.toString());
                        } catch (Exception ignored) {
                        }
                    }
                }
                parsed.add(new LogEntry(longValue, eventType, description, number == null ? 0L : number.longValue()));
            }
            entries = parsed;
        } catch (Exception ignored) {
        }
        return entries;
    }

    /**
     * The newest entry goes first and the list is capped at 200. Adding to 200 entries drops the
     * oldest, at index 200. Every add reads and rewrites the full list.
     */
    public void addEntry(LogEntry entry) {
        ArrayList arrayList = i1.d_2.n0(loadEntries());
        arrayList.add(0, entry);
        if (arrayList.size() > 200) {
            arrayList.subList(200, arrayList.size()).clear();
        }
        saveEntries(arrayList);
    }

    /**
     * Entries use the keys t, e, d and s, the same keys loadEntries reads. The whole "logs" value
     * is replaced, and apply() writes it asynchronously.
     */
    public void saveEntries(ArrayList entries) {
        a_2 jsonArray = new a_2();
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            LogEntry logEntry = (LogEntry) it.next();
            c_2 jsonObject = new c_2();
            jsonObject.f(logEntry.timestamp, "t");
            jsonObject.f(logEntry.eventType, "e");
            jsonObject.f(logEntry.description, "d");
            jsonObject.f(logEntry.sootheDurationMs, "s");
            c_2.k(jsonObject);
            jsonArray.a.add(jsonObject);
        }
        ((SharedPreferences) this.store).edit().putString("logs", jsonArray.toString()).apply();
    }

    public LogStore(Context context) {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences sharedPref = context.getSharedPreferences("dog_logs", 0);
        Intrinsics.d(sharedPref, "getSharedPreferences(...)");
        this.store = sharedPref;
    }

    public LogStore(CoordinatorLayout coordinatorLayout) {
        this.store = coordinatorLayout;
    }
}
