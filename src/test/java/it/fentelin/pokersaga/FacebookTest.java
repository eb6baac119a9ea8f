package it.fentelin.pokersaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import gameserver.GameServer;
import it.fentelin.pokersaga.model.FacebookData;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.scenes.menu.InvitationMenu;
import it.fentelin.pokersaga.sprites.FacebookLoginButton;
import it.fentelin.pokersaga.sprites.SendLifeButton;
import it.fentelin.pokersaga.util.FacebookManager;
import it.fentelin.pokersaga1.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Facebook login, hi-scores, progress, lives, invitations and sharing, against the stand-in server. */
public class FacebookTest extends GameTestCase {
	private GameServer server;

	@Override
	public void stop() throws Exception {
		super.stop();
		server.stop();
		Session.getActiveSession().closeAndClearTokenInformation();
		Session.setActiveSession(null);
		FacebookManager.facebookData = null;
	}

	private void serve(String password) throws Exception {
		server = new GameServer(8089, "pokersaga", password);
		server.start();
	}

	/** A call to the server as another device would make it: the JSON answer. */
	private String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8089/pokersaga/manage/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("pokersaga:secret".getBytes()));
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** A player who has a best score on level 1. */
	private void played(String id, String name, int score) throws Exception {
		post("securityUser/newPokersagaUser", "username=PS$_" + id + "&name=" + name);
		post("pokersagaPlayedLevel/storePlayedLevel", "username=PS$_" + id + "&levelNumber=0&score=" + score);
	}

	private static GraphUser user(String id, String name) throws Exception {
		return GraphObject.Factory.create(new JSONObject().put("id", id).put("name", name), GraphUser.class);
	}

	/** Login as 1 with friends 2 and 3 (and 4 to invite): the Graph batch waits while its data is fed in, then completes. */
	private void login(boolean invitable) throws Exception {
		List<Runnable> graph = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(graph::add);
		Session.openActiveSessionWithAccessToken(activity, AccessToken.createFromExistingAccessToken("token", null, null,
				AccessTokenSource.TEST_USER, Arrays.asList("user_friends", "email")), null);
		await(() -> !graph.isEmpty());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FacebookData data = new FacebookData();
		data.addMe(user("1", "Me"));
		data.addUser(user("2", "Anna"));
		data.addUser(user("3", "Bob"));
		if (invitable) {
			data.addInvitableUser(user("4", "Ivy"));
		}
		FacebookManager.facebookData = data;
		graph.forEach(Runnable::run);
		await(() -> find(FacebookLoginButton.class) == null);
	}

	/** Runs the engine until the condition holds; server calls go over real sockets. */
	private void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; !condition.call(); Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() < end);
			advance(0.1f);
		}
	}

	/** The level menu's login button hands over to Facebook; once logged in it shows the hi-scores. */
	@Test
	public void loginShowsFriendsHiscores() throws Exception {
		serve("secret");
		played("2", "Anna", 900);
		played("3", "Bob", 700);
		played("1", "Me", 800);
		played("9", "Zed", 999);
		start();
		openMap();
		tapLevel(0);
		tap(find(FacebookLoginButton.class));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		login(false);
		await(() -> texts().contains("Bob"));
		assertTrue(texts().containsAll(Arrays.asList("Anna", "900", "Me", "800", "Bob", "700")));
		assertFalse(texts().contains("Zed"));
		assertEquals(2, findAll(SendLifeButton.class).size());
		assertNull(find(FacebookLoginButton.class));
	}

	/** Registration brings back the progress the server keeps; a new best score and a purchase go up to it. */
	@Test
	public void serverKeepsProgress() throws Exception {
		serve("secret");
		start();
		String elsewhere = activity.userPreferences.toJson().replace("\"maxLevel\":0", "\"maxLevel\":4");
		post("securityUser/newPokersagaUser", "username=PS$_1&userPreferences=" + URLEncoder.encode(elsewhere, "UTF-8"));
		login(false);
		await(() -> activity.userPreferences.maxLevel == 4);
		LevelDefinition level = LevelDefinition.loadFromFile(0);
		level.goalScores[0].actual = 2;
		level.score = 120;
		activity.userPreferences.addLevelDone(level);
		await(() -> post("pokersagaPlayedLevel/findHiscores", "friends=1&levelNumber=0").contains("\"score\":120"));
		activity.userPreferences.buyItem(activity.gameDefinition.buyFishesConfig[0]);
		await(() -> post("securityUser/newPokersagaUser", "username=PS$_1").contains("\\\"amount\\\":700"));
		// A server that refuses the game's password: the purchase stays, the failure is only logged.
		server.stop();
		serve("wrong");
		activity.userPreferences.buyItem(activity.gameDefinition.buyFishesConfig[0]);
		await(() -> !ShadowLog.getLogsForTag("StoreIntoPreferences").isEmpty());
		assertEquals(1200, activity.userPreferences.lives[1].getAmount());
	}

	/** A relaunch logs in again: the local progress, newer than the server's copy, stays and goes up to it. */
	@Test
	public void relaunchKeepsNewerLocalProgress() throws Exception {
		serve("secret");
		start();
		login(false);
		EndLevelTest.won(activity.userPreferences, 1);
		activity.userPreferences.playedLevels.get(0).stars = 3;
		Session.getActiveSession().close();
		restart(0);
		login(false);
		await(() -> post("securityUser/newPokersagaUser", "username=PS$_1").contains("\\\"maxLevel\\\":1"));
		advance(0.5f);
		assertEquals(1, activity.userPreferences.maxLevel);
		assertEquals(3, activity.userPreferences.playedLevels.get(0).stars);
	}

	/** A friend who got a life less than 6 hours ago cannot be sent another yet. */
	@Test
	public void sendLifeWaitsSixHours() throws Exception {
		serve("secret");
		played("2", "Anna", 900);
		played("3", "Bob", 700);
		start();
		login(false);
		activity.userPreferences.registerSentLife("2");
		activity.userPreferences.registerSentLife("3");
		activity.userPreferences.facebookUsers.get("3").lastLifeSent -= 7 * 3600000L;
		openMap();
		tapLevel(0);
		await(() -> findAll(SendLifeButton.class).size() == 2);
		assertFalse(findAll(SendLifeButton.class).get(0).isEnabled());
		assertTrue(findAll(SendLifeButton.class).get(1).isEnabled());
	}

	/** With friends to invite, the map opens the invitation menu; its button opens Facebook's request dialog. */
	@Test
	public void mapOffersInvitations() throws Exception {
		serve("secret");
		start();
		login(true);
		openMap();
		assertNotNull(find(InvitationMenu.class));
		tap(button(R.string.invite_noselect_button));
		advance(0.1f);
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
	}

	/** Share at the end of a level asks for the publish permission first; the level and the score wait with it. */
	@Test
	public void shareKeepsLevelAndScoreUntilPublishGranted() throws Exception {
		serve("secret");
		start();
		login(false);
		EndLevelTest.won(activity.userPreferences, 1);
		openLevel(1);
		settle();
		GameScene.topBanner.incrementScoreBy(150);
		key(KeyEvent.KEYCODE_BACK); // hides the booster help
		quit();
		tap(find(FacebookLoginButton.class));
		// the pending share is what the activity keeps if it is recreated meanwhile
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		assertEquals(1, saved.getInt("LEVEL_NUMBER_PUBLISH_KEY"));
		assertEquals(150, saved.getInt("SCORE_PUBLISH_KEY"));
	}
}
