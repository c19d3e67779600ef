/*
 * Holds an updateable flag, an int levelType, and package URL, version and description strings;
 * isForceUpdate derives a boolean from levelType.
 */
package com.evvato.tzg.models;

/**
 * 版本更新信息
 */
public class AppUpdateInfo {

	private boolean updateable;
	private int levelType;
	private String packageUrl;
	private String version;
	private String versionDesc;

	public boolean isUpdateable() {
		return updateable;
	}

	public void setUpdateable(boolean updateable) {
		this.updateable = updateable;
	}

	public int getLevelType() {
		return levelType;
	}

	public void setLevelType(int levelType) {
		this.levelType = levelType;
	}

	public String getPackageUrl() {
		return packageUrl;
	}

	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	/**
	 * 2 为强制更新
	 */
	public boolean isForceUpdate() {
		// Example: levelType 2 gives true, while 1 or the unset default 0 gives false. updateable
		// is not consulted, so this can be true while isUpdateable is false.
		return levelType == 2;
	}
}
