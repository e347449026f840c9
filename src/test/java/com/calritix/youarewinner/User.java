/*
 * Drives the app's screens for the Robolectric tests and reads them back as text. One QuizServer
 * is kept in a static field and started only while that field is still null; each User then builds
 * MainActivity and keeps its own stack of activity controllers. Every action ends in settle(),
 * which idles the main looper, lets follow() pop finished activities and push started ones, and
 * waits while an AsyncHttpRequest runs. This way the next call sees the screen the app has
 * reached. Taps find views by the same label text that screen() prints, with or without the
 * brackets.
 */
package com.calritix.youarewinner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.calritix.db.DatabaseHelper;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import quizserver.QuizServer;

/**
 * Uses the app as a person does, under Robolectric: starts the quiz server stand-in and the
 * launcher activity, taps what a label names, follows the activities the app starts and finishes,
 * and tells what the screen shows. Each action takes a second of the app's clock.
 */
public class User {

    /**
     * Static, so every User in the same sandbox shares it; it stays null when start failed with
     * BindException.
     */
    static QuizServer server;

    /**
     * Controllers of the app's activities, bottom first. The last one is the current activity, and
     * an empty stack means the app has closed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * How many toasts screen() has already reported, so that each toast is printed once.
     */
    private int toastsSeen;
    /** Intents that leave the app (store, browser, share sheet). */
    public final List<Intent> outside = new ArrayList<>();

    public static void startServer() throws IOException {
        if (server == null) {
            // Only the port of the quiz.server.url system property is used; QuizServer always
            // binds 127.0.0.1.
            int port = URI.create(System.getProperty("quiz.server.url")).getPort();
            try {
                server = QuizServer.start(port, "stubs/quizserver/quiz-data.json");
            } catch (BindException alreadyStarted) {
                // another test class's sandbox started it
            }
        }
    }

    /**
     * PicassoProvider, which Picasso.get() takes its context from, is set up before MainActivity
     * is built. setup() then creates, starts and resumes the activity, and settle() waits out its
     * startup requests.
     */
    public User() throws IOException {
        startServer();
        Robolectric.setupContentProvider(PicassoProvider.class);
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
    }

    /**
     * Returns null once every activity has finished, as after Exit.
     */
    public Activity activity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public <T extends View> T view(int id) {
        return activity().findViewById(id);
    }

    /**
     * Reads the support action bar of the top activity, so that activity must be an
     * AppCompatActivity with an action bar.
     */
    public String title() {
        return String.valueOf(((AppCompatActivity) activity()).getSupportActionBar().getTitle());
    }

