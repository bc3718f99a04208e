/*
 * Shows one page of an album pager: an image, or a video preview with a play button, inside a
 * PinchViewer. onCreateView and setMenuVisibility choose a load path by albumType, preview mode
 * and visibility. loadImageFromFile either uses the bitmap cache or queues an ImageLoaderThread
 * job that reports to FileLoadListener. That listener may call loadImageFromServer, whose
 * TransferItem reports to ServerDownloadListener, which then re-reads the downloaded file from
 * disk. The loadingFromDisk, loadingFromServer, loadSource and destroyed fields are shared with
 * both listeners, and onDestroyView uses them to decide which background jobs to cancel.
 */
package kr.co.rensafen.social.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class ImagePagerFragment extends Fragment implements GestureDetector.OnGestureListener,
		View.OnClickListener {

	PinchViewer viewer;// 이미지 뷰 이미지일 경우 쓰기 위한 것 해당 프레그먼트 이미지 보여주기
	GestureDetector gestureDetector;// 터치가 어떤식으로 일어났는지 판단하기 위한 객체

	/**
	 * Read from the "position" argument, which neither factory stores, so Bundle.getInt yields 0
	 * unless a caller adds it.
	 */
	int position = -1;

	/**
	 * Set in onCreateView. The values handled are 0, 3, 5, 6 and 7 for normal pages and 4 and 5 in
	 * preview mode. 7 means tictocbox, as isTictocboxAlbum shows.
	 */
	int albumType = 0;
	/**
	 * Holds one of the LOAD_SOURCE_* constants. setMenuVisibility compares it with ORIGINAL to
	 * avoid queuing the original twice.
	 */
	int loadSource = -1;// 현재 표시된 이미지 종류 (썸네일/원본)

	boolean loadingFromDisk = false;// 디스크에서 파일정보를 받을 것인지 여부
	boolean loadingFromServer = false;// 서버에서 로딩 중인지 여부

	boolean destroyed = false;// 뷰가 파괴되었는지 여부
	boolean longPressBlocked = false;// 롱프레스때 외부에 프로그램 실행시킬 시
									// 방지장치
	boolean serverAvailable = true;// 서버에서 받을 수 있는지 여부 확인

	private boolean previewMode = false;// 미리보기 모드 여부

	/**
	 * 6 is treated as video: the play button is shown and no "T_" thumbnail pass is made. Defaults
	 * to 1 when the argument is absent, as with newTictocboxInstance.
	 */
	int mediaType = 1;// 이미지 타입인지 동영상 타입인지 구분자

	private String rootDirectory;// 루트 경로
	private String mediaFileName;// 재생할 미디어 파일명
	/**
	 * Used in onClick only when it is above 0, to find the file through
	 * FileManager.getFilePathFromMediaId if the named file is missing.
	 */
	private long contentId;// 플레이바 있는애들 용 MediaStore

	private DataMessage message;// 연결된 메시지
	
	private ImageView playButton;// 비디오 재생을 위한 버튼

	/**
	 * Read only when albumType is 7. ServerDownloadListener uses it as the record _id.
	 */
	int tictocboxId = -1;// 틱톡박스 ID
	MessageStateCallback downloadListener;// 서버 다운로드 리스너
	ResultCallback loadListener;// 디스크에서 파일을 읽어올때 쓰이는 리스너

	/**
	 * Everything is kept in the arguments bundle, so it survives the framework recreating the
	 * fragment.
	 */
	public static ImagePagerFragment newInstance(String rootDir,
			String fileName, int albumType, String srcPath, boolean isPreview,
			int mediaType) {
		ImagePagerFragment f = new ImagePagerFragment();

		Bundle args = new Bundle();
		args.putString("rootPath", rootDir);
		args.putString("fileName", fileName);
		args.putInt("albumType", albumType);
		args.putString("srcPath", srcPath);
		args.putBoolean("isPreview", isPreview);
		args.putInt("mediaType", mediaType);
		f.setArguments(args);

		return f;
	}

	/**
	 * Stores tictocboxId but no mediaType, so such pages always use the default mediaType of 1.
	 */
	public static ImagePagerFragment newTictocboxInstance(int tictocboxId,
			String rootDir, String fileName, int albumType, String srcPath,
			boolean isPreview) {
		ImagePagerFragment f = new ImagePagerFragment();

		Bundle args = new Bundle();
		args.putString("rootPath", rootDir);
		args.putString("fileName", fileName);
		args.putInt("albumType", albumType);
		args.putString("srcPath", srcPath);
		args.putBoolean("isPreview", isPreview);
		args.putInt("tictocboxId", tictocboxId);
		f.setArguments(args);

		return f;
	}

	/**
	 * Reads the field set in onCreateView, so it returns false before the view exists.
	 */
	final boolean isTictocboxAlbum() {
		return (this.albumType == 7);
	}

	/**
	 * Both listeners are bound to this instance before any load can start.
	 */
	public ImagePagerFragment() {
		downloadListener = new ServerDownloadListener(this);
		loadListener = new FileLoadListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.pinch_viewer, container, false);
		Bundle args = getArguments();
		position = args.getInt("position");
		albumType = args.getInt("albumType");

		previewMode = args.getBoolean("isPreview", false);
		mediaType = args.getInt("mediaType",
				1);

		if (albumType == 7) {

			tictocboxId = args.getInt("tictocboxId");

		}

		gestureDetector = new GestureDetector(this);
		// The inflated layout root must be a PinchViewer, otherwise this cast throws.
		viewer = (PinchViewer) v;
		// The host activity must be a GalleryActivity.
		viewer.attach((GalleryActivity) getActivity());

		// mediaFileName is set through setMediaFileName, so this applies only when that setter ran
		// before view creation.
		if (!org.apache.commons.lang3.StringUtils.isEmpty(mediaFileName))
			viewer.clearListeners();

		viewer.setOnTouchListener(new GestureTouchListener(this));

		String rootDir = args.getString("rootPath");
		rootDirectory = rootDir;

		String fileName = args.getString("fileName");

		if (DebugLog.debugEnabled) {
			DebugLog.trace("GALLERY", String.format(
					"FlickingViewer::onCreateView [fileName=%s]", fileName));
		}

		if (!previewMode) {

			// Visible page: cases 0, 3 and 6 fall through to 7 and share the same load.
			if (this.getUserVisibleHint() == true) {

				switch (albumType) {

				case 0:
				case 3:
				case 6:

				case 7:
					
					
					// The thumbnail is queued first, then the original. For example, "a.jpg"
					// queues "T_a.jpg" and then "a.jpg". Video queues only the file itself. Both
					// results go to the one loadListener.
					if (mediaType != 6)
					loadImageFromFile(rootDir, "T_" + fileName, loadListener);

					loadImageFromFile(rootDir, fileName, loadListener);
					break;

				case 5:
					loadImages();
					break;
				}

			} else {
				// 보이지 않는 상태에서는 백그라운드로 파일을 읽어온다
				switch (albumType) {

				case 0:
				case 3:
				case 6:
				case 7:
					// Hidden page: LoadFileTask loads the original if it exists and otherwise the
					// thumbnail. Album types not listed load nothing.
					new LoadFileTask(rootDir, fileName).execute();
					break;

				case 5:
					loadImages();
					break;
				}

			}
		} else {
			// Preview mode handles only album types 4 and 5.
			switch (albumType) {

			case 4:
				new LoadFileTask(rootDir, fileName).execute();
				break;
			case 5:
				loadImages();
				break;
			}
		}

		playButton = (ImageView) v.findViewById(R.id.pinchView_play);
		
		// The play button is shown only for mediaType 6. Its clicks go to onClick.
		if (mediaType != 6) {

			playButton.setVisibility(View.GONE);

		} else {

			playButton.setVisibility(View.VISIBLE);

		}

		playButton.setOnClickListener(this);

		return v;
	}

	// 미디어 앨범: 썸네일은 캐시에 있으면 바로 쓰고, 원본은 디스크에서 읽어온다
	private void loadImages() {
		// Returns silently when the fragment has no arguments.
		if (getArguments() != null) {
			// Set before queuing so that onDestroyView's disk-cancel branch runs if the page is
			// torn down.
			loadingFromDisk = true;
			Bundle args = getArguments();
			String rootDir = args.getString("rootPath");
			String fileName = args.getString("fileName");
			String thumbName = "T_" + fileName;

			// The cache key here is the directory plus the name, for example "/x/" + "T_a.jpg".
			if (FileManager.getBitmapCache().isLoaded(rootDir + thumbName)) {
				// 1 is LOAD_SOURCE_THUMBNAIL_IMAGE.
				setImageOnUiThread(thumbName,
						FileManager.getBitmapCache().get(rootDir + thumbName),
						1);
			} else {
				ImageLoaderThread.loadNamedImageTask(thumbName, rootDir,
						new CacheLoadTask(this, null, rootDir, fileName, Integer.valueOf(0)));
			}

			// The original is queued whether or not the thumbnail was in the cache.
			ImageLoaderThread.loadNamedImageTask(fileName, rootDir,
					new FileDecodeTask(this, null, rootDir, fileName, Integer.valueOf(0)));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// 화면에 보일 때 원본 이미지를 불러온다
	@Override
	public void setMenuVisibility(boolean menuVisible) {

		// The arguments are read before the visibility check, so they must exist on every call.
		Bundle args = getArguments();
		String rootDir = args.getString("rootPath");
		String fileName = args.getString("fileName");

		// viewer is null before onCreateView and after onDestroyView, and no load is started then.
		if (menuVisible && viewer != null) {

			switch (albumType) {

			case 0:
			case 3:

				if (loadSource != ImagePagerFragment.LOAD_SOURCE_ORIGINAL_IMAGE) {

					// Set before the load is queued, so repeated visibility calls do not queue it
					// again. FileLoadListener later overwrites it from the actual result.
					loadSource = ImagePagerFragment.LOAD_SOURCE_ORIGINAL_IMAGE;
					loadImageFromFile(rootDir, fileName, loadListener);

				}
				break;

			case 7:
			case 6:

				if (loadSource != ImagePagerFragment.LOAD_SOURCE_ORIGINAL_IMAGE) {
					loadSource = ImagePagerFragment.LOAD_SOURCE_ORIGINAL_IMAGE;

					loadImageFromFile(rootDir, fileName, loadListener);
				}

				break;
			case 5:

				// Unlike the cases above, loadSource is left unchanged here before loadImages
				// runs.
				if (loadSource != ImagePagerFragment.LOAD_SOURCE_ORIGINAL_IMAGE) {

					loadImages();
				}

				break;
			}
		}

		// Keeps getUserVisibleHint in step, because onCreateView reads it to choose the foreground
		// or background load path.
		this.setUserVisibleHint(menuVisible);
		super.setMenuVisibility(menuVisible);

	}

	/**
	 * These values are also stored as the viewer's tag in setImageOnUiThread.
	 */
	static final int LOAD_SOURCE_NONE = -1;
	static final int LOAD_SOURCE_THUMBNAIL_IMAGE = 1;
	static final int LOAD_SOURCE_ORIGINAL_IMAGE = 2;

	// 디스크에 있는 파일 불러오기
	public void loadImageFromFile(
			String rootDir, String fileName,
			ResultCallback callback) {

		DebugLog.error("hatti.gallery.load",
				"load file.." + fileName);

		if (DebugLog.debugEnabled) {
			DebugLog.trace("GALLERY", String
					.format("FlickingViewer::loadImageFromFile [fileName=%s][isLodingFromDisk=%s]",
							fileName,Boolean.toString(loadingFromDisk)));
		}

		// 썸네일이 캐시에 있으면 바로 표시한다
		if (mediaType != 6)
			if (fileName.contains("T_")
					&& FileManager.getBitmapCache().isLoaded(
							fileName)) {

				// The cache key here is the bare file name.
				Bitmap bitmap = FileManager
						.getBitmapCache().get(fileName);

				// If the cache yields null despite isLoaded, loadSource is kept and the null makes
				// setImageOnUiThread post the default thumbnail.
				if (bitmap != null)
					loadSource = ImagePagerFragment.LOAD_SOURCE_THUMBNAIL_IMAGE;

				this.setImageOnUiThread(fileName, bitmap,
						loadSource);

			} else {

				// The read is asynchronous: the callback receives the bitmap or null, and
				// FileLoadListener clears loadingFromDisk.
				ImageLoaderThread.loadMediaFile(rootDir,
						fileName, callback);
				loadingFromDisk = true;
			}
		else {

			// Video (mediaType 6) never uses the cache path and is always read from disk.
			ImageLoaderThread.loadMediaFile(rootDir,
					fileName, callback);
			loadingFromDisk = true;
		}

	}

	// 서버에서 이미지 불러오기
	public void loadImageFromServer(
			int linkServerType,
			String orgDir,
			String fileName,
			MessageStateCallback downloadListener) {

		DebugLog.info("hatti.gallery.load",
				"load server..");

		DebugLog.trace(
				"GALLERY",
				String.format(
						"FlickingViewer::loadImageFromServer [fileName=%s][isLoadingFromServer=%s]",
						fileName, Boolean.toString(loadingFromServer)));

		// Allows at most one server request per page. A call made while this flag is true is
		// ignored until a ServerDownloadListener callback clears it.
		if (loadingFromServer == false) {

			loadingFromServer = true;
			TransferItem item = new TransferItem();
			// The status field carries the link server type.
			item.status = linkServerType;

			// B_ 로 시작하는 파일은 링크 서버 타입 2로 받는다
			if (fileName.startsWith("T_B_")
					|| fileName.startsWith("B_")) {
				// For example, both "B_a.jpg" and "T_B_a.jpg" use type 2 whatever linkServerType
				// was passed.
				item.status = 2;
			}

			item.title = fileName;
			// The full local target path. ServerDownloadListener.onCompleted strips the title from
			// it to recover orgDir.
			item.body = orgDir + fileName;
			// For example, the title "T_a.jpg" gives "g:T_a.jpg:0\r\n".
			item.address = String.format("g:%s:0\r\n", item.title);
			item.viewHolder = null;

			// A job with the same name is already running, so the listener joins that job's item
			// and the new item is dropped.
			if (ThreadDownloadManager.isRunning(fileName)) {

				if (ThreadDownloadManager.getDownloadJob(
						fileName)
						.getItem() != null) {

					ThreadDownloadManager.getDownloadJob(
							fileName)
							.getItem().addListener(
									downloadListener);
				}

			} else {
				// The listener is attached before the transfer starts, so no early callback is
				// missed.
				item.addListener(downloadListener);
				ThreadDownloadManager.receiveFile(item);
			}

		}
		
	}

	void setImageOnUiThread(String imageFileName, Bitmap bitmap,
			int source) {

		if (DebugLog.debugEnabled) {
			DebugLog.trace(
					"GALLERY",
					String.format(
							Locale.US,
							"FlickingViewer::setImageOnUiThread [fileName=%s][bitmap=%s][type=%d][pinchView=%s",
							imageFileName, bitmap != null ? "loaded" : "null",
							source, viewer != null ? "exist" : "null"));
		}

		if (bitmap == null) {

			// Nothing is drawn once the view is gone.
			if (viewer != null)
				getActivity().runOnUiThread(
						new DefaultThumbnailSetter(this, imageFileName));

		} else {

			// viewer is read once, so the check and the use see the same reference even if
			// onDestroyView nulls the field in between.
			PinchViewer current = viewer;
			if (current != null) {
				// The tag records which LOAD_SOURCE_* value is on screen.
				current.setTag(source);
				getActivity().runOnUiThread(
						new BitmapApplier(this, bitmap,
								imageFileName));

			} else {

				// With no view to show it, the bitmap is recycled only if it is not held by the
				// cache, so cached bitmaps stay usable by other pages.
				if (!FileManager.getBitmapCache().isLoaded(
						imageFileName)
						&& bitmap != null)
					bitmap.recycle();
			}

		}

	}

	@Override
	public boolean onDown(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float vx,
			float vy) {
		return false;
	}

	// 롱프레스일 시 외부 앱으로 이미지를 연다
	@Override
	public void onLongPress(MotionEvent event) {

		if (!longPressBlocked) {

			Bundle args = getArguments();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(
					Uri.parse("file://" + args.getString("rootPath")
							+ args.getString("fileName")), "image/*");
			// Throws if no installed app handles the intent.
			startActivity(i);

		}

	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float vx,
			float vy) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		event.getAction();
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}


	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.pinchView_play) {
			
			// Album type 0 needs a linked message to play anything.
			if (albumType == 0 && message == null)
				return;
			if (org.apache.commons.lang3.StringUtils.isEmpty(mediaFileName)) {
				return;
			}

	
			boolean fileExist = false;
			String path = rootDirectory + mediaFileName;
			File file = new File(path);

			// The local file is checked only for album types 6 and 3 or for a message with content
			// state 4. Otherwise fileExist stays false and the toast is shown.
			if ((albumType == 6
					|| albumType == 3)
					||(message != null &&
					(
					message.getContentState() == 4)
					)
					) {

				if (file.exists()) {
					fileExist = true;
				} else {
					// The MediaStore id is used only when the named file is missing.
					if (contentId > 0) {
						path = FileManager.getFilePathFromMediaId(
								getActivity(), contentId);
						file = new File(path);

						if (file.exists()) {
							fileExist = true;
						}
					}
				}				
			}
			
			if (fileExist) {
				Intent intent = new Intent(getActivity(),
						GalleryVideoPlayerActivity.class);
				// These extras are what GalleryVideoPlayerActivity receives.
				intent.putExtra("path", path);
				intent.putExtra("fileName", mediaFileName);
				intent.putExtra("isStreaming", false);
				intent.putExtra("serviceType", 3);
				startActivity(intent);

			} else {
				MessageDispatcher
						.showToast(SessionManager.getContext()
								.getString(R.string.need_file_download_for_player),
								Toast.LENGTH_SHORT);
			}

		
		}

	}
	
	@Override
	public void onDestroyView() {

		Bundle args = getArguments();
		String fileName = args.getString("fileName");

		DebugLog.trace(
				"GALLERY",
				String.format(
						Locale.US,
						"FlickingViewer::onDestroyView [position=%d][isLodingFromDisk=%s][isLodingFromServer=%s][fileName=%s]",
						position, Boolean.toString(loadingFromDisk),
						Boolean.toString(loadingFromServer), fileName));

		// Set first, so that listener callbacks arriving later skip their UI work.
		destroyed = true;

		if (loadingFromDisk)

		{
			DebugLog.info("ALBUM", "Cancel DISK job!!!: " + fileName);
			// Disk jobs are keyed "loadImageFromFile" plus the name, so both the original and its
			// "T_" thumbnail are removed.
			ImageLoaderThread.removeJob("loadImageFromFile" + fileName);
			ImageLoaderThread.removeJob("loadImageFromFileT_" + fileName);
		}

		if (loadingFromServer) {

			DebugLog.info("ALBUM", "Cancel SERVER job!!!: " + fileName);
			// Either the original or the thumbnail download may be in flight, so each is stopped
			// through the same three calls.
			ThreadDownloadManager.setJobState(false, fileName);
			ThreadDownloadManager.stopJob(fileName);
			ThreadDownloadManager.cancelJob(fileName);

			ThreadDownloadManager.setJobState(false, "T_" + fileName);
			ThreadDownloadManager.stopJob("T_" + fileName);
			ThreadDownloadManager.cancelJob("T_" + fileName);

		}

		if (viewer != null) {
			// Nulling the field makes setImageOnUiThread and setMenuVisibility skip this page from
			// now on.
			viewer.destroy();
			viewer = null;
		}

		super.onDestroyView();
	}

	/**
	 * Used for hidden pages and for preview album 4. doInBackground only queues work through
	 * loadImageFromFile, which reports to loadListener.
	 */
	private class LoadFileTask extends AsyncTask<Void, Void, Integer> {

		private String path, fileName;

		public LoadFileTask(String rootDir, String fileName) {
			this.path = rootDir;
			this.fileName = fileName;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return loadFile(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			onLoadFinished(result);
		}

		protected Integer loadFile(Void... params) {

			// Set so that onDestroyView cancels the disk jobs even if the task ends before queuing
			// anything.
			loadingFromDisk = true;

			File orgFile = new File(path + fileName);
			// Stays 0, so onLoadFinished always receives 0.
			int state = 0;

			if (viewer == null) {
			} else {
				// The original is used when it exists, checked as path plus fileName. Otherwise
				// the "T_" thumbnail is used, or the file itself for video.
				if (orgFile.exists()) {

					loadImageFromFile(path, fileName, loadListener);

				} else {
					String Tpath = "T_" + fileName;

					if (mediaType == 6)
						Tpath = fileName;

					// 원본이 없으면 썸네일을 읽어온다 (동영상은 원래 파일명)
					loadImageFromFile(path, Tpath, loadListener);

				}
			}
			return state;
		}

		protected void onLoadFinished(Integer result) {
			if (viewer == null) {
			}

		}
	}

	public void setMediaFileName(String fileName) {
		this.mediaFileName = fileName;
	}

	public void setContentId(long contentId) {

		this.contentId = contentId;
	}

	public void setMessage(DataMessage message) {
		this.message = message;

	}
}
