/*
 * Checks the spring animation as the login screen uses it on a LinearLayout in a Robolectric
 * activity. The box is moved to a Y translation of 500 at the start and reaches 0 after the main
 * looper runs for three seconds. The end callback still fires even though the listener is set
 * after startAnimation.
 */
package com.huawei.videolibrary.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;

import com.huawei.videolibrary.Base.ReboundAnimation.SpringAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpringAnimationTest {

    /**
     * As LoginActivity runs it: the box waits 500 px below its place, springs into place, and the
     * listener set after the start hears the end.
     */
    @Test
    public void loginBoxSpringsIntoPlace() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout box = new LinearLayout(activity);
        activity.setContentView(box);
        final boolean[] ended = {false};
        // The asserts show that the first two values are the starting and final Y translations,
        // 500 and 0.
        SpringAnimation animation = new SpringAnimation(box, 500, 0, 30, 9,
                SpringAnimation.SpringAnimationType.SpringAnimationTypeTranslateY, 500);
        animation.startAnimation();
        // Set after startAnimation, so the end notification must look up the listener when the
        // animation ends, not when it starts.
        animation.setListener(new SpringAnimation.SpringAnimationListener() {
            @Override
            public void springAnimationStart() {
            }

            @Override
            public void springAnimationEnd() {
                ended[0] = true;
            }
        });
        // Nothing has run on the looper yet, so the box is still at its starting translation.
        assertEquals(500f, box.getTranslationY(), 0f);
        // Moves the paused main looper's clock forward three seconds, running every animation
        // frame due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(ended[0]);
        assertEquals(0f, box.getTranslationY(), 0f);
    }
}
