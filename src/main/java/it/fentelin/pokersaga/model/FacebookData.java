/*
 * Holds the Facebook users known to the app keyed by Facebook id, a separate list of invitable
 * users, and the current user's id. Adding a user with an existing id replaces the earlier one,
 * while invitable users are appended, so duplicates remain. getMe looks meId up in the same map,
 * so it returns null until addMe has run.
 */
package it.fentelin.pokersaga.model;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FacebookData {

	private Map<String, User> fbUsers = new HashMap<String, User>();
	private List<User> fbInvitableUsers = new ArrayList<User>();
	public String meId;
	
	public void addMe(GraphUser user) {
		addUser(user);
		meId = user.getId();
	}
	
	public void addMe(User user) {
		addUser(user);
		meId = user.getFacebookId();
	}
	
	
	
	public void addUser(GraphUser graphUser) {
		// Only this GraphUser path calls initAvatar before storing the user.
		User user = new User(graphUser);
		user.initAvatar();
		addUser(user);
	}

	public void addInvitableUser(GraphUser graphUser) {
		User user = new User(graphUser);
		addInvitableUser(user);
	}
	
	public void addUser(User user) {
		fbUsers.put(user.getFacebookId(), user);
	}
	
	public void addInvitableUser(User user) {
		fbInvitableUsers.add(user);
	}
	
	public User getMe() {
		return fbUsers.get(meId);
	}

	public Collection<User> getAllUsers() {
		return fbUsers.values();
	}
	
	public String getUserIdsAsString() {
		String[] friends = new String[fbUsers.size()];
		int ctr = 0;
		for (User u : fbUsers.values()) {
			friends[ctr++] = u.getFacebookId();
		}

		// Ids come out in HashMap order, which is not the order they were added.
		return StringUtils.join(friends, ",");
	}
	
	public User getUserById(String id) {
		return fbUsers.get(id);
	}

	public List<User> getAllInvitableUsers() {
		return fbInvitableUsers;
	}
	
}
