/*
 * Holds the app's color palette as public static int fields that views read directly. The fields
 * are filled from Android color resources and hex strings when the class initializes, then
 * rewritten for the active theme. applyThemeColors, reached through load, runs applyBaseColors,
 * then exactly one of applyDarkColors, applyDeepGrayColors or applyDefaultColors, then
 * applyGreenColors as an overlay, and finally applyAliases. Every step writes the same shared
 * static fields, so wherever two steps touch a field, the later one wins. The alias fields only
 * copy int values, so they show a theme change only after applyAliases has run again.
 */
package config;

import android.app.Application;
import android.graphics.Color;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;

/**
 * 主题颜色类
 *
 * <p>提供应用中所有颜色值，根据不同的主题动态设置颜色</p>
 * <p>通过 {@link #applyThemeColors()} 方法根据当前主题设置颜色值</p>
 */
public class ThemeColors {

    /**
     * Read once, when the class is initialized, and every field initializer below calls getColor
     * on it. WAApplication.instance must therefore already be set before any code first touches
     * ThemeColors; otherwise the first getColor call throws a NullPointerException and class
     * initialization fails with an ExceptionInInitializerError.
     */
    private static Application appContext = WAApplication.instance;

    // ==================== 基础颜色 ====================
    // Primary Colors - 主色调相关
    public static int accentColor = appContext.getColor(R.color.color_03b18c);                // 强调色/重音色
    /**
     * Starts from the same resource as accentColor, but applyBaseColors replaces it with
     * color_50E0C0 on every call, so this initial value is only visible before load runs.
     */
    public static int sliderColor = appContext.getColor(R.color.color_03b18c);                // 滑块颜色

    // Text Colors - 文字颜色相关
    public static int secondaryTextColor = appContext.getColor(R.color.gray);                     // 次要文字颜色
    public static int captionColor = appContext.getColor(R.color.gray);                           // 说明文字颜色
    public static int hintTextColor = appContext.getColor(R.color.gray);                          // 提示文字颜色
    public static int placeholderColor = appContext.getColor(R.color.color_acacac);               // 占位符文字颜色

    // Brand/Accent Colors - 品牌/重音色相关
    public static int mutedAccentColor = appContext.getColor(R.color.color_406C63);               // 柔和强调色
    /**
     * Through applyAliases this feeds highlightTextColor, tabTextCheckedColor and
     * tabIndicatorColor, so a theme method that changes it retints all three after the aliases are
     * refreshed.
     */
    public static int highlightColor = appContext.getColor(R.color.color_03b18c);                 // 高亮色
    public static int listItemColor = appContext.getColor(R.color.color_03b18c);                  // 列表项颜色
    public static int buttonColor = appContext.getColor(R.color.color_03b18c);                    // 按钮颜色
    public static int linkColor = appContext.getColor(R.color.color_03b18c);                      // 链接颜色
    public static int focusColor = appContext.getColor(R.color.color_03b18c);                     // 焦点颜色
    /**
     * Source for btnNormalColor, buttonNormalColor, buttonNormal and ringNormalProgressColor in
     * applyAliases.
     */
    public static int progressColor = appContext.getColor(R.color.color_03b18c);                  // 进度条颜色
    public static int badgeColor = appContext.getColor(R.color.color_03b18c);                     // 徽章颜色

