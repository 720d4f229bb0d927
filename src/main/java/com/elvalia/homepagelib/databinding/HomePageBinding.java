/*
 * Finds the home page's views once at construction and wraps the header, footer and side groups in
 * Buttons. setHomePageState resolves the mode's text color once, lets each group show or hide
 * itself, toggles the cover button and fills the bottom row. applyButton is the one place a
 * ButtonConfig reaches a TextView, shared by the bottom row and every group. The last state passed
 * in is kept for getHomePageState.
 */
package com.elvalia.homepagelib.databinding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.homepagelib.ButtonConfig;
import com.elvalia.homepagelib.HeaderViewPager;
import com.elvalia.homepagelib.HomePageState;
import com.elvalia.homepagelib.R;

import java.util.List;

/** Binding of view_home_page: the home page state goes onto the button groups as it is set. */
public class HomePageBinding extends ViewDataBinding {
    public final HeaderViewPager viewPagerHeader;
    public final Buttons headerButtons;
    public final Buttons footerButtons;
    public final Buttons sideButtons;
    public final TextView bottomButtonOne;
    public final TextView bottomButtonTwo;
    public final TextView bottomButtonThree;
    public final TextView bottomButtonFour;
    public final ViewGroup cardViewPromo;
    public final AppCompatImageView imageViewPromotedApp;
    public final TextView textViewPromotedAppName;
    public final View coverButton;
    public final RecyclerView recyclerViewStories;
    public final View storyContainer;
    public final View layoutPromotedApps;
    public final View layoutAdmobNativeExit;
    public final View layoutStories;

    /**
     * The last state given to setHomePageState; null until the first call.
     */
    private HomePageState homePageState;

    public HomePageBinding(View root) {
        // No binding component and no observed fields, so nothing rebinds by itself: state reaches
        // the views only through setHomePageState.
        super(null, root, 0);
        viewPagerHeader = root.findViewById(R.id.viewPagerHeader);
        headerButtons = new Buttons(root.findViewById(R.id.headerButtons));
        footerButtons = new Buttons(root.findViewById(R.id.footerButtons));
        sideButtons = new Buttons(root.findViewById(R.id.sideButtons));
        bottomButtonOne = root.findViewById(R.id.bottomButtonOne);
        bottomButtonTwo = root.findViewById(R.id.bottomButtonTwo);
        bottomButtonThree = root.findViewById(R.id.bottomButtonThree);
        bottomButtonFour = root.findViewById(R.id.bottomButtonFour);
        cardViewPromo = root.findViewById(R.id.cardViewPromo);
        imageViewPromotedApp = root.findViewById(R.id.imageViewPromotedApp);
        textViewPromotedAppName = root.findViewById(R.id.textViewPromotedAppName);
        coverButton = root.findViewById(R.id.coverButton);
        recyclerViewStories = root.findViewById(R.id.recyclerViewStories);
        // The story circles run in one horizontal, non-reversed row.
        recyclerViewStories.setLayoutManager(new LinearLayoutManager(root.getContext(), RecyclerView.HORIZONTAL, false));
        storyContainer = root.findViewById(R.id.storyContainer);
        layoutPromotedApps = root.findViewById(R.id.layoutPromotedApps);
        layoutAdmobNativeExit = root.findViewById(R.id.layoutAdmobNativeExit);
        layoutStories = root.findViewById(R.id.layoutStories);
    }

    /** Shows the group of each layout type that has a state, and the footer from the extra config. */
    public void setHomePageState(HomePageState state) {
        homePageState = state;
        // The mode's color resource is resolved to a color int once and shared by every button in
        // every group and in the bottom row.
        int textColor = ContextCompat.getColor(getRoot().getContext(), state.getMode().getColorRes());
        headerButtons.apply(state.getTypeAState() != null ? state.getTypeAState().getConfig().getButtons() : null, textColor);
        footerButtons.apply(state.getTypeBState() != null ? state.getTypeBState().getConfig().getButtons() : null, textColor);
        sideButtons.apply(state.getTypeCState() != null ? state.getTypeCState().getConfig().getButtons() : null, textColor);
        // The cover shows only when the type A state exists and its config asks for it; a missing
        // type A state hides it.
        coverButton.setVisibility(state.getTypeAState() != null && state.getTypeAState().getConfig().getHasCover() ? View.VISIBLE : View.GONE);
        TextView[] bottom = {bottomButtonOne, bottomButtonTwo, bottomButtonThree, bottomButtonFour};
        // The extra config must hold at least four buttons, one per bottom view in order; entries
        // past the fourth are ignored.
        List<ButtonConfig> footer = state.getExtra().getButtons();
        for (int i = 0; i < bottom.length; i++) {
            applyButton(bottom[i], footer.get(i), textColor);
            // Every bottom button reads the same flag, so all four show or hide together.
            bottom[i].setVisibility(state.getExtra().isVisible() ? View.VISIBLE : View.GONE);
        }
    }

    public HomePageState getHomePageState() {
        return homePageState;
    }

    /**
     * The icon is drawn above the text; a title of 0 gives empty text; a null background leaves
     * the view's current background, so a reused view keeps an earlier one.
     */
    static void applyButton(TextView button, ButtonConfig config, int textColor) {
        Context context = button.getContext();
        button.setCompoundDrawablesWithIntrinsicBounds(0, config.getIcon(), 0, 0);
        button.setText(config.getTitle() != 0 ? context.getString(config.getTitle()) : "");
        button.setTextColor(textColor);
        if (config.getBackground() != null) {
            button.setBackgroundResource(config.getBackground().getDrawableRes());
        }
    }

    /** A group of buttons; the side main button is only in the header group. */
    public static final class Buttons {
        private final View group;
        public final TextView buttonSideMain;
        public final TextView buttonOne;
        public final TextView buttonTwo;
        public final TextView buttonThree;
        public final TextView buttonFour;

        /**
         * A group without a side main view leaves buttonSideMain null, which apply uses to pick
         * the button order.
         */
        Buttons(View group) {
            this.group = group;
            buttonSideMain = group.findViewById(R.id.buttonSideMain);
            buttonOne = group.findViewById(R.id.buttonOne);
            buttonTwo = group.findViewById(R.id.buttonTwo);
            buttonThree = group.findViewById(R.id.buttonThree);
            buttonFour = group.findViewById(R.id.buttonFour);
        }

        void apply(List<ButtonConfig> configs, int textColor) {
            // A null list hides the group and returns without touching its buttons, so they keep
            // their earlier content.
            group.setVisibility(configs != null ? View.VISIBLE : View.GONE);
            if (configs == null) {
                return;
            }
            // With a side main button it takes configs[0] and buttonOne to buttonFour take 1 to 4,
            // so such a group needs five configs; without it buttonOne takes configs[0] and four
            // are needed.
            TextView[] buttons = buttonSideMain != null
                    ? new TextView[]{buttonSideMain, buttonOne, buttonTwo, buttonThree, buttonFour}
                    : new TextView[]{buttonOne, buttonTwo, buttonThree, buttonFour};
            // Stops at the first button the group lacks: with no side main and no buttonThree,
            // only configs 0 and 1 are read and buttonFour is left as it was.
            for (int i = 0; i < buttons.length && buttons[i] != null; i++) {
                applyButton(buttons[i], configs.get(i), textColor);
            }
        }
    }
}
