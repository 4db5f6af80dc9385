/*
 * Maps animation progress through a cubic Bézier whose end points are fixed at (0,0) and (1,1).
 * getInterpolation searches for the curve parameter whose x matches the input, then returns the
 * curve's y at that parameter. The two constants are shared easing curves.
 */
package org.calnelor.ui.Components;

import android.view.animation.Interpolator;

/**
 * An easing curve given by a cubic Bézier from (0,0) to (1,1) through two control points, as
 * CSS cubic-bezier() draws it.
 */
public class CubicBezierInterpolator implements Interpolator {
    public static final CubicBezierInterpolator EASE_OUT = new CubicBezierInterpolator(0, 0, .58, 1);
    public static final CubicBezierInterpolator EASE_OUT_QUINT = new CubicBezierInterpolator(.23, 1, .32, 1);

    private final double x1, y1, x2, y2;

    public CubicBezierInterpolator(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * One coordinate of the curve at t, with the end values 0 and 1 already folded in, so only the
     * two control values are passed.
     */
    private static double bezier(double t, double p1, double p2) {
        double u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    @Override
    public float getInterpolation(float x) {
        // the curve's x grows with t, so t for this x is found by halving the interval
        double lo = 0, hi = 1, t = x;
        // Thirty halvings narrow t to within 2^-30, about 1e-9. Example, EASE_OUT at x 0.5: first
        // t is 0.5 and the curve's x there is 0.3425 < 0.5, so lo moves to 0.5. An input above 1
        // keeps raising lo, so t ends near 1 and the output near 1.
        for (int i = 0; i < 30; i++) {
            t = (lo + hi) / 2;
            if (bezier(t, x1, x2) < x) {
                lo = t;
            } else {
                hi = t;
            }
        }
        return (float) bezier(t, y1, y2);
    }
}