    // Surface/Background Colors - 表面/背景颜色相关
    public static int headerBackgroundColor = appContext.getColor(R.color.header_bg);             // 头部背景色
    /**
     * Written by applyBaseColors when customSurfaceColors is set, by the dark and default
     * branches, and by the green overlay. Its values reach pages through CONTENT_BACKGROUND_COLOR
     * and backgroundColor.
     */
    public static int contentBackgroundColor = appContext.getColor(R.color.content_bg);           // 内容背景色
    public static int cardBackgroundColor = appContext.getColor(R.color.white);                   // 卡片背景色
    public static int tabBackgroundColor = appContext.getColor(R.color.white);                    // 标签背景色
    public static int bottomBarColor = appContext.getColor(R.color.white);                        // 底部栏颜色
    public static int playerBackgroundColor = appContext.getColor(R.color.white);                 // 播放器背景色
    public static int panelBackgroundColor = appContext.getColor(R.color.white);                  // 面板背景色
    public static int overlayColor = appContext.getColor(R.color.white);                          // 覆盖层颜色
    public static int searchBarColor = appContext.getColor(R.color.white);                        // 搜索栏颜色
    public static int searchTextColor = appContext.getColor(R.color.white);                       // 搜索文字颜色
    public static int translucentWhiteColor = appContext.getColor(R.color.color_4dffffff);        // 半透明白色
    public static int neutralColor = appContext.getColor(R.color.gray);                           // 中性色
    /**
     * A six-digit "#RRGGBB" string parsed by Color.parseColor gets a fully opaque alpha, unlike
     * the eight-digit popup strings below, which carry their own alpha byte first.
     */
    public static int menuBackgroundColor = Color.parseColor("#08242B");                          // 菜单背景色
    public static int toolbarColor = appContext.getColor(R.color.color_0A232a);                   // 工具栏颜色
    public static int subtitleColor = appContext.getColor(R.color.color_14272d);                  // 副标题颜色
    public static int pressedColor = appContext.getColor(R.color.color_0A232a);                   // 按下颜色
    public static int switchTrackColor = appContext.getColor(R.color.white);                      // 开关轨道颜色
    /**
     * Source for most of the text aliases (section, primaryTextColor, textColor, bodyTextColor,
     * dialogTextColor and others), so one write here retints a large share of the text after
     * applyAliases runs.
     */
    public static int sectionColor = appContext.getColor(R.color.white);                          // 分区颜色

    // Background Colors - 背景颜色相关
    public static int statusBarColor = appContext.getColor(R.color.white);                       // 状态栏颜色
    public static int navigationColor = appContext.getColor(R.color.white);                       // 导航栏颜色
    public static int shadowColor = appContext.getColor(R.color.gray);                            // 阴影颜色
    public static int separatorColor = appContext.getColor(R.color.white);                        // 分隔线颜色
    public static int selectedColor = appContext.getColor(R.color.white);                         // 选中颜色
    public static int inactiveColor = appContext.getColor(R.color.gray);                         // 不活跃颜色

    // Text Colors - 文字颜色相关
    public static int titleColor = appContext.getColor(R.color.white);                           // 标题颜色
    public static int lightTextColor = appContext.getColor(R.color.white);                        // 浅色文字颜色
    public static int emphasisTextColor = appContext.getColor(R.color.black);                     // 强调文字颜色
    /**
     * Holds -1, which as an ARGB int is 0xFFFFFFFF, the same value as opaque white, so code
     * comparing against it cannot tell it apart from a white color.
     */
    public static int unsetColor = -1; // 未设置颜色

    // Icon Colors - 图标颜色相关
    public static int iconColor = appContext.getColor(R.color.white);                             // 图标颜色
    public static int tagColor = appContext.getColor(R.color.gray);                               // 标签颜色

    // State Colors - 状态颜色相关
    public static int disabledColor = appContext.getColor(R.color.gray);                          // 禁用颜色
    public static int infoColor = appContext.getColor(R.color.color_1e87f6);                     // 信息颜色
    /**
     * Feeds btnPressedColor, buttonPressedColor and buttonPressed through applyAliases; the green
     * overlay sets it to a parsed "#dcdcdc".
     */
    public static int borderColor = appContext.getColor(R.color.color_406C63);                   // 边框颜色
    public static int dividerColor = appContext.getColor(R.color.gray);                           // 分隔线颜色

    // Volume Control Colors - 音量控制颜色相关
    public static int volumeTrackColor = appContext.getColor(R.color.vol_gray);                  // 音量轨道颜色

    // Player Colors - 播放器颜色相关
    public static int playerTrackColor = appContext.getColor(R.color.vol_gray);                  // 播放器轨道颜色
    public static int playerTextColor = appContext.getColor(R.color.white);                       // 播放器文字颜色
    public static int playerIconColor = appContext.getColor(R.color.gray);                        // 播放器图标颜色
    public static int playerSecondaryColor = appContext.getColor(R.color.white);                  // 播放器次要颜色
    public static int playerAccentColor = appContext.getColor(R.color.color_03b18c);              // 播放器重音颜色

