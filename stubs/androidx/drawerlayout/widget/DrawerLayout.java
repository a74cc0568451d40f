/*
 * Stand-in for androidx's DrawerLayout (not served here): a FrameLayout whose children with a
 * start or end layout_gravity are drawers, shown only while open. A swipe from the start edge
 * opens the start drawer unless the drawers are locked closed; a touch beside an open drawer
 * closes it.
 */
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    private int lockMode = LOCK_MODE_UNLOCKED;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        closeDrawers();
    }

    private float edgeDownX = -1;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float edge = 20 * getResources().getDisplayMetrics().density;
        View start = findDrawer(Gravity.START);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (start != null && start.getVisibility() == VISIBLE && event.getX() > start.getRight()) {
                closeDrawers();
                return true;
            }
            edgeDownX = event.getX() <= edge ? event.getX() : -1;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && edgeDownX >= 0 && lockMode == LOCK_MODE_UNLOCKED
                && event.getX() - edgeDownX > edge) {
            edgeDownX = -1;
            openDrawer(Gravity.START);
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) closeDrawers();
    }

    /**
     * Opening only makes the drawer visible and in front, with no slide; a missing drawer is
     * ignored, where androidx throws IllegalArgumentException.
     */
    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
        }
    }

    /**
     * As with openDrawer, a missing drawer is ignored here, while androidx throws.
     */
    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) drawer.setVisibility(GONE);
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            if (drawerGravity(getChildAt(i)) != 0) getChildAt(i).setVisibility(GONE);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    private View findDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            if (drawerGravity(getChildAt(i)) == wanted) return getChildAt(i);
        }
        return null;
    }

    private int drawerGravity(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) return 0;
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT ? horizontal : 0;
    }
}
