/*
 * Draws a single pointer sprite that can be moved onto a card, a top slot or a booster button. It
 * stays hidden until first placed. Each updatePosition records the new target and clears the other
 * two, so at most one target is set at a time. A modifier from EntityModifierFactory is registered
 * on it at construction.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.modifiers.EntityModifierFactory;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

public class BonusPointer extends Sprite {

	public static ITextureRegion pTextureRegion;

	public Card currentCard;
	public TopSlot currentSlot;
	public BoosterButton currentBooster;

	public BonusPointer(){
		super(0, 0, pTextureRegion, MainActivity.getSharedInstance().getVertexBufferObjectManager());
		setVisible(false);

		registerEntityModifier(EntityModifierFactory.getBonusPointerModifier());
	}


	/**
	 * Cards and slots get a -45 degree tilt; boosters get +45.
	 */
	public void updatePosition(Card card) {
		currentCard = card;
		currentSlot = null;
		currentBooster = null;
		setRotation(-45);
		setVisible(true);
		setPointerPosition(card);
	}

	public void updatePosition(TopSlot slot){
		currentSlot = slot;
		currentCard = null;
		currentBooster = null;
		setRotation(-45);
		setVisible(true);
		setPointerPosition(slot);
	}

	public void updatePosition(BoosterButton boosterButton){
		currentBooster = boosterButton;
		currentSlot = null;
		currentCard = null;
		setRotation(45);
		setVisible(true);
		setPointerPosition(boosterButton);
	}

	/**
	 * Maps the target's local origin to scene space and then into the pointer's parent space. The
	 * pointer must already be attached, or getParent returns null.
	 */
	public void setPointerPosition(Entity entity){
		float[] xy = entity.convertLocalCoordinatesToSceneCoordinates(0, 0);
		xy = getParent().convertSceneCoordinatesToLocalCoordinates(xy[0], xy[1]);
		setPosition(xy[0], xy[1]);
	}

	public void hide() {
		setVisible(false);
	}
}