    // ==================== 弹窗/对话框颜色 ====================
    // 弹窗背景色：#003240，透明度 70%（0xB2）
    public static int popupBackgroundColor = Color.parseColor("#B2003240");
    // 弹窗边框色：#003240，透明度 70%（0xB2）
    public static int popupBorderColor = Color.parseColor("#B2003240");

    // ==================== 表面/菜单颜色 ====================
    public static int deepTealColor =Color.parseColor("#054351");                                 // 深青色
    /**
     * Starts as opaque white. applyDefaultColors overwrites it with accentColor as its last step,
     * and the dark and deep-gray branches leave it as it is. Because the green overlay runs
     * afterwards and changes only accentColor, under default plus green this keeps the default
     * accentColor value, not the green.
     */
    public static int onDarkColor =Color.parseColor("#ffffff");                                   // 深色上颜色
    public static int surfaceColor =Color.parseColor("#052B30");                                  // 表面颜色
    public static int surfaceAltColor =Color.parseColor("#021F23");                               // 表面备用颜色
    public static int surfaceDeepColor =Color.parseColor("#031419");                              // 深层表面颜色
    /**
     * The deep-gray branch rewrites only menuBackgroundColor, menuItemColor and menuDividerColor,
     * so with it menuHighlightColor, menuTextColor and menuIconColor keep their #08242B initial
     * value. The default branch, the dark branch under customSurfaceColors, and the green overlay
     * all set all six to white.
     */
    public static int menuItemColor =Color.parseColor("#08242B");                                 // 菜单项颜色
    public static int menuDividerColor =Color.parseColor("#08242B");                              // 菜单分隔线颜色
    public static int menuHighlightColor =Color.parseColor("#08242B");                           // 菜单高亮颜色
    public static int menuTextColor =Color.parseColor("#08242B");                                 // 菜单文字颜色
    public static int menuIconColor =Color.parseColor("#08242B");                                  // 菜单图标颜色

    // ==================== 对话框/弹窗颜色 ====================
    // 对话框背景色：#092128
    public static int dialogBackgroundColor = Color.parseColor("#092128");
    // 对话框边框色：#B3B5B7
    public static int dialogBorderColor = Color.parseColor("#B3B5B7");

    // ==================== 渐变颜色 ====================
    public static int gradientStartColor;                                                        // 渐变起始颜色
    public static int gradientEndColor;                                                          // 渐变结束颜色


    // ==================== names some pages read ====================
    // Each holds the value of the field it names after it; applyThemeColors refreshes them.
    public static int CONTENT_BACKGROUND_COLOR = contentBackgroundColor;
    /**
     * Static initializers run top to bottom, so these copies see the resource values assigned
     * above them. Until load runs, they hold the pre-theme palette.
     */
    public static int backgroundColor = contentBackgroundColor;
    public static int SECONDARY_TEXT_COLOR = secondaryTextColor;
    public static int subTextColor = secondaryTextColor;
    public static int emptyViewColor = secondaryTextColor;
    public static int loadingTextColor = secondaryTextColor;
    public static int tabTextColor = secondaryTextColor;
    public static int SLIDER_COLOR = sliderColor;
    public static int btnNormalColor = progressColor;
    public static int buttonNormalColor = progressColor;
    public static int btnPressedColor = borderColor;
    public static int buttonPressedColor = borderColor;
    public static int buttonTextColor = titleColor;
    public static int section = sectionColor;
    public static int sectionTextColor = sectionColor;
    public static int contentTextColor = sectionColor;
    public static int primaryTextColor = sectionColor;
    public static int mainTextColor = sectionColor;
    public static int textColor = sectionColor;
    public static int listTextColor = sectionColor;
    public static int labelTextColor = sectionColor;
    public static int dialogTextColor = sectionColor;
    public static int normalColor = sectionColor;
    public static int highlightTextColor = highlightColor;
    public static int tabTextCheckedColor = highlightColor;
    public static int tabIndicatorColor = highlightColor;
    public static int linkTextColor = linkColor;
    public static int pressColor = accentColor;
    public static int lampColor = accentColor;
    public static int iconTintColor = iconColor;
    public static int defaultShadowColor = shadowColor;

