/*
 * Builds the "registerPushNotification" request from a device token and udid, and parses the reply
 * into a NotificationTypesResponse. The public constructor fixes the options to
 * RequestOptions(false, true) and hands off to the private constructor, which builds the parameter
 * map before the superclass receives it.
 */
package il.co.calrivia.server_requests;

import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.NotificationTypesResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * register push request
 */
public class RegisterPushRequest extends BaseServerRequest {

    /**
     * constructor
     */
    public RegisterPushRequest(String deviceToken
			, String udid
			, TypedRequestSender listener){
	
	this(deviceToken, udid
		, new RequestOptions(false, true)
		, listener);
    }
    
    /**
     * private constructor for full creation of this request
     */
    private RegisterPushRequest(String deviceToken
			, String udid
			, RequestOptions options
			, TypedRequestSender listener){
	
	super("registerPushNotification"
		, registerParams(deviceToken, udid)
		, options
		, listener);
    }
    
    /**
     * params helper
     */
    private static HashMap<String,String> registerParams(String deviceToken
    		, String udid){
	
	// Both keys are always present; a null token or udid is kept as a null value rather than
	// dropped.
	HashMap<String,String> params = new HashMap<>();
	params.put("deviceToken"
		, deviceToken);
	params.put("udid"
		, udid);
	return params;
    }
    
    /**
     * override if need parse response
     */
    @Override
    protected BaseResponse parseResponse(JSONObject json){
	
	return new NotificationTypesResponse().parse2(json);
    }

}
