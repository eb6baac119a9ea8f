/*
 * A modal overlay menu shown over a parent scene. The constructor builds a half-transparent
 * backdrop, a nine-slice frame with a title, slide-in and slide-out modifiers, an optional top
 * player banner, a close button and the subclass content. openMenu attaches the menu as the
 * parent's child scene and slides the frame in. closeMenu slides it out, and only when that slide
 * finishes does the menu call back() and report currentSelection to the listener as onCancel or
 * onSelection. The static pTextureRegion must be assigned before any instance is built, and the
 * banner is shared by walking up the chain of parent scenes.
 */
package it.fentelin.pokersaga.scenes.menu;

import android.util.Log;
import android.view.KeyEvent;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.analytics.MyGoogleAnalytics;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.model.LevelDefinition;
import it.fentelin.pokersaga.model.PokersagaPlayedLevel;
import it.fentelin.pokersaga.scenes.BaseScene;
import it.fentelin.pokersaga.server.ServerApi;
import it.fentelin.pokersaga.sprites.CloseButton;
import it.fentelin.pokersaga.sprites.FacebookLoginButton;
import it.fentelin.pokersaga.sprites.PlayerInfoBanner;
import it.fentelin.pokersaga.sprites.SendLifeButton;
import it.fentelin.pokersaga.sprites.SubframeSprite;
import it.fentelin.pokersaga.util.FacebookManager;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.NineSliceSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackIn;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.EaseQuintOut;
import org.andengine.util.modifier.ease.EaseStrongIn;

public class BaseMenuScene extends MenuScene implements PlayerInfoBarMantainer {
	
	/**
	 * Durations in seconds for the frame slides. The banner uses 0.6 of each, so 0.216 s to open
	 * and 0.144 s to close.
	 */
	static public final float OPEN_SPEED = 0.36f;
	static public final float CLOSE_SPEED = 0.24000001f;

	static public enum MenuSelectionType {
		CANCEL, PLAY, FACEBOOK, RESTART, BUY, CONFIRM, RATE, REMIND, DONT_SHOW_AGAIN
	}
	

	static public interface MenuListener {		
		void onSelection(MenuSelectionType selection);
		void onCancel();
	}

	/**
	 * Read by every constructor for the frame and its nine-slice insets, so it must be set before
	 * the first menu is created. A 100-pixel region gives insets at 25 and 75.
	 */
	public static ITextureRegion pTextureRegion;
	
	protected MenuListener menuListener;
	protected NineSliceSprite frame;
	protected Text titleText;
	protected Scene parentScene;
	protected MoveModifier openFrameAnimation;
	protected MoveModifier closeFrameAnimation;
	public PlayerInfoBanner playerInfoBanner;
	
	protected MoveModifier openTopFrameAnimation;
	protected MoveModifier closeTopFrameAnimation;
	
	public float getMenuWidth() {
		return 432f;
	}
	
	public float getMenuHeight() {
		return 600f;
	}
	
	/**
	 * Read when the close slide finishes: null or CANCEL reports onCancel, any other value reports
	 * onSelection. openMenu resets it to null, and callers set it before closeMenu.
	 */
	public MenuSelectionType currentSelection;
	public BaseMenuScene(Scene parentScene, Camera pCamera, IMenuSceneAnimator pMenuSceneAnimator, IOnMenuItemClickListener pOnMenuItemClickListener, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pCamera, pMenuSceneAnimator, pOnMenuItemClickListener);
		
		this.parentScene = parentScene;
		
		setBackgroundEnabled(false);
				
		// Centered at 240,400 with size 480x800, so it covers the whole design area and dims the
		// parent with 50% black.
		Rectangle bg = new Rectangle(240, 400, 480, 800, pVertexBufferObjectManager);
		bg.setColor(0, 0, 0, 0.5f);
		attachChild(bg);
		
		// The x of 0 is only a start value, because every open slide moves the frame from -266.67
		// to 240.
		frame = new NineSliceSprite(0, 400, getMenuWidth(), getMenuHeight(), BaseMenuScene.pTextureRegion, BaseMenuScene.pTextureRegion.getWidth() * 0.25f, BaseMenuScene.pTextureRegion.getHeight() * 0.25f, BaseMenuScene.pTextureRegion.getWidth() * 0.75f, BaseMenuScene.pTextureRegion.getHeight() * 0.75f, pVertexBufferObjectManager);
		attachChild(frame);				
		
