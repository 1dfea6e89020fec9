/*
 * Same shape as DataResponse: a parsed form plus an Account that callers attach via setItem;
 * parseData never sets it.
 */
package il.co.calrivia.model;

import il.co.calrivia.user.Account;
import il.co.calrivia.interfaces.ConfigProvider;

public class ItemResponse extends FormResponse {
    private Account item;

    public ItemResponse(ConfigProvider parserFactory) {
        super(parserFactory);
    }

    public Account getItem() {
        return item;
    }

    public void setItem(Account item) {
        this.item = item;
    }

}
