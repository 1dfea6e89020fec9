/*
 * Common base for the JSON-parsed models; it adds nothing beyond the JsonParser contract.
 */
package il.co.calrivia.model;

import il.co.calrivia.interfaces.JsonParser;

public abstract class ApiModel implements JsonParser {
}
