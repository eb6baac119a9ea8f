/*
 * Boots the game through AndEngine's SimpleBaseGameActivity life cycle: onCreate stores the shared
 * instance and loads the map, game definition and saved preferences, and then the engine asks in
 * turn for options, splash resources and the splash scene. createOtherResources, called later,
 * fills the static texture, font, sound and music fields that scenes and sprites read. It packs
 * most images into four buildable atlases through a few small helpers. Key presses, pause and
 * resume go to the current scene when it is a BaseScene, while activity results and state calls go
 * to FacebookManager and the billing helper. Other classes reach the activity through
 * getSharedInstance for the camera, preferences, ads, test runs and intents.
 */
package it.fentelin.pokersaga;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.gson.Gson;

import it.fentelin.pokersaga.analytics.MyGoogleAnalytics;
import it.fentelin.pokersaga.emitters.IceShardsParticleEmitter;
import it.fentelin.pokersaga.emitters.StarGlowParticleSystem;
import it.fentelin.pokersaga.emitters.TableParticleEmitter;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.model.GameDefinition;
import it.fentelin.pokersaga.model.MapDefinition;
import it.fentelin.pokersaga.model.TestResult;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.BaseScene;
import it.fentelin.pokersaga.scenes.GameScene;
import it.fentelin.pokersaga.scenes.MainScene;
import it.fentelin.pokersaga.scenes.SplashScene;
import it.fentelin.pokersaga.scenes.menu.AddMovesMenu;
import it.fentelin.pokersaga.scenes.menu.AppRateMenu;
import it.fentelin.pokersaga.scenes.menu.BaseMenuScene;
import it.fentelin.pokersaga.scenes.menu.BuyPassMenu;
import it.fentelin.pokersaga.scenes.menu.ConfirmExitMenu;
import it.fentelin.pokersaga.scenes.menu.EndGameMenu;
import it.fentelin.pokersaga.server.ServerApi;
import it.fentelin.pokersaga.sprites.AddButton;
import it.fentelin.pokersaga.sprites.Avatar;
import it.fentelin.pokersaga.sprites.Background;
import it.fentelin.pokersaga.sprites.BonusConfirmButtonBar;
import it.fentelin.pokersaga.sprites.BonusNumber;
import it.fentelin.pokersaga.sprites.BonusPointer;
import it.fentelin.pokersaga.sprites.BonusSlot;
import it.fentelin.pokersaga.sprites.BoosterButton;
import it.fentelin.pokersaga.sprites.BoosterButtonBar;
import it.fentelin.pokersaga.sprites.BottomBanner;
import it.fentelin.pokersaga.sprites.BuyItemSprite;
import it.fentelin.pokersaga.sprites.Card;
import it.fentelin.pokersaga.sprites.CloseButton;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.sprites.FacebookLoginButton;
import it.fentelin.pokersaga.sprites.HelpCallout;
import it.fentelin.pokersaga.sprites.InfoBanner;
import it.fentelin.pokersaga.sprites.InfoOverlay;
import it.fentelin.pokersaga.sprites.Medaglia;
import it.fentelin.pokersaga.sprites.MilestoneButton;
import it.fentelin.pokersaga.sprites.PlayerInfoBanner;
import it.fentelin.pokersaga.sprites.SendLifeButton;
import it.fentelin.pokersaga.sprites.Slot;
import it.fentelin.pokersaga.sprites.SubframeSprite;
import it.fentelin.pokersaga.sprites.TopBanner;
import it.fentelin.pokersaga.sprites.TopSlot;
import it.fentelin.pokersaga.sprites.WorldMap;
import it.fentelin.pokersaga.util.BillingManager;
import it.fentelin.pokersaga.util.FacebookManager;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga1.R;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.math.MathUtils;

/**
 * The game activity: a 480x800 portrait scene, the resources every class reads from static slots,
 * the start-up duties and the routing of the Android callbacks to the current scene.
 */
public class MainActivity extends SimpleBaseGameActivity {

