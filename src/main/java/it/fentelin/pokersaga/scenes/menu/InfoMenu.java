/*
 * Builds the about screen: the logo, a description panel sized to fit the title and caption, and
 * an info panel of four label/value rows. Each value is a TouchText registered as a touch area.
 * The website, email and music values act on touch release: two open a URL and one starts an
 * email. openMenu titles the menu with the about string followed by the app name.
 */
package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.sprites.SubframeSprite;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;
import it.fentelin.pokersaga.widgets.TouchText;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;

public class InfoMenu extends BaseMenuScene {
	
	public InfoMenu(Scene scene, Camera pCamera, IMenuSceneAnimator pMenuSceneAnimator, MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(scene, pCamera, pMenuSceneAnimator, pOnMenuItemClickListener, pVertexBufferObjectManager);
	}
	
	@Override
	protected void renderMenuContent(VertexBufferObjectManager pVertexBufferObjectManager) {
		super.renderMenuContent(pVertexBufferObjectManager);
		Utils.attachLogoTo(frame);	
		drawDescriptionSection(pVertexBufferObjectManager);
		drawInfoSection(pVertexBufferObjectManager);
	}
	
	private void drawDescriptionSection(VertexBufferObjectManager pVertexBufferObjectManager) {
		Text titleText = TextFactory.createRedText(27, getString(R.string.app_title), -1, pVertexBufferObjectManager);
		
		Text descText = TextFactory.createYellowText(22, getString(R.string.app_caption), -1, pVertexBufferObjectManager);
		// Wrapping is applied before the panel is sized, because the panel height is taken from
		// getHeightScaled.
		setTextWrapOptions(descText);
			
		// The panel height is 1.4 times the two text heights; for example, 30 + 70 = 100 gives
		// 140.
		SubframeSprite layout = new SubframeSprite(
			frame.getWidth() / 2,
			frame.getHeight() / 2.3f,
			frame.getWidth() * 0.90f,
			(titleText.getHeightScaled() + descText.getHeightScaled()) * 1.4f,
			null,
			pVertexBufferObjectManager
		);
		
		// The title sits at 3.25/4 (81%) of the panel height and the caption at 1.5/4 (37.5%).
		titleText.setPosition(layout.getWidth() / 2, layout.getHeight() / 4 * 3.25f);
		descText.setPosition(layout.getWidth() / 2, layout.getHeight() / 4 * 1.5f);
		
		layout.attachChild(titleText);
		layout.attachChild(descText);
		
		frame.attachChild(layout);
	}

	private void drawInfoSection(VertexBufferObjectManager pVertexBufferObjectManager) {
		// One left-aligned TextOptions is shared by every row.
		final TextOptions to = new TextOptions(HorizontalAlign.LEFT);
		
		SubframeSprite layout = new SubframeSprite(
			frame.getWidth() / 2,
			frame.getHeight() / 6,
			frame.getWidth() * 0.90f,
			frame.getHeight() / 4,
			null,
			pVertexBufferObjectManager
		);

		// Rows run from 4 to 1, top to bottom, because y is 0.2 × row × panel height; for a height
		// of 200 that gives 160, 120, 80 and 40.
		createLabel(getString(R.string.developer), to, 4, layout, pVertexBufferObjectManager);
		// This value is registered as a touch area too, but it gets no listener.
		createText(getString(R.string.fentelin), to, 4, layout, pVertexBufferObjectManager);
		
		createLabel(getString(R.string.website), to, 3, layout, pVertexBufferObjectManager);
		TouchText wwwText = createText(getString(R.string.website_url), to, 3, layout, pVertexBufferObjectManager);
		wwwText.setTouchListener(new TouchText.TouchListener() {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Acts only on release, so one tap fires once. Returning true consumes every
				// event, including down and move.
				if (pSceneTouchEvent.isActionUp()) {
					GameSoundFactory.playLevelSelectionSound();
					//Apertura dell'URL
					MainActivity.getSharedInstance().openUrl(getString(R.string.website_url));
				}
				return true;
			}
		});
		
		createLabel(getString(R.string.email), to, 2, layout, pVertexBufferObjectManager);
		TouchText emailText = createText(getString(R.string.email_url), to, 2, layout, pVertexBufferObjectManager);
		emailText.setTouchListener(new TouchText.TouchListener() {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					GameSoundFactory.playLevelSelectionSound();
					//Invio dell'email
					MainActivity.getSharedInstance().sendEmail(getString(R.string.email_url));
				}
				return true;
			}
		});

		createLabel(getString(R.string.music_by), to, 1, layout, pVertexBufferObjectManager);
		TouchText musicText = createText(getString(R.string.music_by_author), to, 1, layout, pVertexBufferObjectManager);
		musicText.setTouchListener(new TouchText.TouchListener() {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					GameSoundFactory.playLevelSelectionSound();
					//Apertura dell'URL
					MainActivity.getSharedInstance().openUrl(getString(R.string.music_by_url));
				}
				return true;
			}
		});
		
		frame.attachChild(layout);
	}
	
	private Text createLabel(String text, TextOptions to, int row, SubframeSprite parent, VertexBufferObjectManager vb) {
		Text result = TextFactory.createYellowText(22, text, -1, to, vb);
		// The left edge is anchored at x and the text is centred on the row; labels start at 3% of
		// the width and values at 31%, forming two columns.
		result.setAnchorCenter(0, 0.5f);
		result.setPosition(parent.getWidth() * 0.03f, parent.getHeight() * 0.2f * row);
		parent.attachChild(result);		
		return result;
	}

	private TouchText createText(String text, TextOptions to, int row, SubframeSprite parent, VertexBufferObjectManager vb) {
		TouchText result = TextFactory.createRedText(23, text, -1, to, vb);
		result.setAnchorCenter(0, 0.5f);
		result.setPosition(parent.getWidth() * 0.31f, parent.getHeight() * 0.2f * row);
		parent.attachChild(result);
		// Every value is registered so it can receive touches, whether or not a listener is set
		// later.
		registerTouchArea(result);
		return result;
	}

	public void openMenu(MenuListener menuListener) {
		super.openMenu(getString(R.string.about) + " " + getString(R.string.app_name), menuListener);
	}
}
