/*
 * Starts the app as the launcher would, under Robolectric with native graphics, after
 * ScreenSupport has started a local content server. It waits until the home screen's more-apps
 * list has rows, then prints the screen's controls and the app titles and writes a screenshot. The
 * server is stopped in finally, whether or not any step throws.
 */
package saly.superherostudio.ironman.grandhero.photoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.ContentServer;

/**
 * The README's start command: the program as a user starts it from the launcher, under
 * Robolectric, against the content-server stand-in. Prints the home screen and draws it to
 * target/screens/home.png. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentServer server = ScreenSupport.startServer(context);
        try {
            // The launch intent comes from the manifest, so the run opens whichever activity the
            // manifest marks as launcher rather than a fixed class.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            final Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
            final RecyclerView moreApps = home.findViewById(R.id.recyclerView);
            // The rows appear asynchronously, so this polls for up to 20 seconds for an adapter
            // and at least one laid-out child before reading anything.
            ScreenSupport.waitFor("the more-apps strip", 20000,
                    () -> moreApps.getAdapter() != null && moreApps.getChildCount() > 0);
            // The half-second pause, then one always-true pass through waitFor, gives the row
            // images time to land before the screen is printed or drawn.
            Thread.sleep(500);
            ScreenSupport.waitFor("the loads", 5000, () -> true);
            System.out.println("Started " + launcher.getSimpleName() + " (" + launch.getAction() + ")");
            System.out.println("Home screen controls:");
            System.out.print(ScreenSupport.describe(home.findViewById(android.R.id.content)));
            System.out.println("More apps (" + moreApps.getAdapter().getItemCount() + "):");
            // Only rows laid out on screen are walked, so fewer titles can be printed than the
            // adapter count above.
            for (int i = 0; i < moreApps.getChildCount(); i++) {
                TextView title = moreApps.getChildAt(i).findViewById(R.id.title);
                System.out.println("  " + title.getText());
            }
            File png = ScreenSupport.drawScreen(home, "home");
            System.out.println("Screen written to " + png.getPath());
        } finally {
            server.stop();
        }
    }
}
