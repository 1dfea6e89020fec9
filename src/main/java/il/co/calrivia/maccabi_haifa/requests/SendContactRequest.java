/*
 * Builds the "sendContact" request from the five contact-form fields, without RequestOptions, and
 * parses the reply through a new SimpleResponse's parse2.
 */
package il.co.calrivia.maccabi_haifa.requests;

import java.util.HashMap;

import org.json.JSONObject;

import il.co.calrivia.maccabi_haifa.response.SimpleResponse;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;

/**
 * sendContact?(fullName, phone, email, topicId, message)
 */
public class SendContactRequest extends BaseServerRequest {
    public SendContactRequest(String fullName, String phone, String email, String topicId,
                              String message, TypedRequestSender requestSender) {
        // Uses the BaseServerRequest constructor that takes only the name, the parameters and the
        // sender.
        super("sendContact",
                buildContactParams(fullName, phone, email, topicId, message),
                requestSender);
    }

    /**
     * Every field is put under its own name with no check, so the map always has exactly five
     * keys, and empty strings or nulls are kept as values; nothing is trimmed or validated here.
     */
    private static HashMap<String, String> buildContactParams(String fullName, String phone, String email, String topicId, String message) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fullName", fullName);
        params.put("phone", phone);
        params.put("email", email);
        params.put("topicId", topicId);
        params.put("message", message);
        return params;
    }

    @Override
    protected BaseResponse parseResponse(JSONObject jsonResponse) {
        return new SimpleResponse().parse2(jsonResponse);
    }
}
