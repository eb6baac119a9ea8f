/*
 * Builds the AndEngine modifiers for the game's animations. The card selection, help and bonus
 * pointer loops are built on the first call and kept in static fields, so every caller gets the
 * same instance. Pulse modifiers are new on each call. The goal modifier is cached as a template
 * and returned as a deep copy. A loop count of -1 makes LoopEntityModifier repeat without end.
 */
package it.fentelin.pokersaga.modifiers;

import it.fentelin.pokersaga.sprites.BonusPointer;
import it.fentelin.pokersaga.sprites.Card;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseElasticOut;

public class EntityModifierFactory {
	
	private static LoopEntityModifier bonusPointerModifier;
	private static LoopEntityModifier cardSelectionModifier;
	private static ScaleModifier goalModifier;
	private static LoopEntityModifier helpModifier;
	
	/**
	 * Get the modifier used for card selection animation
	 */
	public static LoopEntityModifier getCardSelectionModifier(){
		// Each cycle scales from Card.CARD_SCALE to 0.77 and back in 0.6 s.
		if (cardSelectionModifier == null) {
			ScaleModifier sm1 = new ScaleModifier(0.3f, Card.CARD_SCALE, 0.77f);
			ScaleModifier sm2 = new ScaleModifier(0.3f, 0.77f, Card.CARD_SCALE);
			SequenceEntityModifier sem = new SequenceEntityModifier(sm1, sm2);
			cardSelectionModifier = new LoopEntityModifier(sem, -1);
		}
		return cardSelectionModifier;
	}
	
	/**
	 * Get the modifier for help button animation
	 */
	public static LoopEntityModifier getHelpModifier() {
		if (helpModifier == null) {
			ScaleModifier sm1 = new ScaleModifier(0.90000004f,1f, 1.05f);
			ScaleModifier sm2 = new ScaleModifier(0.90000004f,1.05f, 1);
			SequenceEntityModifier sem = new SequenceEntityModifier(sm1, sm2);
			helpModifier = new LoopEntityModifier(sem, -1);
		}
		return helpModifier;
	}
	
	/**
	 * Get modifier for bonus pointer arrow animation
	 */
	public static LoopEntityModifier getBonusPointerModifier() {
		// This is read from BonusPointer.pTextureRegion on every call, so that region must be
		// loaded before the first call, but it is only used when the cached modifier is built.
		// Example: a texture width of 40 gives dm 20.
		float dm = BonusPointer.pTextureRegion.getWidth()*0.5f;
		if (bonusPointerModifier == null) {
			ScaleModifier sm1 = new ScaleModifier(0.3f, 1, 1.3f);
			ScaleModifier sm2 = new ScaleModifier(0.3f, 1.3f, 1);
			SequenceEntityModifier sem = new SequenceEntityModifier(sm1, sm2);
			
			MoveByModifier m1 = new MoveByModifier(0.5f, dm, dm);
			MoveByModifier m2 = new MoveByModifier(0.5f, -dm, -dm);
			SequenceEntityModifier sem2 = new SequenceEntityModifier(m1, m2);
			// Runs the 0.6 s scale pulse alongside the 1 s diagonal move by (dm, dm) and back. The
			// parallel modifier lasts as long as its longer child, so each loop cycle takes 1 s.
			ParallelEntityModifier pem = new ParallelEntityModifier(sem, sem2);
			
			bonusPointerModifier = new LoopEntityModifier(pem, -1);
		}
		return bonusPointerModifier;
	}
	
	/**
	 * Generate a modifier that cycle continuously between two scale, from 0.9 
	 * to 1 times the scale of the target's actual scale.
	 * @param target the entity whose current scale is used as reference
	 */
	public static LoopEntityModifier getPulseModifier(Entity target) {
		// Scales are read from the target at call time, so the pulse is relative to its current
		// scale. Example: scale 2 shrinks to 1.8 in 0.18 s, springs back to 2 in 0.75 s with
		// elastic easing, then waits 0.75 s, for a 1.68 s cycle.
		ScaleModifier sm1 = new ScaleModifier(0.18f, target.getScaleX()*1, target.getScaleX()*0.9f, target.getScaleY()*1, target.getScaleY()*0.9f);
		ScaleModifier sm2 = new ScaleModifier(0.75f, 0.9f*target.getScaleX(), 1*target.getScaleX(), 0.9f*target.getScaleY(), 1*target.getScaleY(), EaseElasticOut.getInstance());
		DelayModifier d1 = new DelayModifier(0.75f);
		SequenceEntityModifier sem = new SequenceEntityModifier(sm1, sm2, d1);
		return new LoopEntityModifier(sem, -1);
	}

	/**
	 * One-time elastic scale from 0 to 1
	 */
	public static SequenceEntityModifier getPulseOneTimeModifier() {
		ScaleModifier sm1 = new ScaleModifier(1.5f, 0, 1f, EaseElasticOut.getInstance());
		return new SequenceEntityModifier(sm1);
	}
	
	/**
	 * One-time elastic scale from 0 to 0.9, for the help score
	 */
	public static SequenceEntityModifier getPulseOneTimeModifierForHelpScore() {
		ScaleModifier sm1 = new ScaleModifier(1.5f, 0, 0.9f, EaseElasticOut.getInstance());
		return new SequenceEntityModifier(sm1);
	}
	
	/**
	 * Get the modifier used for target appearence
	 */
	public static ScaleModifier getGoalModifier(){
		if (goalModifier == null) {
			goalModifier = new ScaleModifier(0.3f, 0, 1, EaseBounceOut.getInstance());
		}
		// Each caller gets its own deep copy of the cached template, so entities running it do not
		// share its state.
		return goalModifier.deepCopy();
	}
}
