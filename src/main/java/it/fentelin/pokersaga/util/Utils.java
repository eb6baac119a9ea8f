/*
 * Static helpers for the game's Android and AndEngine code: delayed callbacks on the engine's
 * update loop, string resource lookup by id or name, duration formatting, clamping, alert dialogs,
 * display metrics, unit conversion, angle computation and placing the logo sprite. Most helpers
 * reach the running app through MainActivity.getSharedInstance(), so they depend on that shared
 * instance being available. The only mutable static state is one DisplayMetrics object reused on
 * every metrics call.
 */
package it.fentelin.pokersaga.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.androidquery.AQuery;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.scenes.MainScene;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Utils {

    private static final int DAYS = 24 * 60 * 60 * 1000;
    private static DisplayMetrics displayMetrics;

    /**
     * Callback run once when a waitFor delay ends.
     */
    public interface WaitCompletionHandler {
        void onCompletion();
    }

    public static void waitFor(float delay, WaitCompletionHandler handler) {
        waitFor(delay, false, handler);
    }

    /**
     * In MainActivity.TEST_MODE, unless ignoreTestMode is set, the handler runs at once on the
     * calling thread with no delay. Otherwise a one-shot TimerHandler is registered on the engine;
     * after delay seconds it unregisters itself and calls the handler from the engine's update
     * loop.
     */
    public static void waitFor(float delay, boolean ignoreTestMode, final WaitCompletionHandler handler) {
        if (MainActivity.TEST_MODE && !ignoreTestMode) {
            handler.onCompletion();
        } else {
            TimerHandler timer = new TimerHandler(delay, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    MainActivity.getSharedInstance().getEngine().unregisterUpdateHandler(pTimerHandler);
                    handler.onCompletion();
                }
            });
            timer.setAutoReset(false);
            MainActivity.getSharedInstance().getEngine().registerUpdateHandler(timer);
        }
    }

    /**
     * Any failure to resolve or format the resource, such as an id of 0, prints the stack trace
     * and yields the literal missing_string instead of throwing.
     */
    public static String getString(int resId, Object... formatArgs) {
        String string;
        try {
            string = MainActivity.getSharedInstance().getString(resId, formatArgs);
        } catch (Exception e) {
            e.printStackTrace();
            string = "missing_string";
        }
        return string;
    }

    /**
     * An unknown name resolves to id 0 through getIdentifier, which then falls into getString's
     * missing_string fallback.
     */
    public static String getStringByName(String name, Object... formatArgs) {
        return Utils.getString(getStringResourceByName(name), formatArgs);
    }

    /**
     * Unlike getString, a lookup failure for an unknown array name is not caught here and reaches
     * the caller.
     */
    public static String[] getStringArrayByName(String name) {
        return Utils.getContext().getResources().getStringArray(getStringArrayResourceByName(name));
    }

    public static int getStringResourceByName(String resourceName) {
        Activity activity = MainActivity.getSharedInstance();
        String packageName = activity.getPackageName();
        int resId = activity.getResources().getIdentifier(resourceName, "string", packageName);
        return resId;
    }

    public static int getStringArrayResourceByName(String resourceName) {
        Activity activity = MainActivity.getSharedInstance();
        String packageName = activity.getPackageName();
        int resId = activity.getResources().getIdentifier(resourceName, "array", packageName);
        return resId;
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds, dropping leftover milliseconds.
     * For 90061000 ms: 90061 s leaves 1 s, 1501 min leaves 1 min, 25 h leaves 1 h, and 1 day
     * remains. Each ternary matches a plain modulo for non-negative input.
     */
    public static String formatDuration(long millis) {
        long diffInSeconds = (millis / 1000);
        long diff[] = new long[]{0, 0, 0, 0};
        diff[3] = (diffInSeconds >= 60 ? diffInSeconds % 60 : diffInSeconds); //field[3] sec
        diffInSeconds = diffInSeconds / 60;
        diff[2] = (diffInSeconds >= 60 ? diffInSeconds % 60 : diffInSeconds); //field[2] min
        diffInSeconds = diffInSeconds / 60;
        diff[1] = (diffInSeconds >= 24 ? diffInSeconds % 24 : diffInSeconds); //field[1] hour
        diffInSeconds = diffInSeconds / 24; //field[0] day
        diff[0] = diffInSeconds;

        // The duration format receives eight arguments, each count followed by its unit word from
        // days down to seconds; plural words are chosen only for counts above 1, so 0 and 1 both
        // take the singular.
        return Utils.getString(R.string.duration,
                diff[0], (diff[0] > 1 ? Utils.getString(R.string.days) : Utils.getString(R.string.day)),
                diff[1], (diff[1] > 1 ? Utils.getString(R.string.hours) : Utils.getString(R.string.hour)),
                diff[2], (diff[2] > 1 ? Utils.getString(R.string.minutes) : Utils.getString(R.string.minute)),
                diff[3], (diff[3] > 1 ? Utils.getString(R.string.seconds) : Utils.getString(R.string.second)));
    }

    /**
     * Returns min below the range, max above it, otherwise the input; min is tested first.
     */
    public static int clamp(int input, int min, int max) {
        return input < min ? min : (input > max ? max : input);
    }

    public static float clamp(float input, float min, float max) {
        return input < min ? min : (input > max ? max : input);
    }

    public interface OkListener {
        void onOk();
    }

    public static AlertDialog showAlertDialog(Activity activity, String title, String message) {
        return showAlertDialog(activity, title, message, null);
    }

    /**
     * The dialog is built on the calling thread but shown through runOnUiThread, so it is returned
     * before it appears. The Ok button dismisses it, ignoring any exception from dismiss, then
     * calls the listener when one is given.
     */
    public static AlertDialog showAlertDialog(Activity activity, String title, String message, final OkListener listener) {
        final AlertDialog result;
        result = new AlertDialog.Builder(activity).setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                })
                .create();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                result.show();
            }
        });
        return result;
    }

    /**
     * Prepends the host_url_prefix string resource to the given path, adding no separator.
     */
    public static String buildUrl(String url) {
        StringBuilder result = new StringBuilder();
        result.append(getContext().getString(R.string.host_url_prefix)).append(url);
        return result.toString();
    }

    /**
     * The context comes from MainActivity's shared AQuery instance.
     */
    public static Context getContext() {
        return getAquery().getContext();
    }

    public static AQuery getAquery() {
        return MainActivity.getSharedInstance().getAquery();
    }

    /**
     * The same static DisplayMetrics object is refilled from the default display on every call, so
     * a caller holding an earlier result sees its values change.
     */
    public static DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static int getDeviceWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int getDeviceDensity() {
        return getDisplayMetrics().densityDpi;
    }

    /**
     * The float result is truncated toward zero, so 3 dip at a density of 1.5 gives 4.5 and
     * returns 4.
     */
    public static int dipToPixel(float dip) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getContext().getResources().getDisplayMetrics());
        return (int) px;
    }

    public static Camera getCamera() {
        return MainActivity.getSharedInstance().camera;
    }

    public static VertexBufferObjectManager getVertexBufferManager() {
        return MainActivity.getSharedInstance().getVertexBufferObjectManager();
    }

    /**
     * Returns degrees from the arctangent of dx/dy, shifted by quadrant into the range 0 to 360.
     * With the first point at the origin: second point (1,1) gives atan(1) = 45 with no shift;
     * (-1,1) gives -45 plus 360, so 315; (1,-1) gives -45 plus 180, so 135.
     */
    public static float getRotation(float x1, float y1, float x2, float y2) {
        double rotation = Math.atan((x1 - x2) / (y1 - y2)) * 180 / Math.PI;
        if (y1 - y2 >= 0) {
            rotation += 180;
        } else if (x1 - x2 >= 0) {
            rotation += 360;
        }
        return (float) rotation;
    }

    public static ITiledTextureRegion initTextureRegion(ITiledTextureRegion pTextureRegion) {
        return pTextureRegion;
    }

    /**
     * A Scene parent gets fixed coordinates and a size based on 480; any other parent gets the
     * logo at half its width and its height divided by 1.33, sized 70% of its width across and 48%
     * of its width (0.6 times 0.8) tall.
     */
    public static Sprite attachLogoTo(IEntity parent) {
        final float startXScale = 0.7f, startYScale = 0.6f;
        Sprite splashLogo;
        if (parent instanceof Scene) {
            splashLogo = new Sprite(240, 526.3158f, 480f * startXScale, 480f * startYScale, MainScene.pTextureRegionLogo,
                    MainActivity.getSharedInstance().getVertexBufferObjectManager());
        } else {
            splashLogo = new Sprite(parent.getWidth() / 2f, parent.getHeight() / 1.33f, parent.getWidth() * startXScale, (parent.getWidth() * startYScale) * 0.8f, MainScene.pTextureRegionLogo,
                    MainActivity.getSharedInstance().getVertexBufferObjectManager());
        }
        parent.attachChild(splashLogo);
        return splashLogo;
    }
}
