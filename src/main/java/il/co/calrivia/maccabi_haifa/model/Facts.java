/*
 * Carries one block of text content parsed from the "content" key, with JsonUtils.emptyString() as
 * fallback, and identifies itself as a FACTS block; newInstance returns a new Facts and leaves the
 * receiver untouched.
 */
package il.co.calrivia.maccabi_haifa.model;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.content.BlockHolder;
import il.co.calrivia.model.BaseItem;

public class Facts extends BaseItem implements BlockHolder {

    private String content;

    @Override
    protected BaseItem newInstance(JSONObject json) {
        Facts item = new Facts();
        item.content = JsonUtils.getString(json, "content", JsonUtils.emptyString());
        return item;
    }

    public String getContent() {
        return content;
    }

    @Override
    public BlockType getBlockType() {
        return BlockType.FACTS;
    }
}
