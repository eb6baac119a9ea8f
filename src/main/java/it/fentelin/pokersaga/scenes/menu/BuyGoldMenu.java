/*
 * Shop popup listing the BUY_GOLD items. Because the type is BUY_GOLD, each row's buy button
 * starts a billing purchase. BuyBoosterMenu opens it when a booster purchase fails for lack of
 * gold.
 */
package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.model.BuyItem;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BuyGoldMenu extends BuyFishesAndLivesMenu {

	public BuyGoldMenu(Scene parentScene, Camera pCamera,
			IMenuSceneAnimator pMenuSceneAnimator, MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(parentScene, pCamera, pMenuSceneAnimator,
				pOnMenuItemClickListener, pVertexBufferObjectManager);
	}

	@Override
	protected void renderMenuContent(VertexBufferObjectManager pVertexBufferObjectManager) {
		// Renders the base menu content before listing the gold items.
		super.renderMenuContent(pVertexBufferObjectManager);
		renderMenuContent(BuyItem.BuyType.BUY_GOLD, pVertexBufferObjectManager);
	}
	
	/**
	 * Title is the localized "buy" followed by the gold buy type's title.
	 */
	public void openMenu(MenuListener listener) {
		super.openMenu(getString(R.string.buy) + " " +
				getStringByName(BuyItem.BuyType.BUY_GOLD.title), listener);
	}
}