    /** A row of DatabaseHelper's point table, as the app writes one. */
    public static void store(String levelId, String stageId, int points) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.KEY_LEVEL_ID, levelId);
        values.put(DatabaseHelper.KEY_STAGE_ID, stageId);
        values.put(DatabaseHelper.KEY_TOTAL_POINT, points);
        // Goes through the app's own DatabaseHelper, so a test can set stored points without
        // playing a level first.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).addStageClear(DatabaseHelper.TABLE_POINT_NAME, values, null);
    }

    public String text(int id) {
        // If the id is not in the top activity, findViewById gives null and getText throws
        // NullPointerException.
        return ((TextView) view(id)).getText().toString();
    }

    public User tap(String label) {
        // Searches the showing dialog if there is one, otherwise the activity window. Only when no
        // view reads the label are the toolbar's menu items matched by title, as for "Leader
        // Board".
        View view = find(root(), label);
        if (view != null) {
            view.performClick();
        } else {
            // Overflow menu items are not views, so find() cannot reach them.
            Menu menu = toolbarMenu(root());
            for (int i = 0; menu != null && i < menu.size(); i++) {
                if (label.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                    // The item is handed to onOptionsItemSelected directly instead of opening the
                    // overflow menu.
                    activity().onOptionsItemSelected(menu.getItem(i));
                    return settle();
                }
            }
            // The message carries screen() so that a failure shows what was there; this also
            // counts any pending toast as seen.
            throw new AssertionError("nothing to tap that reads \"" + label + "\" on\n" + screen());
        }
        return settle();
    }

    public User back() {
        // onBackPressed pops fragments on the back stack before the activity finishes, as when the
        // leader board is shown over Rules.
        activity().onBackPressed();
        return settle();
    }

    /** The user waits, and the app's clock goes on. */
    public User waitSeconds(int seconds) {
        // Runs every delayed message due in the span, and settle() then adds one more second:
        // waitSeconds(20) moves the clock 21 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return settle();
    }

    public String toast() {
        // The latest toast of the test, whether or not screen() has reported it; it stays the same
        // until another toast shows.
        return ShadowToast.getTextOfLatestToast();
    }

    private User settle() {
        // Every action costs one second of clock time here, which lets short delayed posts such as
        // a move to the next screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        // Three quiet rounds in a row end the wait, and any running request resets the count.
        // After 10 seconds of real time the loop returns without failing, so a request that hangs
        // shows up as a wrong screen in the next assertion.
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            quiet = requestRunning() ? 0 : quiet + 1;
            try {
                // Real time, not clock time, lets the request thread run; what it posts to the
                // main looper runs at the next idle().
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return this;
    }

    private static boolean requestRunning() {
        // Looks for a frame of a class whose name starts with loopj's AsyncHttpRequest on any live
        // thread. An idle pool thread has no such frame, so only a request in progress counts.
        for (StackTraceElement[] trace : Thread.getAllStackTraces().values()) {
            for (StackTraceElement element : trace) {
                if (element.getClassName().startsWith("com.loopj.android.http.AsyncHttpRequest")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Finished activities leave, started ones come on top, and the top one is resumed. */
    private void follow() {
        // Walks from the top down, so that removing index i does not shift entries still to be
        // checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                stack.remove(i).pause().stop().destroy();
            }
        }
        Intent next;
        // Takes every activity started since the last call, in the order they were started.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent with no component is implicit, such as a share or browser intent, so no
            // activity of this app is built for it.
            if (next.getComponent() == null) {
                outside.add(next);
                ShadowActivity top = shadowOf(activity());
                // This happens only if the intent was started for a result; the top activity then
                // gets onActivityResult with RESULT_CANCELED and no data.
                if (top.peekNextStartedActivityForResult() != null) {
                    // the person shares, and comes back; send targets usually answer RESULT_CANCELED
                    top.receiveResult(top.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
                }
                continue;
            }
            // The old top is paused before the new activity is set up, as Android pauses first. It
            // is never stopped here, so it is simply resumed when the new one finishes.
            if (resumed()) {
                stack.get(stack.size() - 1).pause();
            }
            try {
                // Built with the started intent, so getIntent() in the new activity returns its
                // extras, such as position and levelName.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(type, next).setup());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // Resumes whatever is now on top, such as the activity under one that finished. The
        // isEmpty check comes first because resumed() reads activity(), which is null on an empty
        // stack.
        if (!stack.isEmpty() && !resumed()) {
            stack.get(stack.size() - 1).resume();
        }
    }

    private boolean resumed() {
        // Needs a non-null top activity that is a LifecycleOwner, as every AppCompatActivity is.
        return ((LifecycleOwner) activity()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog, such as a lifeline's OK prompt, takes the place of the activity behind
        // it; once it is dismissed, the activity window is read again.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity().getWindow().getDecorView();
    }

    /** What the screen shows: one line of texts per layout, buttons in brackets, toasts after. */
    public String screen() {
        // After Exit the stack is empty, and this text is returned instead of reading a null
        // activity.
        if (stack.isEmpty()) {
            return "(the app is closed)\n";
        }
        StringBuilder out = new StringBuilder("== " + activity().getClass().getSimpleName() + " ==\n");
        describe(root(), out);
        // Compares the number of toasts shown with the number already reported, so two calls to
        // screen() after one toast print it only the first time.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("(toast) ").append(toast()).append('\n');
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // Leaf views make no line of their own; their text is already part of their parent's line.
        if (!view.isShown() || !(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        StringBuilder line = new StringBuilder();
        // Labels of the direct children are joined with two spaces. For example, four Buttons in
        // one layout read "[Start]  [Rules]  [Current Round]  [Exit]". The child groups are then
        // described depth first, so a parent's line comes before its children's lines.
        for (int i = 0; i < group.getChildCount(); i++) {
            String text = label(group.getChildAt(i));
            if (!text.isEmpty()) {
                line.append(line.length() > 0 ? "  " : "").append(text);
            }
        }
        if (line.length() > 0) {
            out.append(line).append('\n');
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            describe(group.getChildAt(i), out);
        }
    }

    private static String label(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof WebView) {
            // Keeps what lies between <body> and </body> of the HTML last passed to
            // loadDataWithBaseURL, skipping the 6 characters of "<body>". The WebView must have
            // had such a call with those tags.
            String html = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
            return html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>"));
        }
        // Button extends TextView, so this check must come before the TextView one, or buttons
        // would lose their brackets.
        if (view instanceof Button) {
            return "[" + ((Button) view).getText() + "]";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // An image counts only with a content description: in brackets when it is clickable, in
        // parentheses otherwise.
        if (view instanceof ImageView && view.getContentDescription() != null) {
            return view.isClickable() ? "[" + view.getContentDescription() + "]" : "(" + view.getContentDescription() + ")";
        }
        return "";
    }

    private static View find(View view, String label) {
        // The search is depth first, and the earliest match in child order wins; a hidden view
        // hides its whole subtree. tap("Start") finds a button shown as [Start], because the label
        // also matches in brackets.
        if (view.isShown()) {
            if (label.equals(label(view)) || label(view).equals("[" + label + "]")) {
                // what reads so, or the row around it, if it takes taps
                for (View tapped = view; tapped != null; tapped = tapped.getParent() instanceof View ? (View) tapped.getParent() : null) {
                    // If nothing up the chain is clickable, the search goes on into this view's
                    // children.
                    if (tapped.isClickable()) {
                        return tapped;
                    }
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View found = find(((ViewGroup) view).getChildAt(i), label);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private static Menu toolbarMenu(View view) {
        // Returns the menu of the first Toolbar found depth first. It gives null when the root has
        // no Toolbar, as in most dialogs, and tap() then fails.
        if (view instanceof Toolbar) {
            return ((Toolbar) view).getMenu();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Menu menu = toolbarMenu(((ViewGroup) view).getChildAt(i));
            if (menu != null) {
                return menu;
            }
        }
        return null;
    }
}
