/*
 * Drives the app's screens one after another in Robolectric against the stub servers and records
 * each one. The test resolves the first intent (the -Dstart.activity class, or the manifest's
 * launcher found by launcher()) and builds its activity. It then lets the main looper and the
 * app's threads settle, and prints and draws the top screen with show(). The next intent is
 * whatever the shown activity started. When nothing was started and the top is finishing, the loop
 * pops it and hands its result to the activity below, as the back stack would. The list of
 * controllers and the parallel list of request codes must stay the same length, because every pop
 * removes from both.
 */
package com.quaralia.host;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.xml.xpath.XPathFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;

import stubs.server.StubServers;

/**
 * The start command (README): starts the stand-in servers, then the app in its host as Android would: the
 * Application (Robolectric makes it from the manifest), then the manifest's launcher activity, or the one named
 * by -Dstart.activity, following each activity it starts (at most -Dstart.screens). For each screen it prints the
 * activity, the texts shown (dialogs and toasts too) and saves target/screens/NN-ClassName.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Relative to the working directory; start() creates it and empties it first, so a run leaves
     * only its own pictures.
     */
    private static final File SCREENS = new File("target/screens");
    /**
     * Set once by startStandIns and stopped by stopStandIns.
     */
    private static StubServers servers;

    /** Before the Application: the app's addresses on this machine reach the stand-ins. */
    @BeforeClass
    public static void startStandIns() throws Exception {
        servers = StubServers.start();
        servers.installClientSettings();
        System.out.println("stand-ins: platform " + servers.platformUrl() + "  OA " + servers.oaUrl()
                + "  MQTT " + servers.mqttUri());
    }

    @AfterClass
    public static void stopStandIns() {
        // Null when StubServers.start() threw, so there is nothing to stop.
        if (servers != null) servers.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName());
        // A -Dstart.activity value wins, but launcher() still reads the manifest, because the
        // default argument is evaluated before the property lookup.
        String launcher = System.getProperty("start.activity", launcher());
        if (launcher == null) {
            System.out.println("no launcher activity is declared in the manifest: nothing to start");
            return;
        }
        // Action, category and new-task flag match a start from the home screen; setClassName with
        // the app as context fixes the package to the app's own.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SCREENS.mkdirs();
        // Clearing old pictures keeps an earlier run's screens from mixing with this run's
        // numbering.
        for (File f : SCREENS.listFiles()) f.delete();
        // The last entry is the top of the back stack; requests holds, at the same index, the
        // request code that entry was started with, or -1.
        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        List<Integer> requests = new ArrayList<>();
        // Request code of the intent about to be started; -1 for the first, since nothing asked
        // for its result.
        int requestCode = -1;
        // Each pass shows one screen, so -Dstart.screens=3 stops after the third picture whatever
        // the app starts next; the default is 10.
        int max = Integer.getInteger("start.screens", 10);
        for (int n = 1; n <= max; n++) {
            if (intent != null) {
                // The package manager checks the manifest. An explicit intent to a class the
                // manifest lacks fails the assert below, while an implicit intent nothing in the
                // app answers ends the run.
                ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
                if (target == null && intent.getComponent() == null) { // another app's part, not the host's
                    System.out.println("leaves the app: " + intent);
                    break;
                }
                assertNotNull("the manifest declares no " + intent.getComponent(), target);
                ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                // The covered screen is paused and then stopped before the new one is created, in
                // the order Android uses.
                if (top != null) top.pause().stop();
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
                // setup() runs create, start, post-create, resume and visible, so the new top is
                // fully shown before it is drawn.
                stack.add(Robolectric.buildActivity(cls, intent).setup());
                requests.add(requestCode);
            } else { // the top finished without starting another: back to the one below, with its result
                // Reached only when the last pass started nothing and its top was finishing.
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                int request = requests.remove(requests.size() - 1);
                done.pause().stop().destroy();
                // With the last screen finished, the app has closed and nothing is left to show.
                if (stack.isEmpty()) break;
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                // restart() takes the stopped activity through onRestart and onStart; the result
                // is delivered before resume(), the same order Android uses, where
                // onActivityResult comes before onResume.
                below.restart();
                // A negative code means the finished activity was started without asking for a
                // result, so none is delivered.
                if (request >= 0) {
                    shadowOf(below.get()).callOnActivityResult(request, shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                }
                below.resume();
            }
            Activity shown = stack.get(stack.size() - 1).get();
            // Settling before drawing lets a splash timer fire and server data arrive, so the
            // picture and the next intent both reflect the screen at rest.
            settle(app);
            show(n, shown);
            // getNextStartedActivity consumes the intent, so each started activity is followed
            // only once.
            intent = shadowOf(app).getNextStartedActivity();
            IntentForResult forResult = shadowOf(shown).getNextStartedActivityForResult();
            // Stays -1 unless an intent was started and the shown activity also recorded a start
            // for a result; startActivityForResult(i, 5), for example, gives 5.
            requestCode = intent != null && forResult != null ? forResult.requestCode : -1;
            if (intent == null && !shown.isFinishing()) break; // the screen stays: the start has come to rest
            // Walks down from the top and drops, together with their request codes, the activities
            // that finished while starting the next one, stopping at the first that is still
            // alive. With no intent the walk does nothing, and the pop branch handles that case on
            // the next pass.
            for (int i = stack.size() - 1; intent != null && i >= 0 && stack.get(i).get().isFinishing(); i--) {
                stack.remove(i).pause().stop().destroy(); // finished as it started the next one
                requests.remove(i);
            }
        }
    }

    /** The first activity of the manifest with the MAIN action and the LAUNCHER category, as Android takes it. */
    private static String launcher() throws Exception {
        // Matches the attribute by its qualified name, so the query works without binding the
        // android namespace in XPath.
        String name = "@*[name()='android:name']";
        // evaluate returns the string value of the first match in document order, or an empty
        // string when nothing matches.
        String found = XPathFactory.newInstance().newXPath().evaluate("//activity[intent-filter[action/"
                + name + "='" + Intent.ACTION_MAIN + "' and category/" + name + "='" + Intent.CATEGORY_LAUNCHER
                + "']]/" + name, new InputSource("src/main/AndroidManifest.xml"));
        return found.isEmpty() ? null : found;
    }

    /** Lets the app's timers (splash screens) and its background calls to the stand-ins come back. */
    private static void settle(Application app) throws InterruptedException {
        // At most five rounds, each moving the looper clock a second and giving background threads
        // 300 ms of real time. The loop stops early once a start is pending; peek leaves that
        // intent for start() to take.
        for (int i = 0; i < 5 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(300);
        }
        // Runs whatever has come due without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the screen's texts, then those of its dialogs, and saves them drawn over it as on the phone. */
    private static void show(int n, Activity activity) throws Exception {
        System.out.println("screen " + n + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        // The texts and the picture both come from the window's decor view, so everything in the
        // activity's window is included.
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // Math.max(1, …) keeps createBitmap from getting a zero size when the decor was never laid
        // out; such a screen gives a one-pixel picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (!d.isShowing() || c != activity) continue;
            System.out.println("  dialog " + d.getClass().getName());
            View window = d.getWindow().getDecorView();
            printTexts(window);
            // Paints over everything drawn so far, including an earlier dialog, before the next
            // dialog is laid on top.
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centres the dialog's window on the screen; a 300 px wide dialog over the 720 px wide
            // screen starts at x = 210.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f,
                    (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        // Forgets this screen's toasts so the next screen reports only its own.
        ShadowToast.reset();
        // %02d keeps files sorted by name up to screen 99; screen 3 gets the prefix 03-.
        File png = new File(SCREENS, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png);
    }

    private static void printTexts(View v) {
        // isShown is false when the view or any parent is hidden, so whole hidden branches are
        // skipped.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty EditText prints its hint, which is what the user sees in it.
            CharSequence text = t.getText().length() == 0 && t instanceof EditText ? t.getHint() : t.getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + v.getClass().getSimpleName() + " \"" + text + "\"");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
