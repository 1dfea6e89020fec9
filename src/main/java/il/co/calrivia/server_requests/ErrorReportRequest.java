/*
 * Builds the "errorReport" server request, which sends a single "content" parameter with default
 * RequestOptions and reads the reply as an EmptyResponse.
 */
package il.co.calrivia.server_requests;

import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.EmptyResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * error report
 */
public class ErrorReportRequest extends BaseServerRequest {

    /**
     * constructor
     */
    public ErrorReportRequest(String content
			, TypedRequestSender listener){
	
	super("errorReport"
		, buildUrl(content)
		, new RequestOptions()
		, listener);
    }
    
    /**
     * url builder helper
     */
    private static HashMap<String,String> buildUrl(String content){
	
	// The map always holds just the "content" key; a null content is stored as a null value, since
	// HashMap accepts nulls.
	HashMap<String,String> params = new HashMap<>();
	params.put("content"
		, content);
	return params;
    }

    /**
     * override parse response if needed
     */
    @Override
    protected BaseResponse parseResponse(JSONObject json){
	
	return new EmptyResponse().parse2(json);
    }
}
