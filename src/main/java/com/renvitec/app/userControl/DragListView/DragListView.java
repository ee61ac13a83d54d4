/*
 * Reorders list rows by dragging. On a press, onInterceptTouchEvent asks startDrag whether the
 * press hits the handle view inside a visible row; if so the list takes the whole gesture, dims
 * that row and records its position as both source and target. onTouchEvent then updates the
 * target to the row under the finger on each move, and on release or cancel calls drop, which
 * restores the row's alpha, asks the DragAdapter to move the item only when the position changed,
 * and clears the drag state.
 */
package com.renvitec.app.userControl.DragListView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered: pressing a row's drag handle (setDragViewId) and moving
 * picks the row up; releasing drops it on the row under the finger through DragAdapter.move.
 */
public class DragListView extends ListView {
    private int dragViewId;
    /**
     * dragFrom and dragTo are both INVALID_POSITION whenever no drag is in progress; onTouchEvent
     * checks dragFrom to tell a drag from ordinary list touches.
     */
    private int dragFrom = INVALID_POSITION;
    private int dragTo = INVALID_POSITION;
    private View dragRow;

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragViewId(int dragViewId) {
        this.dragViewId = dragViewId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // A move over a gap or outside the rows keeps the last valid target, so a release
                // there drops the row on the row last passed.
                if (position != INVALID_POSITION) dragTo = position;
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture still drops at the last target rather than abandoning the move.
            case MotionEvent.ACTION_CANCEL:
                drop();
                break;
        }
        return true;
    }

    // A drag starts only when the press lands inside the handle view of a row.
    private boolean startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || !(getAdapter() instanceof DragAdapter)) return false;
        // Child views index only the visible rows, so the adapter position is offset by the first
        // visible one: position 7 with row 5 at the top is child 2.
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(dragViewId);
        if (handle == null) return false;
        Rect rect = new Rect();
        handle.getDrawingRect(rect);
        // The handle's drawing rect is in its own coordinates; mapping it into this list's
        // coordinates makes it comparable with the touch point.
        offsetDescendantRectToMyCoords(handle, rect);
        if (!rect.contains(x, y)) return false;
        dragFrom = dragTo = position;
        dragRow = row;
        row.setAlpha(0.5f);
        return true;
    }

    private void drop() {
        dragRow.setAlpha(1f);
        // For example, with items a b c d, dragging row 1 onto row 3 calls move(1, 3): b is
        // removed, leaving a c d, and inserted at index 3, giving a c d b.
        if (dragTo != dragFrom) ((DragAdapter) getAdapter()).move(dragFrom, dragTo);
        dragFrom = dragTo = INVALID_POSITION;
        dragRow = null;
    }
}
