/*
 * Adds to RequestSender a send variant that takes a BaseResponse callback instead of error info.
 */
package il.co.calrivia.interfaces;

import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;

public interface TypedRequestSender
	extends RequestSender
{
	void sendTyped(String requestName, BaseServerRequest serverRequest, BaseResponse responseCallback);
}
