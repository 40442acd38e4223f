package app.fragments;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.lifecycle.LifecycleOwnerKt;

import coroutines.CoroutineBuilders;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

/** Runs one of several deferred actions on its target; the action is chosen by kind. */
public final class DelayedTask implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MonitorFragment monitorFragment = (MonitorFragment) this.target;
                // Each run launches StatsRefresher in the view's lifecycle scope and then posts
                // this same task again, so the refresh repeats every 5000 ms for as long as the
                // task stays queued on mainHandler.
                CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(monitorFragment.getViewLifecycleOwner()), null, new StatsRefresher(monitorFragment, null), 3);
                // refresh the counters again in five seconds
                monitorFragment.mainHandler.postDelayed(this, 5000L);
                return;
        }
    }
}
