/*
 * Wraps a Facebook GraphUser as a game user, exposing its id, name, email, birthday and picture
 * URL and building the parameter map for the game server. The avatar field starts null.
 * getAvatarSprite fills it with a placeholder if it is called first, and the callback started by
 * initAvatar replaces it when the picture arrives. attachAvatarTo then moves whichever sprite is
 * current under a new parent.
 */
package it.fentelin.pokersaga.model;

import android.util.Log;

import com.facebook.model.GraphUser;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.server.ServerApi;
import it.fentelin.pokersaga.sprites.Avatar;

import java.util.HashMap;
import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.json.JSONObject;

public class User {
	/**
	 * getUserName appends the Facebook id to this prefix.
	 */
	public static final String USER_NAME_PREFIX = "PS$_";
	
	private String userPreferences;
	private boolean invitable;
	private GraphUser mGraphUser;
	private Sprite avatar;

	public User(GraphUser graphUser) {
		mGraphUser = graphUser;
	}

	public void initAvatar() {
		// Asynchronous: until the callback runs, avatar is null or the placeholder.
		ServerApi.fetchFacebookPictureAsSprite(this, new ServerApi.CallBack<Sprite>() {
			@Override
			public void onSuccess(Sprite result) {
				avatar = result;
				Log.d("Memory", "Finish loading facebook user " + User.this);
			}
		});
	}

	public Sprite getAvatarSprite() {
		// Lazily creates the placeholder. A later successful fetch overwrites the field, so
		// callers still holding the old sprite keep showing the placeholder.
		if (avatar == null) {
			avatar = new Sprite(0, 0, 
					Avatar.pTextureRegionDefaultAvatar, MainActivity.getSharedInstance().getVertexBufferObjectManager());
		}
		return avatar;
	}

	public GraphUser getGraphUser() {
		return mGraphUser;
	}

	public void setGraphUser(GraphUser graphUser) {
		this.mGraphUser = graphUser;
	}

	public boolean isInvitable() {
		return invitable;
	}

	public void setInvitable(boolean invitable) {
		this.invitable = invitable;
	}

	public String getUserPreferences() {
		return userPreferences;
	}

	public void setUserPreferences(String userPreferences) {
		this.userPreferences = userPreferences;
	}

	/**
	 * Reads picture.data.url from the Graph user. Any exception along the way, such as a missing
	 * property, falls back to a URL built from the Facebook id.
	 */
	public String getPicture() {
		String result = null;
		
		try {
			JSONObject property = (JSONObject)mGraphUser.getProperty("picture");
			JSONObject data = property.optJSONObject("data");
			result = data.optString("url");
		} catch (Exception e) {
			// if facebook fails or provides incorrect data about
			// the user picture, guess the picture url
			Log.w("Facebook", "Unable to find picture for user " + this + ", " +
					"assume default picture url");
			result = "https://graph.facebook.com/" + getFacebookId() + "/picture?type=square";
		}
		
		return result;
	}

	public String getName() {
		return mGraphUser.getName();
	}

	public String getFacebookId() {
		return mGraphUser.getId();
	}

	public String getUserName() {
		return USER_NAME_PREFIX + mGraphUser.getId() ;
	}

	public String getEmail() {
		return (String) mGraphUser.getProperty("email");
	}

	public String getBirthDate() {
		return mGraphUser.getBirthday();
	}

	/**
	 * username and password are always present; name, email and birthDate are added only when the
	 * Graph user supplies them.
	 */
	public Map<String, Object> asParamsMap() {
		Map<String, Object> result = new HashMap<String, Object>();
		
		result.put("username", getUserName());
		result.put("password", "123");
		if (getName() != null) {
			result.put("name", getName());
		}
		if (getEmail() != null) {
			result.put("email", getEmail());
		}
		if (getBirthDate() != null) {
			result.put("birthDate", getBirthDate());
		}
		
		return result;
	}

	/**
	 * Does nothing until an avatar exists; detaching first lets the same sprite move between
	 * parents without being attached twice.
	 */
	public void attachAvatarTo(Entity parentEntity, float x, float y) {
		if (avatar != null) {
			avatar.detachSelf();
			parentEntity.attachChild(avatar);
			avatar.setPosition(x, y);
		}
	}

	@Override
	public String toString() {
		// Reports the avatar texture's memory size, which initAvatar logs once loading finishes.
		return "User [mGraphUser=" + mGraphUser + ", invitable=" + invitable + 
				", avatar size=" + (avatar != null ? avatar.getTextureRegion().getTexture().getTextureMemorySize() : "none") + 
				"]";
	}
	
}
