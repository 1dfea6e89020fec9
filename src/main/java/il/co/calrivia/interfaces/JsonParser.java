/*
 * Serializable contract that turns a JSON object into an ApiModel.
 */
package il.co.calrivia.interfaces;

import java.io.Serializable;

import org.json.JSONObject;

import il.co.calrivia.model.ApiModel;

public interface JsonParser
	extends Serializable
{
	ApiModel parse(JSONObject json);
}
