/*
 * An upcoming game shown as a GAMES block, adding a lead time and deeplink buttons to the fields
 * parseFields fills. hasStarted compares the current time with the start time minus that lead
 * time.
 */
package il.co.calrivia.maccabi_haifa.model;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import il.co.calrivia.json.JsonUtils;
import il.co.calrivia.maccabi_haifa.content.BlockHolder;
import il.co.calrivia.model.ApiModel;

public class UpcomingGame extends GameItem2 implements BlockHolder {

    private long timeBeforeGame;
    private List<DeeplinkItem> buttons;

    @Override
    public ApiModel parse(JSONObject json) {
        UpcomingGame item = (UpcomingGame) parseFields(json, new UpcomingGame());
        // The fallback is the receiver's own field; the value is scaled by 1000 so it can be
        // subtracted from getStartTime in hasStarted.
        item.timeBeforeGame = JsonUtils.getItem(json, "time_before_game", timeBeforeGame) * 1000;
        item.buttons = (List<DeeplinkItem>) JsonUtils.getObjectList(JsonUtils.getItem(json, "buttonArr",
                new JSONObject()), new DeeplinkItem());
        return item;
    }

    /**
     * With time_before_game 900 the lead is 900,000 ms, so this returns true from 15 minutes
     * before the start time onward.
     */
    public boolean hasStarted() {
        long calculatedStartTime = getStartTime() - timeBeforeGame;
        Calendar before = Calendar.getInstance();
        before.setTimeInMillis(calculatedStartTime);
        return Calendar.getInstance().after(before);
    }

    @Override
    public BlockType getBlockType() {
        return BlockType.GAMES;
    }

    public List<DeeplinkItem> getButtons() {
        return buttons;
    }
}