    /**
     * This group is refreshed by applyAliases as well. A new alias must be added both here and
     * there, or it will keep its class-init value after a theme is applied.
     */
    public static int titleText = titleColor;
    public static int titleTextColor = titleColor;
    public static int buttonNormal = progressColor;
    public static int buttonPressed = borderColor;
    public static int buttonText = titleColor;
    public static int iconTint = iconColor;
    public static int bodyTextColor = sectionColor;
    public static int defaultTextColor = sectionColor;
    public static int sectionaColorPlaceholder = sectionColor;
    public static int progressBackgroundColor = playerTrackColor;
    public static int ringNormalProgressColor = progressColor;

    /**
     * Copies each source field into its aliases. It holds no logic of its own; its position as the
     * final step of applyThemeColors is what makes the copies match the theme.
     */
    private static void applyAliases() {
        titleText = titleColor;
        titleTextColor = titleColor;
        buttonNormal = progressColor;
        buttonPressed = borderColor;
        buttonText = titleColor;
        iconTint = iconColor;
        bodyTextColor = sectionColor;
        defaultTextColor = sectionColor;
        sectionaColorPlaceholder = sectionColor;
        progressBackgroundColor = playerTrackColor;
        ringNormalProgressColor = progressColor;
        CONTENT_BACKGROUND_COLOR = contentBackgroundColor;
        backgroundColor = contentBackgroundColor;
        SECONDARY_TEXT_COLOR = secondaryTextColor;
        subTextColor = secondaryTextColor;
        emptyViewColor = secondaryTextColor;
        loadingTextColor = secondaryTextColor;
        tabTextColor = secondaryTextColor;
        SLIDER_COLOR = sliderColor;
        btnNormalColor = progressColor;
        buttonNormalColor = progressColor;
        btnPressedColor = borderColor;
        buttonPressedColor = borderColor;
        buttonTextColor = titleColor;
        section = sectionColor;
        sectionTextColor = sectionColor;
        contentTextColor = sectionColor;
        primaryTextColor = sectionColor;
        mainTextColor = sectionColor;
        textColor = sectionColor;
        listTextColor = sectionColor;
        labelTextColor = sectionColor;
        dialogTextColor = sectionColor;
        normalColor = sectionColor;
        highlightTextColor = highlightColor;
        tabTextCheckedColor = highlightColor;
        tabIndicatorColor = highlightColor;
        linkTextColor = linkColor;
        pressColor = accentColor;
        lampColor = accentColor;
        iconTintColor = iconColor;
        defaultShadowColor = shadowColor;
    }

    /** Applies the configured theme; WAApplication calls it at start. */
    public static void load() {
        // Delegates entirely to applyThemeColors, so calling either one reapplies the whole
        // palette from the current FeatureFlags values.
        applyThemeColors();
    }

    /**
     * 应用主题颜色
     *
     * <p>根据当前主题设置所有颜色值</p>
     * <p>基础颜色会根据主题进行覆盖</p>
     * <p>如果启用了绿色主题，会在最后应用其颜色方案</p>
     */
    public static void applyThemeColors() {
        // 应用基础颜色
        applyBaseColors();

        // 根据主题应用颜色
        if (FeatureFlags.darkColorTheme) {
            // darkColorTheme is tested first, so it wins when several theme flags are true;
            // deepGrayTheme is only consulted when darkColorTheme is false.
            applyDarkColors();
        } else if (FeatureFlags.deepGrayTheme) {
            // 深灰色主题：使用 #2a2d31 作为菜单颜色
            applyDeepGrayColors();
        } else {
            // Reached when neither darkColorTheme nor deepGrayTheme is set.
            applyDefaultColors();
        }

        // 应用绿色主题颜色
        if (FeatureFlags.greenTheme) {
            // Runs after whichever branch was chosen, so its writes replace the branch's values
            // for every field it sets. It can combine with any of the three branches.
            applyGreenColors();
        }
        // Must stay last: every earlier step may change a source field, and the aliases copy
        // values rather than references.
        applyAliases();
    }

