/** Stand-in for the BaseRecyclerViewAdapterHelper class SimpleClickListener (not served by any registry): only the members this app calls. */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Detects taps and long presses on the rows of a RecyclerView whose adapter is a BaseQuickAdapter.
 * A tap on a child registered with addOnClickListener is reported as a child click. Positions are data
 * positions (layout position minus the header row); header and load-more rows are ignored.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;
    private View pressedView;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Only remembers the row; the library also shows the touched row's pressed
                    // state during the press, which nothing here does.
                    pressedView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    return false;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return dispatch(e, false);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    dispatch(e, true);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean dispatch(MotionEvent e, boolean longPress) {
        View itemView = pressedView;
        pressedView = null;
        if (itemView == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(itemView);
        int type = holder.getItemViewType();
        if (type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.LOADING_VIEW) {
            return false;
        }
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        if (!longPress) {
            for (int id : holder.getChildClickViewIds()) {
                View child = itemView.findViewById(id);
                if (child != null && child.isEnabled() && isUnder(child, e)) {
                    onItemChildClick(adapter, child, position);
                    return true;
                }
            }
            onItemClick(adapter, itemView, position);
        } else {
            // Long presses always go to onItemLongClick, even on registered children:
            // onItemChildLongClick is never called here, while the library reports it for children
            // registered for long clicks.
            onItemLongClick(adapter, itemView, position);
        }
        return true;
    }

    /** Whether the event, in RecyclerView coordinates, falls inside the shown view. */
    private boolean isUnder(View view, MotionEvent e) {
        if (!view.isShown()) {
            return false;
        }
        float left = 0, top = 0;
        for (View v = view; v != recyclerView; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            left += v.getX() - parent.getScrollX();
            top += v.getY() - parent.getScrollY();
        }
        return e.getX() >= left && e.getX() <= left + view.getWidth()
                && e.getY() >= top && e.getY() <= top + view.getHeight();
    }

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
