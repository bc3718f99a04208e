/*
 * Builds and tracks a row of category tabs, one for each installed sticker pack id that the
 * emoticon StickerManager singleton reports. reloadCategories fills categoryNames from the
 * manager. After setContainer, refreshTabs inflates a tab per name through createTab and adds it
 * to both the container and tabViews. A tab click stores the tab's position in selectedIndex,
 * deselects every tab in tabViews, selects the clicked one and passes the view on to the supplied
 * listener. removeCategory hides a pack and rebuilds the tabs, adjusting selectedIndex so it still
 * points at the same tab.
 */
package kr.co.rensafen.sticker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;

public class CategoryTabController implements View.OnClickListener {

    private Context context;
    private View.OnClickListener listener;

    private kr.co.rensafen.emoticon.StickerManager categoryManager;
    
    private List<String> categoryNames;
    private List<View>  tabViews;
    private List<String> categories;
    private ViewGroup   container;
    /**
     * A value of -1 means no tab has been chosen yet; createTab then selects position 1 by
     * default, not position 0.
     */
    private int selectedIndex = -1;

    private static class CategoryTabHolder {
        public ImageView icon;
        public String name;

        public CategoryTabHolder(View v, String name) {
            this.icon = (ImageView) v.findViewById(R.id.sticker_category_tab_button);
            this.name = name;
        }
    }
    
    public CategoryTabController(Context context, View.OnClickListener listener) {
        super();

        this.context = context;
        this.listener = listener;
        initialize();
    }
    
    private void initialize() {
        categoryNames = new ArrayList<String>();
        tabViews = new ArrayList<View>();
        
        categoryManager = kr.co.rensafen.emoticon.StickerManager.getInstance();
        kr.co.rensafen.storage.resource.StickerManager.getInstance();
        
        reloadCategories();
    }
    
    /**
     * categoryNames receives the pack ids in the order the manager returns them, and categories
     * keeps the returned list itself. Tabs already in the container stay unchanged until
     * refreshTabs runs.
     */
    public void reloadCategories() {
        categoryNames.clear();
        categories = categoryManager.getInstalledPackIds();
        for (String t : categories)
        {
            categoryNames.add(t);
        }
    }
    
    public int categoryCount() {
        return this.categoryNames.size();
    }

    /**
     * position must be in 0..categoryCount()-1, or get throws. The plain tag holds the pack name,
     * and the keyed tag holds the Integer position that onClick reads back.
     */
    public View createTab(int position) {
        LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.sticker_category_tab, null);
        String category = this.categoryNames.get(position);

        CategoryTabHolder holder = new CategoryTabHolder(v, category);
        
        v.setTag(holder.name);
        v.setTag(R.layout.sticker_category_tab, Integer.valueOf(position));
        v.setOnClickListener(this);
        // The icon is always bound with selected=false; selection is shown only through the view's
        // selected state.
        bindTab(holder, position, false);


        // With nothing chosen yet, only the second tab starts selected. For example, with three
        // packs and selectedIndex -1, only index 1 is marked.
        if (selectedIndex == -1 && position == 1) {
            v.setSelected(true);
        }
        else if (position == selectedIndex) { // 이전에 선택되었던 탭일 경우
            v.setSelected(true); // 새로 생성 된 View에 Selected 속성 적용
        }

        return v;
    }
    
    public void refreshTabs( ) {
        // setContainer must have been called first, because container is used directly here.
        container.removeAllViews();
        tabViews.clear();
       
        for(int i = 0; i < categoryCount();i++) {
            // Added in index order so child i matches categoryNames i. Only these tabs are kept
            // in tabViews; the detached view from selectTab is not.
            View tab = createTab(i);
            tabViews.add(tab);
            container.addView(tab,i);
        }
        
    }
    
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    private void bindTab(CategoryTabHolder holder, int position, boolean selected) {
        String category = this.categoryNames.get(position);
        
        Drawable icon = categoryManager.getStickerDrawable(category, selected);

        holder.icon.setImageDrawable(icon);
    }
    
    @Override
    public void onClick(View v) {
        // 이전에 선택되었던 탭을 바꾸어 주기 위해서 인덱스를 저장해둠
        selectedIndex = ((Integer)v.getTag(R.layout.sticker_category_tab)).intValue();
        
        //deselect all
        deselectAll();

        // then select it.
        v.setSelected(true);
        
        
        this.listener.onClick(v);
    }
    
    private void deselectAll() {
        for(View t: tabViews) {
            t.setSelected(false);
        }
    }
    
    /**
     * Leaves categoryNames, tabViews and container null, so this must be the last call on the
     * controller.
     */
    public void release() {
        if (categoryNames != null) {
            categoryNames.clear();
            categoryNames = null;
        }
        if (tabViews != null) {
            for (View v : tabViews) {
                ViewUtils.unbindView(v);
            }
            tabViews.clear();
            tabViews = null;
        }
        if (container != null) {
            ViewUtils.unbindView(container);
            container = null;
        }
    }

    /**
     * The tab built here is never added to the container or to tabViews. All kept tabs are
     * deselected, so none of them shows as selected until refreshTabs rebuilds them using the new
     * selectedIndex.
     */
    public void selectTab(int position) {
        selectedIndex = position;
        deselectAll();
        View toBeSelected = createTab(position);
        toBeSelected.setSelected(true);
        this.listener.onClick(toBeSelected);
    }

    public void removeCategory(String no) {
        int removedIndex = categoryNames.indexOf(no);
        categoryNames.remove(no);
        // Shifting keeps the same tab selected. Example: for [a,b,c] with c selected at 2,
        // removing a gives [b,c] and selectedIndex 1. If the selected tab itself is removed, the
        // index stays the same, so the next tab slides into it.
        if (removedIndex != -1 && removedIndex < selectedIndex) {
            selectedIndex--;
        }
        categoryManager.hidePack(no);
        refreshTabs();
    }
}
