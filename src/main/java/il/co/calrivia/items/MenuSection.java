/*
 * Parses a menu section from JSON and flattens its itemsArr into one display list of ItemKinds
 * rows. newInstance reads title, text and active, then parseItems walks the array. SectionHeader
 * parses each header together with its own checkbox list, and those checkboxes are inlined right
 * after it, followed by button and separator rows built without JSON. CheckboxItem parses plain
 * checkbox entries.
 */
package il.co.calrivia.items;

import static il.co.calrivia.json.JsonUtils.emptyString;
import static il.co.calrivia.json.JsonUtils.getArrayItem;
import static il.co.calrivia.json.JsonUtils.getInt;
import static il.co.calrivia.json.JsonUtils.getItem;
import static il.co.calrivia.json.JsonUtils.getString;
import static il.co.calrivia.json.JsonUtils.newJsonArray;

import il.co.calrivia.R2;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.interfaces.ItemKinds;
import il.co.calrivia.model.BaseItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuSection extends BaseItem implements ItemKinds{

    private String title;
    private String text;
    private List<ItemKinds> items;
    private boolean active;

    @Override
    protected BaseItem newInstance(JSONObject data) {
        MenuSection section = new MenuSection();
        section.title = getString(data, "title", emptyString());
        section.text = getString(data, "text", emptyString());
        section.items = parseItems(getItem(data, "itemsArr", newJsonArray()));
        section.active = getItem(data, "active", false);
        return section;
    }

    /**
     * Each entry's type picks the branch and defaults to CHECKBOX when absent; a type outside the
     * ItemKind ordinals makes the lookup throw, and kinds other than the two header kinds and
     * CHECKBOX add nothing. Example: [SUB_TITLE with two checkboxes, SUB_TITLE_WITH_BTN with none]
     * gives header, checkbox, checkbox, separator, header, FRAME_CHOOSE_AREA row, separator.
     */
    private List<ItemKinds> parseItems(JSONArray data) {
        List<ItemKinds> items = new ArrayList<>();

        for (int i = 0; i < data.length(); i++) {
            JSONObject itemData = getArrayItem(data, i, new JSONObject());

            ItemKind kind = ItemKind.values()[getInt(itemData, "type", ItemKind.CHECKBOX.ordinal())];

            switch (kind){
                case SUB_TITLE_WITH_BTN:
                case SUB_TITLE:
                    SectionHeader sectionHeader = (SectionHeader) new SectionHeader().parse(itemData);
                    // Headers without items are skipped unless they carry a button
                    if (!sectionHeader.getItems().isEmpty() || sectionHeader.getType() == ItemKind.SUB_TITLE_WITH_BTN) {
                        items.add(sectionHeader);
                        items.addAll(sectionHeader.getItems());
                        if (sectionHeader.getType() == ItemKind.SUB_TITLE_WITH_BTN){
                            String buttonTitle;
                            // The button row's label depends on whether this header has
                            // checkboxes: one config key is resolved when it has some and another
                            // when it has none, each passed with its resource id.
                            if (!(sectionHeader.getItems()==null || sectionHeader.getItems().isEmpty())) {

                                buttonTitle = BaseApplication.getInstance()
                                        .createProcessManager()
                                        .getConfig()
                                        .resolve("news_letter_register_areas_btn",
                                                R2.StringIds.news_letter_register_areas_btn);
                            }
                            else {
                                buttonTitle = BaseApplication.getInstance()
                                        .createProcessManager()
                                        .getConfig()
                                        .resolve("news_letter_register_areas_no_areas_btn",
                                                R2.StringIds.news_letter_register_areas_no_areas_btn);

                            }
                            // A row created from a kind alone, carrying only the resolved label;
                            // it has no checkbox list.
                            SectionHeader sectionEditAreas = new SectionHeader(ItemKind.FRAME_CHOOSE_AREA);
                            sectionEditAreas.setSubTitle(buttonTitle);
                            items.add(sectionEditAreas);
                        }

                        // This compares the length of the whole input array, not the current
                        // position. So every kept header gets a trailing separator whenever the
                        // section has two or more entries, including the last header.
                        if (data.length()>1)
                            items.add(new SectionHeader(ItemKind.SEPARATOR));
                    }
                    break;
                case CHECKBOX:
                    CheckboxItem checkboxItem = (CheckboxItem) new CheckboxItem().parse(itemData);
                    items.add(checkboxItem);
                    break;
            }
        }

        return items;
    }

    public boolean isActive() {
        return active;
    }
}
