// Stand-in for AndEngine (GLES2-AnchorCenter): game activity that builds resources and the first scene in onCreate, written from this project's callers.
package org.andengine.ui.activity;

import android.os.Bundle;

import java.io.IOException;

import org.andengine.entity.scene.Scene;

public abstract class SimpleBaseGameActivity extends BaseGameActivity {
	protected abstract void onCreateResources() throws IOException;
	protected abstract Scene onCreateScene();

	/** Engine options, engine, resources, scene, setScene: all at once. */
	@Override protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		try {
			onCreateResources();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		mEngine.setScene(onCreateScene());
	}
}
