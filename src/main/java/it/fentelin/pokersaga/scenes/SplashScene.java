/*
 * Shows the logo and a yellow loading label, then builds the remaining resources from a timer
 * callback and switches to MainScene after a further 0.5 wait.
 */
package it.fentelin.pokersaga.scenes;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.util.Utils;
import it.fentelin.pokersaga1.R;

import org.andengine.entity.text.Text;

public class SplashScene extends BaseScene {

	public SplashScene(final MainActivity mainActivity) {
		super();
		initBackground(0);
		Utils.attachLogoTo(this);
		Text loadingText = TextFactory.createYellowText(32, getString(R.string.loading), -1, mainActivity.getVertexBufferObjectManager());
		loadingText.setPosition(240, 200);
		attachChild(loadingText);
		// Running the loading from a timer lets the constructor return first.
		Utils.waitFor(0.1f, new Utils.WaitCompletionHandler() {
			public void onCompletion() {
				try {
					mainActivity.createOtherResources();
					Utils.waitFor(0.5f, new Utils.WaitCompletionHandler() {
						public void onCompletion() {
							mainActivity.getEngine().setScene(new MainScene(mainActivity));
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

}
