/*
 * Static client for the game's server and for Facebook. Server calls build a URL with
 * Utils.buildUrl and a parameter map, then makeRemoteCall posts it through AQuery with basic
 * authentication and caching turned off. It parses the JSON reply, which holds an error, a success
 * flag or data, and passes the result to a CallBack. Failures the callback does not handle are
 * logged and shown in a toast. The shared Gson must be set through setGson before any reply is
 * parsed, and the authentication handle is built once and then reused. Friend lists and avatars
 * are requested on MainActivity's UI thread, and avatars become AndEngine textures or sprites.
 */
package it.fentelin.pokersaga.server;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.auth.AccountHandle;
import com.androidquery.auth.BasicHandle;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.model.FacebookData;
import it.fentelin.pokersaga.model.PokersagaPlayedLevel;
import it.fentelin.pokersaga.model.User;
import it.fentelin.pokersaga.util.FacebookManager;
import it.fentelin.pokersaga.util.Utils;
import it.fentelin.pokersaga1.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class ServerApi.
 * 
 */
public class ServerApi {

    /** The gson. */
    private static Gson gson;

    /** The security handle. */
    private static BasicHandle securityHandle;

    /** The Constant SERVER_API. */
    protected static final String SERVER_API = "ServerApi";

    /**
     * Gets the gson.
     * 
     * @return the gson
     */
    public static Gson getGson() {
        // Returns the shared Gson, which stays null until setGson has been called.
        return gson;
    }

    /**
     * Sets the gson.
     * 
     * @param gson
     *            the new gson
     */
    public static void setGson(Gson gson, Context ctx) {
        // makeRemoteCall's callback reads this static field to parse error beans and data
        // payloads, so it must be set before the first server reply arrives. The user agent set
        // next applies to every later AQuery ajax call, not only to this class.
        ServerApi.gson = gson;
        // Setting the user agent also here
        AjaxCallback.setAgent(ServerApi.getUserAgent(ctx));
    }

    /**
     * Ping.
     * 
     * @param callback
     *            the callback
     */
    public static void ping(final CallBack<Void> callback) {
        String url = Utils.buildUrl("manage/securityUser/ping");
        // The reply's data is parsed as Void, so the caller only learns whether the call succeeded
        // or failed.
        makeRemoteCall(url, null, callback, Void.class, true);
    }

    
    /**
     * Creates the new user.
     * 
     * @param user
     *            the user
     * @param errorIfExist
     *            the error if exist
     * @param callback
     *            the callback
     */
    public static void newUser(User user, boolean errorIfExist, final CallBack<User> callback) {
        String url = Utils.buildUrl("manage/securityUser/newPokersagaUser");

        // The map comes from the user object itself, and the extra keys below are added to that
        // same map.
        Map<String, Object> params = user.asParamsMap();
        // When the flag is false the "errorIfExist" key is left out entirely rather than sent as
        // "N".
        if (errorIfExist) {
            params.put("errorIfExist", "Y");
        }
        // The current preferences of the shared MainActivity are sent as a JSON string together
        // with the new user.
        params.put("userPreferences", MainActivity.getSharedInstance().userPreferences.toJson());
        makeRemoteCall(url, params, callback, User.class, true);
    }

    /**
     * Register device.
     * 
     * @param deviceId
     *            the device id
     * @param callback
     *            the callback
     */
    public static void registerDevice(String deviceId, final CallBack<Void> callback) {
        String url = Utils.buildUrl("manage/pokersagaDevice/register");
        // Arguments alternate between key and value. The language is the locale's language code,
        // such as "en". The version code is -1 when the package lookup fails.
        Map<String, Object> params = buildParamsMap("deviceType", "A", "deviceId", deviceId, "language", getDefaultLanguage(),
                "versionCode", getVersionCode());
        makeRemoteCall(url, params, callback, Void.class, false);
    }

    /**
     * Update device id.
     * 
     * @param deviceId
     *            the device id
     * @param callback
     *            the callback
     */
    public static void updateDeviceId(String deviceId, final CallBack<Void> callback) {
        String url = Utils.buildUrl("manage/securityUser/updateDeviceId");
        // The username comes from the Facebook user held by FacebookManager, so that user must
        // already be set before this call.
        Map<String, Object> params = buildParamsMap("username", FacebookManager.getFacebookUser().getUserName(), "deviceType", "A",
                "deviceId", deviceId);
        makeRemoteCall(url, params, callback, Void.class, false);
    }

