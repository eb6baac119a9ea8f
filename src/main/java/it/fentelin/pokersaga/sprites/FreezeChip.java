/*
 * Ice overlay for a Card whose tile shows how many freeze layers remain, with a short burst of
 * ice-shard particles when a layer is removed. Card's constructor builds it, attachIfFreezed adds
 * it during init, and unFreezeAndUpdate updates bean, tile and effects together.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.emitters.IceShardsParticleEmitter;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class FreezeChip extends TiledSprite {
	
	private static final int ICE_LAYER_TILE = 58;
	private Card card;
	private IceShardsParticleEmitter particleEmitter;

	public FreezeChip(Card card, VertexBufferObjectManager vertexBufferObjectManager) {
		// Centred on the card, so the card's size must be known when this is built.
		super (card.getWidth() / 2, card.getHeight() / 2, Card.pTextureRegion, vertexBufferObjectManager);
		this.card = card;
		setCurrentTileIndex(ICE_LAYER_TILE);
		particleEmitter = new IceShardsParticleEmitter(card);
		// Spawning stays off until an unfreeze.
		particleEmitter.particleSystem.setParticlesSpawnEnabled(false);
	}

	/**
	 * Attaches the chip and particles only for a frozen card, but always refreshes visibility, so
	 * a chip with zero layers is hidden.
	 */
	public void attachIfFreezed() {
		if(card.isFreezed()){
			card.attachChild(this);
			card.attachChild(particleEmitter.particleSystem);
		}
		updateLayer();
	}

	public void updateLayer() {
		
		if(card.card.freezeLayers == 0){
			setVisible(false);
		} else {
			setVisible(true);
			setFreezeIndicator();	
		}
	}

	/**
	 * Tile is ICE_LAYER_TILE + layers - 1: 1 layer gives 58, 3 layers give 60.
	 */
	public void setFreezeIndicator() {
		// One tile per remaining freeze layer
		setCurrentTileIndex(ICE_LAYER_TILE + card.card.freezeLayers - 1);
	}

	public void unFreezeAndUpdate() {
		card.card.unFreeze();
		updateLayer();
		
		if (MainActivity.TEST_MODE) return;
		// The sound gets the layer count left after this unfreeze; particles then spawn for 0.2 s.
		GameSoundFactory.playSoundIceBreak(card.card.freezeLayers);
		particleEmitter.particleSystem.setParticlesSpawnEnabled(true);
		Utils.waitFor(0.2f, new Utils.WaitCompletionHandler() {
			@Override
			public void onCompletion() {
				particleEmitter.particleSystem.setParticlesSpawnEnabled(false);
			}
		});
	}

	/**
	 * Removes both the chip and its particle system from the card.
	 */
	public void detachAll() {
		detachSelf();
		particleEmitter.particleSystem.detachSelf();
	}
	
}
