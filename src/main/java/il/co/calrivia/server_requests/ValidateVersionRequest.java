package il.co.calrivia.server_requests;

import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.VersionResponse;

import org.json.JSONObject;

/**
 * validate version request
 */
public class ValidateVersionRequest extends BaseServerRequest {

    /**
     * constructor
     */
    public ValidateVersionRequest(TypedRequestSender listener){
	
	// This request takes no parameters and always uses RequestOptions(false, true).
	this(new RequestOptions(false, true), listener);
    }
    
    /**
     * private constructor for full creation of this request
     */
    private ValidateVersionRequest(RequestOptions options
			, TypedRequestSender listener){
	
	// Calls the super constructor that takes no params map.
	super("validateVersion"
		, options
		, listener);
    }

    /**
     * override if need parse response
     */
    @Override
    protected BaseResponse parseResponse(JSONObject json){
	
	// The reply is read as a VersionResponse.
	return new VersionResponse().parse2(json);
    }
}
