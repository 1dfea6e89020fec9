/*
 * Contract for sending a named server request together with BaseResponse error info.
 */
package il.co.calrivia.interfaces;

import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;

public interface RequestSender
{
	void send(String requestName, BaseServerRequest serverRequest, BaseResponse.ErrorInfo errorInfo);
}
