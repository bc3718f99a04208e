/*
 * Hosts a BrandListFragment under a custom title, passing the launching intent's extras to the
 * fragment as its arguments.
 */
package kr.co.rensafen.ui.brand;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.LockedFragmentActivity;
import kr.co.rensafen.ui.TitleLayer;

/**
 * 브랜드 전체 버디리스트를 보여주는 액티비티이다.
 */
public class ShowAllBrandListActivity extends LockedFragmentActivity {

		TitleLayer titleLayer;
		private String[] fragmentTags = { "brand" };
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.activity_show_all_brand_list);
			// Only sets up the title and the brand fragment, then calls initExtras, which is
			// empty.
			showForcedUpgradePopup();
		}


		private void showForcedUpgradePopup() {

			showBrandFragment();
			initExtras();
		}
		
		private void showBrandFragment() {
			TitleLayer.enableCustomTitle(this, R.layout.g_title);
			titleLayer = new TitleLayer(this);
			titleLayer.bindTitleContainer(this);
			titleLayer.setTitle("BrandBuddy");
			
			FragmentManager fm = getSupportFragmentManager();
			// Looks the fragment up by its tag so an instance that already exists is reattached
			// rather than added a second time.
			BrandListFragment brandListFragment = (BrandListFragment) fm.findFragmentByTag(fragmentTags[0]);
	
			FragmentTransaction transaction = fm.beginTransaction();
			if (brandListFragment == null) {
				brandListFragment = BrandListFragment.newInstance(getIntent().getExtras());
				transaction.add(R.id.ly_picker_container_brand, brandListFragment, fragmentTags[0]);
			} else {
				transaction.attach(brandListFragment);
			}
			// commit schedules the transaction; the fragment's view is created afterwards, not
			// during this call.
			transaction.commit();
		}

		@Override
		public void onContactIdReceived(String sender) {
		}

		private void initExtras() {
		}
		
	
}