    /**
     * 应用基础颜色
     */
    private static void applyBaseColors() {
        // 应用基础颜色（根据主题设置）
        secondaryTextColor = appContext.getColor(R.color.gray);
        // secondaryTextColor, sliderColor and sectionColor are reset here on every call. The dark
        // and default branches overwrite all three, so these base values survive only in the
        // deep-gray branch, and sliderColor is replaced again by the green overlay.
        sliderColor = appContext.getColor(R.color.color_50E0C0);
        sectionColor = appContext.getColor(R.color.white);
        mutedAccentColor = appContext.getColor(R.color.color_406C63);
        // When customDialogBackground is set, this line is skipped and dialogBackgroundColor keeps
        // whatever it already holds. That is its #092128 initializer on the first call, or
        // "#3C3C43" if a previous call applied the green overlay, which writes it regardless of
        // this flag.
        if(!FeatureFlags.customDialogBackground){
            dialogBackgroundColor=appContext.getColor(R.color.black);
        }

        // Each field in this block is assigned again by both applyDarkColors and
        // applyDefaultColors. The block therefore only takes effect in the deep-gray branch,
        // unless the green overlay replaces its fields afterwards.
        if (FeatureFlags.customSurfaceColors) {
            contentBackgroundColor = appContext.getColor(R.color.transparent); // "transparent"
            listItemColor = appContext.getColor(R.color.title_device_list); // "title_device_list"
            toolbarColor = appContext.getColor(R.color.title_device_list); // "title_device_list"
            headerBackgroundColor = appContext.getColor(R.color.title_device_list); // "title_device_list"
            emphasisTextColor = appContext.getColor(R.color.white);
            statusBarColor= appContext.getColor(R.color.transparent);
            progressColor = appContext.getColor(R.color.color_01B28E);
        }

        // The dark and default branches overwrite both gradient fields under the same flag, and
        // the green overlay writes them unconditionally, so these hex values last only in the
        // deep-gray branch without green.
        if (FeatureFlags.gradientColors) {
            // 渐变起始颜色：#2DFFD2
            gradientStartColor = Color.parseColor("#2DFFD2");
            // 渐变结束颜色：#1ABE82
            gradientEndColor = Color.parseColor("#1ABE82");
        }
    }


