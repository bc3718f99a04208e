/*
 * Draws an activity's visible menu items as a grid of icon-and-title cells inside a full-window
 * PopupWindow, with show and hide animations. One instance is shared through getInstance. Callers
 * set the activity, call prepare to create the item list and animations, call loadMenu to fill the
 * grid and set menuReady, and then call show or toggle. The animating flag, set here and by the
 * animation listeners and cleared by posted runnables, makes show, hide and item taps return early
 * during a transition. Tapping outside the grid hides the menu, while tapping a cell hides it and
 * forwards the item to the activity.
 */
package kr.co.rensafen.ui.setting;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.ViewUtils;

public class OptionMenuPopup implements View.OnClickListener {

    /**
     * volatile, paired with the double-checked lock in getInstance, lets other threads see a fully
     * built instance.
     */
    private static volatile OptionMenuPopup instance = null;

    /**
     * Inflates the views and receives the selected item. Setting it through setActivity with a
     * different activity forces the views to be rebuilt.
     */
    Activity activity;

    private View emptyView;
    private LinearLayout menuLayout;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Package-private so the dismiss and item-select runnables can close it.
     */
    PopupWindow popup;

    private List<MenuItem> menuItems;
    /**
     * True while a show or hide transition runs. show, hide and onItemSelected do nothing while it
     * is set.
     */
    boolean animating = false;

    /**
     * True until createPopup and buildLayout have built the window and content view for the
     * current activity, and set again by setActivity when the activity changes.
     */
    private boolean needsRebuild = true;
    /**
     * Set by loadMenu and cleared by show and the dismiss runnable, so each show needs a fresh
     * loadMenu first.
     */
    boolean menuReady = false;

    private OptionMenuPopup() {

    }

