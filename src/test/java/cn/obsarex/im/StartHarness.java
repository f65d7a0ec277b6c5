/*
 * A JUnit test run under Robolectric with native graphics on a 360 by 720 dp screen, used to start
 * one screen by hand. It signs in through Session and builds the Intent from system properties. It
 * then opens the named activity and lets the main looper settle. Finally it writes the window as a
 * PNG and prints every visible non-empty text in view-tree order.
 */
package cn.obsarex.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host's part for the screen named by -Dscreen (its extras by -Dextras as
 * key=value, key=long:1, key=int:1 or key=bool:true, comma separated), signed in as -Duser: starts
 * the backend stand-in, opens the screen, draws it to target/screens/NAME.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartHarness {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Without -Duser, the seeded u1001 signs in.
        Session.signIn(System.getProperty("user", "u1001"));
        Intent intent = new Intent();
        String extras = System.getProperty("extras", "");
        // An empty -Dextras adds nothing. Each pair splits on its first '=' only, so a value may
        // contain '=' but never ','. For example, id=long:7,name=Bob puts a long 7 and the string
        // Bob.
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
            String[] kv = pair.split("=", 2);
            String value = kv[1];
            // The prefix picks the extra's type and is cut off (5, 4 or 5 characters) before
            // parsing. A value without a prefix goes in as a string.
            if (value.startsWith("long:")) {
                intent.putExtra(kv[0], Long.parseLong(value.substring(5)));
            } else if (value.startsWith("int:")) {
                intent.putExtra(kv[0], Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("bool:")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(value.substring(5)));
            } else {
                intent.putExtra(kv[0], value);
            }
        }
        // -Dscreen must give the activity's fully qualified class name.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(System.getProperty("screen"));
        Activity activity = Session.open(screen, intent);
        // Idling, a half-second sleep, then idling again lets work that background threads post
        // during the sleep reach the screen before it is drawn.
        Session.waitFor(() -> true);
        Thread.sleep(500);
        Session.waitFor(() -> true);

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // White is painted first so that areas the views leave transparent come out white in the
        // PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // The file is named by the activity's simple name, so a second run of the same screen
        // overwrites the first.
        File out = new File("target/screens/" + screen.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen " + screen.getName() + " drawn to " + out.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