    /**
     * 应用深色颜色
     */
    private static void applyDarkColors() {
        // Fields that this method does not assign, such as mutedAccentColor or volumeTrackColor,
        // keep their values from class initialization or from a previous applyThemeColors call.
        // Switching flags and reapplying does not restore them.
        accentColor = appContext.getColor(R.color.color_E5000000);
        headerBackgroundColor = appContext.getColor(R.color.white);
        iconColor = appContext.getColor(R.color.color_E5000000);
        dividerColor = appContext.getColor(R.color.color_55000000);
        panelBackgroundColor = appContext.getColor(R.color.color_E5000000);
        secondaryTextColor = appContext.getColor(R.color.color_666666);
        sectionColor = appContext.getColor(R.color.color_E5000000);
        sliderColor = appContext.getColor(R.color.color_E5000000);

        // Overwritten by the transparent resource further down when customSurfaceColors is set, so
        // the later block has to come after this line for the override to hold.
        contentBackgroundColor = appContext.getColor(R.color.white);
        lightTextColor = appContext.getColor(R.color.color_E5000000);
        buttonColor = appContext.getColor(R.color.color_E5000000);
        toolbarColor = appContext.getColor(R.color.transparent);
        tabBackgroundColor = appContext.getColor(R.color.color_E5000000);
        switchTrackColor = appContext.getColor(R.color.color_E5000000);
        disabledColor = appContext.getColor(R.color.color_55000000);
        highlightColor = appContext.getColor(R.color.color_E5000000);
        hintTextColor = appContext.getColor(R.color.color_666666);
        cardBackgroundColor = appContext.getColor(R.color.color_E5000000);

        subtitleColor = appContext.getColor(R.color.white);
        navigationColor = appContext.getColor(R.color.color_E5000000);
        // Like contentBackgroundColor above, this is replaced by transparent inside the
        // customSurfaceColors block below.
        statusBarColor = appContext.getColor(R.color.white);
        listItemColor = appContext.getColor(R.color.transparent);
        bottomBarColor = appContext.getColor(R.color.color_E5000000);
        shadowColor = appContext.getColor(R.color.color_55000000);
        emphasisTextColor = appContext.getColor(R.color.color_E5000000);
        captionColor = appContext.getColor(R.color.color_666666);
        pressedColor = appContext.getColor(R.color.transparent);
        selectedColor = appContext.getColor(R.color.color_E5000000);
        linkColor = appContext.getColor(R.color.color_E5000000);
        focusColor = appContext.getColor(R.color.color_E5000000);
        progressColor = appContext.getColor(R.color.color_E5000000);

        borderColor = appContext.getColor(R.color.color_55000000);
        titleColor = appContext.getColor(R.color.white);
        searchBarColor = appContext.getColor(R.color.white);
        searchTextColor = appContext.getColor(R.color.white);
        badgeColor = appContext.getColor(R.color.color_E5000000);

        tagColor = appContext.getColor(R.color.gray);
        deepTealColor = appContext.getColor(R.color.color_55000000);

        // The surface and menu fields here change only under customSurfaceColors. Without that
        // flag, they keep their hex initializers or earlier values, while most other fields have
        // already been switched to the dark palette.
        if (FeatureFlags.customSurfaceColors) {
            contentBackgroundColor = appContext.getColor(R.color.transparent); // "transparent"
            statusBarColor= appContext.getColor(R.color.transparent);
            surfaceColor = appContext.getColor(R.color.color_E5000000); // #E5000000
            surfaceAltColor = appContext.getColor(R.color.color_E5000000); // #E5000000
            surfaceDeepColor = appContext.getColor(R.color.color_E5000000); // #E5000000
            menuBackgroundColor = appContext.getColor(R.color.white);
            menuItemColor = appContext.getColor(R.color.white);
            menuDividerColor = appContext.getColor(R.color.white);
            menuHighlightColor = appContext.getColor(R.color.white);
            menuTextColor = appContext.getColor(R.color.white);
            menuIconColor = appContext.getColor(R.color.white);
            playerSecondaryColor = appContext.getColor(R.color.color_666666); // "color_666666"
            playerAccentColor = appContext.getColor(R.color.white);
        }

        // Sets both ends to the same resource, so a gradient drawn from them shows one flat color;
        // this replaces the hex pair written by applyBaseColors.
        if (FeatureFlags.gradientColors) {
            // 渐变起始颜色
            gradientStartColor = appContext.getColor(R.color.color_E5000000);
            // 渐变结束颜色
            gradientEndColor = appContext.getColor(R.color.color_E5000000);
        }

    }


