/*
 * Builds one ImagePagerFragment per source item for a view pager. The item and the adapter's view
 * mode choose the factory, the shown file name and the media type. View mode 7 uses the tictocbox
 * factory. Otherwise, video items show a thumbnail name and also carry the real file name and
 * message. Because getItemPosition always answers POSITION_NONE, a data change rebuilds every
 * page. Once the source is cleared, the count is zero and getItem returns null.
 */
package kr.co.rensafen.social.album;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.gallery.GalleryItem;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    private int viewMode;
    private GalleryDataSource dataSource;

    public GalleryPagerAdapter(FragmentManager fm, GalleryDataSource source, int viewMode) {
        super(fm);
        this.viewMode = viewMode;
        this.dataSource = source;
    }

    @Override
 	public int getItemPosition(Object object) {
 		 return POSITION_NONE;
 	}

    @Override
    public Fragment getItem(int position) {
        ImagePagerFragment fragment = null;

        if (dataSource != null) {
            GalleryItem item = dataSource.getItem(position);
            DebugLog.trace("GALLERY", String.format(Locale.US,
                    "GalleryPagerAdapter::getItem [position=%d][fileName=%s]", position,
                    item.getFileName()));
            // Only view mode 4 starts playback automatically.
            boolean autoPlay = viewMode == 4 ? true : false;
            if (viewMode == 7) {
                fragment = ImagePagerFragment.newTictocboxInstance(item.getTictocboxId(),
                        item.getRootPath(), item.getFileName(), viewMode, item.getSrcPath(),
                        autoPlay);
            } else {

                String srcFileName = item.getFileName();
                int mediaType = item.getMediaType();
                // In view modes 6 and 3 the shown name is derived from the file name, e.g.
                // clip.mp4 becomes V_T_clip. Mode 3 does this for type 3 items and then treats
                // them as type 6. Any other type 6 item uses its thumbnail name.
                if (mediaType == 6
                		&& viewMode == 6) {
                    srcFileName = "V_T_" + item.getFileName().replace(".mp4", "");
                } else if (mediaType == 3
                		&& viewMode == 3) {
                	srcFileName = "V_T_" + item.getFileName().replace(".mp4", "");
                	mediaType = 6;
                } else if (mediaType == 6) {
                	srcFileName = item.getThumbName();
                }
                fragment = ImagePagerFragment.newInstance(item.getRootPath(), srcFileName, viewMode,
                        item.getSrcPath(), autoPlay, mediaType);
                // Video pages keep the real media file name and the message alongside the
                // thumbnail name.
                if (mediaType == 6) {
                    fragment.setMediaFileName(item.getFileName());
                    fragment.setMessage(item.mDataMessage);
                }
                if (item.mDataMessage != null) {
                    fragment.setContentId(item.mDataMessage.getFileID());
                }
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (dataSource != null) {
            // With maximumCount fixed at 0, the result always equals the source count: 0 when the
            // source is empty, otherwise the count minus 0.
            int commitState = dataSource.getCount();
            int maximumCount = 0;
            if (commitState == 0) {
                count = commitState;
            } else if ((dataSource.getCount() - maximumCount) >= 0) {
                count = dataSource.getCount() - maximumCount;
            }
        }
        return count;
    }

    public void clearDataSource() {
        this.dataSource = null;
    }

}
