/* Stand-in for MPAndroidChart (Easing): draws the pie's slices; styling calls are kept and may do nothing. */
package com.github.mikephil.charting.animation;

public class Easing {
    public interface EasingFunction {
    }

    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
    };

    public static final EasingFunction EaseInOutCubic = new EasingFunction() {
    };
}
