/*
 * Builds the "setSettings" request from device and app details and parses the reply into a
 * SplashResponse. The public constructor fixes RequestOptions(false, true) and delegates to the
 * private constructor, which turns the seven strings into the parameter map.
 */
package il.co.calrivia.server_requests;

import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.SplashResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * set settings request
 */
public class SetSettingsRequest extends BaseServerRequest {

    /**
     * constructor
     */
    public SetSettingsRequest(String resolution
    		, String email
    		, String appVersion
    		, String osVersion
    		, String udid
    		, String advertisingId
    		, String applicationToken
			, TypedRequestSender listener){
	
	this(resolution, email, appVersion, osVersion, udid, advertisingId, applicationToken
			, new RequestOptions(false, true)
			, listener);
    }
    
    /**
     * private constructor for full creation of this request
     */
    private SetSettingsRequest(String resolution
    		, String email
    		, String appVersion
    		, String osVersion
    		, String udid
    		, String advertisingId
    		, String applicationToken
    		, RequestOptions options
			, TypedRequestSender listener){
	
	super("setSettings"
		, settingsParams(resolution, email, appVersion, osVersion, udid, advertisingId, applicationToken)
		, options
		, listener);
    }
    
    /**
     * params calculator helper
     */
    private static HashMap<String,String> settingsParams(String resolution
    		, String email
    		, String appVersion
    		, String osVersion
    		, String udid
    		, String advertisingId
    		, String applicationToken){
	
	// Key names differ from argument names: appVersion is sent as "application_version", osVersion
	// as "OS_Version" and advertisingId as "idfa".
	HashMap<String,String> params = new HashMap<>();
	// Language is not an argument; every request sends the fixed value "he".
	params.put("lang"
		, "he");
	params.put("resolution", resolution);
	params.put("application_version", appVersion);
	// Email, idfa and applicationToken are optional, and a null value omits the key. Resolution,
	// application_version, OS_Version and udid are put even when null. For example, if only
	// advertisingId is non-null, the map has six keys: lang, the four fixed ones and idfa.
	if (email != null){
	    
	    params.put("email", email);
	}
	params.put("OS_Version", osVersion);
	params.put("udid", udid);
	if (advertisingId != null){
		
		params.put("idfa", advertisingId);
	}
	if (applicationToken != null){
		
		params.put("applicationToken", applicationToken);
	}
	return params;
    }

    /**
     * override if need parse response
     */
    @Override
    protected BaseResponse parseResponse(JSONObject json){
	
	return new SplashResponse().parse2(json);
    }
}
