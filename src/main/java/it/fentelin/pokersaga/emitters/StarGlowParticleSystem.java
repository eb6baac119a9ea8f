/*
 * Drives a twinkling glow over the middle of an entity: spawns fall in a centered rectangle that
 * is 70% of the entity's width and 50% of its height. The density argument sets how many particles
 * appear, and particles together with the entity's width set how large they grow. All timings
 * derive from one lifespan, and the static texture region must be set before construction.
 */
package it.fentelin.pokersaga.emitters;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.modifiers.RotationByParticleModifier;
import it.fentelin.pokersaga.modifiers.ScaleByParticleModifier;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.BatchedPseudoSpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.ExpireParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.ScaleParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.modifier.ease.EaseCubicIn;

import android.opengl.GLES20;

public class StarGlowParticleSystem extends RectangleParticleEmitter {

	public BatchedPseudoSpriteParticleSystem particleSystem;

	public static TiledTextureRegion pTiledTextureRegion;

	public StarGlowParticleSystem(Entity entity, float density, float particles) {
		super(entity.getWidth() / 2, entity.getHeight() / 2, entity.getWidth() * 0.7f, entity.getHeight() * 0.5f);

		final float lifespan = 1.2f; // seconds
		// Worked example: a width of 160 with particles 2 gives 160 * 2 / 320 = 1.0, so particles
		// start at scale 0.2–0.4.
		final float scale = (entity.getWidth() * particles) / 320.0f;

		// Density scales both the spawn rate and the cap: density 2 gives 6–8 per second and at
		// most 20 alive. The (int) cast truncates, so a density below 0.1 allows no particles at
		// all.
		particleSystem = new BatchedPseudoSpriteParticleSystem(this, 3.0f * density, 4.0f * density,
				(int) (10.0f * density), pTiledTextureRegion, MainActivity.getSharedInstance()
						.getVertexBufferObjectManager());
		particleSystem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		particleSystem.addParticleInitializer(new VelocityParticleInitializer<>(-4.0f, 4.0f, -4.0f, 4.0f));
		particleSystem.addParticleInitializer(new RotationParticleInitializer<>(0.0f, 360.0f));
		// With lifespan 1.2, particles live 1.02–1.38 s.
		particleSystem.addParticleInitializer(new ExpireParticleInitializer<>(0.85f * lifespan, 1.15f * lifespan));
		particleSystem.addParticleInitializer(new ScaleParticleInitializer<>(0.2f * scale, 0.4f * scale));
		// Growth runs over the nominal 1.2 s lifespan, with an amount proportional to scale.
		particleSystem.addParticleModifier(new ScaleByParticleModifier<>(0.0f, lifespan, 1.0f * scale,
				EaseCubicIn.getInstance()));
		// Fades from 0.9 s to 1.2 s, so particles outliving 1.2 s stay invisible until they
		// expire.
		particleSystem.addParticleModifier(new AlphaParticleModifier<>(0.75f * lifespan, lifespan, 1.0f, 0f,
				EaseCubicIn.getInstance()));
		particleSystem.addParticleModifier(new RotationByParticleModifier<>(0.0f, lifespan, 130.0f));
	}
}