	/**
	 * Set in onCreate before super.onCreate, so code reached from the engine's set-up can already
	 * use getSharedInstance; null before the first onCreate.
	 */
	private static MainActivity instance;

	/**
	 * Public and mutable so it can change at run time; AnalyticsTest turns it on around menu
	 * actions and a buy that must then send no analytics hits.
	 */
	public static boolean TEST_MODE = false;
	public static boolean DEVELOPER_MODE = false;
	// No store key is made: the gold packs get no price and stay disabled.
	public static String BASE64_PUBLIC_KEY = "";

	/**
	 * Tries per level in a bot test run: endTestLevel moves on after this many, and each
	 * TestResult is sized by it.
	 */
	private static final int TEST_TRIES = 3;

	/**
	 * Made in onCreateEngineOptions; scenes may move or zoom it, and restoreCenterCamera puts it
	 * back.
	 */
	public SmoothCamera camera;
	/**
	 * Loaded in onCreate and written back in onPause; null until onCreate reaches that step.
	 */
	public UserPreferences userPreferences;
	public MapDefinition mapDefinition;
	public GameDefinition gameDefinition;
	/**
	 * Built but not loaded in createOtherResources, so they take no GPU memory until their scene
	 * loads them.
	 */
	public BuildableBitmapTextureAtlas atlasMapScene;
	public BuildableBitmapTextureAtlas atlasGameScene;
	public BuildableBitmapTextureAtlas atlasGameScene2;

	private AQuery aquery;
	/**
	 * Made on the UI thread by the first showAdView that passes its checks; null before that,
	 * which hideAdView allows for.
	 */
	private TextView adView;
	/**
	 * Gathers every try of a test run; endTestLevel replaces it with an empty one after writing
	 * the CSV.
	 */
	private TestResult testResult = new TestResult(TEST_TRIES);
	/**
	 * Zero-based try of the current test level, reset to 0 when it reaches TEST_TRIES.
	 */
	private int testTry;