    /**
     * Store user preferences.
     * 
     * @param userPreferences
     *            the user preferences
     * @param callback
     *            the callback
     */
    public static void storeUserPreferences(String userPreferences, final CallBack<Void> callback) {
        String url = Utils.buildUrl("manage/pokersagaUser/storeUserPreferences");
        Map<String, Object> params = buildParamsMap("username", FacebookManager.getFacebookUser().getUserName(), "userPreferences",
                userPreferences);
        makeRemoteCall(url, params, callback, Void.class, false);
    }

    /**
     * Store played level.
     * 
     * @param levelNumber
     *            the level number
     * @param score
     *            the score
     * @param callback
     *            the callback
     */
    public static void storePlayedLevel(Integer levelNumber, Integer score, final CallBack<Void> callback) {
        String url = Utils.buildUrl("manage/pokersagaPlayedLevel/storePlayedLevel");
        // levelNumber and score are passed as Integer objects and become POST parameters through
        // makeRemoteCall.
        Map<String, Object> params = buildParamsMap("username", FacebookManager.getFacebookUser().getUserName(), "levelNumber",
                levelNumber, "score", score);
        makeRemoteCall(url, params, callback, Void.class, false);
    }

    /**
     * Find facebook friends.
     * 
     * @param callback
     *            the callback
     */
    public static void findFacebookFriends(final CallBack<List<GraphUser>> callback) {
        // The Graph request is built and started on the main activity's UI thread.
        MainActivity.getSharedInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Uses whichever Facebook session is currently active.
                Request request = Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {

                    @Override
                    public void onCompleted(List<GraphUser> users, Response response) {
                        Log.d("Facebook", "List<GraphUser>=" + users);
                        // A Graph error reaches onFailure with no AjaxStatus and code -1. The
                        // return value of onFailure is ignored here, so no toast is shown when the
                        // error goes unhandled.
                        if (response.getError() != null) {
                            callback.onFailure(null, -1, null, response.getError().getException());
                            return;
                        }
                        callback.onSuccess(users);
                    }
                });
                Bundle bundle = new Bundle();
                // Restricts each friend entry in the reply to its id, name and picture.
                bundle.putString("fields", "id, name, picture");
                request.setParameters(bundle);
                request.executeAsync();
            }
        });
    }

    /**
     * Fetch facebook picture as texture.
     * 
     * @param user
     *            the graph user
     * @param callback
     *            the callback
     */
    public static void fetchFacebookPictureAsTexture(final User user, final CallBack<ITextureRegion> callback) {
        // A null user is reported as a success with a null region, so sprite callers receive a
        // null sprite instead of a failure.
        if (user == null) {
            Log.w("Facebook", "Cannot load avatar for a null user");
            callback.onSuccess(null);
            return;
        }

        // Both the cache-hit path and the download path finish through this single callback.
        AjaxCallback<File> cb = new AjaxCallback<File>() {
            @Override
            public void callback(String url, final File object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.d("AQuery", "AQuery: Got picture of user " + user.getUserName() + " - " + object + " from url " + user.getPicture());
                // A failed download hands no file.
                if (object == null) {
                    callback.onFailure(status, -1, null, null);
                    return;
                }
                try {
                    // The BitmapTexture constructor reads the file through the opener, so a file
                    // that cannot be read raises the IOException handled below.
                    ITexture texture = new BitmapTexture(MainActivity.getSharedInstance().getEngine().getTextureManager(),
                            new IInputStreamOpener() {

                                @Override
                                public InputStream open() throws IOException {
                                    return new FileInputStream(object);
                                }

                            });
                    // Loading the texture registers it with the engine's texture manager, which
                    // must happen before the region can be drawn.
                    texture.load();
                    // The region covers the whole texture, meaning the full picture.
                    ITextureRegion region = TextureRegionFactory.extractFromTexture(texture);
                    Log.d("AQuery", "AQuery: Built region of user " + user.getUserName() + ":" + texture);
                    callback.onSuccess(region);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailure(null, -1, null, e);
                }
            }
        };

        // Looks up the picture URL in AQuery's file cache. A hit calls the callback immediately on
        // this thread with a null status.
        File file = Utils.getAquery().getCachedFile(user.getPicture());
        if (file != null) {
            Log.d("AQuery", "AQuery: Get picture of user " + user.getUserName() + " from cache");
            // File object:- use it
            cb.callback(user.getPicture(), file, null);
        } else {
            // Url is not in the cache - fetch it
            cb.fileCache(true);
            Log.d("AQuery", "AQuery: Get picture of user " + user.getUserName() + " from url " + user.getPicture());
            Utils.getAquery().download(user.getPicture(), null, cb);
        }
    }

    /**
     * Fetch facebook picture as sprite.
     * 
     * @param user
     *            the user
     * @param callback
     *            the callback
     */
    public static void fetchFacebookPictureAsSprite(final User user, final CallBack<Sprite> callback) {
        // The whole avatar fetch, both cache hit and download, runs on the UI thread.
        Runnable onUiThreadScheduler = new Runnable() {

            @Override
            public void run() {
                // Only onSuccess is overridden here. On a failed fetch the default onFailure
                // returns false, and this method's callback is never called.
                fetchFacebookPictureAsTexture(user, new CallBack<ITextureRegion>() {

                    @Override
                    public void onSuccess(ITextureRegion result) {
                        // A null region, which happens for a null user, produces a null sprite.
                        // Otherwise the sprite is placed at 0,0 using the activity's vertex buffer
                        // manager.
                        Sprite sprite = null;
                        if (result != null) {
                            sprite = new Sprite(0.0f, 0.0f, result, MainActivity.getSharedInstance().getVertexBufferObjectManager());
                        }
                        callback.onSuccess(sprite);
                    }
                });
            }
        };
        MainActivity.getSharedInstance().runOnUiThread(onUiThreadScheduler);
    }

    
    /**
     * Find hiscore.
     * 
     * @param levelNumber
     *            the level number
     * @param callback
     *            the callback
     */
    public static void findHiscore(Integer levelNumber, final CallBack<PokersagaPlayedLevel[]> callback) {
        // Reads the friend data FacebookManager has already loaded; the ids string limits the
        // hiscores to those friends.
        final FacebookData facebookData = FacebookManager.facebookData;
        String ids = facebookData.getUserIdsAsString();
        String url = Utils.buildUrl("manage/pokersagaPlayedLevel/findHiscores");
        Map<String, Object> params = buildParamsMap("friends", ids, "levelNumber", levelNumber);
        // The wrapper overrides only onSuccess. Server failures therefore reach the default
        // onFailure, which returns false, so makeRemoteCall reports them and the outer callback's
        // onFailure is never called.
        makeRemoteCall(url, params, new CallBack<PokersagaPlayedLevel[]>() {

            @Override
            public void onSuccess(PokersagaPlayedLevel[] playedLevels) {
                for (PokersagaPlayedLevel player : playedLevels) {
                    // Attaches to each score the Facebook user found by its facebook id in the
                    // same friend data.
                    player.setUser(facebookData.getUserById(player.getFacebookId()));
                }
                callback.onSuccess(playedLevels);
            }

        }, PokersagaPlayedLevel[].class, false);

    }

    /**
     * Make remote call.
     * 
     * @param <RT>
     *            the generic type
     * @param url
     *            the url
     * @param params
     *            the params
     * @param callback
     *            the callback
     * @param type
     *            the type
     * @param showWaitDialog
     *            the show wait dialog
     */
    @SuppressWarnings("unchecked")
    private static <RT> void makeRemoteCall(String url, Map<String, Object> params, final CallBack<RT> callback, final Class<RT> type,
            final boolean showWaitDialog) {
        // The anonymous callback captures this AQuery and uses it to get the context for
        // resources, toasts and the finishing check.
        AQuery aq = Utils.getAquery();
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(final String url, final JSONObject json, final AjaxStatus status) {
                // Ignore the response if the activity is finishing
                if (aq.getContext() instanceof Activity) {
                    // When the activity is finishing, the reply is dropped and the callback is
                    // never called, on success or on failure.
                    if (((Activity) aq.getContext()).isFinishing()) {
                        return;
                    }
                }
                // A null json means no JSON reply was obtained, for example after a network
                // failure. It is handled in the final else branch.
                if (json != null) {
                    try {
                        // The request returned an error code. Wrap in a
                        // ServerException
                        if (json.has("error")) {
                            // The "error" object is parsed into an ErrorBean. ServerException
                            // resolves its localized message from the bean's exception class or
                            // error key.
                            JSONObject errorObject = json.getJSONObject("error");
                            ErrorBean errorBean = gson.fromJson(errorObject.toString(), ErrorBean.class);
                            ServerException se = new ServerException(aq, errorBean);
                            // If an error handler is passed, always use that.
                            if (!callback.onFailure(status, -1, errorBean, se)) {
                                // Add all other useful information to the
                                // message to facilitate debugging.
                                reportError(aq, url, json, status, errorBean, se);
                            }
                        } else {
                            // getInt throws JSONException when "success" is missing or not
                            // numeric, and that path ends in the catch block below.
                            int success = json.getInt("success");
                            if (success == 0) {
                                // Here the success value passed on is 0, which lets callbacks tell
                                // a server refusal apart from the -1 used for other failures.
                                if (!callback.onFailure(status, success, null, null)) {
                                    reportError(aq, url, json, status, null, null);
                                }
                            } else {
                                // get throws when "data" is missing. An explicit JSON null, as in
                                // {"success":1,"data":null}, gives onSuccess(null).
                                Object dataObject = json.get("data");
                                // The data's JSON text is parsed into the requested type. For
                                // example, findHiscore passes PokersagaPlayedLevel[].class to get
                                // an array of played levels.
                                Object data = (dataObject == null || dataObject == JSONObject.NULL) ? null : gson.fromJson(dataObject.toString(), type);
                                logSuccess(aq, url, json, status);
                                callback.onSuccess((RT) data);
                            }
                        }
                    } catch (JSONException e) {
                        // Any parse error, including a missing "success" or "data" key, is passed
                        // on with code -1 and the JSONException.
                        if (!callback.onFailure(status, -1, null, e)) {
                            reportError(aq, url, json, status, null, e);
                        }
                    }
                } else {
                    // No JSON at all: the failure carries only the AjaxStatus, and the caller can
                    // inspect its code.
                    if (!callback.onFailure(status, -1, null, null)) {
                        reportError(aq, url, json, status, null, null);
                    }
                }
            }

            public void logSuccess(AQuery aq, String url, JSONObject json, AjaxStatus status) {
                // Only the URL is logged on success; the reply body is left out.
                String msg = "Success invoking url:" + url;
                Log.d(SERVER_API, msg);
            }

            // Picks the toast text in this order: a ServerException's localized message, then a
            // fixed text for status -101 or 503, then a generic text with the status dump. If the
            // status is null and there is no ServerException, the error is only logged and no
            // toast is shown.
            public void reportError(AQuery aq, String url, JSONObject json, AjaxStatus status, ErrorBean errorBean, Exception jsonException) {
                String msg = null;
                if (jsonException instanceof ServerException) {
                    msg = jsonException.getLocalizedMessage();
                } else if (status != null) {
                    // Treat some specific codes
                    if (status.getCode() == -101) {
                        msg = aq.getContext().getString(R.string.network_error);
                    }
                    if (status.getCode() == 503) {
                        msg = aq.getContext().getString(R.string.server_unavailable);
                    }
                }
                // The log line holds everything known about the failure, including the status,
                // bean, raw JSON and exception.
                String systemMsg = "Error invoking url:" + url + " - AjaxStatus:" + dumpAjaxStatus(status) + " - ErrorBean:" + errorBean
                        + " - JSON:" + json + " - Expetion:" + jsonException;

                // Generic error
                if (msg == null && status != null) {
                    // For example, a status of 500 with error "x" fills the generic message with
                    // "500 - x".
                    msg = aq.getContext().getString(R.string.network_generic_error, dumpAjaxStatus(status));
                }
                Log.e(SERVER_API, systemMsg);
                if (msg != null) {
                    Toast.makeText(aq.getContext(), msg, Toast.LENGTH_LONG).show();
                }
            }

            private String dumpAjaxStatus(AjaxStatus status) {
                // Formats the status as "code - error", or null when there is no status.
                return status == null ? null : status.getCode() + " - " + status.getError();
            }
        };

        cb.url(url);
        // params may be null, as ping passes, and then no parameters are added.
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Each entry becomes a POST parameter; a null value is passed to AQuery as null.
                cb.param(key, value);
            }
        }

        // Add the authentication handle
        cb.auth(getAccountHandle(aq));
        // Do not cache the response
        cb.fileCache(false);
        // Turning off both caches, together with fileCache(false), makes every call reach the
        // server.
        cb.memCache(false);
        // Set the request as POST
        cb.method(AQuery.METHOD_POST);
        // The reply is expected to be a JSON object; anything else arrives in the callback as a
        // null json.
        aq.ajax(url, JSONObject.class, cb);
    }

    /**
     * Gets the account handle.
     * 
     * @param aq
     *            the aq
     * @return the account handle
     */
    private static AccountHandle getAccountHandle(AQuery aq) {
        // The handle is built on the first call from the host credentials in string resources,
        // then reused by every later request.
        if (securityHandle == null) {
            securityHandle = new BasicHandle(aq.getContext().getString(R.string.host_username), aq.getContext().getString(R.string.host_password));
        }
        return securityHandle;
    }

    /**
     * Builds the params map.
     * 
     * @param params
     *            the params
     * @return the map
     */
    private static Map<String, Object> buildParamsMap(Object... params) {
        Map<String, Object> result = new HashMap<String, Object>();
        // Expects an even number of arguments as key/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException. For example, ("a", 1, "b", null) gives {a=1, b=null}.
        for (int i = 0; i < params.length; i += 2) {
            // Keys are converted with toString, so a null key throws NullPointerException. A later
            // duplicate key overwrites the earlier value.
            result.put(params[i].toString(), params[i + 1] != null ? params[i + 1] : null);
        }
        return result;
    }

    
    /**
     * Gets the user agent.
     * 
     * @return the user agent
     */
    public static String getUserAgent(Context ctx) {
        int code = ServerApi.getVersionCode();
        // For example, version code 12 gives "TraceCode:12 | " followed by the build display,
        // fingerprint and model, separated by " | ".
        String result = "TraceCode:" + code + " | " + Build.DISPLAY + " | " + Build.FINGERPRINT + " | " + Build.MODEL;
        return result;
    }

    /**
     * Gets the version code.
     * 
     * @return the version code
     */
    private static int getVersionCode() {
        // Stays -1 when the package cannot be found, because the exception is swallowed.
        int code = -1;
        try {
            PackageInfo pi = MainActivity.getSharedInstance().getPackageManager()
                    .getPackageInfo(MainActivity.getSharedInstance().getPackageName(), 0);
            code = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return code;
    }

    /**
     * Gets the default language.
     * 
     * @return the default language
     */
    public static String getDefaultLanguage() {
        // Uses the locale of the activity's current configuration, which can differ from the JVM's
        // default Locale.
        Locale defaultLocale = MainActivity.getSharedInstance().getResources().getConfiguration().locale;
        String result = defaultLocale.getLanguage();
        return result;
    }

    /**
     * The Interface CallBackInterface.
     * 
     * @param <RT>
     *            the generic type
     */
    private interface CallBackInterface<RT> {

        /**
         * On success.
         * 
         * @param result
         *            the result
         */
        void onSuccess(RT result);

        /**
         * On failure.
         * 
         * @param status
         *            the status
         * @param success
         *            the success
         * @param errorBean
         *            the error bean
         * @param jsonException
         *            the json exception
         * @return true, if error has been handled
         */
        boolean onFailure(AjaxStatus status, int success, ErrorBean errorBean, Exception jsonException);
    }

    /**
     * The Class CallBack.
     * 
     * @param <RT>
     *            the generic type
     */
    public static abstract class CallBack<RT> implements CallBackInterface<RT> {

        /**
         * Returning false tells makeRemoteCall that the failure was not handled, so it logs it and
         * may show a toast. Subclasses return true to suppress the toast.
         */
        @Override
        public boolean onFailure(AjaxStatus status, int success, ErrorBean errorBean, Exception jsonException) {
            // Return false by default (error not handled)
            return false;
        }
    }
}
