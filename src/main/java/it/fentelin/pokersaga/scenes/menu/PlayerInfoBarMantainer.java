/*
 * Contract for a scene that owns a player info banner: it gives the parent scene, finds the
 * banner, refreshes its values and returns it.
 */
package it.fentelin.pokersaga.scenes.menu;

import it.fentelin.pokersaga.sprites.PlayerInfoBanner;

import org.andengine.entity.scene.Scene;

public interface PlayerInfoBarMantainer {
	public Scene getParentScene();

	public PlayerInfoBanner findPlayerInfoBanner(Scene currentScene);

	public void updatePlayerInfoBannerValues();

	public PlayerInfoBanner getPlayerInfoBar();

}
