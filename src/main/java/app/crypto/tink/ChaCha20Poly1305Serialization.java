/*
 * Acts as a stateless helper that turns a serialized ChaCha20Poly1305 key template into
 * ChaChaParameters, releases KeyMaterial on wipe, and supplies the configured key size as an
 * Integer. parseParameters checks the template's type URL, parses the template value only to
 * reject a malformed key format, then builds the parameters from the output prefix type alone. A
 * static helper resolves a polymorphic serializer by class name and turns a failed lookup into an
 * explanatory SerialException. The public int arrays hold Android attribute resource ids that are
 * read by position. The class has no instance fields, so INSTANCE, serializer and parser behave
 * identically.
 */
package app.crypto.tink;

import java.security.GeneralSecurityException;

import ads.ByteValue;
import ads.ChaCha20Poly1305KeyFormat;
import ads.ChaChaParameters;
import ads.ChaChaProtoSerialization;
import ads.ChaChaVariant;
import ads.ExtensionRegistry;
import ads.IndexedCallback;
import ads.IndexedHandler;
import app.ads.KeyMaterial;
import app.ads.KeyParametersProto;
import ads.Parameters;
import app.ads.ParametersParser;
import ads.ProtoParseException;
import app.ads.SerializedKeyProto;
import ads.Wiper;

import decoding.CompositeReader;
import flags.Registry;
import polymorphic.PolymorphicBase;
import reflection.TypeRef;
import serialization.SerialException;
import serialization.SerialStrategy;
import text.BuilderFinisher;
import text.BuilderStarter;

/**
 * One object implements three unrelated callback interfaces, so a single instance can be
 * registered as a value supplier, a wiper and a parameters parser. Any of the static instances
 * will do, since none carries per-instance state.
 */
