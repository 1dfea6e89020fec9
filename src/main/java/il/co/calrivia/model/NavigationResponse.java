/*
 * Response whose payload is parsed into one NewsItem from its id, title, content and url keys.
 */
package il.co.calrivia.model;

import il.co.calrivia.items.NewsItem;

import org.json.JSONObject;

public class NavigationResponse extends BaseResponse {

    private NewsItem newsItem;

    @Override
    protected void parseData(JSONObject data) {
        newsItem = (NewsItem) new NewsItem().parse(data);
    }

    public NewsItem getNewsItem() {
        return newsItem;
    }
}
