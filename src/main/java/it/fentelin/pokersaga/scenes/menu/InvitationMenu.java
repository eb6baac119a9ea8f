/*
 * Shows the friend-invitation dialog: the logo, a description panel sized to its wrapped text, and
 * two buttons. Both buttons play the selection sound and call
 * FacebookManager.sendFriendInvitation. The upper button passes true (autoselect) and the lower
 * passes false, then each closes the menu. openMenu sets the dialog title.
 */
package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.sprites.ConfirmButton;
import it.fentelin.pokersaga.sprites.SubframeSprite;
import it.fentelin.pokersaga.util.FacebookManager;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;
import it.fentelin.pokersaga1.R;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.animator.IMenuSceneAnimator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class InvitationMenu extends BaseMenuScene {
	
	public InvitationMenu(Scene scene, Camera pCamera, IMenuSceneAnimator pMenuSceneAnimator, MenuScene.IOnMenuItemClickListener pOnMenuItemClickListener, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(scene, pCamera, pMenuSceneAnimator, pOnMenuItemClickListener, pVertexBufferObjectManager);
	}
	
	@Override
	protected void renderMenuContent(VertexBufferObjectManager pVertexBufferObjectManager) {
		super.renderMenuContent(pVertexBufferObjectManager);
		Utils.attachLogoTo(frame);	
		drawDescriptionSection(pVertexBufferObjectManager);
		drawInviteAutoselectButton(pVertexBufferObjectManager);
		drawInviteButton(pVertexBufferObjectManager);
	}
	
	public void openMenu(MenuListener menuListener) {
		super.openMenu(getString(R.string.invite_title), menuListener);
	}

	private void drawDescriptionSection(VertexBufferObjectManager pVertexBufferObjectManager) {
		Text descText = TextFactory.createRedText(23, getString(R.string.invite_desc), -1, pVertexBufferObjectManager);
		// Wrapping is done before the layout reads getHeightScaled for its height.
		setTextWrapOptions(descText);
		
		SubframeSprite layout = new SubframeSprite(
			frame.getWidth() / 2,
			frame.getHeight() / 2.26f,
			frame.getWidth() * 0.90f,
			descText.getHeightScaled() * 1.3f,
			null,
			pVertexBufferObjectManager
		);

		descText.setPosition(layout.getWidth() / 2, layout.getHeight() / 2f);
		layout.attachChild(descText);
		
		frame.attachChild(layout);		
	}

	public void drawInviteAutoselectButton(VertexBufferObjectManager pVertexBufferObjectManager) {
		// Placed at 2/8 of the frame height, above the plain invite button at 0.9/8.
		ConfirmButton inviteAutoselectButton = new ConfirmButton(frame.getWidth() / 2, (frame.getHeight() / 8) * 2, getString(R.string.invite_autoselect_button), true, true, pVertexBufferObjectManager);
		inviteAutoselectButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				GameSoundFactory.playLevelSelectionSound();
				// Passes true for the autoselect variant; closeMenu follows the call directly.
				FacebookManager.sendFriendInvitation(true);
				closeMenu();
			}
		});
		
		// Without registration the button would receive no touches and its listener would never
		// fire.
		registerTouchArea(inviteAutoselectButton);
		frame.attachChild(inviteAutoselectButton);
	}
	
	public void drawInviteButton(VertexBufferObjectManager pVertexBufferObjectManager) {
		ConfirmButton inviteButton = new ConfirmButton(frame.getWidth() / 2, (frame.getHeight() / 8) * 0.9f, getString(R.string.invite_noselect_button), false, false, pVertexBufferObjectManager);
		inviteButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				GameSoundFactory.playLevelSelectionSound();
				// Passes false, the non-autoselect variant.
				FacebookManager.sendFriendInvitation(false);
				closeMenu();
			}
		});
		
		registerTouchArea(inviteButton);
		frame.attachChild(inviteButton);
	}

}
