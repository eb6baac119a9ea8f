/*
 * Sparks that run along a table's edges: the emitter's spawn position comes from a random edge of
 * the table rather than from its rectangle outline. Each spark changes color from orange toward
 * yellow and then white, grows and spins, and fades out during its final quarter second. The
 * update method swaps in a new table and detaches the particle system, and the system must be
 * reattached before it draws again.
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
import org.andengine.entity.particle.modifier.ColorParticleModifier;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.ease.EaseCubicIn;

import android.opengl.GLES20;

public class TableParticleEmitter extends RectangleOutlineParticleEmitter {

	public BatchedPseudoSpriteParticleSystem particleSystem;

	public static TiledTextureRegion pTiledTextureRegion;
	/**
	 * Read on every spawn, so changing it through update takes effect for the next particle.
	 */
	private Table table;

	public TableParticleEmitter(Table table) {
		// Spawn placement is decided solely by the overridden getPositionOffset, which reads the
		// table's edge list.
		super(table.getWidth() / 2, table.getHeight() / 2, table.getWidth(), table.getHeight());

		this.table = table;

		// Spawns 64 per second, capped at 64 live particles, using the table's vertexBuffer as the
		// buffer manager.
		particleSystem = new BatchedPseudoSpriteParticleSystem(this, 64f, 64f, 64, pTiledTextureRegion, table.vertexBuffer);
		particleSystem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		particleSystem.addParticleInitializer(new VelocityParticleInitializer<>(-4.0f, 4.0f, -4.0f, 4.0f));
		particleSystem.addParticleInitializer(new RotationParticleInitializer<>(0.0f, 360.0f));
		particleSystem.addParticleInitializer(new ScaleParticleInitializer<>(.3f, .5f));
		particleSystem.addParticleInitializer(new ExpireParticleInitializer<>(.75f, 1.25f));
		particleSystem.addParticleModifier(new ScaleByParticleModifier<>(0f, 1f, 1.2f));
		// During 0–0.25 s, RGB moves from (0.5, 0.25, 0) to (1, 1, 0), and during 0.75–1 s, blue
		// rises from 0 to 1, ending at (1, 1, 1).
		particleSystem.addParticleModifier(new ColorParticleModifier<>(0f, .25f, 0.5f, 1f, 0.25f, 1.00f, 0f, 0f));
		particleSystem.addParticleModifier(new ColorParticleModifier<>(.75f, 1f, 1f, 1f, 1f, 1f, 0f, 1f));
		// Lifetimes of 0.75–1.25 s mean the fade begins as the earliest particles expire, and
		// particles past 1 s remain transparent.
		particleSystem.addParticleModifier(new AlphaParticleModifier<>(.75f, 1f, 1f, 0f, EaseCubicIn.getInstance()));

		particleSystem.addParticleModifier(new RotationByParticleModifier<>(0.0f, 1f, 120.0f));

	}

	@Override
	public void getPositionOffset(float[] pOffset) {
		// Picks one edge at random, then draws x and y independently between that edge's
		// endpoints, so axis-aligned edges yield points on the segment itself.
		final LineModel line = table.edges.get(MathUtils.random(table.edges.size()));
		pOffset[0] = MathUtils.random(line.x1, line.x2);
		pOffset[1] = MathUtils.random(line.y1, line.y2);
	}

	/**
	 * Detaching removes the particle system from its parent, so the caller must attach it again
	 * for new sparks to appear along the new table.
	 */
	public void update(Table table) {
		this.table = table;
		particleSystem.detachSelf();
	}
}
