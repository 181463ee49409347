// Stand-in for hmaserv's GuideView: a TV guide grid (row 0 times, column 0 channels, (0,0) the date; program cells span columns).
package com.hmaserv.guideview.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ottactivenew3.app.R;

import guide.GuidePosition;

import java.util.ArrayList;
import java.util.List;

// Only the cells in view are built and bound (again on refresh and when a move leaves the view).
public class GuideView extends FrameLayout {
    public interface OnBindViewListener {
        int getRowCount();

        int getColumnCount();

        int getColumnSpan(int row, int column);

        void onBindDateView(View view, GuidePosition position);

        void onBindChannelView(View view, GuidePosition position);

        void onBindProgramView(View view, GuidePosition position, int lastPosition);

        void onBindTimeView(View view, GuidePosition position);
    }

    private final int dateLayout, timeLayout, channelLayout, programLayout, columnWidth, rowHeight;
    private final LinearLayout grid;
    private final List<View> programCells = new ArrayList<>();
    private OnBindViewListener listener;
    private int firstRow = 1, firstColumn = 1, row = 1, column = 1;
    private boolean wantsFocus = true;

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GuideView);
        dateLayout = a.getResourceId(R.styleable.GuideView_dateLayout, 0);
        timeLayout = a.getResourceId(R.styleable.GuideView_timeLayout, 0);
        channelLayout = a.getResourceId(R.styleable.GuideView_channelLayout, 0);
        programLayout = a.getResourceId(R.styleable.GuideView_programLayout, 0);
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        columnWidth = (int) (120 * density);
        rowHeight = (int) (48 * density);
        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        addView(grid);
    }

    public void setOnBindView(OnBindViewListener listener) {
        this.listener = listener;
        refresh();
    }

    // A channel index: channel n is row n + 1.
    public void setFirstRowPosition(int position) {
        firstRow = row = position + 1;
    }

    public void setFirstColumnPosition(int position) {
        firstColumn = column = Math.max(1, position);
    }

    // Cells shown, counting one partly shown; the time row and the channel column take one each.
    private int shown(int size, int cell) {
        return size > 0 ? Math.max(1, (size + cell - 1) / cell - 1) : 4;
    }

    public void refresh() {
        grid.removeAllViews();
        programCells.clear();
        if (listener == null || listener.getColumnCount() < 2) {
            return;
        }
        int rows = listener.getRowCount(), columns = listener.getColumnCount();
        int shownRows = shown(getHeight(), rowHeight), shownColumns = shown(getWidth(), columnWidth);
        // Like a scroll, the shown part stops at the last row and column.
        firstRow = Math.max(1, Math.min(firstRow, rows - shownRows));
        firstColumn = Math.max(1, Math.min(firstColumn, columns - shownColumns));
        int lastColumn = Math.min(columns, firstColumn + shownColumns);
        LinearLayout line = addLine();
        // The date cell is bound with the column before the first shown one, so it follows the scroll.
        listener.onBindDateView(addCell(line, dateLayout, 1), new GuidePosition(0, firstColumn - 1));
        for (int c = firstColumn; c < lastColumn; c++) {
            listener.onBindTimeView(addCell(line, timeLayout, 1), new GuidePosition(0, c));
        }
        for (int r = firstRow; r < Math.min(rows, firstRow + shownRows); r++) {
            line = addLine();
            listener.onBindChannelView(addCell(line, channelLayout, 1), new GuidePosition(r, 0));
            for (int c = firstColumn; c < lastColumn; ) {
                int span = Math.max(1, listener.getColumnSpan(r, c));
                View cell = addCell(line, programLayout, Math.min(span, lastColumn - c));
                GuidePosition position = new GuidePosition(r, c);
                cell.setTag(position);
                programCells.add(cell);
                listener.onBindProgramView(cell, position, c + span - 1);
                c += span;
            }
        }
        if (wantsFocus) {
            focusCell();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::refresh);
    }

    private LinearLayout addLine() {
        LinearLayout line = new LinearLayout(getContext());
        grid.addView(line, new LinearLayout.LayoutParams(-2, rowHeight));
        return line;
    }

    private View addCell(LinearLayout line, int layout, int span) {
        View cell = LayoutInflater.from(getContext()).inflate(layout, line, false);
        line.addView(cell, new LinearLayout.LayoutParams(span * columnWidth, -1));
        return cell;
    }

    private void focusCell() {
        View cell = focusedCell();
        if (cell != null) {
            cell.requestFocus();
        }
    }

    // The shown program cell covering the focused column of the focused row.
    private View focusedCell() {
        View found = null;
        for (View cell : programCells) {
            GuidePosition p = (GuidePosition) cell.getTag();
            if (p.getRow() == row && p.getColumn() <= column) {
                found = cell;
            }
        }
        return found;
    }

    // The first column of the cell covering column c, counting spans from column 1.
    private int cellStart(int r, int c) {
        int start = 1;
        for (int next; (next = start + Math.max(1, listener.getColumnSpan(r, start))) <= c; ) {
            start = next;
        }
        return start;
    }

    private void move(int r, int c) {
        if (listener == null) {
            return;
        }
        row = Math.max(1, Math.min(r, listener.getRowCount() - 1));
        column = Math.max(1, Math.min(c, listener.getColumnCount() - 1));
        wantsFocus = true;
        int top = Math.min(row, Math.max(firstRow, row - shown(getHeight(), rowHeight) + 1));
        int left = Math.min(column, Math.max(firstColumn, column - shown(getWidth(), columnWidth) + 1));
        if (top != firstRow || left != firstColumn) {
            firstRow = top;
            firstColumn = left;
            refresh();
        } else {
            focusCell();
        }
    }

    public void moveUp() {
        move(row - 1, column);
    }

    public void moveDown() {
        move(row + 1, column);
    }

    public void moveLeft() {
        if (listener != null) {
            move(row, cellStart(row, column) - 1);
        }
    }

    public void moveRight() {
        if (listener != null) {
            int start = cellStart(row, column);
            move(row, start + Math.max(1, listener.getColumnSpan(row, start)));
        }
    }

    public void releaseFocus() {
        wantsFocus = false;
        View focused = findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }

    // A cell focused by touch or by the framework becomes the focused position.
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        for (View v = focused; v != this && v != null; v = (View) v.getParent()) {
            if (v.getTag() instanceof GuidePosition) {
                row = ((GuidePosition) v.getTag()).getRow();
                column = ((GuidePosition) v.getTag()).getColumn();
                wantsFocus = true;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                moveUp();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                moveDown();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                moveLeft();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                moveRight();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                View cell = focusedCell();
                View target = cell == null ? null : clickable(cell);
                if (target != null) {
                    target.performClick();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static View clickable(View v) {
        if (v.isClickable()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = clickable(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
