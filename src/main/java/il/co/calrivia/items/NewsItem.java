/*
 * Holds a news entry's id, title, content and url parsed from JSON. parse fills a new NewsItem
 * through the private setters and leaves the receiver unchanged. NavigationResponse builds one
 * from its payload object.
 */
package il.co.calrivia.items;

import static il.co.calrivia.json.JsonUtils.emptyString;
import static il.co.calrivia.json.JsonUtils.getString;

import il.co.calrivia.model.ApiModel;

import org.json.JSONObject;

public class NewsItem extends ApiModel{

    private String id;
    private String title;
    private String content;
    private String url;

    @Override
    public ApiModel parse(JSONObject data) {
        // Each call makes a fresh instance, so one prototype can parse many objects without their
        // fields mixing.
        NewsItem newsItem = new NewsItem();
        newsItem.setId(getString(data,"id",emptyString()));
        newsItem.setTitle(getString(data,"title",emptyString()));
        newsItem.setContent(getString(data,"content",emptyString()));
        newsItem.setUrl(getString(data,"url",emptyString()));
        return newsItem;
    }

    private void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    private void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }
}
