package scratch;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GfxTest {
    @Test
    public void draw() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        TextView tv = new TextView(a);
        tv.setText("登录 Login 电影");
        tv.setTextSize(30);
        tv.setBackgroundColor(0xFFFFFFFF);
        a.setContentView(tv);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View root = a.getWindow().getDecorView();
        System.out.println("size " + root.getWidth() + "x" + root.getHeight());
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        FileOutputStream out = new FileOutputStream("/tmp/scratch/gfx.png");
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
