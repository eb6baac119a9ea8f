/*
 * Keeps the ad view visible only while this menu is open: it is shown once the menu has opened and
 * hidden before the base close runs, and the player info banner is turned off.
 */
package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.scenes.BaseScene;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AdsMenu extends BaseMenuScene {

	public AdsMenu(BaseScene parentScene, Camera pCamera, IMenuSceneAnimator pMenuAnimator, MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(parentScene, pCamera, pMenuAnimator, pOnMenuItemClickListener, pVertexBufferObjectManager);
	}

	protected void menuOpened() {
		super.menuOpened();
		MainActivity.getSharedInstance().showAdView();
	}

	public void closeMenu() {
		MainActivity.getSharedInstance().hideAdView();
		super.closeMenu();
	}

	@Override
	protected boolean hasPlayerInfoBanner() {
		return false;
	}

}