    /**
     * 应用默认颜色
     */
    private static void applyDefaultColors() {
        // searchBarColor and tagColor are assigned again further down with the same resources, so
        // the values here are what remains in effect at the end of the method.
        searchBarColor = appContext.getColor(R.color.white);
        searchTextColor = appContext.getColor(R.color.white);
        badgeColor = appContext.getColor(R.color.color_E5000000);

        tagColor = appContext.getColor(R.color.gray);
        // deepTealColor is assigned again a few lines below from color_666666, and that later
        // write is the one that remains when the method returns.
        deepTealColor = appContext.getColor(R.color.color_55000000);

        // Primary Colors
        accentColor = appContext.getColor(R.color.color_5492D8);

        // Surface Colors
        headerBackgroundColor = appContext.getColor(R.color.color_F5F5F6);
        iconColor = appContext.getColor(R.color.black);
        dividerColor = appContext.getColor(R.color.color_10ffffff);
        panelBackgroundColor = appContext.getColor(R.color.black);
        secondaryTextColor = appContext.getColor(R.color.color_666666);
        deepTealColor = appContext.getColor(R.color.color_666666);
        sectionColor = appContext.getColor(R.color.color_E5000000);
        sliderColor = appContext.getColor(R.color.color_5492D8);

        // Background Colors
        contentBackgroundColor = appContext.getColor(R.color.color_F5F5F6);
        buttonColor = appContext.getColor(R.color.color_5492D8);
        toolbarColor = appContext.getColor(R.color.color_F5F5F6);
        tabBackgroundColor = appContext.getColor(R.color.black);
        switchTrackColor = appContext.getColor(R.color.black);
        disabledColor = appContext.getColor(R.color.color_10ffffff);
        highlightColor = appContext.getColor(R.color.color_5492D8);
        hintTextColor = appContext.getColor(R.color.color_666666);
        cardBackgroundColor = appContext.getColor(R.color.black);

        // Additional Colors
        subtitleColor = appContext.getColor(R.color.color_F5F5F6);
        navigationColor = appContext.getColor(R.color.black);
        statusBarColor = appContext.getColor(R.color.color_F5F5F6);
        listItemColor = appContext.getColor(R.color.white);
        bottomBarColor = appContext.getColor(R.color.black);
        shadowColor = appContext.getColor(R.color.color_10ffffff);
        emphasisTextColor = appContext.getColor(R.color.black);
        captionColor = appContext.getColor(R.color.color_666666);
        pressedColor = appContext.getColor(R.color.white);
        selectedColor = appContext.getColor(R.color.black);
        separatorColor = appContext.getColor(R.color.color_F5F5F6);
        linkColor = appContext.getColor(R.color.color_5492D8);
        focusColor = appContext.getColor(R.color.color_5492D8);

        lightTextColor = appContext.getColor(R.color.color_5492D8);
        progressColor = appContext.getColor(R.color.color_5492D8);

        borderColor = appContext.getColor(R.color.color_5492D8);
        titleColor = appContext.getColor(R.color.white);
        searchBarColor = appContext.getColor(R.color.white);

        tagColor = appContext.getColor(R.color.gray);
        menuBackgroundColor = appContext.getColor(R.color.white);
        menuItemColor = appContext.getColor(R.color.white);
        menuDividerColor = appContext.getColor(R.color.white);
        menuHighlightColor = appContext.getColor(R.color.white);
        menuTextColor = appContext.getColor(R.color.white);
        menuIconColor = appContext.getColor(R.color.white);

        // Applied after the unconditional assignments above, so under customSurfaceColors
        // contentBackgroundColor ends transparent instead of color_F5F5F6. playerSecondaryColor
        // uses a parsed opaque "#BFCBD9" instead of a resource.
        if (FeatureFlags.customSurfaceColors) {
            contentBackgroundColor = appContext.getColor(R.color.transparent); // "transparent"

            surfaceColor = appContext.getColor(R.color.white); // #FFFFFF
            surfaceAltColor = appContext.getColor(R.color.white); // #FFFFFF
            surfaceDeepColor = appContext.getColor(R.color.white); // #FFFFFF
            playerSecondaryColor = Color.parseColor("#BFCBD9");
            playerAccentColor = appContext.getColor(R.color.color_5492D8); // "color_5492D8"
        }

        // Both ends use trans_77_persent, giving a single flat color. After this block the method
        // copies accentColor into onDarkColor, so that copy sees the color_5492D8 value assigned
        // earlier in this method.
        if (FeatureFlags.gradientColors) {
            // 渐变起始颜色
            gradientStartColor = appContext.getColor(R.color.trans_77_persent);
            // 渐变结束颜色
            gradientEndColor = appContext.getColor(R.color.trans_77_persent);
        }

        // 深色上颜色跟随强调色
        onDarkColor = accentColor;
    }


    /**
     * Changes only three menu fields and nothing else. Every other field keeps what
     * applyBaseColors and the class initializers set, which is why the base-only writes above
     * matter for this theme.
     */
    private static void  applyDeepGrayColors() {
        // 将菜单背景、菜单项、分隔线等颜色设置为 #2a2d31（深灰色）
        menuBackgroundColor = Color.parseColor("#2a2d31");
        // menuItemColor and menuDividerColor get the same parsed opaque "#2a2d31" as
        // menuBackgroundColor.
        menuItemColor =Color.parseColor("#2a2d31");
        menuDividerColor =Color.parseColor("#2a2d31");
    }

