/* Stand-in for MPAndroidChart (Easing): draws the pie's slices; styling calls are kept and may do nothing. */
package com.github.mikephil.charting.animation;

public class Easing {
    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return input < 0.5f ? 2 * input * input : 1 - (float) Math.pow(-2 * input + 2, 2) / 2;
        }
    };

    public static final EasingFunction EaseInOutCubic = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return input < 0.5f ? 4 * input * input * input : 1 - (float) Math.pow(-2 * input + 2, 3) / 2;
        }
    };
}
