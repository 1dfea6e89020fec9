/*
 * Maps the server's version-state text to an enum and keeps the store link and the message
 * alongside it.
 */
package il.co.calrivia.model;

import il.co.calrivia.json.JsonUtils;

import org.json.JSONObject;

public class VersionResponse extends BaseResponse {

	public enum VersionState {
		VALID,
		DEPRECATED,
		NOT_SUPPORTED
	}

	private int versionStateIndex;
	private String appStoreUrl;

	private String message2;

	/**
	 * The stored index is an ordinal, so reordering the enum constants changes what this returns;
	 * before parsing it is 0, which gives VALID.
	 */
	public VersionState getVersionState(){
		return VersionState.values()[versionStateIndex];
	}

	@Override
	protected void parseData(JSONObject response) {
		versionStateIndex = parseVersionState(JsonUtils.getItem(response, "versionState", JsonUtils.emptyString()));
		appStoreUrl = JsonUtils.getItem(response, "appStoreUrl", JsonUtils.emptyString());
		message2 = JsonUtils.getItem(response, "message", JsonUtils.emptyString());
	}

	/**
	 * Only exact "valid" and "deprecated" map to their states; any other text, including the empty
	 * default for a missing key, yields NOT_SUPPORTED.
	 */
	private int parseVersionState(String json){
		if(json.equals("valid")){
			return VersionState.VALID.ordinal();
		}else if(json.equals("deprecated")){
			return VersionState.DEPRECATED.ordinal();
		}else{
			return VersionState.NOT_SUPPORTED.ordinal();
		}
	}

	public String getAppStoreUrl() {
		return appStoreUrl;
	}

	public String getMessage2() {
		return message2;
	}
}
