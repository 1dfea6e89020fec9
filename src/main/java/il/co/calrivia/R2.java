/*
 * Republishes the generated R's resource ids under nested classes, one per resource kind, so that
 * code compiled against R2 reads strings, animations, drawables, view ids, layouts, an XML
 * resource and styleables without naming R itself. Each field is a static final taken from R when
 * its nested class is first loaded, so the values match whatever R holds in the same build. Adding
 * a resource means adding a field that reads the matching R entry; a name with no R entry stops
 * the build.
 */
package il.co.calrivia;

/**
 * Second view of the generated {@link R}: the ids, strings, layouts and styleables that the base
 * framework reads through this name. Every field is R's own value.
 */
public final class R2 {

    /**
     * String resource ids; passing one to getString yields the same text as the R.string id it
     * copies.
     */
    public static final class StringIds {
        public static final int alert_confirm = R.string.alert_confirm;
        public static final int app_name = R.string.app_name;
        public static final int app_name_header = R.string.app_name_header;
        public static final int deep_link_hots_dev = R.string.deep_link_hots_dev;
        public static final int deep_link_hots_live = R.string.deep_link_hots_live;
        public static final int news_letter_register_areas_btn = R.string.news_letter_register_areas_btn;
        public static final int news_letter_register_areas_no_areas_btn = R.string.news_letter_register_areas_no_areas_btn;
        public static final int permission_negative_btn = R.string.permission_negative_btn;
        public static final int permission_positive_btn = R.string.permission_positive_btn;
        public static final int required_field_error = R.string.required_field_error;
    }

    /**
     * Animation ids under the same nested name as R.anim, so R2.anim.slide_in_left and
     * R.anim.slide_in_left are interchangeable.
     */
    public static final class anim {
        public static final int slide_in_left = R.anim.slide_in_left;
        public static final int slide_in_right = R.anim.slide_in_right;
        public static final int slide_out_left = R.anim.slide_out_left;
        public static final int slide_out_right = R.anim.slide_out_right;
    }

    public static final class drawable {
        public static final int bordered_error_edit_text = R.drawable.bordered_error_edit_text;
        public static final int grey_stroke_view = R.drawable.grey_stroke_view;
        public static final int push_logo = R.drawable.push_logo;
    }

    /**
     * View ids as findViewById takes them; a layout that lacks one of these ids gives null from
     * that lookup.
     */
    public static final class id {
        public static final int compoundButton = R.id.compoundButton;
        public static final int editText = R.id.editText;
        public static final int etUrlForDevelopers = R.id.etUrlForDevelopers;
        public static final int flFragment = R.id.flFragment;
        public static final int ibClose = R.id.ibClose;
        public static final int ivBgBanner = R.id.ivBgBanner;
        public static final int ivStartupImage = R.id.ivStartupImage;
        public static final int llContainer = R.id.llContainer;
        public static final int llPagerIndicator = R.id.llPagerIndicator;
        public static final int pvPager = R.id.pvPager;
        public static final int rlContainer = R.id.rlContainer;
        public static final int tvContent = R.id.tvContent;
        public static final int tvError = R.id.tvError;
        public static final int tvSubject = R.id.tvSubject;
        public static final int tvText = R.id.tvText;
        public static final int tvViewFormError = R.id.tvViewFormError;
        public static final int viewStartupImage = R.id.viewStartupImage;
        public static final int wvContentPage = R.id.wvContentPage;
    }

    /**
     * Layout ids for inflating; each names the same layout file as its R.layout entry.
     */
    public static final class layout {
        public static final int activity_start_up_splash = R.layout.activity_start_up_splash;
        public static final int fragment_content_page = R.layout.fragment_content_page;
        public static final int fragment_contianer = R.layout.fragment_contianer;
        public static final int view_app_banner = R.layout.view_app_banner;
        public static final int view_compound_btn_form = R.layout.view_compound_btn_form;
        public static final int view_edit_text_form = R.layout.view_edit_text_form;
        public static final int view_inmanage_pager_view = R.layout.view_inmanage_pager_view;
    }

    public static final class xml {
        public static final int analytics = R.xml.analytics;
    }

    /**
     * Holds the styleables of two views, BasePagerView and EditTextFormView: each int[] lists a
     * view's attribute ids for obtainStyledAttributes, and each int beside it is the index of one
     * attribute within that array, to be read from the returned TypedArray.
     */
    public static final class EditTextStyleable {
        /**
         * The array is the same object as R's, not a copy, so both names see one set of attribute
         * ids.
         */
        public static final int[] BasePagerView = R.styleable.BasePagerView;
        public static final int BasePagerView_indicatorLayoutAbove = R.styleable.BasePagerView_indicatorLayoutAbove;
        public static final int BasePagerView_inflateLayout = R.styleable.BasePagerView_inflateLayout;
        public static final int BasePagerView_selectedDotResource = R.styleable.BasePagerView_selectedDotResource;
        public static final int BasePagerView_unSelectedDotResource = R.styleable.BasePagerView_unSelectedDotResource;
        /**
         * Read together with the four EditTextFormView_ indices below; an index means a position
         * in its own array only, not in BasePagerView's.
         */
        public static final int[] EditTextFormView = R.styleable.EditTextFormView;
        public static final int EditTextFormView_inputType = R.styleable.EditTextFormView_inputType;
        public static final int EditTextFormView_is_set_error_background = R.styleable.EditTextFormView_is_set_error_background;
        public static final int EditTextFormView_is_subject_text_visible = R.styleable.EditTextFormView_is_subject_text_visible;
        public static final int EditTextFormView_layoutResource = R.styleable.EditTextFormView_layoutResource;
    }
}
