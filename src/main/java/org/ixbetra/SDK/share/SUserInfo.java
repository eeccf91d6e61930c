/*
 * Holds the current player's role name, role level, user id and invite code in one shared instance
 * that other code fills through the setters and reads back, as the screenshot share screen does
 * for name, level and invite code.
 */
package org.ixbetra.SDK.share;

public class SUserInfo {
	private static SUserInfo mInstance = null;
	private String mRoleName;
	private String mRoleLevel;
	private String mUid;
	private String mRoleInviteCode;
	
	private SUserInfo() {
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards; every field
	 * stays null until its setter is called.
	 */
	public static SUserInfo getInstance() {
		if (mInstance == null) {
			mInstance = new SUserInfo();
		}
		return mInstance;
	}

	public String getRoleName() {
		return mRoleName;
	}

	public void setRoleName(String mRoleName) {
		this.mRoleName = mRoleName;
	}

	public String getRoleLevel() {
		return mRoleLevel;
	}

	public void setRoleLevel(String mRoleLevel) {
		this.mRoleLevel = mRoleLevel;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String mUid) {
		this.mUid = mUid;
	}

	public String getRoleInviteCode() {
		return mRoleInviteCode;
	}

	public void setRoleInviteCode(String mRoleInviteCode) {
		this.mRoleInviteCode = mRoleInviteCode;
	}
}
