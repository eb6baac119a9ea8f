package it.fentelin.pokersaga.model;

/**
 * A friend's best score on a level, as the server sends it.
 */
public class PokersagaPlayedLevel {

	// The raw Facebook id, the key of FacebookData.
	private String facebookId;
	private String name;
	private int levelNumber;
	private Integer score;

	// Not from the server: filled in from FacebookData after the call.
	private transient User user;

	public String getFacebookId() {
		return facebookId;
	}

	public String getName() {
		return name;
	}

	public Integer getScore() {
		return score;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
