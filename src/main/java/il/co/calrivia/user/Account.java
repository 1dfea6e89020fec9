/*
 * A serializable holder for one user's account details, filled either through its setters and the
 * nine-argument constructor or copied from a FacebookUser by populateFrom. The Boolean fields stay
 * null until set, so their getters can return null rather than false. Gender can only be written
 * from populateFrom, through a private setter.
 */
package il.co.calrivia.user;

import il.co.calrivia.fragments.SignUpFragment.RegistrationType;

import java.io.Serializable;

public class Account implements Serializable {

	private String pictureUrl;
	/**
	 * Boxed, so null means never set; unboxing a null result from getEnabled would throw.
	 */
	private Boolean enabled;// :true,
	private String website;// :"",
	private String userId;
	private String birthday;
	private Boolean verified;// :false,
	private String locale;// :"eng_USA",
	/**
	 * Metadata is a non-static inner class with no fields, so each instance keeps a reference to
	 * its Account and is serialized with it; it is never null after construction.
	 */
	private Metadata metadata = new Metadata();
	private String email;
	private String firstName;
	private String lastName;
	public class Metadata implements Serializable {
	}

	private String nickname;


	private String phone;// 0
	private String address;// "0"
	private String city;// ""
	/**
	 * A plain boolean, so it defaults to false rather than null.
	 */
	private boolean selected;
	private RegistrationType loginType;

	private String username;

	private boolean active;//": true,

	/**
	 * Nothing in this class sets premium or verified, so they stay null unless filled from outside
	 * it.
	 */
	private Boolean premium;//": false

	private String token;

	public Account() {
	}

	/**
	 * The userName argument is stored as nickname and the phone argument as username; the phone
	 * field itself is left null. enabled is boxed from a boolean, so it is non-null here.
	 */
	public Account(RegistrationType loginType, String firstName, String lastName, String userName, String phone, String email, String pictureUrl, boolean enabled, boolean selected) {
		this.loginType = loginType;
		this.firstName = firstName;
		this.lastName = lastName;
		this.nickname = userName;
		this.username = phone;

		this.email = email;
		this.pictureUrl = pictureUrl;
		this.enabled = enabled;
		this.selected = selected;
	}

	public RegistrationType getLoginType() {
		return loginType;
	}

	public void setLoginType(RegistrationType loginType) {
		this.loginType = loginType;
	}

	public String getUsername() {
		return username;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public Boolean getVerified() {
		return verified;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getLastName() {
		return lastName;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLocale() {
		return locale;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getPhone() {
		return phone;
	}

	public String getCity() {
		return city;
	}

	public String getToken() {
		return token;
	}

	public String getAddress() {
		return address;
	}

	public String getWebsite() {
		return website;
	}

	public boolean isActive() {
		return active;
	}

	public String getNickname() {
		return nickname;
	}

	public Boolean getPremium() {
		return premium;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Written only by populateFrom through the private setter below; this class has no getter for
	 * it.
	 */
	private UserProfile.Gender gender;

	private void setGender(UserProfile.Gender gender) {
		this.gender = gender;
	}

	/**
	 * Overwrites names, id, gender, email, birthday and token and sets the login type to FACEBOOK;
	 * pictureUrl and the other fields keep their old values. The token is whatever the
	 * FacebookUser holds, null unless its setToken was called.
	 */
	public void populateFrom(FacebookUser user) {
		setFirstName(user.getFirstName());
		setLastName(user.getLastName());
		setLoginType(RegistrationType.FACEBOOK);
		setUserId(user.getId());
		setGender(user.getGender());
		setEmail(user.getEmail());
		setBirthday(user.getBirthday());
		setToken(user.getToken());
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
