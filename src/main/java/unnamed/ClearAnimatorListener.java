package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.braverex.util.view.pattern.PatternView;

/**
 * Hiệu ứng
 */
public class ClearAnimatorListener extends AnimatorListenerAdapter {
	public final PatternView.PatternCell pattern;

	public ClearAnimatorListener(PatternView patternView, PatternView.PatternCell patternCell) {
		pattern = patternCell;
	}

	/**
	 * Clears the cell's animator reference when the animation ends, so the cell no longer holds a
	 * finished animator.
	 */
	@Override
	public void onAnimationEnd(Animator animky) {
		pattern.animator = null;
	}
}
