/*
 * Form response that also carries an Account, set only through setItem, since parsing fills just
 * the FormResponse fields.
 */
package il.co.calrivia.model;

import il.co.calrivia.user.Account;
import il.co.calrivia.interfaces.ConfigProvider;

public class DataResponse extends FormResponse {
    private Account item;

    public DataResponse(ConfigProvider parserFactory) {
        super(parserFactory);
    }

    public Account getItem() {
        return item;
    }

    public void setItem(Account item) {
        this.item = item;
    }

}