    public static OptionMenuPopup getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (OptionMenuPopup.class) {
                if (instance == null) {
                    instance = new OptionMenuPopup();
                }
            }
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance == null ? false : true;
    }

    /**
     * Must run before loadMenu, which clears the list created here. An empty menu returns false
     * and creates nothing, leaving loadMenu with no list. Each call replaces the list and both
     * animations.
     */
    public boolean prepare(Menu menu) {

        boolean result;

        if (menu.size() == 0) {
            // 메뉴항목이 들어 있지 않은 경우는 처리하지 않는다.
            result = false;
        } else {
            this.menuItems = new ArrayList<MenuItem>();
            this.showAnimation = AnimationUtils.loadAnimation(SessionManager.getContext(), R.anim.slide_up_for_option_menu);
            this.hideAnimation = AnimationUtils.loadAnimation(SessionManager.getContext(), R.anim.slide_down_for_option_menu);
            this.showAnimation.setAnimationListener(ListenerFactory.createAnimationListener(new OptionMenuShowAnimationListener(this)));
            this.hideAnimation.setAnimationListener(ListenerFactory.createAnimationListener(new OptionMenuHideAnimationListener(this)));

            result = true;
        }
        return result;
    }

    /**
     * Keeps only visible items, builds the popup and grid, and sets menuReady. It returns false in
     * both branches.
     */
    public boolean loadMenu(Menu menu) {
        if (menu.size() == 0) {
            // 메뉴항목이 들어 있지 않은 경우는 처리하지 않는다.
            return false;
        } else {
            this.menuItems.clear();
            for (int x = 0; x < menu.size(); x++) {
                MenuItem item = menu.getItem(x);
                if (item.isVisible()) {
                    this.menuItems.add(item);
                }
            }
            // createPopup must come before buildLayout, because buildLayout clears needsRebuild
            // and createPopup would then skip building a window for a new activity.
            createPopup();
            buildLayout();

            this.menuReady = true;
            return false;
        }
    }

    public void show() {
        // Nothing shows unless loadMenu ran since the last show and the grid has a row; a menu
        // whose items are all invisible builds zero rows and returns here.
        if (this.menuReady == false || (this.menuLayout != null && this.menuLayout.getChildCount() == 0)) {
            return;
        }
        if (this.animating == true) {
            return;
        }
        if (this.popup == null) {
            return;
        }
        try {
            // Placed at the window's top-left corner, the MATCH_PARENT popup covers the whole
            // window.
            this.popup.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
            this.menuLayout.startAnimation(showAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared whether or not showing succeeded, so the next show needs another loadMenu.
            this.menuReady = false;
        }
    }

    private void createPopup() {
        // Keeps the existing window until setActivity asks for a rebuild.
        if (this.needsRebuild == false) {
            return;
        }
        this.popup = new PopupWindow(this.activity.getApplicationContext());
        this.popup.setBackgroundDrawable(null);
        this.popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.popup.setAnimationStyle(R.anim.slide_down);
    }

    private void buildLayout() {
        // The content view is inflated once per activity, and later calls only refill menuLayout.
        if (this.needsRebuild == true) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            View contentView = inflater.inflate(R.layout.option_menu, null);
            this.emptyView = contentView.findViewById(R.id.option_menu_empty);
            this.menuLayout = (LinearLayout) contentView.findViewById(R.id.option_menu_view);
            this.emptyView.setOnClickListener(this);
            this.popup.setContentView(contentView);

            this.needsRebuild = false;
        }

        // option menu item 을 만든다.
        this.menuLayout.removeAllViews();
        // itemLayout is assigned at x == 0 before any addView, because 0 % columnCount is 0.
        LinearLayout itemLayout = null;
        // A new row starts whenever x is a multiple of the column count; for example, 5 items with
        // 3 columns give rows of 3 and 2, and 4 items give two rows of 2.
        int columnCount = getColumnCount(this.menuItems.size());
        for (int x = 0; x < this.menuItems.size(); x++) {
            if ((x % columnCount) == 0) {
                // 현재 row 에 모두 차면 새로운 layout 을 만든다.
                itemLayout = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.option_menu_row_layout, null);
                this.menuLayout.addView(itemLayout);
            }
            MenuItem item = this.menuItems.get(x);
            View itemView = createItemView(item);
            itemLayout.addView(itemView);
        }
    }

    /**
     * Every count other than 4, including 1 or 2, uses 3 columns, so a short last row just holds
     * fewer cells.
     */
    private int getColumnCount(int size) {
        /*
         * 항목의 개수가 4 개인 경우는 한 row 에 2 개씩 나열하기 위해서이고 이외에는 3개씩 나열 된다.
         */
        if (size == 4) {
            return 2;
        } else {
            return 3;
        }
    }

    private View createItemView(MenuItem item) {
        RelativeLayout itemView = (RelativeLayout) this.activity.getLayoutInflater().inflate(R.layout.optionmenu_item, null);
        // Each cell is 70 dp tall, converted to pixels, and has weight 1 within its row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(this.activity, 70), 1);
        itemView.setLayoutParams(layoutParams);
        ImageView image = (ImageView) itemView.findViewById(R.id.option_menu_item_image);
        image.setImageDrawable(item.getIcon());
        TextView text = (TextView) itemView.findViewById(R.id.option_menu_item_text);
        text.setText(item.getTitle());

        itemView.setOnClickListener(this);
        // The tag carries the MenuItem to onClick, which passes it to onItemSelected.
        itemView.setTag(item);
        return itemView;
    }

    /**
     * Sets animating first so repeated taps are ignored. It then posts the item runnable after the
     * hide animation's duration, so the popup closes and the activity receives the item only after
     * the animation has played.
     */
    public void onItemSelected(MenuItem item) {
        if (this.animating == true) {
            return;
        }
        this.animating = true;
        this.menuLayout.startAnimation(this.hideAnimation);
        this.menuLayout.postDelayed(new OptionMenuItemSelectRunnable(this, item), this.hideAnimation.getDuration());
    }

    /**
     * Passing the same activity keeps the built views. A different one makes the next loadMenu
     * create a new window and inflate a new layout.
     */
    public void setActivity(Activity activity) {
        if (this.activity != activity) {
            this.needsRebuild = true;
            this.activity = activity;
        }
    }

    /**
     * menuLayout must exist, so loadMenu has to have run. animating is not set here but by the
     * hide listener on event 0, and the dismiss runnable clears it.
     */
    public void hide() {
        if (this.animating == true) {
            return;
        }
        this.menuLayout.startAnimation(this.hideAnimation);
        this.menuLayout.postDelayed(new OptionMenuDismissRunnable(this), this.hideAnimation.getDuration());
    }

    public boolean isShowing() {
        return (this.popup != null && this.popup.isShowing() == true);
    }

    /**
     * Shows the menu only when the popup exists and is not currently showing; show still applies
     * its own checks.
     */
    public void toggle() {
        if (isShowing() == true) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        // The empty area around the grid closes the menu, and every other clicked view is an item
        // cell tagged with its MenuItem.
        switch (v.getId()) {
            case R.id.option_menu_empty:
                hide();
                break;

            default:
                onItemSelected((MenuItem) v.getTag());
                break;
        }
    }

}
