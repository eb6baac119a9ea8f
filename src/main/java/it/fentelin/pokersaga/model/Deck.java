/*
 * Draws random cards for the board, weighting ranks and suits by per-value probabilities and
 * adding cover, freeze, bluff and hidden effects by configured chances. Separate chance sets exist
 * for the initial table and for later draws, and later draws use the play weight tables when those
 * are set. If a first-card code is held, the next non-initial draw returns that card and clears
 * it.
 */
package it.fentelin.pokersaga.model;

import it.fentelin.pokersaga.util.Utils;

public class Deck {

	private SRandom random = new SRandom();
	private float[] cards = { 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f,
			1.0f, 1.0f, 1.0f, 1.0f, 1.0f };
	private float[] suits = { 1.0f, 1.0f, 1.0f, 1.0f, 0.0f };
	private float[] playCards = null;
	private float[] playSuits = null;

	private float initCoverChange = 0.0f;
	private float initFreezeChange = 0.0f;
	private float initBluffChange = 0.0f;
	private float initHiddenChange = 0.0f;
	private float coverChange = 0.0f;
	private float freezeChange = 0.0f;
	private float bluffChange = 0.0f;
	private float hiddenChange = 0.0f;
	private int maxCoverLayers = 1;
	private float[] maxFreezeLayers = {1f, 1f, 1f};
	private String firstCard = null;

	public void shuffle() {

	}

	public CardBean getCard(boolean initTable) {
		return getCard("??", initTable);
	}

	/**
	 * The code's first character fixes the rank and its second the suit, with "?" meaning random;
	 * getCard(boolean) passes "??" so both are random.
	 */
	public CardBean getCard(String card, boolean initTable) {
		if (initTable || firstCard == null) {
			String rankPattern = card.substring(0, 1);
			String suitPattern = card.substring(1, 2);
			float cc = (initTable) ? initCoverChange : coverChange;
			float fc = (initTable) ? initFreezeChange : freezeChange;
			float bc = (initTable) ? initBluffChange : bluffChange;
			float hc = (initTable) ? initHiddenChange : hiddenChange;

			int rank;
			int suit;
			float challenge;
			// Rejection sampling: one challenge value is shared by rank and suit, and the loop
			// repeats while a random part's weight is not above it, so a weight of 0.5 keeps about
			// half its draws while a fixed part is never re-checked.
			do {
				if ("?".equals(rankPattern)) {
					rank = (int) (random.nextFloat() * 13) + 1;
				} else {
					rank = CardBean.getRankAsInt(rankPattern);
				}
				// Keeps the rank in 1 to 13 even when the pattern parses outside that range.
				rank = Utils.clamp(rank, 1, 13);
				
				suit = Utils.clamp("?".equals(suitPattern) ? (int) (random
						.nextFloat() * 4) : CardBean.getSuitAsInt(suitPattern),
						0, 3);
				challenge = random.nextFloat();
			} while (!(getRankProb(rank - 1, initTable) > challenge) && "?"
					.equals(rankPattern) || !(getSuitProb(suit, initTable) > challenge) && "?"
					.equals(suitPattern));

			// calcolo coperture e blocchi
			int coverLayers = 0;
			int freezeLayers = 0;
			boolean bluff = false;
			boolean hidden = false;
			if (random.nextFloat() < cc) {
				// With maxCoverLayers at 1 a covered card always gets exactly one layer.
				coverLayers = (int) (random.nextFloat() * maxCoverLayers) + 1;
			}
			if (random.nextFloat() < fc) {
				int r;
				do {
					// A drawn index r is kept with probability maxFreezeLayers[r]; with every
					// entry at 1 the first pick is kept, and the card gets r + 1 layers.
					r = random.nextInt(maxFreezeLayers.length - 1);
				} while (!(random.nextFloat() < maxFreezeLayers[r]));
				freezeLayers = r + 1;
			}
			// The random value is drawn only when the chance is positive, so a zero chance does
			// not advance the generator.
			if (bc > 0 && random.nextFloat() < bc) {
				bluff = true;
			}
			if (hc > 0 && random.nextFloat() < hc) {
				hidden = true;
			}

			return new CardBean(rank, suit, coverLayers, freezeLayers, bluff, hidden);
		} else {
			CardBean result = new CardBean(firstCard);
			firstCard = null;
			return result;
		}
	}

	private float getRankProb(int rank, boolean initTable) {
		// Takes a 0-based index, which is why the caller passes rank - 1.
		return (!initTable && playCards != null) ? playCards[rank]
				: cards[rank];
	}

	private float getSuitProb(int suit, boolean initTable) {
		return (!initTable && playSuits != null) ? playSuits[suit]
				: suits[suit];
	}

	public long getRandomSeed() {
		return this.random.seed;
	}
}
