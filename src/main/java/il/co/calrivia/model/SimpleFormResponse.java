/*
 * Concrete FormResponse with no extra fields; all parsing comes from FormResponse.
 */
package il.co.calrivia.model;

import il.co.calrivia.interfaces.ConfigProvider;

public class SimpleFormResponse extends FormResponse {
    public SimpleFormResponse(ConfigProvider configProvider) {
        super(configProvider);
    }
}
