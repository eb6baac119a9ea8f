/*
 * Shop popup listing the BUY_LIFES items. When opened, it also adds a Facebook section for asking
 * friends for lives. That section is drawn again after a successful login so it reflects the
 * logged-in state.
 */
package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.model.BuyItem;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BuyLifeMenu extends BuyFishesAndLivesMenu {

	public BuyLifeMenu(Scene parentScene, Camera pCamera,
			IMenuSceneAnimator pMenuSceneAnimator, MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(parentScene, pCamera, pMenuSceneAnimator,
				pOnMenuItemClickListener, pVertexBufferObjectManager);
	}

	@Override
	protected void renderMenuContent(VertexBufferObjectManager pVertexBufferObjectManager) {
		super.renderMenuContent(pVertexBufferObjectManager);
		// The list uses BUY_LIFES. The shared layout attaches no purchase listener for that type.
		renderMenuContent(BuyItem.BuyType.BUY_LIFES, pVertexBufferObjectManager);
	}
	
	@Override
	protected void renderOpenMenuContent(
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super.renderOpenMenuContent(pVertexBufferObjectManager);
		// Added on open and not at construction, so each opening draws the section with its
		// current state.
		drawFacebookSection(null, FacebookSectionType.ASK_LIFE , pVertexBufferObjectManager);
	}
	
	public void openMenu(MenuListener listener) {
		super.openMenu(getString(R.string.buy) + " " +
				getStringByName(BuyItem.BuyType.BUY_LIFES.title), listener);
	}

	@Override
	public void notifyOnLoginSuccess() {
		super.notifyOnLoginSuccess();
		// Uses the activity's vertex buffer manager because the login callback receives none. The
		// section is redrawn with ASK_LIFE after the base class handles the login.
		drawFacebookSection(null, FacebookSectionType.ASK_LIFE,
				MainActivity.getSharedInstance().getVertexBufferObjectManager());
	}
	
	
}
