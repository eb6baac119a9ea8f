/*
 * Counts one resource, optionally refilling it one unit per recharge period up to a cap. addAmount
 * restarts the clock when the item was at or above the cap, then either arms a one-shot engine
 * timer that calls checkRecharge or, once the cap is reached, unregisters the timer. checkRecharge
 * credits one unit per elapsed period through addAmount, which calls back into checkRecharge until
 * the count has caught up.
 */
package it.fentelin.pokersaga.model;

import it.fentelin.pokersaga.MainActivity;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class ItemBean{

	private int amount;
	private Object type;
	private int maxRechargeAmount;
	private int rechargeTime;
	private long lastRechargeTime;
	
	private transient TimerHandler timer;

	public static ItemBean createFixItem(Object type, int amount) {
		return new ItemBean(type, amount, 0, 0);
	}

	/**
	 * Crea un nuovo item, una nuova ultima ricarica viene creata
	 */
	public static ItemBean createRechargeableItem(Object type, int amount, int maxRechargeAmount, int rechargeTime) {
		ItemBean result = new ItemBean(type, amount, maxRechargeAmount, rechargeTime);
		result.init();
		return result;
	}

	private ItemBean(Object type, int amount, int maxRechargeAmount, int rechargeTime) {
		this.type = type;
		this.amount = amount;
		this.maxRechargeAmount = maxRechargeAmount;
		// The period is given in seconds and stored in milliseconds, so 1800 becomes 1,800,000.
		this.rechargeTime = rechargeTime * 1000;
	}
	
	/**
	 * Leaves every field at zero, so the item is not rechargeable until its fields are set.
	 */
	public ItemBean() {
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public boolean isRechargeable() {
		return rechargeTime > 0;
	}
	
	public void init() {
		// A stored timestamp is kept, so the addAmount(0) call credits the units earned while the
		// app was closed.
		if (lastRechargeTime == 0) {
			lastRechargeTime = System.currentTimeMillis();
		}
		addAmount(0);
	}
	
	public long getElapsedFromLastRecharge() {
		return System.currentTimeMillis() - lastRechargeTime;
	}
	
	public boolean needRecharge() {
		return isRechargeable() && amount < maxRechargeAmount;
	}

	public boolean mustRecharge() {
		return getElapsedFromLastRecharge() >= rechargeTime;
	}
	
	public float getRechargeProgress() {
		// Fixed items and items at the cap report full progress.
		return isRechargeable() && needRecharge() ?
				Math.min((float)getElapsedFromLastRecharge() / rechargeTime, 1) :
					1;
	}

	public float getRechargeLeftProgress() {
		return 1 - getRechargeProgress();
	}

	public void addAmount(int amount) {

		// Time spent at the cap does not count: spending one unit from 5/5 starts the period at
		// that moment.
		if (!needRecharge()) {
			lastRechargeTime = System.currentTimeMillis();
		}
		this.amount += amount;
		if (needRecharge()) {
			checkRecharge();
		} else if (timer != null) {
			MainActivity.getSharedInstance().getEngine().unregisterUpdateHandler(timer);
			timer = null;
		}
	}

	public static final int UPDATE_FREQ = 30;
	
	private void checkRecharge() {
		if (mustRecharge()) {
			// Advancing by exactly one period keeps leftover time, so with 30-minute periods, 70
			// minutes elapsed gives two units and 10 minutes carried over.
			lastRechargeTime += rechargeTime;
			addAmount(1);
		} else {
			if (timer != null) {
				MainActivity.getSharedInstance().getEngine().unregisterUpdateHandler(timer);
			}
			
			// AndEngine's TimerHandler counts in seconds, so this checks every 30 seconds;
			// auto-reset is off, so each check re-arms its own timer.
			timer = new TimerHandler(UPDATE_FREQ, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					checkRecharge();
				}
			});
			MainActivity.getSharedInstance().getEngine().registerUpdateHandler(timer);
			timer.setAutoReset(false);
		}
	}

	@Override
	public String toString() {
		return "ItemBean [type=" + type + ", amount=" + amount
				+ ", maxRechargeAmount=" + maxRechargeAmount
				+ ", rechargeTime=" + rechargeTime + ", lastRechargeTime="
				+ lastRechargeTime + "]";
	}



}
