package app.fragments;

import M.D_2;
import M.W;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.F_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import d0.I_2;
import d0.s_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import k0.Y_2;

import n.y0_2;

import z1.u_2;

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
                // Each run launches StatsRefresher in F_2.b of the fragment's l() and then posts
                // this same task again, so the refresh repeats every 5000 ms for as long as the
                // task stays queued on mainHandler.
                u_2.k(F_2.b(monitorFragment.l()), null, new StatsRefresher(monitorFragment, null), 3);
                // refresh the counters again in five seconds
                monitorFragment.mainHandler.postDelayed(this, 5000L);
                return;
            case 1:
                K0.g_2 settlingTracker = (K0.g_2) this.target;
                // The c flag is cleared before anything else. If the drag helper is still moving,
                // a(b) runs again with the same target instead of finishing here.
                settlingTracker.c = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) settlingTracker.e;
                U.e dragHelper = bottomSheetBehavior.M_3;
                if (dragHelper != null && dragHelper.f()) {
                    settlingTracker.a(settlingTracker.b);
                    return;
                } else {
                    // Once the helper has stopped, only an L value of 2 leads to C(b). Any other
                    // value ends the task with nothing done.
                    if (bottomSheetBehavior.L == 2) {
                        bottomSheetBehavior.C(settlingTracker.b);
                        return;
                    }
                    return;
                }
            case 2:
                Q.g_2 autoScroller = (Q.g_2) this.target;
                if (autoScroller.o) {
                    boolean pendingStart = autoScroller.m;
                    Q.a_2 scrollState = autoScroller.a;
                    if (pendingStart) {
                        // The first run after m is set restarts the timing. e and f both become
                        // the current animation time, g becomes -1, and h becomes 0.5.
                        autoScroller.m = false;
                        scrollState.e = AnimationUtils.currentAnimationTimeMillis();
                        scrollState.g = -1L;
                        scrollState.f = scrollState.e;
                        scrollState.h = 0.5f;
                    }
                    // This stops once g is set and more than i ms have passed since g. While g
                    // stays at -1 or 0, this check never ends the run.
                    if (scrollState.g > 0 && AnimationUtils.currentAnimationTimeMillis() > scrollState.g + scrollState.i) {
                        autoScroller.o = false;
                        return;
                    }
                    if (!autoScroller.e()) {
                        autoScroller.o = false;
                        return;
                    }
                    if (autoScroller.n) {
                        // The flag is cleared before the event is sent, so autoScroller.c gets
                        // only one ACTION_CANCEL (action 3) per start.
                        autoScroller.n = false;
                        long now = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                        autoScroller.c.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    // A zero f means start time was never recorded, so no elapsed time can be
                    // measured.
                    if (scrollState.f == 0) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long animationTime = AnimationUtils.currentAnimationTimeMillis();
                    float value = scrollState.a(animationTime);
                    // The factor is 4v - 4v², which is 0 at v = 0 and v = 1 and peaks at 1 when v
                    // = 0.5. For example, v = 0.5 with 16 ms elapsed and d = 2 gives 16 × 1 × 2 =
                    // 32.
                    float scaledValue = value * 4.0f;
                    long elapsed = animationTime - scrollState.f;
                    // f moves to now, so the next frame measures only its own elapsed time.
                    scrollState.f = animationTime;
                    Q.h_2.b(autoScroller.q, (int) (elapsed * (scaledValue + (-4.0f) * value * value) * scrollState.d));
                    WeakHashMap weakHashMap = W.a;
                    // The task reposts itself on autoScroller.c and keeps running each frame until
                    // one of the checks above clears o.
                    D_2.m(autoScroller.c, this);
                    return;
                }
                return;
            case 3:
                ((U.e) this.target).n(0);
                return;
            case 4:
                try {
                    b.l_2.f((b.l_2) this.target);
                } catch (IllegalStateException e) {
                    // Only these two exact messages are swallowed. Any other IllegalStateException
                    // or NullPointerException is rethrown unchanged.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                } catch (NullPointerException e) {
                    if (!TextUtils.equals(e.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e;
                    }
                }
                return;
            case 5:
                d0.o_2 dialogFragment = (d0.o_2) this.target;
                dialogFragment.U.onDismiss(dialogFragment.c0);
                return;
            case 6:
                s_2 fragment = (s_2) this.target;
                if (fragment.H != null) {
                    fragment.f().getClass();
                    return;
                }
                return;
            case 7:
                ((I_2) this.target).y(true);
                return;
            case 8:
                View view = ((TextInputLayout) this.target).c.g;
                // Jumping drawables right after the click makes state drawables snap to the new
                // state instead of animating into it.
                view.performClick();
                view.jumpDrawablesToCurrentState();
                return;
            case 9:
                k0.m_2 fastScroller = (k0.m_2) this.target;
                int state = fastScroller.A;
                ValueAnimator animator = fastScroller.z;
                // State 1 cancels the running animator first. State 2 fades out from where it
                // stands. Any other state leaves everything untouched.
                if (state == 1) {
                    animator.cancel();
                } else if (state != 2) {
                    return;
                }
                fastScroller.A = 3;
                // The fade runs from the current animated value to 0 over 500 ms, with state set
                // to 3 before it starts.
                animator.setFloatValues(((Float) animator.getAnimatedValue()).floatValue(), 0.0f);
                animator.setDuration(500);
                animator.start();
                return;
            case 10:
                RecyclerView recyclerView = (RecyclerView) this.target;
                k0.D_2 animatorBase = recyclerView.J;
                if (animatorBase != null) {
                    k0.j itemAnimator = (k0.j) animatorBase;
                    ArrayList removals = itemAnimator.h;
                    boolean noRemovals = removals.isEmpty();
                    ArrayList moves = itemAnimator.j;
                    boolean noMoves = moves.isEmpty();
                    ArrayList changes = itemAnimator.k;
                    boolean noChanges = changes.isEmpty();
                    ArrayList additions = itemAnimator.i;
                    boolean noAdditions = additions.isEmpty();
                    // Nothing is scheduled when all four pending lists are empty, but k0_3 is
                    // still cleared below.
                    if (!noRemovals || !noMoves || !noAdditions || !noChanges) {
                        Iterator it = removals.iterator();
                        while (true) {
                            boolean hasNext = it.hasNext();
                            long removeDuration = itemAnimator.d;
                            if (hasNext) {
                                Y_2 holder = (Y_2) it.next();
                                View holderView = holder.a;
                                ViewPropertyAnimator fadeOut = holderView.animate();
                                itemAnimator.q.add(holder);
                                // Each removed holder goes into q before its fade starts, and its
                                // fade lasts removeDuration ms.
                                fadeOut.setDuration(removeDuration).alpha(0.0f).setListener(new k0.e(itemAnimator, holder, fadeOut, holderView)).start();
                            } else {
                                removals.clear();
                                if (!noMoves) {
                                    ArrayList moveBatch = new ArrayList();
                                    // Each batch is copied and the pending list cleared, so items
                                    // queued while the batch runs start a fresh batch.
                                    moveBatch.addAll(moves);
                                    itemAnimator.m.add(moveBatch);
                                    moves.clear();
                                    k0.d_2 moveRunner = new k0.d_2(itemAnimator, moveBatch, 0);
                                    // Moves and changes wait removeDuration only when there were
                                    // removals. Otherwise they start at once.
                                    if (!noRemovals) {
                                        View moveView = ((k0.i) moveBatch.get(0)).a.a;
                                        WeakHashMap weakHashMap = W.a;
                                        D_2.n(moveView, moveRunner, removeDuration);
                                    } else {
                                        moveRunner.run();
                                    }
                                }
                                if (!noChanges) {
                                    ArrayList changeBatch = new ArrayList();
                                    changeBatch.addAll(changes);
                                    itemAnimator.n.add(changeBatch);
                                    changes.clear();
                                    k0.d_2 changeRunner = new k0.d_2(itemAnimator, changeBatch, 1);
                                    if (!noRemovals) {
                                        View changeView = ((k0.h_2) changeBatch.get(0)).a.a;
                                        WeakHashMap weakHashMap = W.a;
                                        D_2.n(changeView, changeRunner, removeDuration);
                                    } else {
                                        changeRunner.run();
                                    }
                                }
                                if (!noAdditions) {
                                    ArrayList additionBatch = new ArrayList();
                                    additionBatch.addAll(additions);
                                    itemAnimator.l.add(additionBatch);
                                    additions.clear();
                                    k0.d_2 additionRunner = new k0.d_2(itemAnimator, additionBatch, 2);
                                    if (noRemovals && noMoves && noChanges) {
                                        additionRunner.run();
                                    } else {
                                        // Additions wait for the removals, then for the longer of
                                        // moves (e) and changes (f). For example, d = 120, e = 250
                                        // and no changes gives 120 + max(250, 0) = 370 ms.
                                        long totalDelay = (noRemovals ? 0L : removeDuration) + Math.max(noMoves ? 0L : itemAnimator.e, noChanges ? 0L : itemAnimator.f);
                                        View additionView = ((Y_2) additionBatch.get(0)).a;
                                        WeakHashMap weakHashMap = W.a;
                                        D_2.n(additionView, additionRunner, totalDelay);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                // This is cleared on every path, even when there is no item animator or nothing
                // pending.
                recyclerView.k0_3 = false;
                return;
            case 11:
                ((StaggeredGridLayoutManager) this.target).B0();
                return;
            case 12:
                y0_2 stateView = (y0_2) this.target;
                // l is cleared before the state refresh, so drawableStateChanged runs without it.
                stateView.l = null;
                stateView.drawableStateChanged();
                return;
            default:
                Toolbar toolbar = (Toolbar) this.target;
                // A toolbar with no menu view, or a menu view with no presenter, leaves this as a
                // no-op.
                ActionMenuView menuView = toolbar.a_3;
                if (menuView != null) {
                    n.k_2 menuPresenter = menuView.t;
                    if (menuPresenter != null) {
                        menuPresenter.o();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
