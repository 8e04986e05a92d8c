// The start command's host (README, "Start the program"): Robolectric boots the real App and SplashActivity
// with the stand-in server running, walks Splash -> Continue -> Main as a user does, prints what each screen
// shows and saves a PNG of it under target/screens. The app's own classes do the rest.
// Run: mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.page.main.MainActivity;
import com.prilaren.videoretouch.page.splash.SplashActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    /**
     * A class rule starts the server and sets its redirect property before any activity is built,
     * and keeps it for the whole class.
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        show("1-splash", splash);
        // Continue moves through the intro pages; on the last one it opens the home screen.
        Intent next = null;
        // At most five clicks; an intro with more pages ends in the AssertionError below.
        for (int page = 0; page < 5 && next == null; page++) {
            splash.findViewById(R.id.tv_continue).performClick();
            settle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("Continue opened no screen");
        }
        // Robolectric only records started intents, so the home screen is built here from the
        // captured one.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        show("2-main", main);

        // A second start skips the intro and goes straight to the home screen.
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This relies on state the first run left in this same test, because Robolectric resets
        // app state between tests.
        settle();
        Intent direct = shadowOf(again).getNextStartedActivity();
        System.out.println("== second start opens " + (direct == null ? "nothing" : direct.getComponent().getClassName()));
    }

    private static void settle() {
        // Advances the main-looper clock by two seconds, so posted and delayed tasks due within
        // that window run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(root);
        // Sizes are fixed at 1080x1920 so the layout matches the bitmap below; a larger layout
        // would be cut off in the PNG.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The result is ignored; if the folder still does not exist, FileOutputStream throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }

    private static void printTexts(View view) {
        // Both INVISIBLE and GONE views are skipped along with their whole subtree, even visible
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views with no id are printed as "text".
            String id = view.getId() == View.NO_ID ? "text" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("   " + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