	/**
	 * The activity of the most recent onCreate, or null if none has run yet.
	 */
	public static MainActivity getSharedInstance() {
		return instance;
	}

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		// The engine calls back into the game from super.onCreate.
		instance = this;
		aquery = new AQuery(this);
		super.onCreate(pSavedInstanceState);
		// ServerApi gets its Gson and context here, before the loads below and before any request.
		ServerApi.setGson(new Gson(), this);
		FacebookManager.onCreate(pSavedInstanceState, getIntent());
		try {
			// A checked failure is wrapped and thrown out of onCreate, so the activity does not
			// start without a map.
			mapDefinition = MapDefinition.loadFromFile();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		gameDefinition = GameDefinition.loadFromFile();
		// After the engine exists: the recharging items register their timers on it.
		userPreferences = UserPreferences.loadFromPreferences();
		// Static set-up that runs only after the definitions and preferences above are in place.
		GameScene.initStaticResources();
		BoosterButtonBar.initStaticResources();
		BillingManager.configureIab();
		MyGoogleAnalytics.sendAppStartEvent();
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Camera over the 480x800 scene; 2000 and 2000 are its top x and y speeds in pixels per
		// second and 1.5 its top zoom change per second, used when it glides to a new centre or
		// zoom.
		camera = new SmoothCamera(0, 0, 480, 800, 2000, 2000, 1.5f);
		// true asks for full screen; RatioResolutionPolicy keeps the 480:800 ratio and letterboxes
		// on screens of another shape.
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(480, 800), camera);
		engineOptions.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);
		return engineOptions;
	}

	/**
	 * Only what the splash shows; the rest loads in createOtherResources.
	 */
	@Override
	protected void onCreateResources() throws IOException {
		// texture() adds gfx/ itself, since AssetBitmapTexture does not go through this factory's
		// base path.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		SoundFactory.setAssetBasePath("mfx/");
		MusicFactory.setAssetBasePath("mfx/");
		// Only slot 0 is filled now, for the splash; createOtherResources fills slots 1 to 7.
		Background.textureRegion[0] = texture("background_0.png");
		MainScene.pTextureRegionLogo = texture("logo.png");
		// Only the logo is pushed to the GPU here, so the splash can draw it; background slots are
		// loaded by Background.
		MainScene.pTextureRegionLogo.getTexture().load();
		TextFactory.fontYellow = font(Typeface.DEFAULT_BOLD, Color.YELLOW);
	}

	@Override
	protected Scene onCreateScene() {
		return new SplashScene(this);
	}

	/**
	 * Fills every static resource slot. The three scene atlases are loaded and unloaded by their
	 * scenes, the backgrounds and map tiles by Background and WorldMap; the rest stays loaded.
	 */
	public void createOtherResources() throws Exception {
		TextFactory.fontArial = font(Typeface.SANS_SERIF, Color.WHITE);
		TextFactory.fontRed = font(Typeface.DEFAULT_BOLD, Color.RED);
		// Eight backgrounds and eight map tiles; i > 0 skips background 0, which onCreateResources
		// already made, so the region the splash uses stays the same.
		for (int i = 0; i < 8; i++) {
			if (i > 0) Background.textureRegion[i] = texture("background_" + i + ".png");
			WorldMap.pTextureRegion[i] = texture("map_" + i + ".png");
		}

		// Atlas for menus, buttons and shared widgets; it alone is built and loaded at once,
		// because no scene loads or unloads it.
		BuildableBitmapTextureAtlas global = atlas(2048, 1024);
		BaseMenuScene.pTextureRegion = region(global, "menu_frame.png");
		SubframeSprite.pTextureRegion = region(global, "subframe.png");
		// tiled splits an image into columns by rows frames: 1 by 3 gives three frames stacked top
		// to bottom, and 3 by 1 gives three side by side.
		ConfirmButton.pTextureRegion = tiled(global, "button_confirm.png", 1, 3);
		FacebookLoginButton.pTextureRegion = tiled(global, "button_facebook.png", 1, 3);
		CloseButton.pTextureRegion = tiled(global, "button_close.png", 3, 1);
		AddButton.pTextureRegion = tiled(global, "button_add.png", 3, 1);
		SendLifeButton.pTextureRegion = tiled(global, "button_send_life.png", 3, 1);
		BuyItemSprite.pTextureRegion = region(global, "buy_item.png");
		BuyItemSprite.pTextureRegionButton = tiled(global, "button_buy.png", 3, 1);
		BuyItemSprite.pTextureRegionNoAds = region(global, "no_ads.png");
		PlayerInfoBanner.pTextureRegion = region(global, "player_info_banner.png");
		PlayerInfoBanner.pTextureRegionBuyBonus = tiled(global, "buy_bonus.png", 4, 1);
		// One region for each slot of BoosterButton's array, read from booster_0.png up to
		// booster_(length-1).png.
		for (int i = 0; i < BoosterButton.pTextureRegion.length; i++) {
			BoosterButton.pTextureRegion[i] = tiled(global, "booster_" + i + ".png", 3, 1);
		}
		BonusNumber.pTextureRegionBonus = region(global, "bonus_number.png");
		Medaglia.pTextureRegion = tiled(global, "medal.png", 3, 2);
		TopSlot.pTextureRegion = tiled(global, "top_slot.png", 2, 1);
		TopSlot.pTextureRegionGoal = region(global, "top_slot_goal.png");
		ConfirmExitMenu.pTextureRegionImage = region(global, "exit_image.png");
		BuyPassMenu.pTextureRegionLock = region(global, "pass_lock.png");
		AppRateMenu.pTextureRegion = region(global, "app_rate.png");
		StarGlowParticleSystem.pTiledTextureRegion = tiled(global, "particle_star.png", 2, 1);
		// build places every region listed above in the 2048x1024 texture; if they do not fit, it
		// throws TextureAtlasBuilderException, which leaves this method before any later atlas or
		// sound is made.
		build(global).load();

		atlasMapScene = atlas(512, 256);
		MilestoneButton.pTextureRegionMilestone = tiled(atlasMapScene, "milestone.png", 3, 1);
		MilestoneButton.pTextureRegionLock = tiled(atlasMapScene, "milestone_lock.png", 2, 1);
		MilestoneButton.pTextureRegionStars = tiled(atlasMapScene, "milestone_stars.png", 2, 1);
		MilestoneButton.pTextureRegionGlow = region(atlasMapScene, "glow.png");
		Avatar.pTextureRegionCallout = region(atlasMapScene, "avatar_callout.png");
		Avatar.pTextureRegionDefaultAvatar = region(atlasMapScene, "avatar_default.png");
		// Built so its regions get their places, but not loaded.
		build(atlasMapScene);

		atlasGameScene = atlas(2048, 1024);
		// 13 columns by 5 rows gives 65 frames in one image.
		Card.pTextureRegion = tiled(atlasGameScene, "cards.png", 13, 5);
		Slot.pTextureRegion = tiled(atlasGameScene, "slots.png", 4, 2);
		TopBanner.pTextureRegion = region(atlasGameScene, "top_banner.png");
		TopBanner.pTextureRegionFrame = region(atlasGameScene, "top_banner_frame.png");
		BottomBanner.pTextureRegion = region(atlasGameScene, "bottom_banner.png");
		BottomBanner.pTextureRegionOptionButton = tiled(atlasGameScene, "button_options.png", 3, 1);
		build(atlasGameScene);

		atlasGameScene2 = atlas(1024, 1024);
		BonusConfirmButtonBar.pTextureRegion = region(atlasGameScene2, "bonus_confirm_bar.png");
		InfoBanner.pTextureRegion = region(atlasGameScene2, "info_banner.png");
		InfoOverlay.pTextureRegion = region(atlasGameScene2, "info_overlay.png");
		HelpCallout.pTextureRegion = region(atlasGameScene2, "help_callout.png");
		HelpCallout.pTextureRegionTap = region(atlasGameScene2, "help_tap.png");
		BonusPointer.pTextureRegion = region(atlasGameScene2, "bonus_pointer.png");
		BonusSlot.pTextureRegionBonus = region(atlasGameScene2, "bonus_slot.png");
		AddMovesMenu.pTextureRegionImage = region(atlasGameScene2, "add_moves.png");
		EndGameMenu.pTextureRegionWorld = region(atlasGameScene2, "end_game_world.png");
		IceShardsParticleEmitter.pTiledTextureRegion = tiled(atlasGameScene2, "particle_ice.png", 2, 1);
		TableParticleEmitter.pTiledTextureRegion = tiled(atlasGameScene2, "particle_table.png", 2, 1);
		build(atlasGameScene2);

		// music() makes each track loop; with the mfx/ base path, "music_map" reads
		// mfx/music_map.wav.
		GameSoundFactory.backGroundMapMusic = music("music_map");
		GameSoundFactory.backGroundGameMusic = music("music_game");
		GameSoundFactory.backGroundGameMusic2 = music("music_game2");
		// Three variants each, indices 0 to 2, so both GameSoundFactory arrays must hold at least
		// three slots.
		for (int i = 0; i < 3; i++) {
			GameSoundFactory.soundIceBreak[i] = sound("ice_break_" + i);
			GameSoundFactory.soundScore[i] = sound("score_" + i);
		}
		GameSoundFactory.levelSelectionSound = sound("select");
		GameSoundFactory.levelCompleteSound = sound("level_complete");
		GameSoundFactory.soundBluff = sound("bluff");
		GameSoundFactory.soundMove = sound("move");
		GameSoundFactory.soundScoreTick = sound("score_tick");
		GameSoundFactory.soundGoalComplete = sound("goal_complete");
		GameSoundFactory.soundClockTick = sound("clock_tick");
		GameSoundFactory.soundFail = sound("fail");
		GameSoundFactory.soundDiscover = sound("discover");
		GameSoundFactory.soundShuffle = sound("shuffle");
		GameSoundFactory.cardPlayingSound = sound("card_playing");
	}

	/**
	 * Makes one image into a texture of its own, outside any atlas; the texture is not loaded
	 * here, so a caller loads it, as onCreateResources does with the logo.
	 */
	private TextureRegion texture(String name) throws IOException {
		return TextureRegionFactory.extractFromTexture(new AssetBitmapTexture(getTextureManager(), getAssets(), "gfx/" + name));
	}

	/**
	 * BILINEAR filtering smooths sprites drawn scaled.
	 */
	private BuildableBitmapTextureAtlas atlas(int width, int height) {
		return new BuildableBitmapTextureAtlas(getTextureManager(), width, height, TextureOptions.BILINEAR);
	}

	/**
	 * Only adds the asset to the atlas' build list: the region gets its place when build runs, so
	 * build must follow before anything draws it.
	 */
	private TextureRegion region(BuildableBitmapTextureAtlas atlas, String name) {
		return BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, this, name);
	}

	/**
	 * The frame count is columns times rows, and each frame is that fraction of the image's width
	 * and height.
	 */
	private TiledTextureRegion tiled(BuildableBitmapTextureAtlas atlas, String name, int columns, int rows) {
		return BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, this, name, columns, rows);
	}

	private BuildableBitmapTextureAtlas build(BuildableBitmapTextureAtlas atlas) throws TextureAtlasBuilderException {
		// The BlackPawn packer fits the listed images into free rectangles of the atlas; the atlas
		// is returned so a caller can chain load(), as the shared atlas does.
		atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
		return atlas;
	}

	// Fonts are made at size 56, the size TextFactory scales from.
	private Font font(Typeface typeface, int color) {
		// 1024x1024 glyph texture with antialiasing on; load() runs at once, so the font can be
		// drawn as soon as its field is set.
		Font font = FontFactory.create(getFontManager(), getTextureManager(), 1024, 1024, TextureOptions.BILINEAR, typeface, 56, true, color);
		font.load();
		return font;
	}

	private Sound sound(String name) throws IOException {
		// Adds .wav under mfx/: sound("move") reads mfx/move.wav.
		return SoundFactory.createSoundFromAsset(getSoundManager(), this, name + ".wav");
	}

	private Music music(String name) throws IOException {
		Music music = MusicFactory.createMusicFromAsset(getMusicManager(), this, name + ".wav");
		music.setLooping(true);
		return music;
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// The current scene sees the key first, so it decides what back and menu do; the
		// activity's default runs only when the scene is not a BaseScene or returns false.
		Scene scene = getCurrentScene();
		if (scene instanceof BaseScene && ((BaseScene) scene).onKeyDown(pKeyCode, pEvent)) {
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FacebookManager.onPause();
		// Options, boosters bought in a menu and received lives are otherwise kept only in memory.
		userPreferences.storeIntoPreferences(false);
		// The scene is told after the preferences are saved.
		if (getCurrentScene() instanceof BaseScene) {
			((BaseScene) getCurrentScene()).onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FacebookManager.onResume();
		// The scene is told after the engine and FacebookManager have resumed.
		if (getCurrentScene() instanceof BaseScene) {
			((BaseScene) getCurrentScene()).onResume();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to FacebookManager; only the purchase code goes on to the billing
		// helper, and the null check skips it when the helper does not exist.
		FacebookManager.onActivityResult(requestCode, resultCode, data);
		// 10001 is the purchase request of BillingManager.
		if (requestCode == 10001 && BillingManager.mHelper != null) {
			BillingManager.mHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FacebookManager.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FacebookManager.onDestroy();
	}

	/**
	 * Back to the scene's start state: bounds off, zoom 1, centred on the 480x800 scene.
	 */
	public void restoreCenterCamera() {
		// setZoomFactorDirect jumps to zoom 1 at once, while setCenter on a SmoothCamera only sets
		// a target that the camera glides to at up to 2000 px/s.
		camera.setBoundsEnabled(false);
		camera.setZoomFactorDirect(1f);
		camera.setCenter(240, 400);
	}

	public SharedPreferences getSecureSharedPreferences() {
		// Preferences file named after the package, opened in private mode.
		return getSharedPreferences(getPackageName(), MODE_PRIVATE);
	}

	public AQuery getAquery() {
		return aquery;
	}

	public Scene getCurrentScene() {
		// The engine's scene can be of any Scene type, so callers here check for BaseScene before
		// using its methods.
		return getEngine().getScene();
	}

	/**
	 * Bot test run: TEST_TRIES tries of each level, from the one picked on the map to the last one.
	 * At the end the results go to tests.csv in the app's files folder and the map comes back.
	 */
	public void endTestLevel() {
		// The level comes from the static table of the game scene that has just ended.
		int level = GameScene.table.levelDefinition.levelNumber;
		testResult.addTestResult(level, testTry, GameScene.table.levelDefinition);
		// For example, with 3 tries, when level 4 try 2 ends testTry becomes 3, so it is reset to
		// 0 and level 5 starts.
		if (++testTry == TEST_TRIES) {
			testTry = 0;
			level++;
		}
		// levels.length is one past the last index, so the run stops after the last try of the
		// last level.
		if (level < mapDefinition.levels.length) {
			// The finished scene is disposed before the next try's scene replaces it.
			getEngine().getScene().dispose();
			getEngine().setScene(new GameScene(level, this));
			return;
		}
		try {
			// Overwrites tests.csv in the app's files folder; an IOException is only logged, and
			// the map still comes back.
			PrintStream ps = new PrintStream(new File(getFilesDir(), "tests.csv"));
			testResult.writeTo(ps);
			ps.close();
		} catch (IOException e) {
			Log.e("Tests", "Cannot write the test results", e);
		}
		testResult = new TestResult(TEST_TRIES);
		// The map is reached through the finished table's scene.
		GameScene.table.scene.goToMapScene(-1, false);
	}

	/**
	 * True once per run, and only with a Facebook login and friends to invite.
	 */
	public boolean showInviteFriends() {
		// The flag is set before true is returned, so any later call returns false; as it lives in
		// userPreferences, onPause saves it with them.
		if (userPreferences.invitableFriendsFlag || !FacebookManager.isFacebookConnected()
				|| FacebookManager.facebookData.getAllInvitableUsers().isEmpty()) {
			return false;
		}
		userPreferences.invitableFriendsFlag = true;
		return true;
	}

	/**
	 * No ad network: a plain banner stands in for the ad, shown by chance unless ads were bought
	 * off.
	 */
	public void showAdView() {
		// nextFloat lies in [0, 1): with a chance of 0.3, a draw of 0.2 shows the banner and 0.5
		// returns; a chance of 0 never shows it and one of 1 or more always does, unless
		// disableAds is set.
		if (userPreferences.disableAds || MathUtils.RANDOM.nextFloat() >= userPreferences.getChanceToHaveAds()) {
			return;
		}
		// Views may only be changed on the UI thread, and this method can run on another, so the
		// work is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Made once and reused, so a later call only makes it visible again.
				if (adView == null) {
					adView = new TextView(MainActivity.this);
					adView.setText("Ad");
					adView.setGravity(Gravity.CENTER);
					adView.setBackgroundColor(Color.DKGRAY);
					// Full width, as tall as its text, laid over the game view at the bottom.
					addContentView(adView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
				}
				adView.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideAdView() {
		// Posted to the UI thread like showAdView, so a hide queued after a show runs after it;
		// before the first banner exists, nothing happens.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adView != null) {
					adView.setVisibility(View.GONE);
				}
			}
		});
	}

	public void openUrl(String url) {
		// ACTION_VIEW on the parsed URI; startActivity throws ActivityNotFoundException when no
		// app can handle it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void sendEmail(String address) {
		// With ACTION_SENDTO and a mailto URI, only mail apps answer, with the address filled in.
		startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null)));
	}

	/**
	 * Called by the crash reporter when the GL surface fails: tells the player and closes.
	 */
	public void showDeviceNotSupported() {
		// Maker, model and Android release go with the event before the dialog is shown.
		MyGoogleAnalytics.sendDeviceNotSupported(Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Built on the UI thread; OK finishes the activity, which AnalyticsTest checks
				// through isFinishing.
				new AlertDialog.Builder(MainActivity.this).setMessage("Sorry, this device is not supported.")
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
			}
		});
	}
}
