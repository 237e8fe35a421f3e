/*
 * Computes points on a quadratic Bézier curve for ValueAnimator.ofObject, using a control point
 * fixed at construction. AddToCartAnime uses it to move its flying image. Fraction 0 gives the
 * start point and fraction 1 gives the end point.
 */
package com.rendaro.mall.android.cart.animutil;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierTypeEvaluator implements TypeEvaluator<PointF> {
    /**
     * Kept by reference, so changing the passed PointF later changes the curve.
     */
    private PointF mControllPoint;//bezier control point

    public BezierTypeEvaluator(PointF controllPoint) {
        mControllPoint = controllPoint;
    }

    /**
     * Returns a new PointF on each call; for t=0.5, start (0,0), control (100,0) and end (100,100)
     * it gives x=0.25·0+0.5·100+0.25·100=75 and y=0+0+25=25.
     */
    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        PointF point = new PointF();
        //use bezier function's instance to calculate x,y coordinate
        point.x = (1 - t) * (1 - t) * startValue.x + 2 * t * (1 - t) * mControllPoint.x + t * t * endValue.x;
        point.y = (1 - t) * (1 - t) * startValue.y + 2 * t * (1 - t) * mControllPoint.y + t * t * endValue.y;
        return point;
    }
}
