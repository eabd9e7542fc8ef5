/*
 * Collects view id resource constants under several spellings, so code written in different naming
 * styles can share one set of layouts. Names that spell the same id hold equal ints, and any of
 * them finds the same view. Names that spell different ids never match each other, even when they
 * read alike. Each value is only a lookup key: findViewById returns null when the inflated layout
 * does not declare it.
 */
package com.zentalia.wiimu.common;

import com.vifa.home.R;

/**
 * View ids of the music-service module pages and the common widgets. Each name is the id it
 * spells in snake case (backButton, back_button and BACK_BUTTON are all R.id.back_button), so the
 * layouts that declare these ids serve every module.
 */
public final class ViewIds {

    /**
     * The upper-case block mirrors camel-case fields further down: COVER_IMAGE equals coverImage,
     * FAVORITE_BUTTON equals favoriteButton, PLAY_BUTTON equals playButton and RECYCLER_VIEW
     * equals recyclerView.
     */
    public static final int ACTION_BUTTON = R.id.action_button;
    public static final int BACK_BUTTON = R.id.back_button;
    /**
     * BROWSE_RECYCLER_VIEW, DESCRIPTION_TEXT, DETAIL_TITLE and the other upper-case names without
     * a lower-case twin exist only in this spelling.
     */
    public static final int BROWSE_RECYCLER_VIEW = R.id.browse_recycler_view;
    /**
     * COLLAPSING_TOOLBAR is R.id.collapsing_toolbar, while collapsingToolBarLayout is
     * R.id.collapsing_tool_bar_layout; a layout that declares one is not found through the other.
     */
    public static final int COLLAPSING_TOOLBAR = R.id.collapsing_toolbar;
    public static final int COVER_IMAGE = R.id.cover_image;
    public static final int DESCRIPTION_TEXT = R.id.description_text;
    public static final int DETAIL_TITLE = R.id.detail_title;
    public static final int FAVORITE_BUTTON = R.id.favorite_button;
    public static final int HEADER_IMAGE = R.id.header_image;
    public static final int INDEX_TITLE = R.id.index_title;
    public static final int PLAY_BUTTON = R.id.play_button;
    /**
     * RECYCLER_VIEW and recyclerView spell recycler_view, which is a different id from rv; a list
     * declared as rv is found through neither of them.
     */
    public static final int RECYCLER_VIEW = R.id.recycler_view;
    public static final int SETTINGS_BUTTON = R.id.settings_button;
    public static final int TIP_TEXT = R.id.tip_text;
    /**
     * TOOLBAR spells toolbar and toolBar spells tool_bar, so these are two separate ids despite
     * the similar names.
     */
    public static final int TOOLBAR = R.id.toolbar;
    /**
     * From here on the names run in plain character order, with capitals before underscores before
     * lower case, so actionRow precedes actionsContainer and backButton precedes back_button;
     * keeping that order makes twins sit side by side.
     */
    public static final int actionRow = R.id.action_row;
    public static final int actionView = R.id.action_view;
    public static final int actionsContainer = R.id.actions_container;
    public static final int addButton = R.id.add_button;
    public static final int albumButton = R.id.album_button;
    public static final int appbar = R.id.appbar;
    public static final int artistButton = R.id.artist_button;
    public static final int artistName = R.id.artist_name;
    public static final int artistText = R.id.artist_text;
    /**
     * back is R.id.back, a separate id from back_button, so the three back-button aliases never
     * find a view declared as back.
     */
    public static final int back = R.id.back;
    public static final int backButton = R.id.back_button;
    public static final int back_button = R.id.back_button;
    public static final int bookmarkNameContainer = R.id.bookmark_name_container;
    public static final int bottomLine = R.id.bottom_line;
    public static final int browseRadio = R.id.browse_radio;
    public static final int buyButton = R.id.buy_button;
    public static final int cancelButton = R.id.cancel_button;
    public static final int clearButton = R.id.clear_button;
    public static final int closeButton = R.id.close_button;
    public static final int collapsingToolBarLayout = R.id.collapsing_tool_bar_layout;
    public static final int controlsView = R.id.controls_view;
    public static final int coverAvatars = R.id.cover_avatars;
    public static final int coverContainer = R.id.cover_container;
    public static final int coverImage = R.id.cover_image;
    public static final int customRadio = R.id.custom_radio;
    public static final int deleteIv = R.id.delete_iv;
    public static final int detailView = R.id.detail_view;
    public static final int divider = R.id.divider;
    /**
     * empty_layout and empty_text have no camel-case twin here; use these names as they stand.
     */
    public static final int empty_layout = R.id.empty_layout;
    public static final int empty_text = R.id.empty_text;
    public static final int extra_options = R.id.extra_options;
    public static final int fakeKeyword = R.id.fake_keyword;
    public static final int favoriteButton = R.id.favorite_button;
    public static final int favoriteRadio = R.id.favorite_radio;
    public static final int feature_switch = R.id.feature_switch;
    public static final int firstActionButton = R.id.first_action_button;
    public static final int followButton = R.id.follow_button;
    public static final int headerView = R.id.header_view;
    public static final int hiddenItemButton = R.id.hidden_item_button;
    public static final int hiddenRow = R.id.hidden_row;
    /**
     * historyList and history_list hold the same value, as do resultList and result_list,
     * searchInput and search_input, and titleText and title_text.
     */
    public static final int historyList = R.id.history_list;
    public static final int history_list = R.id.history_list;
    public static final int homeRadio = R.id.home_radio;
    public static final int icon = R.id.icon;
    public static final int image = R.id.image;
    public static final int indexList = R.id.index_list;
    public static final int info = R.id.info;
    public static final int infoView = R.id.info_view;
    public static final int keyword = R.id.keyword;
    public static final int leftActionContainer = R.id.left_action_container;
    public static final int loadingView = R.id.loading_view;
    public static final int logoIv = R.id.logo_iv;
    public static final int logout_button = R.id.logout_button;
    public static final int menuButton = R.id.menu_button;
    public static final int modeButton = R.id.mode_button;
    public static final int moreButton = R.id.more_button;
    public static final int nextArrow = R.id.next_arrow;
    public static final int noMessageText = R.id.no_message_text;
    public static final int ofViewFrame = R.id.of_view_frame;
    public static final int pageTitleText = R.id.page_title_text;
    public static final int playButton = R.id.play_button;
    public static final int popupTitle = R.id.popup_title;
    public static final int prime_switch = R.id.prime_switch;
    public static final int radioButton = R.id.radio_button;
    public static final int recyclerView = R.id.recycler_view;
    public static final int resultList = R.id.result_list;
    public static final int result_list = R.id.result_list;
    public static final int rightActionContainer = R.id.right_action_container;
    public static final int rightButton = R.id.right_button;
    /**
     * rv, subTitle and title repeat PairingTypes.rv, subTitle and title with equal values, so
     * dialogs and pages can look them up through either class.
     */
    public static final int rv = R.id.rv;
    public static final int searchBar = R.id.search_bar;
    public static final int searchButton = R.id.search_button;
    public static final int searchContainer = R.id.search_container;
    public static final int searchInput = R.id.search_input;
    public static final int searchTipsText = R.id.search_tips_text;
    public static final int search_input = R.id.search_input;
    public static final int secondActionButton = R.id.second_action_button;
    public static final int secondary_switch = R.id.secondary_switch;
    public static final int sectionList = R.id.section_list;
    public static final int sectionMore = R.id.section_more;
    public static final int sectionTitle = R.id.section_title;
    public static final int settingRadio = R.id.setting_radio;
    public static final int shareButton = R.id.share_button;
    public static final int subTips = R.id.sub_tips;
    public static final int subTitle = R.id.sub_title;
    public static final int sub_label = R.id.sub_label;
    public static final int switch_group = R.id.switch_group;
    public static final int thirdTitle = R.id.third_title;
    public static final int tipView = R.id.tip_view;
    public static final int tips = R.id.tips;
    public static final int title = R.id.title;
    public static final int titleBar = R.id.title_bar;
    public static final int titleText = R.id.title_text;
    public static final int titleView = R.id.title_view;
    public static final int title_extra_end = R.id.title_extra_end;
    public static final int title_extra_start = R.id.title_extra_start;
    public static final int title_text = R.id.title_text;
    public static final int toastIcon = R.id.toast_icon;
    public static final int toastText = R.id.toast_text;
    public static final int toolBar = R.id.tool_bar;
    public static final int top_label = R.id.top_label;
    public static final int trackAction = R.id.track_action;
    public static final int trackImage = R.id.track_image;
    public static final int trackName = R.id.track_name;
    public static final int trackTitle = R.id.track_title;
    public static final int user_name = R.id.user_name;
    /**
     * Like every field here, each web id must be declared by some layout or ids resource;
     * otherwise R.id lacks the field and the class no longer compiles.
     */
    public static final int webBackView = R.id.web_back_view;
    public static final int webContainer = R.id.web_container;
    public static final int webStatusText = R.id.web_status_text;

    /**
     * The private constructor keeps the class from being instantiated, so only the static
     * constants are used.
     */
    private ViewIds() {
    }
}
