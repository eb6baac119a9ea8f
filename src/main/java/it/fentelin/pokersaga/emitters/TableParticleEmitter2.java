/*
 * Emits small glints along a table's edges, using the same random-edge placement as the other
 * table emitter but without any color change. Each glint lives about 1.2 s, growing, rotating and
 * fading near the end. The static texture region must be set before construction. Calling update
 * retargets spawning to another table and detaches the particle system, so the system needs to be
 * reattached afterward.
 */
package it.fentelin.pokersaga.emitters;

import it.fentelin.pokersaga.model.LineModel;
import it.fentelin.pokersaga.modifiers.RotationByParticleModifier;
import it.fentelin.pokersaga.modifiers.ScaleByParticleModifier;
import it.fentelin.pokersaga.sprites.Table;

import org.andengine.entity.particle.BatchedPseudoSpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleOutlineParticleEmitter;
import org.andengine.entity.particle.initializer.ExpireParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.ScaleParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.ease.EaseCubicIn;

import android.opengl.GLES20;

public class TableParticleEmitter2 extends RectangleOutlineParticleEmitter {

	public BatchedPseudoSpriteParticleSystem particleSystem;

	public static TiledTextureRegion pTiledTextureRegion;
	private Table table;

	public TableParticleEmitter2(Table table) {
		// The rectangle given to super only sets the emitter's bounds, because overridden
		// getPositionOffset places every spawn.
		super(table.getWidth() / 2, table.getHeight() / 2, table.getWidth(), table.getHeight());

		this.table = table;

		final float lifespan = 1.2f; // seconds

		// Spawns 20 per second, capped at 60 live particles.
		particleSystem = new BatchedPseudoSpriteParticleSystem(this, 20f, 20f, 60, pTiledTextureRegion, table.vertexBuffer);
		particleSystem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		particleSystem.addParticleInitializer(new VelocityParticleInitializer<>(-4.0f, 4.0f, -4.0f, 4.0f));
		particleSystem.addParticleInitializer(new RotationParticleInitializer<>(0.0f, 360.0f));
		// Lifetimes are 1.02–1.38 s, derived as 0.85 and 1.15 times the 1.2 s lifespan.
		particleSystem.addParticleInitializer(new ExpireParticleInitializer<>(0.85f * lifespan, 1.15f * lifespan));
		particleSystem.addParticleInitializer(new ScaleParticleInitializer<>(0.2f, 0.4f));
		particleSystem.addParticleModifier(new ScaleByParticleModifier<>(0.0f, lifespan, 1.0f, EaseCubicIn.getInstance()));
		// Fades between 0.9 s and 1.2 s, so particles that live longer stay transparent until they
		// expire.
		particleSystem.addParticleModifier(new AlphaParticleModifier<>(0.75f * lifespan, lifespan, 1.0f, 0f,
				EaseCubicIn.getInstance()));
		particleSystem.addParticleModifier(new RotationByParticleModifier<>(0.0f, lifespan, 130.0f));
	}

	@Override
	public void getPositionOffset(float[] pOffset) {
		// Chooses a random edge, then takes x and y separately within its endpoint ranges, which
		// lands on the line for horizontal or vertical edges.
		final LineModel line = table.edges.get(MathUtils.random(table.edges.size()));
		pOffset[0] = MathUtils.random(line.x1, line.x2);
		pOffset[1] = MathUtils.random(line.y1, line.y2);
	}

	/**
	 * The table is swapped before detaching, so spawns use the new edges once the system is
	 * attached again.
	 */
	public void update(Table table) {
		this.table = table;
		particleSystem.detachSelf();
	}
}
