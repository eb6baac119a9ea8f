/*
 * Drives a Facebook SDK session for the game through static state and methods. The hosting
 * activity forwards its lifecycle callbacks to a UiLifecycleHelper, and session changes reported
 * to the shared callback, plus the one replayed by onResume, go through onSessionStateChange. Once
 * read permissions are granted, one batch loads the user, friends and invitable friends into
 * facebookData, then registers the user with the game server, registers the device for push
 * messages and notifies the current scene. Publish and life gift features ask for extra
 * permissions on demand; pending flags saved in instance state let that work resume when the token
 * updates.
 */
package it.fentelin.pokersaga.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookServiceException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.WebDialog;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.analytics.MyGoogleAnalytics;
import it.fentelin.pokersaga.model.BuyItem;
import it.fentelin.pokersaga.model.FacebookData;
import it.fentelin.pokersaga.model.PokersagaPlayedLevel;
import it.fentelin.pokersaga.model.User;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.BaseScene;
import it.fentelin.pokersaga.server.ErrorBean;
import it.fentelin.pokersaga.server.ServerApi;
import it.fentelin.pokersaga1.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.entity.sprite.ButtonSprite;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so state is shared by the whole process; onCreate must run before the
 * other lifecycle methods because they dereference uiHelper.
 */
public class FacebookManager {

	/**
	 * Returned by isFacebookEnabled, so callers can test a single switch.
	 */
	private static final boolean FACEBOOK_ENABLED = true;

	/**
	 * Bundle keys that keep levelNumber and score across activity recreation while a publish
	 * permission request is pending.
	 */
	private static final String LEVEL_NUMBER_PUBLISH_KEY = "LEVEL_NUMBER_PUBLISH_KEY";
	private static final String SCORE_PUBLISH_KEY = "SCORE_PUBLISH_KEY";

	/**
	 * Request code passed with publish permission requests; the result comes back through
	 * onActivityResult, which hands it to uiHelper.
	 */
	private static final int REAUTH_ACTIVITY_CODE = 100;

	/**
	 * Publish permission that publishStory and publishStoryNew require before posting; compared
	 * against the granted list with isSubsetOf.
	 */
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");

	/**
	 * Read permissions asked for at login and asked for again by onSessionStateChange when any of
	 * them is missing from the open session.
	 */
	private static final List<String> READ_PERMISSIONS = Arrays.asList(
			"user_friends", "email");

	// facebook
	public static UiLifecycleHelper uiHelper;

	/**
	 * Null until the /me request succeeds; isFacebookConnected depends on it, and it is reset by
	 * onCreate and when the session closes.
	 */
	public static FacebookData facebookData;

	/**
	 * Set when publishStory has to ask for publish permission; onSessionStateChange clears it on
	 * OPENED_TOKEN_UPDATED and then publishes the stored levelNumber and score.
	 */
	private static boolean pendingPublishReauthorization = false;

	/**
	 * Set while a read permission request is outstanding, so later open states do not ask again;
	 * onClickLogin clears it.
	 */
	private static boolean pendingReadReauthorization = false;
	
	/**
	 * Keeps a second readFacebookUserData batch from starting while one is running; the response
	 * callbacks reset it.
	 */
	private static boolean readingFacebookUserData = false;

	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";

	private static final String PENDING_READ_KEY = "pendingReadReauthorization";

	/**
	 * Level and score waiting for publish permission; written by publishStory and restored in
	 * onCreate.
	 */
	private static int levelNumber = 0;

	private static int score = 0;

	/**
	 * Keys of the JSON payload that sendRequestDialog writes into a request and getRequestData
	 * reads back.
	 */
	private static final String FACEBOOK_REQUEST_TYPE_FIELD = "ps_request_type";

	private static final String FACEBOOK_REQUEST_LIFE_FIELD = "ps_request_life";

	/**
	 * First id from the launch intent's request_ids parameter; set to null once getRequestData has
	 * been started for it, so it is handled only once.
	 */
	private static String requestId;