    /**
     * Overlays a green scheme on top of whichever branch ran. It writes its fields
     * unconditionally, including the gradient pair, the surfaces and dialogBackgroundColor,
     * regardless of gradientColors, customSurfaceColors or customDialogBackground.
     * popupBorderColor is set to -1, the opaque-white ARGB value, and titleColor is set to opaque
     * black, which buttonTextColor, buttonText, titleText and titleTextColor pick up in
     * applyAliases.
     */
    private static void  applyGreenColors() {
        // Parsed once and reused, so every field assigned primaryGreen gets the identical opaque
        // int.
        int primaryGreen = Color.parseColor("#7FBC42");
        //滑块颜色
         sliderColor = primaryGreen;
         //高亮颜色
         highlightColor = primaryGreen;
         //按钮颜色
         buttonColor = primaryGreen;
         //强调文字颜色
         emphasisTextColor = appContext.getColor(R.color.color_E5000000);
         //链接颜色
         linkColor = primaryGreen;
         //强调颜色
         accentColor = primaryGreen;
         //徽章颜色
         badgeColor = primaryGreen;
         //进度条颜色
         progressColor = primaryGreen;
         //边框颜色
         borderColor = Color.parseColor("#dcdcdc");
         //标题颜色
         titleColor = Color.parseColor("#000000");
         //弹窗背景
         popupBackgroundColor = Color.parseColor("#4F5583");
         //弹窗边框
         popupBorderColor = -1;
         //header背景
        headerBackgroundColor=appContext.getColor(R.color.transparent);
        //listItemColor颜色
        listItemColor=appContext.getColor(R.color.transparent);

        // Together with headerBackgroundColor, listItemColor, contentBackgroundColor and
        // statusBarColor, this makes the chrome transparent under green, whatever the preceding
        // branch chose.
        toolbarColor=appContext.getColor(R.color.transparent);

        // linkColor was already set to primaryGreen above; focusColor, set on the next line, joins
        // it here.
        linkColor = primaryGreen;
        focusColor = primaryGreen;
        //渐变颜色
        gradientStartColor = primaryGreen;
        // Both ends equal primaryGreen, so a gradient built from this pair renders as a single
        // solid color.
        gradientEndColor = primaryGreen;

        // Replaces the background chosen by any of the three branches, including the transparent
        // value from the customSurfaceColors blocks.
        contentBackgroundColor=appContext.getColor(R.color.transparent);

        // statusBarColor is made transparent here even when the dark or default branch set it to
        // an opaque resource.
        statusBarColor= appContext.getColor(R.color.transparent);

        // The three surface shades are set to the same opaque "#F2F2F7", so views that layer
        // surfaceColor, surfaceAltColor and surfaceDeepColor show no contrast between them.
        surfaceColor = Color.parseColor("#F2F2F7"); // #F2F2F7
        surfaceAltColor = Color.parseColor("#F2F2F7");// #F2F2F7;
        surfaceDeepColor = Color.parseColor("#F2F2F7");// #F2F2F7;
        // The menu fields are set to white here, just as in the default branch, which also undoes
        // the "#2a2d31" written by the deep-gray branch when both are active.
        menuBackgroundColor = appContext.getColor(R.color.white);
        menuItemColor = appContext.getColor(R.color.white);
        menuDividerColor = appContext.getColor(R.color.white);
        menuHighlightColor = appContext.getColor(R.color.white);
        menuTextColor = appContext.getColor(R.color.white);
        menuIconColor = appContext.getColor(R.color.white);
        // Assigned from the same resource that the dark branch uses under customSurfaceColors, but
        // here it is assigned without that flag.
        playerSecondaryColor = appContext.getColor(R.color.color_666666); // "color_666666"
        // Uses the same primaryGreen as accentColor. playerAccentColor is not an alias source, so
        // pages must read it directly.
        playerAccentColor = primaryGreen;
        //对话框背景
        dialogBackgroundColor=Color.parseColor("#3C3C43");
    }
}