		titleText = TextFactory.createYellowText(22, "", 50, pVertexBufferObjectManager);
		// The title sits just below the top edge of the frame. With width 432 its x is 206.7,
		// slightly left of the frame's 216 center.
		titleText.setPosition(frame.getWidth() / 2.09f, frame.getHeight() - (titleText.getHeightScaled() / 1.5f));
		frame.attachChild(titleText);
				
		final int x = 240;
		
		// -800/3 = -266.67, and half of the 432 frame is 216, so the right edge starts at -50.67,
		// fully off-screen to the left. The y stays the same.
		openFrameAnimation = new MoveModifier(OPEN_SPEED, -800 / 3f, frame.getY(), x, frame.getY(), new IEntityModifier.IEntityModifierListener() {	
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				BaseMenuScene.this.menuOpened();
			}
		}, EaseQuintOut.getInstance());
		// The modifier is unregistered once it finishes, which lets openMenu reset it and register
		// it again on each opening.
		openFrameAnimation.setAutoUnregisterWhenFinished(true);
		
		closeFrameAnimation = new MoveModifier(CLOSE_SPEED, x, frame.getY(), -800 / 3f, frame.getY(), new IEntityModifier.IEntityModifierListener() {	
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// back() runs before the listener, so when the listener runs this menu is already
				// detached from the parent.
				BaseMenuScene.this.menuClosed();
				BaseMenuScene.this.back();
				if(currentSelection == null || currentSelection == MenuSelectionType.CANCEL) {
					if(menuListener != null) menuListener.onCancel();	
				} else {
					if(menuListener != null) menuListener.onSelection(currentSelection);
				}
			}
		}, EaseBackIn.getInstance());
		closeFrameAnimation.setAutoUnregisterWhenFinished(true);
					
		// hasPlayerInfoBanner and the other hooks called in this constructor run before any
		// subclass constructor body, so their overrides can't use subclass fields. A banner is
		// made only when no ancestor already holds one. At this point this.playerInfoBanner is
		// still null, so the lookup checks the parent chain.
		if (hasPlayerInfoBanner() && findPlayerInfoBanner(this) == null) {
			playerInfoBanner = new PlayerInfoBanner(this, pVertexBufferObjectManager);
			
			Log.d("PlayerInfoBanner", "Tick: create new player info banner" + playerInfoBanner);
			
			this.attachChild(playerInfoBanner);
			
			// The banner slides from y 800 + h/2, fully above the top, down to 800 - h/2, where
			// its top edge meets the top of the 800-high area. The close slide is the reverse.
			openTopFrameAnimation = new MoveModifier(OPEN_SPEED * 0.6f, getWidth() / 2, 800f + playerInfoBanner.getHeight() / 2, getWidth() / 2, 800f - playerInfoBanner.getHeight() / 2, EaseLinear.getInstance());
			openTopFrameAnimation.setAutoUnregisterWhenFinished(true);
			
			closeTopFrameAnimation = new MoveModifier(CLOSE_SPEED * 0.6f, getWidth() / 2, 800f - playerInfoBanner.getHeight() / 2, getWidth() / 2, 800f + playerInfoBanner.getHeight() / 2, EaseStrongIn.getInstance());
			closeTopFrameAnimation.setAutoUnregisterWhenFinished(true);
		}
		
		if(isCloseable())
			createCloseButton(pVertexBufferObjectManager, x);
		
		renderMenuContent(pVertexBufferObjectManager);
		
		// Move and up events stay with the area that received the down event, even after the
		// finger leaves it.
		this.setTouchAreaBindingOnActionDownEnabled(true);
		
		MyGoogleAnalytics.sendSceneStartEvent(this);
	}
	
	protected void menuOpened() {}
	
	protected void menuClosed() {}
	
	protected void renderMenuContent(VertexBufferObjectManager pVertexBufferObjectManager) {}

	protected void createCloseButton(VertexBufferObjectManager pVertexBufferObjectManager, int x) {
		// 432/1.037 ≈ 416.6 and 600/1.037 ≈ 578.6, which puts the button near the frame's
		// top-right corner.
		CloseButton closeButton = new CloseButton(frame.getWidth() / 1.037f, frame.getHeight() / 1.037f, pVertexBufferObjectManager);
		closeButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				GameSoundFactory.playLevelSelectionSound();	
				
				currentSelection = MenuSelectionType.CANCEL;
				
				closeMenu();		
			}
		});
		registerTouchArea(closeButton);
		frame.attachChild(closeButton);
	}
	
	public boolean isCloseable() { return true; } 
	
	// Subclasses override it to open with their own title.
	public void openMenu(MenuListener menuListener) { openMenu("", menuListener); }
	
	/**
	 * The steps run in this order: notify a BaseScene parent, store the listener, clear the
	 * selection, let the subclass refresh its content, restart the slides, set the title, then
	 * attach. setChildScene(this, false, false, true) keeps the parent drawing and updating but
	 * gives this menu the touches.
	 */
	public void openMenu(String title, MenuListener menuListener) {
		Log.d("onKeyDown", "BaseMenuScene " + getClass() +" opening menu");
		if(parentScene instanceof BaseScene) 
			((BaseScene) parentScene).openMenu();
		
		this.menuListener = menuListener;
		currentSelection = null;
		
		this.renderOpenMenuContent(MainActivity.getSharedInstance().getVertexBufferObjectManager());
		
		// reset is needed because the earlier run finished and was unregistered. Without it the
		// modifier would stay at its end state.
		this.openFrameAnimation.reset();
		frame.registerEntityModifier(this.openFrameAnimation);	
		
		// playerInfoBanner is null when an ancestor already had a banner. In that case the shared
		// banner is not animated here.
		if (this.hasPlayerInfoBanner() && playerInfoBanner != null) {
			openTopFrameAnimation.reset();
			playerInfoBanner.registerEntityModifier(openTopFrameAnimation);
		}

		titleText.setText(title);
		
		parentScene.setChildScene(this, false, false, true);
	}
	
	protected void renderOpenMenuContent(VertexBufferObjectManager vertexBufferObjectManager) {}
	
	/**
	 * Only starts the slides. back() and the listener callback happen when closeFrameAnimation
	 * finishes, so currentSelection must already hold the outcome.
	 */
	public void closeMenu() {
		Log.d("onKeyDown", "BaseMenuScene " + getClass() +" closing menu");
		
		this.closeFrameAnimation.reset();
		frame.registerEntityModifier(this.closeFrameAnimation);
		
		if (this.hasPlayerInfoBanner() &&  playerInfoBanner != null) {
			closeTopFrameAnimation.reset();
			playerInfoBanner.registerEntityModifier(closeTopFrameAnimation);
		}
	}
	
	protected boolean hasPlayerInfoBanner() { return true; }
	
	public void openLevelMenu(LevelDefinition levelDefinition, MenuListener menuListener) {
		openMenu(levelDefinition.getLevelTitle(), menuListener);
	}
	
    /**
     * The key goes to a nested menu first. The base implementation always returns true, so with
     * unmodified subclasses each key press closes only the innermost open menu. Otherwise this
     * menu closes itself as a cancel.
     */
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
    	if (hasChildScene() && getChildScene() instanceof BaseMenuScene) {
    		Log.d("onKeyDown", "BaseMenuScene " + getClass() + " delegate key event to child menu scene");
    		boolean result = ((BaseMenuScene)getChildScene()).onKeyDown(pKeyCode, pEvent);
    		Log.d("onKeyDown", "BaseMenuScene " + getClass() + " delegated key event to child menu scene with result: " + result);
    		if (result) return result;
    	}
    	
    	Log.d("onKeyDown", "BaseMenuScene " + getClass() + " close itself");
    	
		GameSoundFactory.playLevelSelectionSound();	
		
		currentSelection = MenuSelectionType.CANCEL;
		
		closeMenu();	
		
		return true; 
    }
    
	@Override
	public void updatePlayerInfoBannerValues() {
		PlayerInfoBanner banner = findPlayerInfoBanner(this);
		if(banner != null) banner.updateValues();
	}
	
	@Override
	public PlayerInfoBanner findPlayerInfoBanner(Scene scene) {
		// Walks up until a PlayerInfoBarMantainer has a non-null bar. For example, menu B opened
		// over menu A returns A's banner when B has none. The walk returns null at a scene that
		// isn't a PlayerInfoBarMantainer or that has no parent.
		if(scene instanceof PlayerInfoBarMantainer) {
			PlayerInfoBarMantainer menuScene = (PlayerInfoBarMantainer) scene;
			if(menuScene.getPlayerInfoBar() != null) {
				return menuScene.getPlayerInfoBar();
			} else if(menuScene.getParentScene() != null) {
				return findPlayerInfoBanner(menuScene.getParentScene());
			}
		}
		
		return null;
	}
	
	@Override
	public PlayerInfoBanner getPlayerInfoBar() {
		return playerInfoBanner;
	}

	@Override
	public Scene getParentScene() {
		return parentScene;
	}
	
	@Override
	public void back(boolean pResetAnimations, boolean pResetParentMenuSceneAnimations) {
		// Clears the update handlers of this menu's own banner only. A banner borrowed from an
		// ancestor is left untouched.
		if (playerInfoBanner != null) playerInfoBanner.clearUpdateHandlers();
		
		// Mirrors the parent's openMenu call made in openMenu, before the engine detaches this
		// child scene.
		if(parentScene instanceof BaseScene) 
			((BaseScene) parentScene).closeMenu();
		
		super.back(pResetAnimations, pResetParentMenuSceneAnimations);
	}

	public String getString(int resId, Object... formatArgs) {
		return Utils.getString(resId, formatArgs);
	}

	public String getStringByName(String name) {
		return Utils.getStringByName(name);
	}
	
	public void setTextWrapOptions(Text text) {
		// The wrap width is 432/1.2 = 360 scaled pixels, divided by scaleX so the scaled text
		// fits. At scale 0.8 that is 450 unscaled. Setting the same text again relays it out with
		// the new options.
		text.setTextOptions(new TextOptions(AutoWrap.WORDS, (frame.getWidth() / 1.2f) / text.getScaleX(), HorizontalAlign.CENTER));
		text.setText(text.getText());
	}
	
	
	
	
	/**
	 * Facebook
	 */

	
	static public enum FacebookSectionType {
		HISCORE, SHARE, ASK_LIFE, LOGIN_ONLY
	}
	private FacebookLoginButton facebookLoginButton;
	private FacebookLoginButton shareButton;
	private FacebookLoginButton askLifeButton;
	private Entity friendsLayer;
	/**
	 * Can be called repeatedly, so it first removes whatever the previous call drew. When
	 * connected, SHARE, ASK_LIFE and HISCORE each draw their own part, and LOGIN_ONLY draws
	 * nothing. When not connected but enabled, a login button is drawn instead. Sections sit at
	 * 600/6*0.55 = 55 and the login button at 600/5*0.5 = 60.
	 */
	public void drawFacebookSection(final LevelDefinition levelDefinition, FacebookSectionType facebookSectionType, final VertexBufferObjectManager vb) {
		if(this.friendsLayer != null) this.friendsLayer.detachSelf();
		if(this.facebookLoginButton != null) this.facebookLoginButton.detachSelf();
		// The share and ask-life buttons are registered twice (onAttached and below).
		if(this.shareButton != null) { this.shareButton.detachSelf(); unregisterTouchArea(this.shareButton); }
		if(this.askLifeButton != null) { this.askLifeButton.detachSelf(); unregisterTouchArea(this.askLifeButton); }
		
		if(FacebookManager.isFacebookConnected()) {
			if(facebookSectionType == FacebookSectionType.SHARE) {
				shareButton = new FacebookLoginButton(this, (frame.getWidth() / 2), ((frame.getHeight() / 6f) * 0.55f), getString(R.string.facebook_share_result), false, false, vb);
				frame.attachChild(shareButton);
				registerTouchArea(shareButton);
				shareButton.setOnClickListener(new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						FacebookManager.publishStory(levelDefinition.levelNumber, levelDefinition.score);
						// Disabled after the first click, so each drawing of the section allows
						// one publish.
						shareButton.setEnabled(false);
					}
				});
			}
			
			if(facebookSectionType == FacebookSectionType.ASK_LIFE) {
				askLifeButton = new FacebookLoginButton(this, (frame.getWidth() / 2), ((frame.getHeight() / 6f) * 0.55f), getString(R.string.facebook_ask_for_life), true, true, vb);
				frame.attachChild(askLifeButton);
				registerTouchArea(askLifeButton);
				askLifeButton.setOnClickListener(new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						FacebookManager.sendRequestDialog(null, FacebookManager.FacebookRequestType.ASK_LIFE, null);
					}
				});
			}
			
			if(facebookSectionType == FacebookSectionType.HISCORE) {
				//Disegna gli amici hiscore				
				// The reply draws into the layer made for its own request, not into a later one.
				final Entity friendsLayer = this.friendsLayer = new Entity(frame.getWidth() / 2f, (frame.getHeight() / 6f) * 0.55f, frame.getWidth() * 0.9f, 80f);
				frame.attachChild(friendsLayer);
					
				// The request is asynchronous. Each result is drawn with index 0, 1, 2 and so on,
				// which sets its horizontal slot.
				ServerApi.findHiscore(levelDefinition.levelNumber, new ServerApi.CallBack<PokersagaPlayedLevel[]>() {

					@Override
					public void onSuccess(PokersagaPlayedLevel[] result) {
						Log.d("Facebook", "Level has " + result.length + " friends");
						int ctr = 0;
						for (PokersagaPlayedLevel player : result) {
							drawFriendStats(friendsLayer, ctr++, player, vb);
						}
					}
				});
			}
		} else if(FacebookManager.isFacebookEnabled()) {
			facebookLoginButton = new FacebookLoginButton(this, (frame.getWidth() / 2), ((frame.getHeight() / 5f) * 0.5f), getString(R.string.facebook), false, false, vb);
			frame.attachChild(facebookLoginButton);
		}
	}

	/**
	 * Each friend cell is a third of the layer wide. With a 432 frame the layer is 388.8 wide and
	 * each cell 129.6, so indexes 0, 1 and 2 center at 64.8, 194.4 and 324.
	 */
	protected void drawFriendStats(final Entity friendsLayer, int ctr, final PokersagaPlayedLevel player, final VertexBufferObjectManager vb) {
		SubframeSprite friendGroup = new SubframeSprite(0, 0, friendsLayer.getWidth() / 3f, friendsLayer.getHeight(), player.getName(), vb) {
			@Override
			public Text createText(String title, VertexBufferObjectManager pVertexBufferObjectManager) {
				return TextFactory.createArialText(22, title, -1, new TextOptions(AutoWrap.WORDS, friendsLayer.getWidth() / 3.2f), vb);
			}			
		};		
		
		
		Sprite friendSprite = player.getUser().getAvatarSprite();
		// The avatar's left edge sits 10 pixels in from the cell's left edge, and its center sits
		// at 1/2.3 of the cell height.
		player.getUser().attachAvatarTo(friendGroup, 10f + friendSprite.getWidth() / 2, friendGroup.getHeight() / 2.3f);
		
		Text scoreText = TextFactory.createRedText(28, player.getScore().toString(), -1, vb);
		// The score is placed near the bottom of the cell, just right of the avatar's center.
		scoreText.setPosition(10f + friendSprite.getWidth() / 1.9f, scoreText.getHeightScaled() / 1.9f);
		friendGroup.attachChild(scoreText);
		
		
		// The player's own entry gets no send-life button.
		if(!FacebookManager.isMe(player)) {
			SendLifeButton sendLifeButton = new SendLifeButton(5f + friendSprite.getX() + friendSprite.getWidth(), friendGroup.getHeight() / 2.3f, false, true, vb);
			sendLifeButton.setScale(0.8f);
			sendLifeButton.setOnClickListener(new ButtonSprite.OnClickListener() {	
				@Override
				public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					FacebookManager.sendRequestDialog(player.getFacebookId(), FacebookManager.FacebookRequestType.SEND_LIFE, pButtonSprite);
				}
			});
			friendGroup.attachChild(sendLifeButton);
			registerTouchArea(sendLifeButton);
			
			// The button is still drawn but disabled when the stored preferences say no life can
			// be sent to this friend now.
			if(!MainActivity.getSharedInstance().userPreferences.canSendLife(player.getFacebookId()))
				sendLifeButton.setEnabled(false);
		}
		
		friendGroup.setPosition((friendsLayer.getWidth() / 3) * ctr + (friendGroup.getWidth() / 2), friendGroup.getHeight() / 2);
		
		friendsLayer.attachChild(friendGroup);
	}

	/**
	 * In this class it only passes the notification down through the nested child menus.
	 */
	public void notifyOnLoginSuccess() {		
		if(hasChildScene()) 
			if(getChildScene() instanceof BaseMenuScene) {
				((BaseMenuScene) getChildScene()).notifyOnLoginSuccess();
			}
	}
}