	/**
	 * One callback instance shared by login and the lifecycle helper, so every session change
	 * reaches onSessionStateChange.
	 */
	private static Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Reacts to each session change: errors are reported by type, an open session either continues
	 * the work that needs read permissions or asks for them, and a closed session drops the user
	 * data and notifies the current scene so it can refresh.
	 */
	protected static void onSessionStateChange(Session session,
			SessionState state, Exception exception) {
		Log.i("Pachialone", "Pachialone - onSessionStateChange. session="
				+ session + ", state=" + state + ", exception=" + exception);
		if (exception != null) {
			Log.e("Facebook", "Facebook login Exception: ", exception);
			// A user cancel gets a short toast, an authorization failure a fixed dialog, and any
			// other exception a dialog with its own message.
			if (exception instanceof FacebookOperationCanceledException) {
				Toast.makeText(getActivity(),
						Utils.getString(R.string.msg_facebook_denied),
						Toast.LENGTH_SHORT).show();
			} else if (exception instanceof FacebookAuthorizationException) {
				Utils.showAlertDialog(
						getActivity(),
						Utils.getString(R.string.facebook_auth_error_title),
						Utils.getString(R.string.facebook_auth_error_desc));
			} else {
				Utils.showAlertDialog(getActivity(),
						Utils.getString(R.string.msg_facebook_login_error),
						exception.getLocalizedMessage());
			}
		} else if (state.isOpened()) {
			Log.i("Pachialone",
					"Pachialone - onSessionStateChange. permissions="
							+ session.getPermissions());
			List<String> permissions = session.getPermissions();
			// Enters when all read permissions are held, or when a read request is already
			// pending. Example: only user_friends granted and nothing pending leads to the else
			// branch, which sets the flag and asks for user_friends and email; if the user
			// declines email, the next open state lands here with the flag set, and nothing is
			// requested again.
			if (pendingReadReauthorization
					|| isSubsetOf(READ_PERMISSIONS, permissions)) {
				if (isSubsetOf(READ_PERMISSIONS, permissions)) {
					pendingReadReauthorization = false;
					// Loads user data only once; when it is already loaded, a request id from the
					// launch intent is handled straight away.
					if (facebookData == null && !readingFacebookUserData) {
						readFacebookUserData();
					} else if (requestId != null) {
						getRequestData(requestId);
						requestId = null;
					}
				}
				// Only a token update, which follows a finished permission request, retries the
				// publish; a plain OPENED state or the replay from onResume leaves the flag
				// untouched.
				if (pendingPublishReauthorization
						&& state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
					pendingPublishReauthorization = false;
					if (isSubsetOf(PERMISSIONS, permissions)) {
						publishStory(levelNumber, score);
					} else {
						getActivity()
								.toastOnUiThread(
										Utils.getString(R.string.msg_facebook_publish_denied),
										Toast.LENGTH_LONG);
					}
				}
			} else {
				Log.i("Pachialone",
						"Pachialone - No permission to read friends. Adding new permission...");
				pendingReadReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
						getActivity(), READ_PERMISSIONS);
				session.requestNewReadPermissions(newPermissionsRequest);
			}
		} else if (state == SessionState.CLOSED) {
			// Logout path: clearing facebookData makes isFacebookConnected false before the scene
			// is notified.
			facebookData = null;
			notifyCurrentSceneOnLoginSuccess();
		} else if (state == SessionState.CLOSED_LOGIN_FAILED) {

		}
	}

	/**
	 * Sends the /me, friends and invitable friends requests as one batch. The /me callback creates
	 * facebookData, the other two add to it, and the batch callback then registers the user and
	 * notifies the scene when /me succeeded.
	 */
	private static void readFacebookUserData() {
		Log.i("Facebook", "Login ok, reading facebook data");

		readingFacebookUserData = true;
		final Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {

			// Batch: the /me data, the friends playing the game and the
			// invitable friends.

			RequestBatch requestBatch = new RequestBatch();

			Request request = Request.newMeRequest(Session.getActiveSession(),
					new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser fbUser, Response r) {
							// The null check keeps a later response from replacing data already
							// loaded; on an error the guard flag is reset so a later state change
							// can try again.
							if (fbUser != null && facebookData == null) {
								facebookData = new FacebookData();
								facebookData.addMe(fbUser);
								Log.i("Facebook", "User dump:" + fbUser);
								if (requestId != null) {
									getRequestData(requestId);
									requestId = null;
								}
							} else {
								FacebookRequestError error = r.getError();
								if (error != null) {
									showConnectionError(error);
									readingFacebookUserData = false;
								}
							}
						}
					});

			Bundle meParams = new Bundle();
			meParams.putString(
					"fields",
					"id, name, birthday, email, gender, hometown, location, locale, picture");
			request.setParameters(meParams);
			requestBatch.add(request);

			Request friendsRequest = Request.newMyFriendsRequest(session,
					new Request.GraphUserListCallback() {

						// callback after Graph API response with user object
						@Override
						public void onCompleted(List<GraphUser> users,
								Response response) {

							FacebookRequestError error = response.getError();
							if (error != null) {
								Log.e("Facebook", error.toString());

							} else if (session == Session.getActiveSession()) {

								// Runs only while this session is still the active one, adding
								// each friend to the data built from /me and then reporting the
								// login to analytics.
								for (GraphUser user : users) {
									facebookData.addUser(user);
								}
								
								MyGoogleAnalytics.sendFacebookLoginEvent(facebookData);
							}
							// Frees the guard once the friends response has been handled.
							readingFacebookUserData = false;
						}
					});
			Bundle params = new Bundle();
			params.putString("fields", "name,first_name,last_name, picture");
			friendsRequest.setParameters(params);

			requestBatch.add(friendsRequest);

			// The SDK has no typed helper for this edge, so a generic GET is used and its result
			// is cast with typedListFromResponse.
			Request requestInvitableFriends = new Request(session,
					"/me/invitable_friends", null, HttpMethod.GET,
					new Request.Callback() {
						public void onCompleted(Response response) {
							FacebookRequestError error = response.getError();
							if (error != null) {
								Log.e("Facebook", error.toString());

							} else if (session == Session.getActiveSession()) {
								List<GraphUser> invitableFriends = typedListFromResponse(
										response, GraphUser.class);
								for (GraphUser user : invitableFriends) {
									facebookData.addInvitableUser(user);
								}
							}
						}
					});
			requestBatch.add(requestInvitableFriends);

			// Called after all three responses; isFacebookConnected is true only if /me produced a
			// user, which decides between registering and logging.
			requestBatch.addCallback(new RequestBatch.Callback() {

				@Override
				public void onBatchCompleted(RequestBatch batch) {
					// register the current user on the server and notify the
					// current scene
					if (isFacebookConnected()) {
						registerFacebookUser();
						notifyCurrentSceneOnLoginSuccess();
					} else {
						Log.e("Facebook",
								"Error connecting facebook, try again after 30 secs...");
					}
					readingFacebookUserData = false;
				}
			});

			// The three requests travel in a single HTTP call and their callbacks run when it
			// returns.
			requestBatch.executeAsync();

		}
	}

	/**
	 * Sends the invitable friends request on its own when a session is open; its callback checks
	 * the error and that the session is still active.
	 */
	private static void readInvitableFriendsData() {
		Log.i("Facebook",
				"Login ok, reading facebook invitable friends data");

		final Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			Request request = new Request(session, "/me/invitable_friends",
					null, HttpMethod.GET, new Request.Callback() {
						public void onCompleted(Response response) {
							FacebookRequestError error = response.getError();
							if (error != null) {
								Log.e("Facebook", error.toString());

							} else if (session == Session.getActiveSession()) {
								response.getGraphObjectList();
							}
						}
					});
			request.executeAsync();
		}
	}

	/**
	 * Only logs the given list.
	 */
	protected static void setInvitableFlag(
			List<JSONObject> invitableFriends) {
		Log.d("Facebook", "invitableFriends:"+invitableFriends);
	}

	/**
	 * Registers the Facebook user on the game server.
	 */
	protected static void registerFacebookUser() {
		// On success the device is registered for push messages and any preferences the server
		// returns are loaded into the activity; failure only logs.
		ServerApi.newUser(FacebookManager.getFacebookUser(), false,
				new ServerApi.CallBack<User>() {

					@Override
					public void onSuccess(User result) {
						registerDeviceNew();
						// A parse failure is printed and leaves the activity's existing
						// preferences in place.
						if (result.getUserPreferences() != null) {
							try {
								MainActivity.getSharedInstance().userPreferences = UserPreferences
										.loadFromJson(result
												.getUserPreferences());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public boolean onFailure(AjaxStatus status, int statusCode,
							ErrorBean error, Exception e) {
						Log.e("NewUser",
								"Failed to register new facebook User");
						return true;
					}

				});
	}

	/**
	 * The scene call is posted to the engine update thread and made under the engine lock, so it
	 * does not run while the engine is updating the scene.
	 */
	protected static void notifyCurrentSceneOnLoginSuccess() {
		if (getEngine().getScene() instanceof BaseScene) {
			MainActivity.getSharedInstance().runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					Engine.EngineLock engineLock = MainActivity.getSharedInstance()
							.getEngine().getEngineLock();
					engineLock.lock();
					((BaseScene) getEngine().getScene())
							.notifyOnLoginSuccess();
					engineLock.unlock();
				}
			});
		}

	}

	/**
	 * A session that is neither opened nor closed is opened for read with READ_PERMISSIONS;
	 * otherwise openActiveSession creates and opens a session with the login UI allowed. Clearing
	 * the pending read flag lets the new login ask for permissions again.
	 */
	public static void onClickLogin() {
		Session session = Session.getActiveSession();
		Log.i("Pachialone", "Pachialone - onClickLogin. session=" + session);
		
		MyGoogleAnalytics.sendFacebookClickLoginEvent();
		pendingReadReauthorization = false;
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(getActivity())
					.setPermissions(READ_PERMISSIONS)
					.setCallback(callback));
		} else {
			Session.openActiveSession(getActivity(), true, callback);
		}
	}

	/**
	 * closeAndClearTokenInformation also deletes the cached token; the callback then receives
	 * CLOSED, which clears facebookData.
	 */
	public static void onClickLogout() {
		Session session = Session.getActiveSession();
		if (session.isOpened()) {
			if (!session.isClosed()) {
				MyGoogleAnalytics.sendFacebookClickLogoutEvent();
				// log out by app and facebook...
				session.closeAndClearTokenInformation();
			}
		}
		
	}

	/**
	 * Push registration id; non-null means this process has already registered.
	 */
	protected static String registrationId;

	/**
	 * gcm.register blocks, so it runs on an AsyncTask thread before the id is sent to the game
	 * server. If it throws IOException the id stays null and the next call tries again.
	 */
	protected static void registerDeviceNew() {
		// avoid duplicate registration...
		if (registrationId == null) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					GoogleCloudMessaging gcm = GoogleCloudMessaging
							.getInstance(getActivity());
					try {
						registrationId = gcm
								.register(Utils.getString(R.string.google_app_id));

						ServerApi.updateDeviceId(registrationId,
								new ServerApi.CallBack<Void>() {

									public void onSuccess(Void t) {

									};
								});

					} catch (IOException ex) {
						Log.e("TraceGCM", "Error registering device", ex);
					}
					return null;
				}

				@Override
				public void onPostExecute(Void result) {
				}
			}.execute();
		}
	}

	public static MainActivity getActivity() {
		return MainActivity.getSharedInstance();
	}

	public static Engine getEngine() {
		return getActivity().getEngine();
	}

	/**
	 * Must be called from the activity's onCreate. It restores the pending flags and the publish
	 * values, creates uiHelper, and keeps the first id of request_ids from the launch URI; for
	 * "request_ids=123,456", requestId becomes "123".
	 */
	public static void onCreate(Bundle savedInstanceState, Intent intent) {
		Log.i("Pachialone", "Pachialone - onCreate. savedInstanceState="
				+ savedInstanceState);
		facebookData = null;
		if (savedInstanceState != null) {
			pendingPublishReauthorization = savedInstanceState.getBoolean(
					PENDING_PUBLISH_KEY, false);
			pendingReadReauthorization = savedInstanceState.getBoolean(
					PENDING_READ_KEY, false);
			levelNumber = savedInstanceState
					.getInt(LEVEL_NUMBER_PUBLISH_KEY);
			score = savedInstanceState.getInt(SCORE_PUBLISH_KEY);
		}

		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);

		Uri intentUri = intent.getData();

		if (intentUri != null) {
			String requestIdParam = intentUri.getQueryParameter("request_ids");
			if (requestIdParam != null) {
				String requestIds[] = requestIdParam.split(",");
				requestId = requestIds[0];
				Log.i("Facebook", "Request id: " + requestId);
			}
		}
	}

	public static void onPause() {
		uiHelper.onPause();
	}

	/**
	 * Replays the current state when a session is opened or closed, so work left pending, such as
	 * permissions granted while the activity was paused, continues; AppEventsLogger records the
	 * activation.
	 */
	public static void onResume() {
		uiHelper.onResume();
		// Logs 'install' and 'app activate' App Events.
		AppEventsLogger.activateApp(MainActivity.getSharedInstance(),
				Utils.getString(R.string.facebook_app_id));

		Session session = Session.getActiveSession();
		if (session != null && (session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState(), null);
		}

	}

	/**
	 * The null check lets this run even if onCreate never created the helper.
	 */
	public static void onDestroy() {
		if (uiHelper != null) {
			uiHelper.onDestroy();
		}
	}

	/**
	 * Must be forwarded so the SDK completes login and permission flows, including those sent with
	 * REAUTH_ACTIVITY_CODE, and fires the callback.
	 */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		uiHelper.onActivityResult(requestCode, resultCode, data);
		Log.i("Pachialone", "Pachialone - onActivityResult. requestCode="
				+ requestCode + ", resultCode=" + resultCode + ", data=" + data);
	}

	/**
	 * Saves the pending flags and the publish values before the helper stores the session, so
	 * onCreate can resume a permission flow after recreation.
	 */
	public static void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(PENDING_PUBLISH_KEY,
				pendingPublishReauthorization);
		outState.putBoolean(PENDING_READ_KEY, pendingReadReauthorization);
		outState.putInt(LEVEL_NUMBER_PUBLISH_KEY, levelNumber);
		outState.putInt(SCORE_PUBLISH_KEY, score);
		Log.i("Pachialone", "Pachialone - onSaveInstanceState. outState="
				+ outState);
		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Null when not connected, which is the test isFacebookConnected uses.
	 */
	public static User getFacebookUser() {
		return (facebookData != null) ? facebookData.getMe() : null;
	}

	public static boolean isFacebookConnected() {
		return getFacebookUser() != null;
	}

	/**
	 * Each isMe overload dereferences getFacebookUser(), so callers must check isFacebookConnected
	 * first.
	 */
	public static boolean isMe(PokersagaPlayedLevel scoreBasic) {
		return getFacebookUser().getFacebookId()
				.equals(scoreBasic.getFacebookId());
	}

	public static boolean isMe(User user) {
		return getFacebookUser().getFacebookId().equals(user.getFacebookId());
	}

	public static boolean isMe(GraphUser user) {
		return getFacebookUser().getFacebookId().equals(user.getId());
	}

	public static boolean isFacebookEnabled() {
		return FACEBOOK_ENABLED;
	}

	/**
	 * The toast is always shown; the exception is logged only when an error is given, and
	 * publishStory passes null.
	 */
	private static void showConnectionError(FacebookRequestError error) {
		Toast.makeText(getActivity(),
				Utils.getString(R.string.msg_facebook_login_connection_error),
				Toast.LENGTH_LONG).show();
		if (error != null) {
			Log.e("Facebook", "Facebook login Exception: ",
					error.getException());
		}

	}

	// Convenience method to get a strongly typed list of graph objects from a
	// response,
	// or null if they cannot be interpreted as that type of graph object.

	private static <T extends GraphObject> List<T> typedListFromResponse(
			Response response, Class<T> clazz) {
		List<T> result = null;
		GraphMultiResult multiResult = response
				.getGraphObjectAs(GraphMultiResult.class);
		if (multiResult != null) {
			GraphObjectList<GraphObject> data = multiResult.getData();
			if (data != null) {
				result = data.castToListOf(clazz);
			}
		}

		return result;
	}

	/**
	 * Opens the apprequests dialog on the UI thread. With autoselect, "to" holds up to 50 shuffled
	 * invitable ids. A cancel, or a service error with code 4201, shows the cancelled toast; other
	 * errors show a network message. With no error, a returned request id means success, and its
	 * absence is treated as a cancel.
	 */
	public static void sendFriendInvitation(final boolean autoselect) {
		Log.i("Facebook", "Send friend invitation");
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Bundle params = new Bundle();
				params.putString("message",
						Utils.getString(R.string.invite_request_desc));

				if (autoselect) {
					params.putString("to", fetchFirst50Ids());
				}

				WebDialog dialog = (new WebDialog.Builder(getActivity(),
						Session.getActiveSession(), "apprequests", params))
						.setOnCompleteListener(
								new WebDialog.OnCompleteListener() {

									@Override
									public void onComplete(Bundle values,
											FacebookException error) {
										if (error != null) {
											if (error instanceof FacebookOperationCanceledException) {
												Toast.makeText(
														Utils.getContext(),
														Utils.getString(R.string.request_cancelled),
														Toast.LENGTH_SHORT)
														.show();
											} else if (error instanceof FacebookServiceException
													&& ((FacebookServiceException) error)
															.getRequestError()
															.getErrorCode() == 4201) {
												Toast.makeText(
														Utils.getContext(),
														Utils.getString(R.string.request_cancelled),
														Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(
														Utils.getContext(),
														"Network Error",
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {

											final String requestId = values
													.getString("request");
											if (requestId != null) {
												Toast.makeText(
														Utils.getContext(),
														Utils.getString(R.string.invite_request_send_ok),
														Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(
														Utils.getContext(),
														Utils.getString(R.string.request_cancelled),
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}

								}).build();

				// The dialog's window gets the fullscreen flag before it is shown.
				Window dialog_window = dialog.getWindow();
				dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
				dialog.show();

			}
		});
	}

	/**
	 * Shuffles the invitable users, then joins the first 50 ids with commas; for 3 users it gives
	 * "a,b,c", for 120 users 50 ids with the rest skipped, and for none "". Needs facebookData to
	 * be non-null.
	 */
	protected static String fetchFirst50Ids() {
		StringBuffer result = new StringBuffer();
		int ctr = 0;
		Collections.shuffle(facebookData.getAllInvitableUsers());
		for (User user : facebookData.getAllInvitableUsers()) {
			if (ctr < 50) {
				if (ctr > 0) {
					result.append(",");
				}
				result.append(user.getFacebookId());
				ctr++;
			}
		}

		return result.toString();
	}

	/**
	 * Runs on the UI thread. Without publish permission it asks for it and returns; otherwise it
	 * posts to me/feed. The description shows levelNumber + 1, so level 0 appears as 1.
	 */
	public static void publishStory(final int levelNumber,
			final int score) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Session session = Session.getActiveSession();

				if (session != null) {

					// Check for publish permissions
					List<String> permissions = session.getPermissions();
					// Without publish permission, the request is made and this call ends. The
					// pending flag and the stored levelNumber and score let onSessionStateChange publish
					// once the token is updated.
					if (!isSubsetOf(PERMISSIONS, permissions)) {
						Log.i("Pachialone",
								"Pachialone - No permission to publish story. Adding new permission...");
						FacebookManager.levelNumber = levelNumber;
						FacebookManager.score = score;
						pendingPublishReauthorization = true;
						Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
								getActivity(), PERMISSIONS)
								.setDefaultAudience(
										SessionDefaultAudience.FRIENDS)
								.setRequestCode(REAUTH_ACTIVITY_CODE);
						session.requestNewPublishPermissions(newPermissionsRequest);
						return;
					} else {
						Log.i("Pachialone",
								"Pachialone - Got permission to publish story!!!!");
					}

					Bundle postParams = new Bundle();
					postParams.putString("name",
							Utils.getString(R.string.app_title));
					postParams.putString("caption",
							Utils.getString(R.string.app_caption));
					postParams.putString(
							"description",
							Utils.getString(R.string.facebook_post_level_complete,
									levelNumber + 1, score));
					postParams.putString("picture",
							Utils.getString(R.string.app_image_link));

					Request.Callback callback = new Request.Callback() {
						public void onCompleted(Response response) {
							// A response with a graph object is checked for an error, which is
							// shown, or else counted in analytics and confirmed; a response
							// without one gets the generic connection error.
							if (response != null
									&& response.getGraphObject() != null
									&& response.getGraphObject()
											.getInnerJSONObject() != null) {
								JSONObject graphResponse = response
										.getGraphObject().getInnerJSONObject();
								try {
									graphResponse.getString("id");
								} catch (JSONException e) {
									Log.i("Facebook",
											"JSON error " + e.getMessage());
								}
								FacebookRequestError error = response
										.getError();
								if (error != null) {
									Toast.makeText(getActivity(),
											error.getErrorMessage(),
											Toast.LENGTH_SHORT).show();
								} else {
									MyGoogleAnalytics.sendFacebookPublishEvent(levelNumber, score);
									
									Toast.makeText(
											getActivity(),
											Utils.getString(R.string.publish_story_success),
											Toast.LENGTH_LONG).show();
								}
							} else {
								showConnectionError(null);
							}
						}
					};

					Request request = new Request(session, "me/feed",
							postParams, HttpMethod.POST, callback);

					// RequestAsyncTask sends the post off the UI thread, and the callback runs
					// when it finishes.
					RequestAsyncTask task = new RequestAsyncTask(request);
					task.execute();
				}

			}
		});
	}

	/**
	 * Sends a batch that creates an Open Graph object and then an action that refers to it; the
	 * progress dialog is dismissed by whichever callback runs.
	 */
	public static void publishStoryNew(final int levelNumber,
			final int score) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Session session = Session.getActiveSession();

				if (session != null) {

					// Check for publish permissions
					List<String> permissions = session.getPermissions();
					if (!isSubsetOf(PERMISSIONS, permissions)) {
						Log.i("Pachialone",
								"Pachialone - No permission to publish story. Adding new permission...");
						pendingPublishReauthorization = true;
						Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
								getActivity(), PERMISSIONS)
								.setDefaultAudience(
										SessionDefaultAudience.FRIENDS)
								.setRequestCode(REAUTH_ACTIVITY_CODE);
						session.requestNewPublishPermissions(newPermissionsRequest);
						return;
					} else {
						Log.i("Pachialone",
								"Pachialone - Got permission to publish story!!!!");
					}

					final ProgressDialog progressDialog = ProgressDialog.show(
							getActivity(), "", "Wait...", true);

					RequestBatch requestBatch = new RequestBatch();

					// 1 ) Create an Open Graph object
					OpenGraphObject book = OpenGraphObject.Factory
							.createForPost("pokersaga.level");

					final String imageUrl = "https://images.example/books/a_game_of_thrones.png";

					book.setImageUrls(Arrays.asList(imageUrl));

					book.setTitle("A Game of Thrones");
					book.setUrl("https://YOUR_APP_DOMAIN/books/a_game_of_thrones/");
					book.setDescription("In the frozen wastes to the north of Winterfell, sinister and supernatural forces are mustering.");
					book.getData().setProperty("isbn", "0-553-57340-3");
					book.getData().setProperty("score", "35");
					
					Request.Callback objectCallback = new Request.Callback() {
						
						@Override
						public void onCompleted(Response response) {
							progressDialog.dismiss();
							FacebookRequestError error = response.getError();
							if (error != null) {
								Log.i("FB", error.getErrorMessage());
							}
						}
						
					};
					
					Request objectRequest = Request.newPostOpenGraphObjectRequest(Session.getActiveSession(), book, objectCallback);
					// The entry name lets the action below refer to this object's result within
					// the same batch.
					objectRequest.setBatchEntryName("objectCreate");
					requestBatch.add(objectRequest);

					// 2 ) Create an Open Graph action
					OpenGraphAction readAction = OpenGraphAction.Factory
							.createForPost("pokersaga.win");
					// Graph batch reference syntax: the server puts in the id returned by the
					// entry named objectCreate before it runs the action.
					readAction.setProperty("level", "{result=objectCreate:$.id}");
					
					Request.Callback actionCallback = new Request.Callback() {
						
						@Override
						public void onCompleted(Response response) {
							progressDialog.dismiss();
							FacebookRequestError error = response.getError();
							if (error != null) {
								Toast.makeText(getActivity().getApplicationContext(),
										error.getErrorMessage(),
										Toast.LENGTH_LONG).show();
							} else {
								String actionId = null;
								try {
									actionId = response.getGraphObject().getInnerJSONObject()
											.getString("id");
								} catch (JSONException e) {
									Log.i("FB",
											"JSON error "
													+ e.getMessage());
								}
								Toast.makeText(getActivity().getApplicationContext(),
										actionId, Toast.LENGTH_LONG)
										.show();
							}
						}
					};
					Request actionRequest = Request.newPostOpenGraphActionRequest(Session.getActiveSession(), readAction, actionCallback);
					
					requestBatch.add(actionRequest);
					
					requestBatch.executeAsync();

				}

			}
		});
	}

	/**
	 * Returns true when every element of subset is in superset; an empty subset gives true, and
	 * duplicates have no effect.
	 */
	private static boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Stored by name in the request data and read back with valueOf in getRequestData.
	 */
	public enum FacebookRequestType {
		SEND_LIFE, ASK_LIFE
	}

	/**
	 * Builds the requests dialog on the UI thread with a message chosen by type and a JSON
	 * payload, for example {"ps_request_type":"SEND_LIFE", "ps_request_life":"1"}. With a null
	 * playerId the user picks the recipients. On success it records the sent life, reports it to
	 * analytics and disables the given button, if any.
	 */
	public static void sendRequestDialog(final String playerId,
			final FacebookRequestType type, final ButtonSprite pButtonSprite) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final WebDialog.RequestsDialogBuilder requestsDialogBuilder = new WebDialog.RequestsDialogBuilder(
						Utils.getContext(), Session.getActiveSession());

				switch (type) {
				case SEND_LIFE:
					requestsDialogBuilder.setMessage(Utils
							.getString(R.string.facebook_request_send_life));
					break;
				case ASK_LIFE:
					requestsDialogBuilder.setMessage(Utils
							.getString(R.string.facebook_request_ask_life));
					break;
				}

				requestsDialogBuilder.setData("{\""
						+ FACEBOOK_REQUEST_TYPE_FIELD + "\":\""
						+ String.valueOf(type) + "\", \""
						+ FACEBOOK_REQUEST_LIFE_FIELD + "\":\"" + "1" + "\"}");

				if (playerId != null) {
					requestsDialogBuilder.setTo(playerId);
				}

				requestsDialogBuilder
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {

							@Override
							public void onComplete(Bundle values,
									FacebookException error) {
								if (error != null) {
									if (error instanceof FacebookOperationCanceledException) {
										Toast.makeText(
												Utils.getContext(),
												Utils.getString(R.string.request_cancelled),
												Toast.LENGTH_SHORT).show();
									} else if (error instanceof FacebookServiceException
											&& ((FacebookServiceException) error)
													.getRequestError()
													.getErrorCode() == 4201) {
										Toast.makeText(
												Utils.getContext(),
												Utils.getString(R.string.request_cancelled),
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(Utils.getContext(),
												"Network Error",
												Toast.LENGTH_SHORT).show();
									}
								} else {

									final String requestId = values
											.getString("request");
									// A returned request id means the request was sent; its
									// absence is treated like a cancel.
									if (requestId != null) {

										switch (type) {
										case SEND_LIFE:
											Toast.makeText(
													Utils.getContext(),
													Utils.getString(R.string.facebook_request_send_life_ok),
													Toast.LENGTH_SHORT).show();
											break;
										case ASK_LIFE:
											Toast.makeText(
													Utils.getContext(),
													Utils.getString(R.string.facebook_request_ask_life_ok),
													Toast.LENGTH_SHORT).show();
										}

										MainActivity.getSharedInstance()
												.userPreferences
												.registerSentLife(playerId);
										
										MyGoogleAnalytics.sendFacebookSendLifeEvent(type, playerId);
										
										if (pButtonSprite != null) {
											pButtonSprite.setEnabled(false);
										}

									} else {
										Toast.makeText(
												Utils.getContext(),
												Utils.getString(R.string.request_cancelled),
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						});

				WebDialog requestsDialog = requestsDialogBuilder.build();
				requestsDialog.show();
			}
		});
	}

	/**
	 * Reads the incoming request, parses its data payload and deletes the request. SEND_LIFE adds
	 * one life, ASK_LIFE opens a SEND_LIFE dialog back to the sender, and a toast shows the
	 * result. A graph object without data leaves the message null.
	 */
	private static void getRequestData(final String inRequestId) {

		Request requestRequest = new Request(Session.getActiveSession(),
				inRequestId, null, HttpMethod.GET, new Request.Callback() {
					public void onCompleted(Response response) {
						String message = null;
						GraphObject graphObject = response.getGraphObject();
						FacebookRequestError error = response.getError();
						if (graphObject != null) {
							if (graphObject.getProperty("data") != null) {
								try {
									JSONObject dataObject = new JSONObject(
											(String) graphObject
													.getProperty("data"));
									FacebookRequestType requestType = FacebookRequestType
											.valueOf(dataObject
													.getString(FACEBOOK_REQUEST_TYPE_FIELD));
									String requestLife = dataObject
											.getString(FACEBOOK_REQUEST_LIFE_FIELD);
									JSONObject fromObject = (JSONObject) graphObject
											.getProperty("from");
									String fromId = fromObject.getString("id");
									String fromName = fromObject
											.getString("name");
									String title = fromName
											+ " sent you a gift";
									message = title + "\n\nLife: "
											+ requestLife;

									// Delete the request notification
									deleteRequest(inRequestId);

									switch (requestType) {
									case SEND_LIFE:
										message = Utils
												.getString(
														R.string.facebook_request_send_life_success,
														fromName, requestLife);
										// add the received life
										getActivity()
												.userPreferences
												.addLives(
														BuyItem.BuyType.BUY_LIFES, 1);
										break;
									case ASK_LIFE:
										message = Utils
												.getString(
														R.string.facebook_request_ask_life_success,
														fromName, requestLife);
										sendRequestDialog(fromId,
												FacebookRequestType.SEND_LIFE,
												null);
									}
									
									// Analytics needs facebookData, so the call is guarded in case
									// the user data is not loaded.
									try {
										MyGoogleAnalytics.sendFacebookSendLifeAcceptEvent(requestType, FacebookManager.facebookData.meId);
									} catch (Exception e) {
										// if there aren't facebook data
										e.printStackTrace();
									}

								} catch (JSONException e) {
									message = Utils
											.getString(R.string.error_getting_request_info);
								}
							}
						} else if (error != null) {
							message = Utils
									.getString(R.string.error_getting_request_info);
						}
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_LONG).show();
					}
				});
		Request.executeBatchAsync(requestRequest);
	}

	/**
	 * Deletes the request without waiting for the result; the callback only logs.
	 */
	private static void deleteRequest(final String inRequestId) {
		Request deleteRequest = new Request(Session.getActiveSession(),
				inRequestId, null, HttpMethod.DELETE, new Request.Callback() {
					public void onCompleted(Response response) {
						Log.d("Faceook", "Request deleted");
					}
				});
		Request.executeBatchAsync(deleteRequest);
	}

}
