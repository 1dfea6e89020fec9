/*
 * Names the item kinds: checkbox, sub-titles, area frame, separator, header, unselect-all, mail.
 */
package il.co.calrivia.interfaces;

public interface ItemKinds
{
	public enum ItemKind
	{
		CHECKBOX,
		SUB_TITLE,
		SUB_TITLE_WITH_BTN,
		FRAME_CHOOSE_AREA,
		SEPARATOR,
		MAIN_HEADER,
		UNSELECT_ALL,
		MAIL
	}
}