public final class ChaCha20Poly1305Serialization implements ValueSupplier, Wiper,
        ParametersParser {

    /**
     * Shared instance for callers; making more instances is harmless because every field of the
     * class is static.
     */
    public static final ChaCha20Poly1305Serialization INSTANCE =
            new ChaCha20Poly1305Serialization();
    /**
     * Attribute ids for action bar styling, drawn from two non-framework R classes, where the
     * position in the array is the lookup index. For example, background is index 0 and title, the
     * 28th entry, is index 27. Inserting, removing or reordering an id shifts every later index
     * and breaks any code that reads values by number.
     */
    public static final int[] ACTION_BAR_ATTRS = new int[]{org.litepal.R.attr.background,
            org.litepal.R.attr.backgroundSplit,
            org.litepal.R.attr.backgroundStacked,
            org.litepal.R.attr.contentInsetEnd,
            com.hugelettuce.video.retouch.R.attr.contentInsetEndWithActions,
            org.litepal.R.attr.contentInsetLeft,
            org.litepal.R.attr.contentInsetRight,
            org.litepal.R.attr.contentInsetStart,
            com.hugelettuce.video.retouch.R.attr.contentInsetStartWithNavigation,
            org.litepal.R.attr.customNavigationLayout,
            org.litepal.R.attr.displayOptions, org.litepal.R.attr.divider,
            org.litepal.R.attr.elevation, org.litepal.R.attr.height,
            org.litepal.R.attr.hideOnContentScroll,
            org.litepal.R.attr.homeAsUpIndicator,
            org.litepal.R.attr.homeLayout, org.litepal.R.attr.icon,
            org.litepal.R.attr.indeterminateProgressStyle,
            org.litepal.R.attr.itemPadding, org.litepal.R.attr.logo,
            org.litepal.R.attr.navigationMode, org.litepal.R.attr.popupTheme,
            org.litepal.R.attr.progressBarPadding,
            org.litepal.R.attr.progressBarStyle, org.litepal.R.attr.subtitle,
            org.litepal.R.attr.subtitleTextStyle, org.litepal.R.attr.title,
            org.litepal.R.attr.titleTextStyle
    };
    /**
     * Single-entry table, so index 0 is its only valid position.
     */
    public static final int[] LAYOUT_GRAVITY_ATTRS = new int[]{
            android.R.attr.layout_gravity // 0
    };
    /**
     * Holds just the framework minWidth id; any index other than 0 is out of range.
     */
    public static final int[] MIN_WIDTH_ATTRS = new int[]{
            android.R.attr.minWidth // 0
    };
    /**
     * A subset that reuses several action bar ids at new positions: height is index 3 here but 13
     * in ACTION_BAR_ATTRS, and titleTextStyle is 5 here. An index taken from one table is
     * therefore not valid in the other.
     */
    public static final int[] ACTION_MODE_ATTRS = new int[]{org.litepal.R.attr.background,
            org.litepal.R.attr.backgroundSplit,
            org.litepal.R.attr.closeItemLayout, org.litepal.R.attr.height,
            org.litepal.R.attr.subtitleTextStyle,
            org.litepal.R.attr.titleTextStyle
    };
    /**
     * Starts with the framework layout id at 0 and continues with non-framework ids, so both kinds
     * share one index space, numbered by the trailing comments.
     */
    public static final int[] ALERT_DIALOG_ATTRS = new int[]{
            android.R.attr.layout, // 0
            com.hugelettuce.video.retouch.R.attr.buttonIconDimen, // 1
            org.litepal.R.attr.buttonPanelSideLayout, // 2
            org.litepal.R.attr.listItemLayout, // 3
            org.litepal.R.attr.listLayout, // 4
            org.litepal.R.attr.multiChoiceItemLayout, // 5
            com.hugelettuce.video.retouch.R.attr.showTitle, // 6
            org.litepal.R.attr.singleChoiceItemLayout // 7
    };
    /**
     * Pairs the framework src id at 0 with the non-framework srcCompat, tint and tintMode ids at 1
     * to 3.
     */
    public static final int[] IMAGE_VIEW_ATTRS = new int[]{
            android.R.attr.src, // 0
            org.litepal.R.attr.srcCompat, // 1
            com.hugelettuce.video.retouch.R.attr.tint, // 2
            com.hugelettuce.video.retouch.R.attr.tintMode // 3
    };
    public static final int[] SEEK_BAR_ATTRS = new int[]{
            android.R.attr.thumb, // 0
            com.hugelettuce.video.retouch.R.attr.tickMark, // 1
            com.hugelettuce.video.retouch.R.attr.tickMarkTint, // 2
            com.hugelettuce.video.retouch.R.attr.tickMarkTintMode // 3
    };
    public static final int[] TEXT_APPEARANCE_ATTRS = new int[]{
            android.R.attr.textAppearance, // 0
            android.R.attr.drawableTop, // 1
            android.R.attr.drawableBottom, // 2
            android.R.attr.drawableLeft, // 3
            android.R.attr.drawableRight, // 4
            android.R.attr.drawableStart, // 5
            android.R.attr.drawableEnd // 6
    };
    /**
     * The index comments stop at 8, but numbering carries on by position: drawableRightCompat is
     * 9, drawableTint 11, fontFamily 16, textAllCaps 20 and textLocale 21, the last. textAllCaps
     * comes from a different R class than its neighbours but still takes the next slot.
     */
    public static final int[] APPCOMPAT_TEXT_VIEW_ATTRS = new int[]{
            android.R.attr.textAppearance, // 0
            com.hugelettuce.video.retouch.R.attr.autoSizeMaxTextSize, // 1
            com.hugelettuce.video.retouch.R.attr.autoSizeMinTextSize, // 2
            com.hugelettuce.video.retouch.R.attr.autoSizePresetSizes, // 3
            com.hugelettuce.video.retouch.R.attr.autoSizeStepGranularity, // 4
            com.hugelettuce.video.retouch.R.attr.autoSizeTextType, // 5
            com.hugelettuce.video.retouch.R.attr.drawableBottomCompat, // 6
            com.hugelettuce.video.retouch.R.attr.drawableEndCompat, // 7
            com.hugelettuce.video.retouch.R.attr.drawableLeftCompat, // 8
            com.hugelettuce.video.retouch.R.attr.drawableRightCompat,
            com.hugelettuce.video.retouch.R.attr.drawableStartCompat,
            com.hugelettuce.video.retouch.R.attr.drawableTint,
            com.hugelettuce.video.retouch.R.attr.drawableTintMode,
            com.hugelettuce.video.retouch.R.attr.drawableTopCompat,
            com.hugelettuce.video.retouch.R.attr.emojiCompatEnabled,
            com.hugelettuce.video.retouch.R.attr.firstBaselineToTopHeight,
            com.hugelettuce.video.retouch.R.attr.fontFamily,
            com.hugelettuce.video.retouch.R.attr.fontVariationSettings,
            com.hugelettuce.video.retouch.R.attr.lastBaselineToBottomHeight,
            com.hugelettuce.video.retouch.R.attr.lineHeight,
            org.litepal.R.attr.textAllCaps,
            com.hugelettuce.video.retouch.R.attr.textLocale
    };
    /**
     * Theme attribute table in which only the first three entries carry index comments; the rest
     * follow by position, so actionBarItemBackground is 3, actionBarPopupTheme 4 and actionBarSize
     * 5. Framework and non-framework ids are interleaved, so finding an attribute's index means
     * counting entries, not grouping them by source.
     */
    public static final int[] APP_COMPAT_THEME_ATTRS = new int[]{
            android.R.attr.windowIsFloating, // 0
            android.R.attr.windowAnimationStyle, // 1
            org.litepal.R.attr.actionBarDivider, // 2
            org.litepal.R.attr.actionBarItemBackground, org.litepal.R.attr.actionBarPopupTheme, org.litepal.R.attr.actionBarSize, org.litepal.R.attr.actionBarSplitStyle,
            org.litepal.R.attr.actionBarStyle, org.litepal.R.attr.actionBarTabBarStyle,
            org.litepal.R.attr.actionBarTabStyle, org.litepal.R.attr.actionBarTabTextStyle,
            org.litepal.R.attr.actionBarTheme, org.litepal.R.attr.actionBarWidgetTheme,
            org.litepal.R.attr.actionButtonStyle, org.litepal.R.attr.actionDropDownStyle,
            org.litepal.R.attr.actionMenuTextAppearance, org.litepal.R.attr.actionMenuTextColor,
            org.litepal.R.attr.actionModeBackground, org.litepal.R.attr.actionModeCloseButtonStyle,
            com.hugelettuce.video.retouch.R.attr.actionModeCloseContentDescription, org.litepal.R.attr.actionModeCloseDrawable,
            org.litepal.R.attr.actionModeCopyDrawable, org.litepal.R.attr.actionModeCutDrawable,
            org.litepal.R.attr.actionModeFindDrawable, org.litepal.R.attr.actionModePasteDrawable,
            org.litepal.R.attr.actionModePopupWindowStyle, org.litepal.R.attr.actionModeSelectAllDrawable,
            org.litepal.R.attr.actionModeShareDrawable, org.litepal.R.attr.actionModeSplitBackground,
            org.litepal.R.attr.actionModeStyle, com.hugelettuce.video.retouch.R.attr.actionModeTheme,
            org.litepal.R.attr.actionModeWebSearchDrawable, org.litepal.R.attr.actionOverflowButtonStyle,
            org.litepal.R.attr.actionOverflowMenuStyle, org.litepal.R.attr.activityChooserViewStyle,
            org.litepal.R.attr.alertDialogButtonGroupStyle, org.litepal.R.attr.alertDialogCenterButtons,
            org.litepal.R.attr.alertDialogStyle, org.litepal.R.attr.alertDialogTheme,
            org.litepal.R.attr.autoCompleteTextViewStyle, org.litepal.R.attr.borderlessButtonStyle,
            org.litepal.R.attr.buttonBarButtonStyle, org.litepal.R.attr.buttonBarNegativeButtonStyle,
            org.litepal.R.attr.buttonBarNeutralButtonStyle, org.litepal.R.attr.buttonBarPositiveButtonStyle,
            org.litepal.R.attr.buttonBarStyle, org.litepal.R.attr.buttonStyle,
            org.litepal.R.attr.buttonStyleSmall, org.litepal.R.attr.checkboxStyle,
            org.litepal.R.attr.checkedTextViewStyle, org.litepal.R.attr.colorAccent,
            com.hugelettuce.video.retouch.R.attr.colorBackgroundFloating, org.litepal.R.attr.colorButtonNormal,
            org.litepal.R.attr.colorControlActivated, org.litepal.R.attr.colorControlHighlight,
            org.litepal.R.attr.colorControlNormal, com.hugelettuce.video.retouch.R.attr.colorError,
            org.litepal.R.attr.colorPrimary, org.litepal.R.attr.colorPrimaryDark,
            org.litepal.R.attr.colorSwitchThumbNormal, org.litepal.R.attr.controlBackground,
            com.hugelettuce.video.retouch.R.attr.dialogCornerRadius, org.litepal.R.attr.dialogPreferredPadding,
            org.litepal.R.attr.dialogTheme, org.litepal.R.attr.dividerHorizontal,
            org.litepal.R.attr.dividerVertical, org.litepal.R.attr.dropDownListViewStyle,
            org.litepal.R.attr.dropdownListPreferredItemHeight, org.litepal.R.attr.editTextBackground,
            org.litepal.R.attr.editTextColor, org.litepal.R.attr.editTextStyle,
            org.litepal.R.attr.homeAsUpIndicator, org.litepal.R.attr.imageButtonStyle,
            org.litepal.R.attr.listChoiceBackgroundIndicator, com.hugelettuce.video.retouch.R.attr.listChoiceIndicatorMultipleAnimated,
            com.hugelettuce.video.retouch.R.attr.listChoiceIndicatorSingleAnimated, org.litepal.R.attr.listDividerAlertDialog,
            com.hugelettuce.video.retouch.R.attr.listMenuViewStyle, org.litepal.R.attr.listPopupWindowStyle,
            org.litepal.R.attr.listPreferredItemHeight, org.litepal.R.attr.listPreferredItemHeightLarge,
            org.litepal.R.attr.listPreferredItemHeightSmall, com.hugelettuce.video.retouch.R.attr.listPreferredItemPaddingEnd,
            org.litepal.R.attr.listPreferredItemPaddingLeft, org.litepal.R.attr.listPreferredItemPaddingRight,
            com.hugelettuce.video.retouch.R.attr.listPreferredItemPaddingStart, org.litepal.R.attr.panelBackground,
            org.litepal.R.attr.panelMenuListTheme, org.litepal.R.attr.panelMenuListWidth,
            org.litepal.R.attr.popupMenuStyle, org.litepal.R.attr.popupWindowStyle,
            org.litepal.R.attr.radioButtonStyle, org.litepal.R.attr.ratingBarStyle,
            org.litepal.R.attr.ratingBarStyleIndicator, org.litepal.R.attr.ratingBarStyleSmall,
            org.litepal.R.attr.searchViewStyle, org.litepal.R.attr.seekBarStyle,
            org.litepal.R.attr.selectableItemBackground, org.litepal.R.attr.selectableItemBackgroundBorderless,
            org.litepal.R.attr.spinnerDropDownItemStyle, org.litepal.R.attr.spinnerStyle,
            org.litepal.R.attr.switchStyle, org.litepal.R.attr.textAppearanceLargePopupMenu,
            org.litepal.R.attr.textAppearanceListItem, com.hugelettuce.video.retouch.R.attr.textAppearanceListItemSecondary,
            org.litepal.R.attr.textAppearanceListItemSmall, com.hugelettuce.video.retouch.R.attr.textAppearancePopupMenuHeader,
            org.litepal.R.attr.textAppearanceSearchResultSubtitle, org.litepal.R.attr.textAppearanceSearchResultTitle,
            org.litepal.R.attr.textAppearanceSmallPopupMenu, org.litepal.R.attr.textColorAlertDialogListItem,
            org.litepal.R.attr.textColorSearchUrl, org.litepal.R.attr.toolbarNavigationButtonStyle,
            org.litepal.R.attr.toolbarStyle, com.hugelettuce.video.retouch.R.attr.tooltipForegroundColor,
            com.hugelettuce.video.retouch.R.attr.tooltipFrameBackground, com.hugelettuce.video.retouch.R.attr.viewInflaterClass,
            org.litepal.R.attr.windowActionBar, org.litepal.R.attr.windowActionBarOverlay,
            org.litepal.R.attr.windowActionModeOverlay, org.litepal.R.attr.windowFixedHeightMajor,
            org.litepal.R.attr.windowFixedHeightMinor, org.litepal.R.attr.windowFixedWidthMajor,
            org.litepal.R.attr.windowFixedWidthMinor, org.litepal.R.attr.windowMinWidthMajor,
            org.litepal.R.attr.windowMinWidthMinor, org.litepal.R.attr.windowNoTitle
    };
    public static final int[] STACKING_ATTRS = new int[]{
            org.litepal.R.attr.allowStacking // 0
    };
    public static final int[] CHECKED_TEXT_VIEW_ATTRS = new int[]{
            android.R.attr.checkMark, // 0
            com.hugelettuce.video.retouch.R.attr.checkMarkCompat, // 1
            com.hugelettuce.video.retouch.R.attr.checkMarkTint, // 2
            com.hugelettuce.video.retouch.R.attr.checkMarkTintMode // 3
    };
    public static final int[] COMPOUND_BUTTON_ATTRS = new int[]{
            android.R.attr.button, // 0
            com.hugelettuce.video.retouch.R.attr.buttonCompat, // 1
            org.litepal.R.attr.buttonTint, // 2
            org.litepal.R.attr.buttonTintMode // 3
    };
    /**
     * Framework layout ids fill indexes 0 to 4 and the divider and measuring ids fill 5 to 8.
     * Adding a framework id at the front would renumber every later entry.
     */
    public static final int[] LINEAR_LAYOUT_ATTRS = new int[]{
            android.R.attr.gravity, // 0
            android.R.attr.orientation, // 1
            android.R.attr.baselineAligned, // 2
            android.R.attr.baselineAlignedChildIndex, // 3
            android.R.attr.weightSum, // 4
            org.litepal.R.attr.divider, // 5
            org.litepal.R.attr.dividerPadding, // 6
            org.litepal.R.attr.measureWithLargestChild, // 7
            org.litepal.R.attr.showDividers // 8
    };
    public static final int[] DROP_DOWN_ATTRS = new int[]{
            android.R.attr.dropDownHorizontalOffset, // 0
            android.R.attr.dropDownVerticalOffset // 1
    };
    public static final int[] MENU_GROUP_ATTRS = new int[]{
            android.R.attr.enabled, // 0
            android.R.attr.id, // 1
            android.R.attr.visible, // 2
            android.R.attr.menuCategory, // 3
            android.R.attr.orderInCategory, // 4
            android.R.attr.checkableBehavior // 5
    };
    /**
     * enabled, id, visible, menuCategory and orderInCategory appear in both menu tables but at
     * different indexes. For example, id is 1 in MENU_GROUP_ATTRS and 2 here, so an index must be
     * used only with the table it came from.
     */
    public static final int[] MENU_ITEM_ATTRS = new int[]{
            android.R.attr.icon, // 0
            android.R.attr.enabled, // 1
            android.R.attr.id, // 2
            android.R.attr.checked, // 3
            android.R.attr.visible, // 4
            android.R.attr.menuCategory, // 5
            android.R.attr.orderInCategory, // 6
            android.R.attr.title, // 7
            android.R.attr.titleCondensed, // 8
            android.R.attr.alphabeticShortcut, // 9
            android.R.attr.numericShortcut, // 10
            android.R.attr.checkable, // 11
            android.R.attr.onClick, // 12
            org.litepal.R.attr.actionLayout, // 13
            org.litepal.R.attr.actionProviderClass, // 14
            org.litepal.R.attr.actionViewClass, // 15
            com.hugelettuce.video.retouch.R.attr.alphabeticModifiers, // 16
            com.hugelettuce.video.retouch.R.attr.contentDescription, // 17
            com.hugelettuce.video.retouch.R.attr.iconTint, // 18
            com.hugelettuce.video.retouch.R.attr.iconTintMode, // 19
            com.hugelettuce.video.retouch.R.attr.numericModifiers, // 20
            org.litepal.R.attr.showAsAction, // 21
            com.hugelettuce.video.retouch.R.attr.tooltipText // 22
    };
    public static final int[] MENU_VIEW_ATTRS = new int[]{
            android.R.attr.windowAnimationStyle, // 0
            android.R.attr.itemTextAppearance, // 1
            android.R.attr.horizontalDivider, // 2
            android.R.attr.verticalDivider, // 3
            android.R.attr.headerBackground, // 4
            android.R.attr.itemBackground, // 5
            android.R.attr.itemIconDisabledAlpha, // 6
            org.litepal.R.attr.preserveIconSpacing, // 7
            com.hugelettuce.video.retouch.R.attr.subMenuArrow // 8
    };
    public static final int[] LIST_POPUP_WINDOW_ATTRS = new int[]{
            android.R.attr.popupBackground, // 0
            android.R.attr.popupAnimationStyle, // 1
            org.litepal.R.attr.overlapAnchor // 2
    };
    public static final int[] BUTTON_BAR_LAYOUT_ATTRS = new int[]{
            com.hugelettuce.video.retouch.R.attr.paddingBottomNoButtons, // 0
            com.hugelettuce.video.retouch.R.attr.paddingTopNoTitle // 1
    };
    /**
     * Framework ids fill 0 to 6 and the rest follow from 7 to 28. The layout id at 19 is a
     * non-framework id, distinct from the framework layout id used in ALERT_DIALOG_ATTRS and
     * VIEW_STUB_COMPAT_ATTRS.
     */
    public static final int[] SEARCH_VIEW_ATTRS = new int[]{
            android.R.attr.textAppearance, // 0
            android.R.attr.focusable, // 1
            android.R.attr.maxWidth, // 2
            android.R.attr.text, // 3
            android.R.attr.hint, // 4
            android.R.attr.inputType, // 5
            android.R.attr.imeOptions, // 6
            com.hugelettuce.video.retouch.R.attr.animateMenuItems, // 7
            com.hugelettuce.video.retouch.R.attr.animateNavigationIcon, // 8
            com.hugelettuce.video.retouch.R.attr.autoShowKeyboard, // 9
            com.hugelettuce.video.retouch.R.attr.backHandlingEnabled, // 10
            org.litepal.R.attr.backgroundTint, // 11
            org.litepal.R.attr.closeIcon, // 12
            org.litepal.R.attr.commitIcon, // 13
            org.litepal.R.attr.defaultQueryHint, // 14
            org.litepal.R.attr.goIcon, // 15
            com.hugelettuce.video.retouch.R.attr.headerLayout, // 16
            com.hugelettuce.video.retouch.R.attr.hideNavigationIcon, // 17
            org.litepal.R.attr.iconifiedByDefault, // 18
            org.litepal.R.attr.layout, // 19
            org.litepal.R.attr.queryBackground, // 20
            org.litepal.R.attr.queryHint, // 21
            org.litepal.R.attr.searchHintIcon, // 22
            org.litepal.R.attr.searchIcon, // 23
            com.hugelettuce.video.retouch.R.attr.searchPrefixText, // 24
            org.litepal.R.attr.submitBackground, // 25
            org.litepal.R.attr.suggestionRowLayout, // 26
            com.hugelettuce.video.retouch.R.attr.useDrawerArrowDrawable, // 27
            org.litepal.R.attr.voiceIcon // 28
    };
    public static final int[] SPINNER_ATTRS = new int[]{
            android.R.attr.entries, // 0
            android.R.attr.popupBackground, // 1
            android.R.attr.prompt, // 2
            android.R.attr.dropDownWidth, // 3
            org.litepal.R.attr.popupTheme // 4
    };
    /**
     * The first twelve framework ids carry no index comments: textSize is 0, textColor 3,
     * shadowRadius 9, the framework fontFamily 10 and textFontWeight 11. The non-framework
     * fontFamily at 12 is a separate id from the framework one at 10.
     */
    public static final int[] FONT_TEXT_ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.typeface,
            android.R.attr.textStyle,
            android.R.attr.textColor,
            android.R.attr.textColorHint,
            android.R.attr.textColorLink,
            android.R.attr.shadowColor,
            android.R.attr.shadowDx,
            android.R.attr.shadowDy,
            android.R.attr.shadowRadius,
            android.R.attr.fontFamily,
            android.R.attr.textFontWeight,
            com.hugelettuce.video.retouch.R.attr.fontFamily, // 12
            com.hugelettuce.video.retouch.R.attr.fontVariationSettings, // 13
            org.litepal.R.attr.textAllCaps, // 14
            com.hugelettuce.video.retouch.R.attr.textLocale // 15
    };
    /**
     * Shares the contentInset ids with ACTION_BAR_ATTRS but at other positions; for example,
     * contentInsetStart is 9 here and 7 there.
     */
    public static final int[] TOOLBAR_ATTRS = new int[]{
            android.R.attr.gravity, // 0
            android.R.attr.minHeight, // 1
            com.hugelettuce.video.retouch.R.attr.buttonGravity, // 2
            org.litepal.R.attr.collapseContentDescription, // 3
            org.litepal.R.attr.collapseIcon, // 4
            org.litepal.R.attr.contentInsetEnd, // 5
            com.hugelettuce.video.retouch.R.attr.contentInsetEndWithActions, // 6
            org.litepal.R.attr.contentInsetLeft, // 7
            org.litepal.R.attr.contentInsetRight, // 8
            org.litepal.R.attr.contentInsetStart, // 9
            com.hugelettuce.video.retouch.R.attr.contentInsetStartWithNavigation, // 10
            org.litepal.R.attr.logo, // 11
            org.litepal.R.attr.logoDescription, // 12
            org.litepal.R.attr.maxButtonHeight, // 13
            com.hugelettuce.video.retouch.R.attr.menu, // 14
            org.litepal.R.attr.navigationContentDescription, // 15
            org.litepal.R.attr.navigationIcon, // 16
            org.litepal.R.attr.popupTheme, // 17
            org.litepal.R.attr.subtitle, // 18
            org.litepal.R.attr.subtitleTextAppearance, // 19
            org.litepal.R.attr.subtitleTextColor, // 20
            org.litepal.R.attr.title, // 21
            com.hugelettuce.video.retouch.R.attr.titleMargin, // 22
            org.litepal.R.attr.titleMarginBottom, // 23
            org.litepal.R.attr.titleMarginEnd, // 24
            org.litepal.R.attr.titleMarginStart, // 25
            org.litepal.R.attr.titleMarginTop, // 26
            org.litepal.R.attr.titleMargins, // 27
            org.litepal.R.attr.titleTextAppearance, // 28
            org.litepal.R.attr.titleTextColor // 29
    };
    /**
     * Holds the framework theme id at 0 and a non-framework theme id at 4. These are two distinct
     * ids, each with its own index.
     */
    public static final int[] VIEW_BACKGROUND_ATTRS = new int[]{
            android.R.attr.theme, // 0
            android.R.attr.focusable, // 1
            org.litepal.R.attr.paddingEnd, // 2
            org.litepal.R.attr.paddingStart, // 3
            org.litepal.R.attr.theme // 4
    };
    public static final int[] VIEW_STUB_LAYOUT_ATTRS = new int[]{
            android.R.attr.background, // 0
            org.litepal.R.attr.backgroundTint, // 1
            org.litepal.R.attr.backgroundTintMode // 2
    };
    public static final int[] VIEW_STUB_COMPAT_ATTRS = new int[]{
            android.R.attr.id, // 0
            android.R.attr.layout, // 1
            android.R.attr.inflatedId // 2
    };

    /**
     * Another instance created when the class loads; it behaves exactly like INSTANCE because all
     * state lives in static fields.
     */
    public static final ChaCha20Poly1305Serialization serializer =
            new ChaCha20Poly1305Serialization();
    public static final IndexedHandler keyAdapter = new IndexedHandler(2);
    public static final IndexedCallback parameterAdapter = new IndexedCallback(1);
    /**
     * The same stateless class exposed under the parser role, interchangeable with INSTANCE and
     * serializer.
     */
    public static final ChaCha20Poly1305Serialization parser =
            new ChaCha20Poly1305Serialization();

    /**
     * Looks up the concrete serializer for className through the given polymorphic base and never
     * returns null, because a failed lookup always throws SerialException. The message depends on
     * className: null means no class discriminator was read, while a non-null name means that
     * class has no registered serializer under the base class.
     */
    public static final SerialStrategy findPolymorphicSerializer(PolymorphicBase polymorphicSerializer, CompositeReader decoder, String className) {
        SerialStrategy found = polymorphicSerializer.findSerializer(decoder, className);
        if (found == null) {
            TypeRef baseClass = polymorphicSerializer.baseClass();
            // Suffix shared by both messages; for a base class whose simple name is Shape it reads
            // in the scope of 'Shape'.
            String scope = "in the scope of '" + baseClass.simpleName() + "'";
            // The unknown-class text quotes className twice along with the base class name. It
            // tells the reader to mark the class @Serializable and the base class sealed and
            // @Serializable, or else to register the serializer explicitly in a SerializersModule.
            throw new SerialException(className == null ?
                    androidx.activity.z.a("Class discriminator was missing and no default polymorphic serializers were registered ", scope) :
                    BuilderFinisher.finish(BuilderStarter.start("Class '", className, "' is not registered for polymorphic serialization ", scope, ".\nTo be registered automatically, class '").append(className).append("' has to be '@Serializable', and the base class '").append(baseClass.simpleName()).append("' has to be sealed and '@Serializable'.\nAlternatively, register the serializer for '"), className, "' explicitly in a corresponding SerializersModule."));
        }
        return found;
    }

    /**
     * Reads the key size from the registry's current flags, casts it to int and boxes it, so
     * callers get an Integer whatever numeric type keySize returns.
     */
    @Override // ValueSupplier
    public final Object get() {
        FlagSet flagSet = FlagSets.current;
        return Integer.valueOf((int) Registry.instance.flags().keySize());
    }

    /**
     * Casts the object to KeyMaterial and releases it. Any other type throws ClassCastException,
     * and null throws NullPointerException.
     */
    @Override // Wiper
    public final void wipe(Object obj) {
        ((KeyMaterial) obj).release();
    }

    /**
     * The result depends only on the template's output prefix type. The key format is checked for
     * well-formedness, but none of its contents reach the returned parameters.
     */
    @Override // ParametersParser
    public final Parameters parseParameters(KeyParametersProto keyParametersProto) throws GeneralSecurityException {
        // The argument must be a SerializedKeyProto; otherwise the cast throws ClassCastException
        // before any check runs.
        SerializedKeyProto serialized = (SerializedKeyProto) keyParametersProto;
        ByteValue typeUrlBytes = ChaChaProtoSerialization.typeUrlBytes;
        // A template for any other key type is rejected with IllegalArgumentException, which is
        // unchecked and not a GeneralSecurityException. Callers that catch only the declared
        // exception will not catch it.
        if (!serialized.template.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key")) {
            throw new IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305ProtoSerialization.parseParameters: ".concat(String.valueOf(serialized.template.getTypeUrl())));
        }
        try {
            // parsed only to validate the key format
            ChaCha20Poly1305KeyFormat.parseFrom(serialized.template.getValue(), ExtensionRegistry.empty);
        } catch (ProtoParseException e) {
            // Wraps the protobuf parse failure in the declared checked exception and keeps the
            // original as the cause.
            throw new GeneralSecurityException("Parsing ChaCha20Poly1305Parameters failed: ", e);
        }
        // The output prefix type picks the variant, which is the only value passed to
        // ChaChaParameters.
        ChaChaVariant variant = ChaChaProtoSerialization.toVariant(serialized.template.getOutputPrefixType());
        return new ChaChaParameters(variant);
    }
}
