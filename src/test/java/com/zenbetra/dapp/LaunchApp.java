package com.zenbetra.dapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.zenbetra.testing.AndroidHost;
import com.zenbetra.testing.StubServerHelper;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * "Runs" the app: starts the back end's stand-in, then the manifest's LAUNCHER activity under
 * Robolectric, follows it to the screen it opens (WelcomeActivity -> MainActivity), prints the
 * view tree with its texts and writes target/screen.png. Not picked up by a plain `mvn test`
 * (name does not end in Test); run it with
 *   mvn -B -q test -Dtest=LaunchApp
 * or as a program via its main().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)        // real pixels for the screenshot
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

  public static void main(String[] args) {
    Result r = JUnitCore.runClasses(LaunchApp.class);
    for (Failure f : r.getFailures()) System.err.println(f.getTrace());
    System.exit(r.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void launch() throws Exception {
    StubServerHelper.start();
    AndroidHost.prepare();
    Context app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity activity = null;
    while (intent != null) {          // a screen that finishes at once hands on to the one it starts
      Class<? extends Activity> cls =
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
      intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
    }
    StubServerHelper.settle();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // frames follow the clock: lay the window out

    View root = activity.getWindow().getDecorView();
    System.out.println("== " + activity.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    dump(root, "");

    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    new File("target").mkdirs();
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot: target/screen.png");
  }

  private static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    String id = v.getId() == View.NO_ID ? "" : " #" + idName(v);
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getSimpleName() + id + text);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }

  private static String idName(View v) {
    try {
      return v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException e) {
      return Integer.toHexString(v.getId());
    }
  }
}
