package com.huawei.android.mediawork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.mediawork.view.widget.DownLoadProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateTest {

    /** The forced update's progress dialog inflates its packed layout and finds its views by R.java's ids. */
    @Test
    public void progressDialogInflatesItsLayout() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DownLoadProgressDialog dialog = new DownLoadProgressDialog(activity);
        dialog.show();
        assertNotNull(dialog.getMainTipsTextView());
        assertNotNull(dialog.getProgressText());
        assertEquals(0, dialog.getProgressBar().getProgress());
        assertEquals(100, dialog.getProgressBar().getMax());
    }
}
