// Stand-in for AndEngine (GLES2-AnchorCenter): bitmap texture from an asset, written from this project's callers.
package org.andengine.opengl.texture.bitmap;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.util.adt.io.in.IInputStreamOpener;

public class AssetBitmapTexture extends BitmapTexture {
	public AssetBitmapTexture(TextureManager pTextureManager, final AssetManager pAssetManager, final String pAssetPath) throws IOException {
		super(pTextureManager, new IInputStreamOpener() {
			@Override public InputStream open() throws IOException { return pAssetManager.open(pAssetPath); }
		});
	}
}
