/*
 * Lays out invitation channels, given as string resource ids, four per pager page, each slot
 * showing a label and an icon chosen from that id. Each page root is built fresh in
 * instantiateItem and removed in destroyItem. A click on a slot reaches the shared listener with
 * the resource id as the view's tag.
 */
package kr.co.rensafen.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.rensafen.R;

public class InvitationPagerAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	private View.OnClickListener itemClickListener;

	private ArrayList<Integer> items;

	/**
	 * Set once any slot is bound and never cleared, so every later page is added to the pager too.
	 */
	private boolean anyItemBound = false;

	public InvitationPagerAdapter(Context ctx, ArrayList<Integer> items) {
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	@Override
	public int getCount() {
		// Rounds up to whole pages: 5 items give 2 pages, 8 give 2, none give 0.
		return (items.size() % 4 != 0) ? (items.size() / 4 + 1) : (items.size() / 4);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.item_pager_send_invitation_line, null);
		LinearLayout pagerItem;
		TextView label;
		ImageView icon;
		int pos;
		for (int i = 0; i < 4; i++) {
			pagerItem = (LinearLayout) inflater.inflate(R.layout.item_pager_send_invitation, null);
			pagerItem.setClickable(true);
			label = (TextView) pagerItem.findViewById(R.id.txt_item);
			label.setClickable(false);
			icon = (ImageView) pagerItem.findViewById(R.id.img_item);
			icon.setClickable(false);

			// Slot index across pages, so page 1 slot 2 maps to item 6.
			pos = position * 4 + i;

			if (pos < items.size()) {
				int resId = items.get(pos);
				label.setText(inflater.getContext().getString(resId));
				// An id not listed here keeps the layout's default icon.
				switch (resId) {
					case R.string.message_for_invite:
						icon.setImageResource(R.drawable.icon_add_message);
						break;
					case R.string.facebook:
						icon.setImageResource(R.drawable.icon_add_facerbookmsg);
						break;
					case R.string.email:
						icon.setImageResource(R.drawable.icon_add_email);
						break;
					case R.string.whatsapp:
						icon.setImageResource(R.drawable.icon_add_whatsapp);
						break;
					case R.string.kakaotalk:
						icon.setImageResource(R.drawable.icon_add_kakao);
						break;
					case R.string.lineapp:
						icon.setImageResource(R.drawable.icon_add_line);
						break;
					case R.string.invite_by_other_apps:
						icon.setImageResource(R.drawable.icon_add_more);
						break;
				}

				pagerItem.setTag(resId);
				// The listener is read when the page is built, so setItemClickListener must come
				// before pages are instantiated to reach them.
				pagerItem.setOnClickListener(itemClickListener);

				anyItemBound = true;
			} else {
				// Empty trailing slots stay invisible rather than gone, keeping every slot the
				// same size.
				pagerItem.setVisibility(View.INVISIBLE);
			}

			pagerItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

			root.addView(pagerItem);
		}

		// The root is returned in either case, and isViewFromObject matches it against the pager's
		// children.
		if (anyItemBound) {
			((ViewPager) container).addView(root);	
		}

		return root;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
