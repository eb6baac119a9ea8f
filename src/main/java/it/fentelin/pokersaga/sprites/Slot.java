/*
 * A grid cell drawn at 0.51 scale whose tile comes from slotType parsed as an integer. The static
 * helpers turn grid coordinates into scene positions for the cell centre, and the instance keeps
 * its grid coordinates in posX and posY.
 */
package it.fentelin.pokersaga.sprites;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Slot extends TiledSprite {
	
	public static ITiledTextureRegion pTextureRegion;
	
	private static float SCALE_X = 0.51f;
	private static float SCALE_Y = 0.51f;
	
	public String slotType;
	public int posX;
	public int posY;
	
	public Slot(int posX, int posY, String slotType, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pTextureRegion, pVertexBufferObjectManager);
		
		setScale(SCALE_X, SCALE_Y);
		
		setPosition(getPositionX(posX), getPositionY(posY));
		this.slotType = slotType;
		
		this.posX = posX;
		this.posY = posY;
		
		// The slot type must be a numeric string that matches a tile index; a non-numeric value
		// throws NumberFormatException from parseInt.
		setCurrentTileIndex(Integer.parseInt(slotType));
	}
	
	/**
	 * For a 100-wide texture the scaled width is 51, so posX 2 gives 2 * 51 + 25.5 = 127.5, the
	 * centre of the third column.
	 */
	public static float getPositionX(int posX) {
		return posX * getTextureWidthScaled() + getTextureWidthScaled() / 2f;
	}
	
	public static float getPositionY(int posY) {
		return posY * getTextureHeightScaled() + getTextureHeightScaled() / 2f;
	}
	
	public float getLeft() {
		return getX() - getWidthScaled() / 2f;
	}
	
	public float getRight() {
		return getX() + getWidthScaled() / 2f;
	}
	
	public float getTop() {
		return getY() + getWidthScaled() / 2f;
	}
	
	public float getBottom() {
		return getY() - getWidthScaled() / 2f;
	}
	
	public static float getTextureWidthScaled() {
		return pTextureRegion.getWidth() * SCALE_X;
	}
	
	public static float getTextureHeightScaled() {
		return pTextureRegion.getHeight() * SCALE_Y;
	}
	
}
