// Stand-in for AndEngine (GLES2-AnchorCenter): regions sized from the PNG header of the asset (0x0 when missing), written from this project's callers.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) { sAssetBasePath = pAssetBasePath; }

	public static TextureRegion createFromAsset(BuildableBitmapTextureAtlas pAtlas, Context pContext, String pAssetPath) {
		return createTiledFromAsset(pAtlas, pContext, pAssetPath, 1, 1);
	}

	/** A tile is width/cols x height/rows. */
	public static TiledTextureRegion createTiledFromAsset(BuildableBitmapTextureAtlas pAtlas, Context pContext, String pAssetPath, int pTileColumns, int pTileRows) {
		int[] size = new int[2];
		try {
			size = BitmapTexture.readSize(pContext.getAssets().open(sAssetBasePath + pAssetPath));
		} catch (IOException e) {
			Log.w("AndEngine", "Missing asset " + sAssetBasePath + pAssetPath);
		}
		return new TiledTextureRegion(pAtlas, size[0], size[1], pTileColumns, pTileRows);
	}
}
