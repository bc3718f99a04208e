/*
 * Grid adapter for the user's own stickers, held by a SelfStickerManager, with an edit mode. In
 * edit mode each cell shows a delete button and plays a shaking animation. A long press on an
 * image toggles edit mode and rebinds the whole grid. A delete-button click removes the sticker
 * through SocialTaskQueue, the session connection and the in-memory manager, then evicts its
 * cached file. A view is reused only for the position its holder was created for, and live holders
 * are tracked so that clearHolders can unbind them.
 */
package kr.co.rensafen.sticker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.selfsticker.SelfStickerManager;
import kr.co.rensafen.selfsticker.StickerCache;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.library.Releasable;
import kr.co.rensafen.sticker.app.SelfStickerMenuActivity;
import kr.co.rensafen.sticker.model2.StickerItem;
import kr.co.rensafen.sticker.ui.StickerImage;

public class SelfStickerAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener, Releasable {
    Context context;
    View.OnClickListener clickListener;
    private boolean editMode = false;

    SelfStickerManager stickers;
    /**
     * Holds one holder per inflated cell. A holder is removed when its view is discarded for
     * another position, and all remaining holders are recycled in clearHolders.
     */
    private List<SelfStickerHolder> holders = new ArrayList<SelfStickerAdapter.SelfStickerHolder>();

    Animation shakeAnimation;
    public SelfStickerAdapter(Context context, SelfStickerManager stickers,
            View.OnClickListener clickListener) {
        super();
        this.context = context;
        this.clickListener = clickListener;
        this.stickers = stickers;

        shakeAnimation = AnimationUtils.loadAnimation(context,R.anim.shake_infinite);
        
    }

    @Override
    public int getCount() {
        return stickers.getCount();
    }

    @Override
    public Object getItem( int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    } 
    
    @Override
    public int getItemViewType(int position) {
            return 1;
    }
    
    @Override
    public int getViewTypeCount() {
        return 1;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        SelfStickerHolder s = null;

        // ConverView를 inflale해야 할 때 블록 (ConvertView가 없거나 ConvertView 사용시에 position이 상이한 경우)
        if ( v == null || v.getTag() == null || ((SelfStickerHolder)v.getTag()).position != position ) {
            if (v!=null && ((SelfStickerHolder)v.getTag()) != null) {
                // 방금 사용된 Convert View를 recycling 한다.(역할 : sticker에서 reference를 제거)
                SelfStickerHolder prev = (SelfStickerHolder)v.getTag();
                // The old holder is dropped and untagged without recycle, so clearHolders will no
                // longer touch it.
                holders.remove(prev);
                v.setTag(null);
            }

            LayoutInflater vi = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(R.layout.attach_chatroom_selfsticker_item, null);
            DebugLog.warn("jdoe", "convertView[%s]" + v.toString());
            holders.add(s = new SelfStickerHolder(v, position));
            v.setTag(s);
        }
        else { // Convert View를 inflate하지 않고 Holder만 MAPPING 해야하는 경우.
            s = (SelfStickerHolder)v.getTag();
        }

        // MAPPING 블록
        bindHolder(s, position);
        
        return v;
    }

    private void bindHolder(final SelfStickerHolder s, int position) {
        ImageView img = s.image;
        View deleteBtn = s.deleteButton;
        ProgressBar loading = s.progress;

        img.setOnClickListener(this.clickListener);
        deleteBtn.setOnClickListener(this);

        final StickerItem item = stickers.getSticker(position);
        DebugLog.warn("sticker", String.format(Locale.US, "> bind pos[%d] id[%d] view[%s]", position, item.getStickerNo(), img.toString()));
        // loadIntoView returns false when the image has to load asynchronously. In that case the
        // spinner shows and the image hides until SelfStickerImageCallback swaps them back.
        if ( !StickerImage.loadIntoView(img, item,new SelfStickerImageCallback(this, s))) {
            // 비동기로 로딩을 해야 하는 경우. 일단 우선 loading이 보이도록 처리한다.
            loading.setVisibility(View.VISIBLE);
            s.image.setVisibility(View.INVISIBLE);
        }

        img.setOnLongClickListener(this);
        // The image tag holds the StickerItem. The delete button tag holds the sticker number as
        // an Integer, which onClick unboxes.
        img.setTag(stickers.getSticker(position));
        deleteBtn.setTag(stickers.getSticker(position).getStickerNo());
        deleteBtn.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
        
        // The animation is restarted or cleared on every bind, so reused cells follow the current
        // mode.
        if (isEditMode()) {
            img.startAnimation(shakeAnimation);
        }
        else {
            img.clearAnimation();
        }
    }

    @Override
    public void release() {
        // Only the manager reference is dropped; views are freed separately through clearHolders.
        stickers = null;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean mode) {
        this.editMode = mode;
    }

    public void toggleEditMode()
    {
        editMode = !editMode;
    }
    
    @Override
    public boolean onLongClick(View v) {
        // toggle edit mode
        toggleEditMode();
        // A full rebind lets every cell show or hide its delete button and animation.
        notifyDataSetChanged();
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.icon_delete:
            deleteSticker(((Integer)v.getTag()).intValue());
            // This is checked after the deletion, so edit mode is turned off when the count
            // reported at that point is 1.
            if (getCount() == 1) {
                setEditMode(false);
            }
            break;
        default:
            if(editMode) {
                toggleEditMode();
                this.notifyDataSetChanged();
            }
            else {
                Intent startEditIntent = new Intent(this.context,SelfStickerMenuActivity.class);
                context.startActivity(startEditIntent);
            }
        }
    }
    
    /**
     * Order of steps: queue the delete with a no-op callback, tell the connection, remove the
     * sticker from the manager singleton, evict the cached file only if an item was found, then
     * rebind.
     */
    private void deleteSticker(int no) {
        SocialTaskQueue.deleteSticker(no, new EmptyImageCallback(this));
        SessionManager.getConnection().deleteSticker(no);
      
        // in memory
        StickerItem item = SelfStickerManager.getInstance().removeById(no);
        if (item != null) {
            StickerCache.evict(item.getFileName());
        }
        
        notifyDataSetChanged();
    }

    /**
     * Leaves holders null, so call this only once the grid will no longer build cells.
     */
    public void clearHolders() {
        if (holders != null) {
            for(SelfStickerHolder h : holders) {
                h.recycle();
            }
            holders.clear();
            holders = null;
        }
    }

    static class SelfStickerHolder {

        /**
         * The position this holder was created for. It never changes, and getView compares it to
         * decide whether a view can be reused.
         */
        private int position;
        ImageView image;
        ProgressBar progress;
        private View deleteButton;

        private SelfStickerHolder(View v, int position) {
            this.image = (ImageView) v.findViewById(R.id.chatroom_sticker_image);
            this.progress = (ProgressBar) v.findViewById(R.id.sticker_loading);
            this.deleteButton = v.findViewById(R.id.icon_delete);
            this.position = position;
        }

        /**
         * The fields are set to null, which the image callback checks so that late results are
         * ignored.
         */
        private void recycle() {
            if (image != null) {
                ViewUtils.unbindView(image);
                image = null;
            }
            if (progress != null) {
                ViewUtils.unbindView(progress);
                progress = null;
            }
            if (deleteButton != null) {
                ViewUtils.unbindView(deleteButton);
                deleteButton = null;
            }
        }
    }
}
