package cn.velnorex.mobile.owner.model;

/** One account of the login history; its text (for the drop-down and its filter) is the user name. */
public class LoginHistoryVO {
	private String username;
	private String password;
	private String avatar;

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * The drop-down shows and filters by this; a null username gives null text.
	 */
	@Override
	public String toString() {
		return username;
	}
}
