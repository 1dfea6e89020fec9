/*
 * Builds the "startRestorePassword" request, which carries a single "email" parameter and uses
 * RequestOptions chosen by the caller, and parses the reply as an EmptyResponse2.
 */
package il.co.calrivia.server_requests;

import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.EmptyResponse2;

import java.util.HashMap;

import org.json.JSONObject;

public class RestorePasswordRequest extends BaseServerRequest {

    /**
     * constructor
     */
    public RestorePasswordRequest(String email
    		, RequestOptions options
			, TypedRequestSender callback){
	
	super("startRestorePassword"
		, buildUrl(email)
		, options
		, callback);
    }
    
    /**
     * url builder helper
     */
    private static HashMap<String,String> buildUrl(String email){
	
	// There is always exactly one key, "email"; a null address is stored as a null value and
	// passed on as it is.
	HashMap<String,String> params = new HashMap<>();
	params.put("email"
		, email);
	return params;
    }
 
    /**
     * override
     */
    @Override
    protected BaseResponse parseResponse(JSONObject json){
	
	return new EmptyResponse2().parse2(json);
    }

}
