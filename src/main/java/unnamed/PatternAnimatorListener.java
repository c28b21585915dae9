package unnamed;

import android.animation.ValueAnimator;

import com.braverex.util.view.pattern.PatternView;

/**
 * Listener Animation. Chuyển vị trí 1 view từ vị trí này tới vị trí khác
 */
public class PatternAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final PatternView pathView;
    public final PatternView.PatternCell pathPoint;
    public final float startX;
    public final float endX;
    public final float startY;
    public final float endY;

    /**
     * @param pathView   PatternView
     * @param pathPoint  PatternCell
     * @param startX     Vị trí x hiện tại
     * @param endX       Vị trí x tiếp theo
     * @param startY     Vị trí y hiện tại
     * @param endY       Vị trí y tiếp theo
     */
    public PatternAnimatorListener(PatternView pathView, PatternView.PatternCell pathPoint,
                                   float startX,
                                   float endX, float startY, float endY) {
        this.pathView = pathView;
        this.pathPoint = pathPoint;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float t = (Float) animation.getAnimatedValue();
        float tInv = 1f - t;
        this.pathPoint.currentX = this.startX * tInv + this.endX * t;
        this.pathPoint.currentY = this.startY * tInv + this.endY * t;
        this.pathView.invalidate();
    }
}
