package com.braverex.util.view.pattern;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClearAnimatorListener;
import unnamed.PatternAnimateRunnable;
import unnamed.PatternAnimatorListener;

/**
 * A 3x3 grid of dots on which the user draws an unlock pattern by joining dots with a finger.
 * A dot that joins the pattern grows and shrinks again, and the line runs out to it.
 */
public class PatternView extends View {

    /** One dot of the grid; row and column run 0..2. */
    public static class Cell {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /** Drawing state of one dot: its radius and the end of the line running out to it. */
    public static class PatternCell {
        public float radius;
        public float currentX = Float.MIN_VALUE;
        public float currentY = Float.MIN_VALUE;
        public Animator animator;
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternDetected(List<Cell> pattern);
    }

    // Dot diameters: width when the dot joins the pattern, height at rest.
    public int width;
    public int height;
    // Interpolator of the dot animation.
    public Interpolator mode = new DecelerateInterpolator();

    public OnPatternListener listener;
    public final Cell[][] cells = new Cell[3][3];
    public final PatternCell[][] cellStates = new PatternCell[3][3];
    public final boolean[][] selected = new boolean[3][3];
    public final ArrayList<Cell> pattern = new ArrayList<>(9);
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float touchX = -1, touchY = -1;
    public boolean inProgress;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        width = Math.round(28 * density);
        height = Math.round(12 * density);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                cells[i][j] = new Cell(i, j);
                cellStates[i][j] = new PatternCell();
                cellStates[i][j].radius = height / 2;
            }
        }
        dotPaint.setColor(Color.WHITE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(height / 2);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void clearPattern() {
        pattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                selected[i][j] = false;
                PatternCell state = cellStates[i][j];
                if (state.animator != null) {
                    state.animator.cancel();
                }
                state.radius = height / 2;
                state.currentX = Float.MIN_VALUE;
                state.currentY = Float.MIN_VALUE;
            }
        }
        invalidate();
    }

    public float centerX(int column) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
        return getPaddingLeft() + cellWidth * column + cellWidth / 2f;
    }

    public float centerY(int row) {
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        return getPaddingTop() + cellHeight * row + cellHeight / 2f;
    }

    // The dot under (x, y): within a third of its cell from the centre, else null.
    public Cell hitCell(float x, float y) {
        float hitX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f / 3f;
        float hitY = (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f / 3f;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (Math.abs(x - centerX(j)) <= hitX && Math.abs(y - centerY(i)) <= hitY) {
                    return cells[i][j];
                }
            }
        }
        return null;
    }

    public void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // A dot passed over in a straight line between the last one and this one joins first.
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                Cell middle = cells[last.row + dRow / 2][last.column + dColumn / 2];
                if (!selected[middle.row][middle.column]) {
                    addCell(middle);
                }
            }
        }
        Cell last = pattern.isEmpty() ? null : pattern.get(pattern.size() - 1);
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        PatternCell state = cellStates[cell.row][cell.column];
        startCellAnimation(height / 2, width / 2, 96L, mode, state, new PatternAnimateRunnable(this, state));
        if (last != null) {
            float startX = touchX >= 0 ? touchX : centerX(last.column);
            float startY = touchY >= 0 ? touchY : centerY(last.row);
            ValueAnimator lineAnimator = ValueAnimator.ofFloat(0f, 1f);
            lineAnimator.addUpdateListener(new PatternAnimatorListener(this, state,
                    startX, centerX(cell.column), startY, centerY(cell.row)));
            lineAnimator.addListener(new ClearAnimatorListener(this, state));
            lineAnimator.setInterpolator(mode);
            lineAnimator.setDuration(100L);
            state.currentX = startX;
            state.currentY = startY;
            state.animator = lineAnimator;
            lineAnimator.start();
        }
    }

    public void startCellAnimation(float start, float end, long duration, Interpolator interpolator,
                                   final PatternCell state, final Runnable endRunnable) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                state.radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (endRunnable != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endRunnable.run();
                }
            });
        }
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                // fall through: the first touch may already be on a dot
            case MotionEvent.ACTION_MOVE:
                Cell cell = hitCell(x, y);
                if (cell != null && !selected[cell.row][cell.column]) {
                    addCell(cell);
                }
                touchX = x;
                touchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                touchX = -1;
                touchY = -1;
                invalidate();
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int k = 1; k < pattern.size(); k++) {
            Cell from = pattern.get(k - 1);
            Cell to = pattern.get(k);
            PatternCell state = cellStates[to.row][to.column];
            float endX = state.animator != null ? state.currentX : centerX(to.column);
            float endY = state.animator != null ? state.currentY : centerY(to.row);
            canvas.drawLine(centerX(from.column), centerY(from.row), endX, endY, linePaint);
        }
        if (inProgress && !pattern.isEmpty() && touchX >= 0) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                canvas.drawCircle(centerX(j), centerY(i), cellStates[i][j].radius, dotPaint);
            }
        }
    }
}
