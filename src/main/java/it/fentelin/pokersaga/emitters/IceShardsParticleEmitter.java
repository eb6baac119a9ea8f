/*
 * Builds a spray of shard sprites over a card's area: the emitter rectangle covers the whole card,
 * and the constructor then creates and configures a batched particle system that draws its spawn
 * points from this emitter. The static texture region must be assigned before any instance is
 * built, because the constructor reads it. The system is only configured here and is not attached
 * to any scene.
 */
package it.fentelin.pokersaga.emitters;

import it.fentelin.pokersaga.sprites.Card;

import org.andengine.entity.particle.BatchedPseudoSpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.ExpireParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.ScaleParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.modifier.ease.EaseCubicOut;

import android.opengl.GLES20;

public class IceShardsParticleEmitter extends RectangleParticleEmitter {

	public BatchedPseudoSpriteParticleSystem particleSystem;

	public static TiledTextureRegion pTiledTextureRegion;

	public IceShardsParticleEmitter(Card card) {
		// Center at half width and height with full card size, so spawns fall anywhere on the card
		// in its local coordinates.
		super(card.getWidth() / 2, card.getHeight() / 2, card.getWidth(), card.getHeight());

		// Spawns 32–64 particles per second, with at most 24 alive at once.
		particleSystem = new BatchedPseudoSpriteParticleSystem(this, 32f, 64f, 24, pTiledTextureRegion,
				card.getVertexBufferObjectManager());
		// GL_SRC_ALPHA with GL_ONE blends additively, so overlapping shards brighten one another.
		particleSystem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		// Each shard starts with a positive Y speed of 80–160, and the constant negative Y
		// acceleration below then slows it and turns it back.
		particleSystem.addParticleInitializer(new VelocityParticleInitializer<>(-120f, 120f, 80f, 160f));
		particleSystem.addParticleInitializer(new RotationParticleInitializer<>(0f, 360f));
		particleSystem.addParticleInitializer(new ExpireParticleInitializer<>(1.75f, 2.25f));
		particleSystem.addParticleInitializer(new AccelerationParticleInitializer<>(0, -392.266f));
		particleSystem.addParticleInitializer(new ScaleParticleInitializer<>(0.5f, 1.0f));
		// Alpha eases from 1 to 0 over the first 2 s of life, while lifetimes run 1.75–2.25 s, so
		// a shard living past 2 s stays fully transparent until it expires.
		particleSystem.addParticleModifier(new AlphaParticleModifier<>(0f, 2f, 1f, 0f, EaseCubicOut.getInstance()));
	}
}
