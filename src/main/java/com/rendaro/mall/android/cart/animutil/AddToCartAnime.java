/*
 * Plays a "fly to cart" animation. A copy of the product image starts at the start view's position
 * and follows a quadratic Bézier curve to just above the cart icon while shrinking to a tenth of
 * its size. The image sits in a transparent full-size layer that each call adds to the window's
 * decor view. When the animation ends, the image and its layer are removed, the cart badge's
 * number is incremented and a pop animation is played on the badge.
 */
package com.rendaro.mall.android.cart.animutil;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.ToolsUtil;

public class AddToCartAnime {
    int startCount;
    int endCount=0;
    /**
     * The activity supplies the window whose decor view hosts the animation layers.
     */
    Activity activity;
    /**
     * Badge whose text is read back as the cart count, so it must always hold an integer string.
     */
    TextView shopCart;
    ImageView imgCart_icon;

    /**
     * Layer of the most recent run; each run's end callback removes the layer it actually used,
     * found through its image's parent, so overlapping runs clean up independently.
     */
    private ViewGroup anim_mask_layout;

    public AddToCartAnime(Activity context, TextView shopCart, ImageView imgCart_icon) {
        this.activity = context;
        this.shopCart = shopCart;
        this.imgCart_icon = imgCart_icon;
    }

    public void startAddToCartAnim(final Drawable pic, View start_view, View tv_buy_qty, View end_view) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        final int[] start_location = new int[2];
        final int[] cart_location = new int[2];
        final int[] end_location = new int[2];
        start_view.getLocationInWindow(start_location);
        imgCart_icon.getLocationOnScreen(cart_location);
        end_view.getLocationInWindow(end_location);

        final ImageView imageView = new ImageView(activity);
        anim_mask_layout.addView(imageView);
        // The flying image takes the start view's size, so the shrink begins at the same visible
        // size.
        imageView.getLayoutParams().width = ToolsUtil.getViewWidth(start_view);
        imageView.getLayoutParams().height = ToolsUtil.getViewHeight(start_view);

        imageView.setVisibility(View.VISIBLE);
        imageView.setX(start_location[0]);
        imageView.setY(start_location[1]);

        if (pic != null) {
            imageView.setImageDrawable(pic);
        }
        // Centers the image horizontally over the icon and lifts it by half the icon's height; an
        // icon at (900, 1700) with size 60×60 and an image 100 wide gives a target of (880, 1670).
        cart_location[0] = cart_location[0] + imgCart_icon.getWidth() / 2 - ToolsUtil.getViewWidth(start_view) / 2;
        cart_location[1] = cart_location[1] - imgCart_icon.getHeight() / 2;


        // 定义关键帧 开始
        PointF startF = new PointF();
        PointF endF = new PointF();
        PointF controller;
        startF.x = start_location[0];
        startF.y = start_location[1];


        endF.x = cart_location[0];
        endF.y = cart_location[1];

        // With the control point at (end x, start y), the path leaves the start moving
        // horizontally and arrives at the cart moving vertically.
        controller = new PointF();
        controller.x = endF.x;
        controller.y = startF.y;


        final ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierTypeEvaluator(controller), startF, endF);

        // The motion starts slowly and speeds up toward the cart.
        valueAnimator.setInterpolator(new AccelerateInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is the PointF produced by BezierTypeEvaluator for the current
                // fraction.
                PointF pointF = (PointF) animation.getAnimatedValue();
                imageView.setX(pointF.x);
                imageView.setY(pointF.y);
            }
        });
        // 定义关键帧 结束

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                imageView.setVisibility(View.GONE);
                ViewGroup layer = (ViewGroup) imageView.getParent();
                // Removes the image, then its now-empty layer, so repeated adds leave no layers
                // behind in the decor view.
                layer.removeView(imageView);
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(layer);
                // parseInt throws NumberFormatException if the badge text is empty or not a
                // number.
                int startQty = Integer.parseInt(shopCart.getText().toString());
                int endQty = startQty + 1;
                shopCart.setText(String.valueOf(endQty));

                shopCart.setVisibility(endQty > 0 ? View.VISIBLE : View.GONE);
                // The cart icon switches to home_cart_1 whenever the badge is visible, otherwise
                // to home_cart.
                imgCart_icon.setImageResource(shopCart.getVisibility() == View.VISIBLE ? R.drawable.home_cart_1 : R.drawable.home_cart);

                // 弹跳动画
                ToolsUtil.startPopAnim(shopCart);
            }



            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        ObjectAnimator oanim1 = new ObjectAnimator();
        // Scales from 1 down to 0.1 on each axis, in step with the movement.
        ObjectAnimator mAnimatorX = ObjectAnimator.ofFloat(imageView, "scaleX", DOWN_SCALE,TO_SCALE);
        ObjectAnimator oanim2 = new ObjectAnimator();
        ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(imageView, "scaleY", DOWN_SCALE,TO_SCALE);

        AnimatorSet set = new AnimatorSet();
        // setDuration on the set applies 500 ms to all three animators, so movement and shrinking
        // finish together.
        set.playTogether(valueAnimator,mAnimatorX,mAnimatorY);
        set.setDuration(500L);
        set.start();

    }

    private static final int DOWN_SCALE = 1;
    private static final float TO_SCALE = 0.1f ;

    /**
     * @return 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // Adds a new full-size transparent LinearLayout to the decor view on each call, so each
        // animation draws above the activity's content.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }
}
