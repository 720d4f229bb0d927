package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalia.maquiagem.layout.MaqLayoutActivity;
import com.elvalia.maquiagem.layout.MaquiagemFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;


import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: boots the app under Robolectric, its host here, from the manifest's launcher
 * activity or from -Dactivity=class with -Dextras=key=value;... (value i:N, b:BOOL, file:HOSTFILE for a
 * copy in the device's external storage, or text), then follows -Dsteps=step;...
 * Steps: tap:NAME (a view's id name, text or class name; a list's row clicks that row), tapchild:NAME=N (a list's Nth row), type:NAME=TEXT, pick:FILE or FILE,FILE (answers the
 * app's next image pick; face:N is the template photo), back, wait:MS (lets app time pass, frame by frame), sleep:MS (lets real time pass for work
 * on other threads, then runs what it posted), press:NAME / release:NAME (a finger down on a view /
 * up again), slide:NAME=PERCENT (drags a seek bar to that place), touch:NAME=X,Y (a finger down,
 * moved and lifted at X,Y in the view; X,Y,X2,Y2 swipes to X2,Y2), surface (fires the SurfaceHolder callbacks Robolectric never
 * fires), face:N (hands the makeup editor or the face camera N template faces; extra KEY=face:N opens the photo of
 * N template faces). After each step it prints the screen and saves a
 * PNG of it under target/start/. The app's servers are the local server, run here on a free port
 * unless -Dlocalserver.url names one. It is a launcher, not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Deque<Screen> screens = new ArrayDeque<>();
    private final Map<File, Long> files = new HashMap<>();
    private Intent pickRequest;
    private String pendingPick;
    private int toastsSeen;
    private boolean done;
    private Context app;

    /** An activity on the launcher's stack, and how it was started. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The servers the app calls: the local server in this JVM on a free port, unless
        // -Dlocalserver.url names one (such as a closed port, to try the server-down paths).
        if (System.getProperty(LocalServer.URL_PROPERTY) == null) {
            LocalServer.start(0);
        }
        System.out.println("local server: " + LocalServer.baseUrl());
        // Animation frames are held and stepped 1 ms at a time, so app time moves only as the steps say.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (!done) {
                System.out.println("== the app ended the process");
            }
        }));
        snapshotFiles(true);
        // The device: a back and a front camera for android.hardware.Camera, and the permissions
        // -Dgrant=PERM,PERM names as already granted.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        for (String permission : System.getProperty("grant", "").split(",")) {
            if (!permission.trim().isEmpty()) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.trim());
            }
        }
        // The device supports OpenGL ES 2.0, as phones do (GL output itself is not drawn here).
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);

        Intent intent = new Intent();
        String activity = System.getProperty("activity", "").trim();
        if (activity.isEmpty()) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
            activity = launcher.activityInfo.name;
        }
        intent.setComponent(new ComponentName(app, activity));
        putExtras(intent, System.getProperty("extras", ""));
        open(intent, -1);
        settle();
        report(0, "start " + activity);

        int n = 1;
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            run(step.trim());
            report(n++, step.trim());
        }
        done = true;
    }

    private static void putExtras(Intent intent, String extras) throws Exception {
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1);
            if (value.startsWith("i:")) {
                intent.putExtra(key, Integer.parseInt(value.substring(2)));
            } else if (value.startsWith("b:")) {
                intent.putExtra(key, Boolean.parseBoolean(value.substring(2)));
            } else if (value.startsWith("face:")) {
                intent.putExtra(key, photo(value).getAbsolutePath());
            } else if (value.startsWith("file:")) {
                // A host file, copied into the device's external storage; the extra is its path there.
                File source = new File(value.substring(5));
                File copy = new File(Environment.getExternalStorageDirectory(), "Pictures/" + source.getName());
                copy.getParentFile().mkdirs();
                Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                intent.putExtra(key, copy.getAbsolutePath());
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    /** FILE, or for face:N a photo of N template faces written into the device's external storage. */
    private static File photo(String name) {
        if (!name.startsWith("face:")) {
            return new File(name);
        }
        int n = Integer.parseInt(name.substring(5));
        File photo = new File(Environment.getExternalStorageDirectory(), "Pictures/face_" + n + ".png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            FaceTemplate.photo(n).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return photo;
    }

    private void run(String step) {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "tap": {
                View view = find(arg);
                System.out.println(view == null ? "no view " + arg : "tap " + describe(view));
                // A row of a list (e.g. a dialog's items) is clicked through its list.
                if (view != null && view.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    break;
                }
                // A finger on a label reaches the clickable view that holds it.
                while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (view != null) {
                    view.performClick();
                }
                break;
            }
            case "type": {
                int eq = arg.indexOf('=');
                View view = find(arg.substring(0, eq));
                if (view instanceof EditText) {
                    ((EditText) view).setText(arg.substring(eq + 1));
                } else {
                    System.out.println("no field " + arg.substring(0, eq));
                }
                break;
            }
            case "tapchild": { // tapchild:NAME=N taps the Nth child of the view NAME (a list's row)
                int eq = arg.indexOf('=');
                View view = find(arg.substring(0, eq));
                View child = view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(Integer.parseInt(arg.substring(eq + 1))) : null;
                System.out.println(child == null ? "no child " + arg : "tap " + describe(child));
                if (child != null) {
                    child.performClick();
                }
                break;
            }
            case "pick":
                pendingPick = arg;
                break;
            case "back": {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            }
            case "touch": {
                // DOWN, MOVE and UP at x,y in the view's own coordinates.
                int eq = arg.indexOf('=');
                View view = find(arg.substring(0, eq));
                String[] xy = arg.substring(eq + 1).split(",");
                float x = Float.parseFloat(xy[0]);
                float y = Float.parseFloat(xy[1]);
                // X,Y,X2,Y2: a swipe, the finger moved to X2,Y2 over 100 ms and lifted there.
                float x2 = xy.length > 3 ? Float.parseFloat(xy[2]) : x;
                float y2 = xy.length > 3 ? Float.parseFloat(xy[3]) : y;
                System.out.println(view == null ? "no view " + arg : "touch " + describe(view) + " at " + x + "," + y);
                if (view != null) {
                    long now = android.os.SystemClock.uptimeMillis();
                    for (int n = 0; n < 3; n++) {
                        int action = n == 0 ? MotionEvent.ACTION_DOWN : n == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
                        MotionEvent event = MotionEvent.obtain(now, now + 50 * n, action, n == 0 ? x : x2, n == 0 ? y : y2, 0);
                        view.dispatchTouchEvent(event);
                        event.recycle();
                    }
                }
                break;
            }
            case "surface":
                // Robolectric creates no surfaces: fires surfaceCreated and surfaceChanged (at the
                // view's size) on each SurfaceView of the screen.
                for (SurfaceView surfaceView : surfaceViews(top().getWindow().getDecorView(), new ArrayList<>())) {
                    ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
                    int width = Math.max(surfaceView.getWidth(), surfaceView.getLayoutParams() == null ? 1 : surfaceView.getLayoutParams().width);
                    int height = Math.max(surfaceView.getHeight(), surfaceView.getLayoutParams() == null ? 1 : surfaceView.getLayoutParams().height);
                    System.out.println("surface " + width + "x" + height);
                    for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                        callback.surfaceCreated(holder);
                        callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
                    }
                }
                break;
            case "face":
                deliverFaces(Integer.parseInt(arg.isEmpty() ? "1" : arg));
                break;
            case "wait":
                // App time moves 1 ms at a time, one frame each, so what animates or reposts
                // itself runs as often as it would in that time.
                for (long ms = Long.parseLong(arg); ms > 0; ms--) {
                    ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
                }
                break;
            case "sleep":
                for (long end = System.currentTimeMillis() + Long.parseLong(arg); System.currentTimeMillis() < end; ) {
                    ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                break;
            case "press":
            case "release": {
                View view = find(arg);
                System.out.println(view == null ? "no view " + arg : verb + " " + describe(view));
                if (view != null) {
                    int action = verb.equals("press") ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_UP;
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
                }
                break;
            }
            case "slide": {
                int eq = arg.indexOf('=');
                View view = find(arg.substring(0, eq));
                System.out.println(view == null ? "no view " + arg : "slide " + describe(view) + " to " + arg.substring(eq + 1) + "%");
                if (view != null) {
                    float x = view.getPaddingLeft() + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight())
                            * Float.parseFloat(arg.substring(eq + 1)) / 100f;
                    float y = view.getHeight() / 2f;
                    for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
                        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
                    }
                }
                break;
            }
            default:
                System.out.println("unknown step " + step);
        }
        settle();
    }

    /**
     * Hands N template faces where the face tracker's results arrive: the face camera's render
     * thread, or the makeup editor's, which reports them to the activity (message 100). The
     * tracker's licence check stays in force; this begins behind it.
     */
    private void deliverFaces(int n) {
        if (top() instanceof com.elvalia.facearlib.FaceCameraActivity) {
            // The face camera: a camera frame in which the tracker found n template faces (66
            // points each), handed to the render thread as the tracker fragment hands its
            // results, then drawn.
            face.render.FaceRenderThread render = ((com.elvalia.facearlib.FaceCameraActivity) top()).trackerFragment.renderThread;
            float[][] shapes = new float[n][];
            for (int i = 0; i < n; i++) {
                shapes[i] = FaceTemplate.shape66();
                for (int k = 0; k < shapes[i].length; k += 2) {
                    shapes[i][k] += FaceTemplate.WIDTH * i;
                }
            }
            render.getHandler().post(() -> render.postFrame(shapes, new float[n][], new float[n][], new float[n], new float[n][], new float[n][], n));
            render.getHandler().sendFrameAvailable();
            System.out.println("faces handed over: " + n);
            return;
        }
        if (top() instanceof MaqLayoutActivity) {
            MaquiagemFragment fragment = ((MaqLayoutActivity) top()).maquiagemFragment;
            FaceTemplate.track(MaquiagemFragment.getRenderThread(fragment), MaquiagemFragment.getModel(fragment), n);
            System.out.println("faces handed over: " + n);
        } else {
            System.out.println("no face tracking on " + top().getClass().getName());
        }
    }

    private static List<SurfaceView> surfaceViews(View view, List<SurfaceView> found) {
        if (view instanceof SurfaceView) {
            found.add((SurfaceView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaceViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Lets one frame run, then follows the activities the app started or finished. */
    private void settle() {
        for (int round = 0; round < 10; round++) {
            // Work queued on the app's own threads (e.g. a render thread) is finished first.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            boolean changed = false;
            ShadowActivity shadow = shadowOf(top());
            ShadowActivity.IntentForResult forResult;
            List<Intent> handled = new ArrayList<>();
            while ((forResult = shadow.getNextStartedActivityForResult()) != null) {
                handled.add(forResult.intent);
                changed |= follow(forResult.intent, forResult.requestCode);
            }
            Intent started;
            while ((started = shadow.getNextStartedActivity()) != null) {
                if (!handled.contains(started)) {
                    changed |= follow(started, -1);
                }
            }
            if (pendingPick != null && pickRequest != null) {
                String[] files = pendingPick.split(",");
                Uri first = Uri.fromFile(photo(files[0]));
                Intent data = new Intent().setData(first);
                if (files.length > 1) { // several photos at once come as clip data
                    android.content.ClipData clip = android.content.ClipData.newRawUri("", first);
                    for (int n = 1; n < files.length; n++) {
                        clip.addItem(new android.content.ClipData.Item(Uri.fromFile(photo(files[n]))));
                    }
                    data.setClipData(clip);
                }
                System.out.println("answering pick " + pickRequest + " with " + pendingPick);
                shadowOf(top()).receiveResult(pickRequest, Activity.RESULT_OK, data);
                pendingPick = null;
                pickRequest = null;
                changed = true;
            }
            Screen screen = screens.peek();
            if (screen.activity().isFinishing() && screens.size() > 1) {
                screens.pop();
                ShadowActivity finished = shadowOf(screen.activity());
                if (screen.requestCode >= 0) {
                    shadowOf(top()).receiveResult(screen.intent, finished.getResultCode(), finished.getResultIntent());
                }
                screen.controller.pause().stop().destroy();
                changed = true;
            }
            if (!changed) {
                return;
            }
        }
    }

    private boolean follow(Intent intent, int requestCode) {
        String action = intent.getAction();
        if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)
                || Intent.ACTION_OPEN_DOCUMENT.equals(action)) {
            pickRequest = intent;
            System.out.println("the app asks for an image: " + intent + " (request " + requestCode + ")");
            return pendingPick != null;
        }
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("the app started " + intent);
            return false;
        }
        open(intent, requestCode);
        return true;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            screens.push(new Screen(controller, intent, requestCode));
            controller.setup();
        } catch (ClassNotFoundException e) {
            System.out.println("no activity " + intent.getComponent().getClassName());
        }
    }

    private Activity top() {
        return screens.peek().activity();
    }

    private View find(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View found = find(dialog.getWindow().getDecorView(), name);
            if (found != null) {
                return found;
            }
        }
        return find(top().getWindow().getDecorView(), name);
    }

    private View find(View view, String name) {
        if (!view.isShown()) {
            return null;
        }
        if (name.equals(idName(view)) || name.equals(view.getClass().getSimpleName()) || (view instanceof TextView && name.contentEquals(((TextView) view).getText()))
                || (view.getContentDescription() != null && name.contentEquals(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        if ((view.getId() >>> 24) == 0) {
            return String.valueOf(view.getId());
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return String.valueOf(view.getId());
        }
    }

    private String describe(View view) {
        StringBuilder line = new StringBuilder(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) {
            line.append(" #").append(id);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        return line.toString();
    }

    private void printTree(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        boolean named = view.getId() != View.NO_ID || (view instanceof TextView && ((TextView) view).getText().length() > 0);
        if (named) {
            System.out.println(indent + describe(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), named ? indent + "  " : indent);
            }
        }
    }

    private void report(int n, String step) throws Exception {
        System.out.println("== step " + n + ": " + step);
        Activity activity = top();
        System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        printTree(decor, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getName());
            printTree(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        snapshotFiles(false);

        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(0x80000000);
            canvas.save();
            canvas.translate((width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        File out = new File(System.getProperty("start.out", "target/start"), String.format("%02d.png", n));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + out.getAbsolutePath());
    }

    /** Prints the files that the app wrote since the last look. */
    private void snapshotFiles(boolean quiet) {
        List<File> roots = new ArrayList<>();
        roots.add(app.getFilesDir().getParentFile());
        roots.add(Environment.getExternalStorageDirectory());
        roots.add(app.getExternalFilesDir(null));
        for (File root : roots) {
            walk(root, quiet);
        }
    }

    private void walk(File file, boolean quiet) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    walk(child, quiet);
                }
            }
            return;
        }
        Long seen = files.put(file, file.lastModified() * 31 + file.length());
        if (!quiet && (seen == null || seen != file.lastModified() * 31 + file.length())) {
            System.out.println("file written: " + file.getAbsolutePath() + " (" + file.length() + " bytes)");
        }
    }
}
