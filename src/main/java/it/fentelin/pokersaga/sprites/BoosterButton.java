/*
 * Draws one button for each booster type. Every type except BONUS_LOCKED gets a badge with its
 * remaining uses, a translucent red ring for recharge progress and a repeating 30-second timer
 * that refreshes both. Ring and badge updates are posted to the engine's update thread, so they
 * never change the scene mid-frame. Locked buttons have no badge, ring or timer, so each method
 * checks the type before touching them.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.model.BoosterType;
import it.fentelin.pokersaga.model.ItemBean;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.widgets.Ellipse;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public class BoosterButton extends BaseButton {
	
	/**
	 * One tiled region per BoosterType, indexed by ordinal, and filled before any button is built.
	 */
	public static ITiledTextureRegion[] pTextureRegion = new ITiledTextureRegion[BoosterType.values().length];

	public BonusNumber bonusNumber;
	/**
	 * Built on the update thread after the constructor returns, so it is null for a short time.
	 */
	private Ellipse ellipse;
	public BoosterType bonusType;
	private TimerHandler timer;
				
	public BoosterButton(final BoosterType boosterType, float pX, float pY, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion[boosterType.ordinal()], pVertexBufferObjectManager);

		bonusType = boosterType;

		if(bonusType != BoosterType.BONUS_LOCKED){
			bonusNumber = new BonusNumber(this, pVertexBufferObjectManager);
			attachChild(bonusNumber);

			createRechargeIndicator(pVertexBufferObjectManager);
			
			// Fires every 30 seconds because of auto reset, and keeps refreshing the ring and
			// count while the engine runs.
			timer = new TimerHandler( 30, new ITimerCallback() 
			{	
				@Override
				public void onTimePassed(TimerHandler pTimerHandler)
				{
					updateBooster();
				}
			});
			
			timer.setAutoReset(true);
			MainActivity.getSharedInstance().getEngine().registerUpdateHandler(timer);
		}
	}

	public void createRechargeIndicator(final VertexBufferObjectManager pVertexBufferObjectManager)
	{
		// The ring is created on the update thread, not during this call.
		MainActivity.getSharedInstance().runOnUpdateThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Removes any earlier ring so that repeated calls never stack rings on the button.
				if (ellipse != null && ellipse.hasParent())
					ellipse.detachSelf();
				
				// Centred on the button with a radius of half its width, and drawn using the
				// current recharge fraction.
				ellipse = new Ellipse(getWidth() / 2, getHeight() / 2, getWidth() / 2, pVertexBufferObjectManager, getCurrentTimePerc());
				ellipse.setColor(Color.RED);
				ellipse.setAlpha(0.3f);
				attachChild(ellipse);
			}
		});
	}

	private float getCurrentTimePerc()
	{
		UserPreferences userPreferences = MainActivity.getSharedInstance().userPreferences;
		ItemBean boosterAmount = userPreferences.boosterAmount[bonusType.ordinal()];
		
		return boosterAmount.getRechargeLeftProgress();
	}
	
	private void updateBoosterValues(){
		if (bonusType != BoosterType.BONUS_LOCKED)
			bonusNumber.setBonusText();
	}

	/**
	 * Locked buttons report 0 uses because they have no badge to read from.
	 */
	public int getAmount() {
		return bonusType != BoosterType.BONUS_LOCKED? bonusNumber.getAmount() : 0;
	}

	/**
	 * Posted to the update thread after the ring's creation task, which was queued in the
	 * constructor, so the ellipse exists when this runs. It refreshes the ring and the count. The
	 * add-moves booster is then disabled while startup moves are still pending.
	 */
	public void updateBooster()
	{
		if (bonusType != BoosterType.BONUS_LOCKED)
		{
			MainActivity.getSharedInstance().runOnUpdateThread(new Runnable()
			{	
				@Override
				public void run()
				{
					ellipse.updateVertices(getCurrentTimePerc());
					updateBoosterValues();
					
					if (bonusType == BoosterType.BONUS_ADD_MOVES && 
						MainActivity.getSharedInstance().userPreferences.movesToAddStartup > 0)
							setEnabled(false);
				}
			});
		}
	}
}
