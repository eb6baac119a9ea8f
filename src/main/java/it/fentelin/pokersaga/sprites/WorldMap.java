/*
 * A large map made of eight texture tiles in two rows of four, with left edges at 0, 1024, 2048
 * and 3072, inside a 4096 by 2048 entity centred on (240, 400). The tiles come from the static
 * region array, which must be filled, and loaded through initTextures, before the constructor
 * runs. destroyTextures unloads them again.
 */
package it.fentelin.pokersaga.sprites;

import android.os.AsyncTask;
import android.util.Log;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.scenes.BaseScene;
import it.fentelin.pokersaga.util.Utils;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class WorldMap extends Entity{

	public final static float MAP_SCALE = 1f;
	public static ITextureRegion[] pTextureRegion = new ITextureRegion[8];
	
	public WorldMap(VertexBufferObjectManager vertexBufferObjectManager, BaseScene mainScene) {
		super(240, 400,4096,2048);
		this.setAnchorCenter(0.5f, 0.5f);
		
		initTextures();
		
		// Every top-row tile is placed using tile 0's height, so the row lines up on the entity's
		// top edge; the bottom row sits on y 0 at each tile's own half height.
		Sprite map = new Sprite(pTextureRegion[0].getWidth()/2, getHeight()-pTextureRegion[0].getHeight()/2,  pTextureRegion[0], vertexBufferObjectManager);
		// Culling lets the engine skip drawing tiles that are outside the camera.
		map.setCullingEnabled(true);
		attachChild(map);

		map = new Sprite(1024+pTextureRegion[1].getWidth()/2, getHeight()-pTextureRegion[0].getHeight()/2,  pTextureRegion[1], vertexBufferObjectManager);
		map.setCullingEnabled(true);
		attachChild(map);

		map = new Sprite(2048+pTextureRegion[2].getWidth()/2, getHeight()-pTextureRegion[0].getHeight()/2,  pTextureRegion[2], vertexBufferObjectManager);
		map.setCullingEnabled(true);
		attachChild(map);

		map = new Sprite( 3072+pTextureRegion[3].getWidth()/2, getHeight()-pTextureRegion[0].getHeight()/2,  pTextureRegion[3], vertexBufferObjectManager);
		map.setCullingEnabled(true);
		attachChild(map);

		map = new Sprite( 0+pTextureRegion[4].getWidth()/2, 0+pTextureRegion[4].getHeight()/2,  pTextureRegion[4], vertexBufferObjectManager);
		map.setCullingEnabled(true);
		attachChild(map);
		
		map = new Sprite( 1024+pTextureRegion[5].getWidth()/2, 0+pTextureRegion[5].getHeight()/2,  pTextureRegion[5], vertexBufferObjectManager);
		map.setCullingEnabled(true);
		attachChild(map);

		map = new Sprite( 2048+pTextureRegion[6].getWidth()/2, 0+pTextureRegion[6].getHeight()/2,  pTextureRegion[6], vertexBufferObjectManager);
		map.setCullingEnabled(true);
		attachChild(map);

		map = new Sprite( 3072+pTextureRegion[7].getWidth()/2, 0+pTextureRegion[7].getHeight()/2,  pTextureRegion[7], vertexBufferObjectManager);
		map.setCullingEnabled(true);
		attachChild(map);
		
		this.setScale(MAP_SCALE);
		// Updates are switched off for the map and its children; only drawing goes on.
		this.setIgnoreUpdate(true);
	}

	/**
	 * Runs the load loop in an AsyncTask started from the UI thread, then waits 100 ms and calls
	 * the handler on that background thread.
	 */
	public static void initTextures(final Utils.WaitCompletionHandler completionHadler) {
		MainActivity.getSharedInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						initTextures();
						
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						completionHadler.onCompletion();
						return null;
					}

				}.execute();
			}
		});
	}

	public static void initTextures() {
		for (int i=0; i< pTextureRegion.length; i++) {
			// Textures already loaded are skipped, so repeated calls load only what is missing,
			// with a 30 ms pause after each load.
			if (!pTextureRegion[i].getTexture().isLoadedToHardware()){
				Log.i("Textures", "Loading world sat tecture n° " + i);
				pTextureRegion[i].getTexture().load();
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void destroyTextures() {
		// Unloads all eight tiles without checking whether they were loaded.
		for (int i=0; i< pTextureRegion.length; i++) {
			pTextureRegion[i].getTexture().unload();
			Log.i("Textures", "Destroy world sat tecture n° " + i);
		}
	}

}
