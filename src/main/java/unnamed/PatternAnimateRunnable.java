/*
 * Runnable that, each time it runs, calls startCellAnimation on the stored view for the stored
 * cell. It reads the view's width, height and mode at run time and passes null as the last
 * argument.
 */
package unnamed;

import com.braverex.util.view.pattern.PatternView;

public class PatternAnimateRunnable implements Runnable {

    // Starts the cell animation from the centre of the view.
    public final PatternView patternView;
    public final PatternView.PatternCell pattern;

    public PatternAnimateRunnable(final PatternView view, final PatternView.PatternCell cell) {
        this.patternView = view;
        this.pattern = cell;
    }

    @Override
    public void run() {
        PatternView view = this.patternView;
        view.startCellAnimation(view.width / 2, view.height / 2, 192L, view.mode, this.pattern, null);
    }

}
