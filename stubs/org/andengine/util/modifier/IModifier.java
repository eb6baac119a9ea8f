// Stand-in for AndEngine (GLES2-AnchorCenter): a modifier that changes an item over time, written from this project's callers.
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Advances by up to pSecondsElapsed; returns the seconds used. */
	float onUpdate(float pSecondsElapsed, T pItem);
	void reset();
	boolean isFinished();
	boolean isAutoUnregisterWhenFinished();
	void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished);
	IModifier<T> deepCopy();

	interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);
		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
