/*
 * Shows a list of ResourceBitmap items as image views. Before anything is shown, it removes from
 * that list every item whose resource id appears in EmoticonManager's category ids. Each view
 * carries its item as a tag, along with the shared click and touch listeners.
 */
package kr.co.rensafen.sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.Content.ResourceBitmap;
import kr.co.rensafen.R;
import kr.co.rensafen.emoticon.EmoticonManager;

public class EmoticonAdapter extends BaseAdapter {

    private Context context;
    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;

    private List<ResourceBitmap> items;

    public EmoticonAdapter(Context context, List<ResourceBitmap> items,
            View.OnClickListener clickListener,
            View.OnTouchListener touchListener
    ) {
        super();
        this.context = context;
        // The list is kept and changed in place by removeOwnedItems, so the caller's list shrinks
        // as well. It must be an ArrayList for the clone cast.
        this.items = items;
        this.clickListener = clickListener;
        this.touchListener = touchListener;

        removeOwnedItems();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem( int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    } 

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if ( v == null) {
            LayoutInflater vi = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.attach_chatroom_emoticon_item, null);
            // The touch listener is attached once per inflated view, while the tag and click
            // listener are set again on every bind.
            v.setOnTouchListener(touchListener);
        }
        bindView(v, position);
        return v;
    }

    private void bindView(View v, int position) {
        // View에 Tag로 아이템을 저장
        ResourceBitmap item = this.items.get(position);
        v.setTag(item);
        
        // View의 ImageView에 Bitmap을 bind
        Bitmap resource = item.getBitmap(context);
        ((ImageView) v).setImageBitmap(resource);

        // View뷰의 Onclick리스너를 bind
        v.setOnClickListener(clickListener);
    }
    
    private void removeOwnedItems() {
        List<Integer> ownedList = EmoticonManager.getInstance().getCategoryIds();
        
        // Iterating a shallow clone lets items.remove change the real list without breaking the
        // loop. Example: ids 3,5,7 with owned [5] leave 3,7.
        List<ResourceBitmap> clonedList = (List<ResourceBitmap>)((ArrayList<ResourceBitmap>)items).clone(); 
                
        for(ResourceBitmap item : clonedList) {
            if(ownedList.contains(item.getResourceId()) == true) {
                items.remove(item);
            }
        }
    }

}
