package scratch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import com.quaralia.mobileoa.OAStand;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShotScratchTest {
    static void shot(Activity a, String name) throws Exception {
        OAStand.waitFor(() -> false);
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        new File("target/scratch").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/scratch/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    @Test
    public void shots() throws Exception {
        StubServers s = OAStand.start();
        OAStand.login("zhangsan", "123456");
        Activity a = null;
        for (String cls : System.getProperty("shot.class", "com.quaralia.mobileoa.actys.MOAMainActivity").split(",")) {
            a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls)).setup().get();
            shot(a, cls.substring(cls.lastIndexOf('.') + 1));
        }
        String clicks = System.getProperty("shot.clicks", "");
        int n = 0;
        for (String c : clicks.split(",")) {
            if (c.isEmpty()) continue;
            int id = a.getResources().getIdentifier(c, "id", a.getPackageName());
            View v = a.findViewById(id);
            System.out.println("click " + c + " -> " + v);
            if (v != null) v.performClick();
            shot(a, "click" + (++n));
        }
        s.stop();
    }
}
