/*
 * Computes a damped spring's motion once in the constructor and replays it through an
 * ObjectAnimator on the chosen view property. simulate returns a table of progress values, one per
 * millisecond. Its length sets the duration, and a custom interpolator looks values up in it, so
 * the animator's linear time follows the spring curve, including overshoot past to. startAnimation
 * snaps the view to from before starting, and the listener receives the animator's start and end
 * events.
 */
package com.huawei.videolibrary.Base.ReboundAnimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.util.Property;
import android.view.View;

/**
 * 弹簧动画：View的属性从from弹到to。弹簧按质量1、劲度tension、阻尼friction计算，
 * 运动到静止所需的时间即动画时长，delay毫秒后开始。
 */
public class SpringAnimation {

    public enum SpringAnimationType {
        SpringAnimationTypeTranslateY(View.TRANSLATION_Y);

        private final Property<View, Float> property;

        SpringAnimationType(Property<View, Float> property) {
            this.property = property;
        }
    }

    public interface SpringAnimationListener {
        void springAnimationStart();

        void springAnimationEnd();
    }

    /** 弹簧模拟的步长，毫秒 */
    private static final int STEP_MS = 1;

    /** 位移和速度都小于此值（相对from到to的距离）即视为静止 */
    private static final double REST_THRESHOLD = 0.001;

    /** 最长模拟10秒 */
    private static final int MAX_MS = 10000;

    private final View view;
    private final int from;
    private final SpringAnimationType type;
    private final ObjectAnimator animator;
    private SpringAnimationListener listener;

    public SpringAnimation(View view, int from, int to, int tension, int friction,
            SpringAnimationType type, int delay) {
        this.view = view;
        this.from = from;
        this.type = type;
        final float[] progress = simulate(tension, friction);
        animator = ObjectAnimator.ofFloat(view, type.property, from, to);
        // The duration is the number of samples minus one, in milliseconds; for example, 301
        // samples give 300 ms.
        animator.setDuration((progress.length - 1) * STEP_MS);
        animator.setStartDelay(delay);
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // Picks the nearest sample: input 0.5 with 301 samples gives index 150. The clamp
                // keeps inputs outside 0..1 inside the table.
                int index = Math.round(input * (progress.length - 1));
                return progress[Math.max(0, Math.min(progress.length - 1, index))];
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.springAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.springAnimationEnd();
                }
            }
        });
    }

    /**
     * 从静止的起点开始，按步长积分弹簧运动，返回每一步已走过的比例（0为from，1为to，可越过1回弹）。
     */
    private static float[] simulate(int tension, int friction) {
        float[] steps = new float[MAX_MS / STEP_MS + 1];
        double dt = STEP_MS / 1000.0;
        // 距终点的位移（以from到to的距离为1）和速度
        double x = 1;
        double v = 0;
        int n = 0;
        steps[n++] = 0f;
        while (n < steps.length) {
            // Semi-implicit Euler step with mass 1: velocity is updated first from spring force
            // and damping, then position moves with the new velocity.
            v += (-tension * x - friction * v) * dt;
            x += v * dt;
            steps[n++] = (float) (1 - x);
            if (Math.abs(x) < REST_THRESHOLD && Math.abs(v) < REST_THRESHOLD) {
                break;
            }
        }
        // Forces the last sample to exactly 1, so the view lands on to even when the 10 s cap ends
        // the loop before rest.
        steps[n - 1] = 1f;
        float[] progress = new float[n];
        System.arraycopy(steps, 0, progress, 0, n);
        return progress;
    }

    /**
     * View先停在from处，delay后开始弹向to。
     */
    public void startAnimation() {
        // Setting from before start keeps the view there during the start delay.
        type.property.set(view, (float) from);
        animator.start();
    }

    public void setListener(SpringAnimationListener listener) {
        this.listener = listener;
    }
}
