/*
 * Reads one Facebook user JSON object into a serializable value holding id, names, email,
 * birthday, picture URL and a parsed gender. Missing keys fall back to JsonUtils.emptyString(),
 * and the constructor turns the gender text into a UserProfile.Gender. The token is not in the
 * JSON; it is set afterwards through setToken.
 */
package il.co.calrivia.user;

import il.co.calrivia.json.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class FacebookUser implements Serializable {

	private final String pictureUrl;
	private String birthday;
	private final String email;
	private final String lastName;
	private final String firstName;
	private final String id;
	private String genderText;

	private UserProfile.Gender gender;

	private String token;

	public FacebookUser(JSONObject root) {
		id = JsonUtils.getString(root, "id", JsonUtils.emptyString());
		firstName = JsonUtils.getString(root, "first_name", JsonUtils.emptyString());
		lastName = JsonUtils.getString(root, "last_name", JsonUtils.emptyString());
		email = JsonUtils.getString(root, "email", JsonUtils.emptyString());
		genderText = JsonUtils.getString(root, "gender", JsonUtils.emptyString());
		birthday = JsonUtils.getString(root, "birthday", JsonUtils.emptyString());
		// Each level falls back to an empty JSONObject, so a missing picture or data object yields
		// the default URL instead of failing.
		final JSONObject profilePicture = JsonUtils.getItem(root, "picture", new JSONObject());
		pictureUrl = JsonUtils.getString(JsonUtils.getItem(profilePicture, "data", new JSONObject()), "url", JsonUtils.emptyString());
		parseGender(genderText);
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getBirthday() {
		// Never returns null, so callers get "" when no birthday was stored.
		return birthday != null ? birthday : "";
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public UserProfile.Gender getGender() {
		return gender;
	}

	private void parseGender(String gender) {
		// Matching is exact and case-sensitive: only "male" and "female" are recognised, and any
		// other value gives UNKNOWN.
		switch (gender) {
			case "male":
				this.gender = UserProfile.Gender.MALE;
				break;
			case "female":
				this.gender = UserProfile.Gender.FEMALE;
				break;
			default:
				this.gender = UserProfile.Gender.UNKNOWN;
		}
		// Stores the raw text as given, alongside the parsed enum.
		this.genderText = gender;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
