package in.gov.wb.annadatri;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import department.StandInServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: boots the app in Robolectric (its host) with the stand-in server running, launches
 * SelectActivity (or -Dstart.activity=Name with -Dstart.extras=key=value,key=value), prints the
 * texts on the screen and writes a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Started before launch so that the screen's first requests find the server up.
        StandInServer.start();
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            name = "SelectActivity";
        }
        Intent intent = new Intent();
        // An unset property splits to one empty entry, which has no "=" and adds no extra. A pair
        // splits at its first "=", so a value may hold "=" but never ",".
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        // The name is looked up in in.gov.wb.annadatri; an unknown name throws
        // ClassNotFoundException.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName("in.gov.wb.annadatri." + name);
        Activity activity = Screens.start(type, intent);
        // The screen's requests and their cascades answer on the main looper: let them land.
        long end = System.currentTimeMillis() + 2000;
        Screens.waitFor(() -> System.currentTimeMillis() > end);

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " ==");
        for (String text : Screens.texts(root)) {
            System.out.println(text);
        }
        // The bitmap is at least 1×1 because createBitmap throws on a zero width or height, as for
        // a root that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
