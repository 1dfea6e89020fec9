/*
 * Parses an id and an order number from JSON into new subclass instances, and orders items by
 * order number, then by id. parse works on any instance as a factory: the subclass's newInstance
 * builds the object, then both fields are read, each defaulting to 0 when absent.
 */
package il.co.calrivia.model;

import il.co.calrivia.json.JsonUtils;

import org.json.JSONObject;

/**
 * Base for items that carry an id and an order number; items sort by order number, then by id.
 */

abstract public class BaseItem extends ApiModel implements Comparable {
	int orderNum;

	private int id;

	@Override
	public int compareTo(Object o) {
		return this.compareOrder((BaseItem) o);
	}

	public int getOrderNum() {
		return orderNum;
	}

	public int getId() {
		return id;
	}

	public String getIdString() {
		return "" + id;
	}

	@Override
	public final ApiModel parse(JSONObject source) {
		BaseItem toReturn = newInstance(source);
		readFields(source, toReturn);
		return toReturn;
	}

	private void readFields(JSONObject source, BaseItem toReturn) {
		toReturn.orderNum = JsonUtils.getInt(source, "order_num", 0);
		toReturn.id = JsonUtils.getInt(source, "id", 0);
	}

	protected abstract BaseItem newInstance(JSONObject source);

	/**
	 * Sorts ascending by orderNum, with ties broken by id; (order 1, id 5) against (order 1, id 3)
	 * gives 2, so the first sorts after.
	 */
	public int compareOrder(BaseItem rawItem2) {
		if (this.getOrderNum() == rawItem2.getOrderNum()) {
			return this.getId() - rawItem2.getId();
		} else {
			return this.getOrderNum() - rawItem2.getOrderNum();
		}
	}
}
