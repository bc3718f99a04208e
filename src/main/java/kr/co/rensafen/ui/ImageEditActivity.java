/*
 * Lets the user rotate, crop and filter one or more images, then hands them off for sending.
 * Images come either from intent extras or from a gallery or camera activity launched at start-up.
 * In both cases each image becomes an ImageItem. LoadImagesTask loads each one scaled, writes two
 * copies to crop temp folders and fills the index-aligned lists fileNames, savedNames, savedPaths
 * and uploadNames that back the ImagePagerAdapter of CropFragment pages. The state field (NONE,
 * CROP, ROT, FILTERING) decides what the buttons, back key, home key and menu do, and menuMode
 * switches the action bar between send and confirm. Sending locks clicks and runs
 * SendFilesRunnable on its own thread.
 */
package kr.co.rensafen.ui;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.error.TicTocException;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.library.gallery.ThumbnailLoadTask;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.sticker.image.StickerSettings;
import kr.co.rensafen.sticker.util.FileNameUtil;
import kr.co.rensafen.ui.adapter.ImageFilterAdapter;
import kr.co.rensafen.ui.adapter.ImagePagerAdapter;
import kr.co.rensafen.ui.file.FileManager;

/**
 * Acts as the callback target for both the pager adapter and CropFragment; LoadImagesTask passes
 * the activity four times to the ImagePagerAdapter constructor so that pages report bitmaps,
 * errors and crop results back here.
 */
@SuppressLint("NewApi")
public class ImageEditActivity extends TTBaseActionBarActivity implements View.OnClickListener, 
                                                                          View.OnTouchListener, 
                                                                          ImagePagerAdapter.PagerListener, 
                                                                          ImagePagerAdapter.BitmapCallback, 
                                                                          CropFragment.CropCallback, 
                                                                          CropFragment.CropResultListener {

    /*
    0 : initial state
    1 : crop state
    2 : rotate state
    3 : filter state
     */
    static final int NONE = 0;
    /**
     * CROP is set by cropImage and ROT by rotateImage; onBackPressed, onOptionsItemSelected and
     * onConfigurationChanged branch on these values.
     */
    private static final int CROP = 1;
    private static final int ROT = 2;
    static final int FILTERING = 3;
    /**
     * Evaluated once, when the class is initialized, so SessionManager.getContext() must already
     * return a context by the time the class is first touched.
     */
    public static final int baseCode = ViewUtils.dpToPx(SessionManager.getContext(), 53);
    private static final String TAG = "IMAGE_EDIT";

    /**
     * Used both as the value of the passReqCode extra and as the startActivityForResult code, so
     * readIntentExtras and onActivityResult must agree on them.
     */
    static final int REQ_PICTURE_FROM_ALBUM = 200;
    static final int REQ_PICTURE_FROM_CAMERA = 201;
    /**
     * onActivityResult keeps TYPE_PICASA_IMAGE from the picked file and maps every other type to
     * TYPE_FILEPATH_IMAGE; LoadImagesTask reads a PICASA item from imageUri rather than from its
     * path.
     */
    private static final int TYPE_FILEPATH_IMAGE = 1;
    private static final int TYPE_PICASA_IMAGE = 23;

    /**
     * Values of menuMode; onPrepareOptionsMenu inflates the send menu for the first and the
     * confirm menu for the second.
     */
    static final int MENU_GEN_SEND = 4124;
    private static final int MENU_CROP_CONFIRM = 4572;

    /**
     * One record per image to load. It is filled by buildItemsFromPaths or onActivityResult and
     * consumed only by LoadImagesTask, which copies its names into the parallel lists.
     */
    class ImageItem {
        // 이미지 타입 (1 또는 23)
        private int type;
        
        // 원본 파일 경로
        private String filePath;
        
        // 이미지 이름
        private String originalName;
        
        // 저장본 이미지 경로
        private String savedPath;
        
        // 편집용 이미지 경로
        private String savedName;
        
        // 전송시 이미지에 붙는 고유 이름
        private String serverName;
        
        // Uri로 전달받은 이미지의 Uri 정보
        private Uri uri;
    }
    
    /**
     * Value of the from extra, compared against "social" and "install"; equals is called on it in
     * the camera and result paths, so it must be non-null there.
     */
    String source;
    /**
     * Index-aligned intent arrays; buildItemsFromPaths reads serverNames[i] and originalNames[i]
     * for every path, so both must be at least as long as filePaths. onActivityResult replaces
     * filePaths and originalNames with one-element arrays.
     */
    private String[] filePaths;
    private String[] serverNames;
    private String[] originalNames;
    /**
     * Generated before the camera starts and reused in onActivityResult to rebuild the same output
     * path and as the image title.
     */
    private String captureFileName;
    
    /**
     * When set, the crop and filter buttons are hidden, the first bitmap is not preloaded, and
     * leaving crop mode cancels the whole activity.
     */
    boolean forcedCrop;
    private Object lock;
    /**
     * handleClick ignores button clicks unless this reports idle; lockClicks changes its state
     * before sampling and on finish.
     */
    private ViewerStateManager clickGuard;
    /**
     * The filter or crop button last marked selected by onTouch; each path that leaves a mode
     * clears its selected flag.
     */
    private View selectedButton;
    /**
     * Starts as the passReqCode extra. onActivityResult sets it to RESULT_OK (-1) to mean the item
     * was already added, and loadImages turns that back into 0.
     */
    private int requestCode;
    /**
     * Picked or inserted content Uri; LoadImagesTask uses it for any item whose filePath is empty
     * or whose type is TYPE_PICASA_IMAGE.
     */
    private Uri imageUri;
    private boolean panelBuilt;
    int state = NONE;
    /**
     * Timestamp of the last accepted rotate; rotateImage drops a rotate that comes within 100 ms
     * of it.
     */
    long lastClickTime = 0;
    /**
     * ratio is read from the ratio extra (default 1f) only when useRatio is set, and both are
     * passed to the pager adapter.
     */
    boolean useRatio = false;
    /**
     * Becomes true on the first rotate and is never reset here; from then on the back and home
     * keys show the ALERT_EXIT dialog, and onError restores the filter instead of finishing.
     */
    boolean rotated;
    /**
     * Set in onDestroy so getCurrentFragment returns null afterwards.
     */
    boolean destroyed = false;
    float ratio;
    Handler handler = new ImageEditHandler(this);
    ImageButton rotateButton;
    ImageButton cropButton;
    /**
     * Cleared on each configuration change so it is rebuilt for the new layout.
     */
    RelativeLayout.LayoutParams panelLayoutParams;
    /**
     * Reassigned every time onPrepareOptionsMenu inflates a menu.
     */
    MenuItem actionMenuItem;
    
    /* Adapters */
    ImagePagerAdapter pagerAdapter;
    ImageFilterAdapter filterAdapter;
    
    /* ImageFilter Settings */
    
    HashMap<Integer, Integer> filterSelections = new HashMap<Integer, Integer>();
    /**
     * Maps a pager position to the last bitmap reported by onBitmapLoaded; weak references let the
     * garbage collector reclaim the bitmaps.
     */
    private HashMap<Integer, WeakReference<Bitmap>> bitmapCache = new HashMap<Integer, WeakReference<Bitmap>>();
    /**
     * Maps a pager position to the mode that getFilePath uses to pick a temp folder.
     */
    HashMap<Integer, Integer> filterModes = new HashMap<Integer, Integer>();
    
    private ArrayList<ImageItem> items;
    /**
     * Server names in load order, appended by LoadImagesTask; cleared when a picked image arrives
     * so it holds only that image.
     */
    ArrayList<String> uploadNames = new ArrayList<String>();
    /** 저장본 이미지 파일 절대경로 */
    private ArrayList<String> savedPaths;
    
    /** 편집용 이미지 파일 절대경로 */
    ArrayList<String> savedNames;
    
    /** 이미지 이름 */
    ArrayList<String> fileNames;

    /**
     * Set to null in onDestroy, which makes handleClick return early.
     */
    private ImageButton filterButton;
    
    ViewPager pager;
    
    /**
     * Filter index selected before the latest change; onError writes it back to the adapter. It
     * stays -1 until a filter is first chosen.
     */
    private int pendingFilterIndex = -1;
    private HorizontalScrollView filterScroll;
    
    LinearLayout filterPanel;
    
    private ImageView selectedFilterStroke;
    
    /**
     * Set to 1 in onDestroy; LoadImagesTask.onPostExecute then returns without building the pager.
     */
    private int finishing = 0;
    
    /**
     * Managed-dialog ids; removeDialog is used to dismiss them, so the next showDialog runs
     * onCreateDialog again.
     */
    static final int PROGRESS_LOAD_IMAGE = 100;
    private static final int ALERT_EXIT = 101;
    
    private int menuMode = MENU_GEN_SEND;
    
    /**
     * Runs initialize, then records RESULT_OK as the default result; later cancel and error paths
     * replace it with RESULT_CANCELED.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        initialize();
        
        setResult(RESULT_OK);
    }
    
    /**
     * readIntentExtras must come first because initViews reads forcedCrop, initState must create
     * the lists before loadImages fills them, and setListeners needs the buttons found by
     * initViews.
     */
    private void initialize() {
        readIntentExtras();
        initState();
        initViews();
        setListeners();
        loadImages();
    }
    
    /**
     * Clears FileManager's shared bitmap cache and starts with empty item and name lists, so
     * nothing from an earlier edit session is reused.
     */
    private void initState() {
        clickGuard = new ViewerStateManager(this);
        lock = new Object();
        
        FileManager.getBitmapCache().clear();
    
        items = new ArrayList<ImageEditActivity.ImageItem>();
        savedPaths = new ArrayList<String>();
        savedNames = new ArrayList<String>();
        fileNames = new ArrayList<String>();
    }
    
    /**
     * The filter panel starts hidden. An offscreen limit of 1 keeps one page on each side of the
     * current one alive. Under forcedCrop only the rotate button stays visible.
     */
    private void initViews() {
        
        setActionBarTitle((CharSequence)this.getString(R.string.edit_picture_title), "");
        
        filterButton = (ImageButton)findViewById(R.id.btn_imgedit_filter);
        rotateButton = (ImageButton)findViewById(R.id.btn_imgcrop_rotate);
        cropButton = (ImageButton)findViewById(R.id.btn_imgcrop_crop);
        
        filterAdapter = new ImageFilterAdapter(this);
        filterScroll = (HorizontalScrollView)findViewById(R.id.hscr_imgedit_filter);
        filterPanel = (LinearLayout)findViewById(R.id.ly_filter_panel);
        
        pager = (ViewPager)findViewById(R.id.pager);
        
        setPanelVisibility(View.INVISIBLE);
        
        pager.setOnPageChangeListener(new PagerPageListener(this));
        pager.setOffscreenPageLimit(1);
        
        if (forcedCrop) {
            cropButton.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * Each button gets both listeners: onTouch only updates the selected highlight and returns
     * false, so onClick still runs for the same tap.
     */
    private void setListeners() {
        filterButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        
        filterButton.setOnTouchListener(this);
        rotateButton.setOnTouchListener(this);
        cropButton.setOnTouchListener(this);
        
        
        if (StickerSettings.transitionsEnabled) {
            ((LinearLayout)filterScroll.getChildAt(0)).setLayoutTransition(new LayoutTransition());
        }
    }
     
    /**
     * Reads all extras. If passReqCode is REQ_PICTURE_FROM_ALBUM or REQ_PICTURE_FROM_CAMERA, it
     * starts the picker at once, and loading waits for onActivityResult. The camera writes to the
     * media folder when source is "social" and to the temp folder otherwise; for example, a name
     * like createTimestampName() + ".jpg" is placed under the chosen folder.
     */
    private void readIntentExtras() {
        source = getIntent().getStringExtra("from");
        filePaths = getIntent().getStringArrayExtra("paths");
        serverNames = getIntent().getStringArrayExtra("servername");
        originalNames = getIntent().getStringArrayExtra("originalname");
        forcedCrop =  getIntent().getBooleanExtra("forcedCrop", false);
        useRatio = getIntent().getBooleanExtra("useRatio", false);
        if (useRatio)
            ratio = getIntent().getFloatExtra("ratio", 1f);
        requestCode = getIntent().getIntExtra("passReqCode", 0);
        
        if (requestCode != 0) {
            Intent intent;
            switch(requestCode) {
            case REQ_PICTURE_FROM_ALBUM:
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQ_PICTURE_FROM_ALBUM);
                break;
            case REQ_PICTURE_FROM_CAMERA:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureFileName = FileNameUtil.createTimestampName() + ".jpg";
                
                if (source.equals("social")) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, 
                            Uri.fromFile(new File(StorageDirectories.getMediaDirectory() + captureFileName)));
                }else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, 
                            Uri.fromFile(new File(StorageDirectories.getTempDirectory() + captureFileName)));
                }
                startActivityForResult(intent, REQ_PICTURE_FROM_CAMERA);
                break;
            default:
                break;
            }
        }
    }
    
    void setState(int state) {
        this.state = state; 
    }
    
    /**
     * For album or camera codes nothing loads yet. For RESULT_OK the item already exists, so only
     * the code is reset to 0. Any other code builds items from the intent arrays. In both of the
     * last two cases LoadImagesTask starts.
     */
    private void loadImages() {
        if (requestCode != REQ_PICTURE_FROM_CAMERA
                && requestCode != REQ_PICTURE_FROM_ALBUM) {
            // -1: 항목이 이미 onActivityResult에서 추가됨
            if (requestCode == RESULT_OK)
                requestCode = 0;
            else
                buildItemsFromPaths();
            
            new LoadImagesTask().execute();
        }
    }
    
    /**
     * Returns without touching the existing children when the adapter has no source bitmap.
     * Otherwise it rebuilds every item view from the adapter and remembers the stroke view of the
     * selected item so onFilterItemSelected can hide it later. Every item but the last gets a 55
     * dp width and a 10 dp right margin, so with four filters three have margins.
     */
    private void buildFilterPanel() {
        panelBuilt = false;
        
        if (!filterAdapter.hasSourceBitmap())
            return;
        
        filterPanel.removeAllViews();
        
        int selected = filterAdapter.getSelectedPosition();
        
        for (int i=0; i< filterAdapter.getCount(); i++) {
            RelativeLayout item =  (RelativeLayout)filterAdapter.getView(i, null, null);
            filterPanel.addView(item);
            
            if (selected == i) {
                selectedFilterStroke = (ImageView)item.findViewById(R.id.img_imgcrop_filter_item_stroke);
            }
            
            if (i+1 < filterAdapter.getCount()) {
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(this, 55), LinearLayout.LayoutParams.WRAP_CONTENT);
                lParams.rightMargin = ViewUtils.dpToPx(this, 10);
                item.setLayoutParams(lParams);
            }
            
            // Each item gets its own listener carrying its index, which is the filter position
            // onFilterItemSelected receives.
            item.setOnClickListener(new FilterLockClickListener(this, i));
        }
        
    }
    
    /**
     * A null original or server name is replaced with a generated key. savedPath and savedName
     * depend only on originalName, so two items with the same name share the same temp files.
     */
    private void buildItemsFromPaths() {
        for (int i=0; i<filePaths.length; i++) {
            ImageItem item = new ImageItem();
            
            item.filePath = filePaths[i];
            item.originalName = originalNames[i] != null ? originalNames[i] 
                                : KeyUtil.createUserKey();
                    
            item.savedPath = StorageDirectories.getCropTempOriginalDirectoryDefault() + item.originalName;
            item.savedName = StorageDirectories.getCropTempDirectoryDefault() + item.originalName;
            item.serverName = serverNames[i] != null ? serverNames[i] 
                                : KeyUtil.createUserKey();
            item.type = TYPE_FILEPATH_IMAGE;
            items.add(item);
        }
    }
    
    /**
     * On a non-OK result it finishes with that code, and a cancelled camera also sets
     * LockManager.skipNextLock. On success it fills a TransferItem from the picked Uri or camera
     * file, builds one ImageItem from it, marks requestCode with RESULT_OK and calls loadImages to
     * start loading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode != RESULT_OK) {
            if (requestCode == REQ_PICTURE_FROM_CAMERA) {
                LockManager.skipNextLock = true;
            }
            setResult(resultCode);
            finish();
        } else {
            String serverName;
            TransferItem transItem = new TransferItem();
            transItem.type = TYPE_FILEPATH_IMAGE;

            switch (requestCode) {
            case REQ_PICTURE_FROM_ALBUM:
                try {
                    if (intent != null) {
                        if (intent.getData() != null) {
                        	// With no data Uri in the result, a new MediaStore entry from
                        	// createCaptureUri is used instead; if that is null the activity
                        	// cancels.
                        	imageUri = intent.getData();
                        	MediaManager.fillFileInfo(this, imageUri, transItem);
                        }else {
                        	imageUri = createCaptureUri();
                            
                            if (imageUri == null) {
                                setResult(RESULT_CANCELED);
                                finish();
                                return;
                            }
                            
                            MediaManager.fillFileInfo(this, imageUri, transItem);
                        }
                    }else {
                    	imageUri = createCaptureUri();
                        MediaManager.fillFileInfo(this, imageUri, transItem);
                    }
                    
                    setResult(RESULT_OK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQ_PICTURE_FROM_CAMERA:
                try {
                    // A "social" photo is read from the media folder and also inserted into the
                    // MediaStore; any other source uses the temp folder.
                    if (source.equals("social")) {
                        MediaManager.fillFileInfo(this, Uri.fromFile(new File(StorageDirectories.getMediaDirectory() + captureFileName)), transItem);
                        FileManager.insertImageIntoMediaStore(StorageDirectories.getMediaDirectory() + captureFileName, captureFileName);
                    }else {
                        MediaManager.fillFileInfo(this, Uri.fromFile(new File(StorageDirectories.getTempDirectory() + captureFileName)), transItem);
                    }

                    LockManager.skipNextLock = true;
                    transItem.title = captureFileName;
                    
                    setResult(RESULT_OK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
            // Any source except "install" gets a generated key; "install" gets the server time
            // string followed by "_tempPicasa".
            if (!source.equals("install")) {
                serverName = KeyUtil.createUserKey();
            }else {
                serverName = AppClock.getServerTimeString() + "_" + "tempPicasa";
            }
            
            uploadNames.clear();
            filePaths = new String[] { transItem.body };
            originalNames = new String[] { transItem.title };
            
            ImageItem item = new ImageItem();
            // An empty filePath here makes LoadImagesTask load from imageUri instead.
            item.type = transItem.type == TYPE_PICASA_IMAGE ? transItem.type : TYPE_FILEPATH_IMAGE;
            item.filePath = transItem.body != null ? transItem.body : "";
            item.originalName = transItem.title != null ? transItem.title : serverName;
            item.savedPath = StorageDirectories.getCropTempOriginalDirectoryDefault() + item.originalName;
            item.savedName = StorageDirectories.getCropTempDirectoryDefault() + item.originalName;
            item.serverName = serverName;
            item.uri = imageUri;
            items.add(item);
            
            // Marker read by loadImages: RESULT_OK (-1) means the item list is already built.
            this.requestCode = RESULT_OK;
            loadImages();
        }

    }
    
    /**
     * Drops the cached panel layout params. In crop mode it makes the rotate and crop buttons
     * clickable again.
     */
    @Override 
    public void onConfigurationChanged(Configuration newConfig) {
        panelLayoutParams = null;
        
        if (state == CROP) {
            if (rotateButton != null)
                rotateButton.setClickable(true);
            if (cropButton != null)
                cropButton.setClickable(true);
        }
        
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Read by LoadImagesTask.onPostExecute so a task that finishes after destruction does not
        // create the pager.
        finishing = 1;
        destroyed = true;
        
        Bitmap orgBitmap;
        Bitmap bitmap;
        
        // Nulling the buttons below makes a late handleClick return immediately.
        ViewUtils.recycleView(findViewById(R.id.image_cut_layout));

        filterButton.setOnClickListener(null);
        filterButton = null;
        rotateButton.setOnClickListener(null);
        rotateButton = null;
        
        // Recycles the original and display bitmaps of every fragment the adapter still holds.
        // When a display bitmap exists, both recycles run while holding its monitor; otherwise
        // only the original is recycled and any exception or error is swallowed.
        if (pagerAdapter != null) {
            for (int i=0; i<pagerAdapter.getCount(); i++) {
                CropFragment fragment = pagerAdapter.getFragment(i); 
                if (fragment != null) {
                    orgBitmap = fragment.getBitmap();
                    bitmap = fragment.getDisplayBitmap();
                    
                    if (bitmap != null) {
                        synchronized (bitmap) {
                            if (orgBitmap != null && !orgBitmap.isRecycled())
                                orgBitmap.recycle();
                            if (bitmap != null && !bitmap.isRecycled())
                                bitmap.recycle();
                        }
                    }else {
                        try {
                            if (orgBitmap != null && !orgBitmap.isRecycled())
                                orgBitmap.recycle();
                        }catch (Exception e) {
                        } catch (Error e) {
                        }
                    }
                }
            }
        }

        // Only a hint to the runtime after releasing the bitmaps.
        System.gc();
    }
    
    /**
     * Creates a MediaStore entry for a fixed temp-folder file named tempCaptured, via
     * MediaManager.
     */
    public Uri createCaptureUri() {
        return MediaManager.insertImageToMediaStore(StorageDirectories.getTempDirectory() + "tempCaptured");
    }

    /**
     * The checked exception from handleClick is only printed.
     */
    @Override
    public void onClick(View v) {
        try {
            handleClick(v);
        } catch (TicTocException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns when onDestroy has already nulled the buttons, and logs and drops the click while
     * clickGuard is not idle. The filter button toggles between FILTERING and NONE, showing and
     * building the panel or hiding it.
     */
    private void handleClick(View v) throws TicTocException {

        if (filterButton == null || rotateButton == null || cropButton == null)
            return;

        if (!clickGuard.isIdle()) {
            DebugLog.debug(TAG, "click event was locked");
        }else {
            switch (v.getId()) {
            case R.id.btn_imgcrop_rotate :
                rotateImage();
                break;
            case R.id.btn_imgedit_filter :
                if (state != FILTERING) {
                    state = FILTERING;
                    setPanelVisibility(View.VISIBLE);
                    buildFilterPanel();
                } else {
                    state = NONE;
                    setPanelVisibility(View.INVISIBLE);
                }
                break;
            case R.id.btn_imgcrop_crop :
                cropImage();
                break;
            }
        }
    }
    

    /**
     * Clicks are locked before the thread starts so no further edits run while SendFilesRunnable
     * works.
     */
    final void startSampling() throws TicTocException {
        lockClicks();
        Thread t = new Thread(new SendFilesRunnable(this), "samplingCapturedImage");
        t.start();
    }

    /**
     * The state becomes ROT and the panel is hidden even when the debounce then drops the click.
     * For example, taps at 1000 ms and 1060 ms differ by 60, so the second does nothing more. The
     * current page's fileNames entry must already exist, so this needs LoadImagesTask to have
     * finished.
     */
    public void rotateImage() {
        rotated = true;
        setPanelVisibility(View.INVISIBLE);
        
        int position = pager.getCurrentItem();

        this.state = ROT;
        // 100ms 이내의 연속 클릭은 무시
        if (System.currentTimeMillis() - lastClickTime < 100) 
            return;
        
        lastClickTime = System.currentTimeMillis();
        
        
        CropFragment fragment = getCurrentFragment();
        if (fragment != null)
            fragment.loadImage((String)null, fileNames.get(position), (ResultCallback)new ImageEditCallback(this));

    }
    
    final void setMenuMode(int mode) {
        this.menuMode = mode;

        // Makes the framework call onPrepareOptionsMenu again so the new mode's menu is inflated.
        ActivityCompat.invalidateOptionsMenu(this);
    }
    
    public void setPanelVisibility(int visiblity) {
        findViewById(R.id.ly_imgedit_filter).setVisibility(visiblity);
        
        filterScroll.setVisibility(visiblity);
    }
    
    /**
     * Acts only when not already cropping. It asks the current fragment to prepare cropping on the
     * getFilePath(current, true) file and switches the menu to confirm.
     */
    public void cropImage() {
        
        if(this.state != CROP) {
            this.state = CROP;
            setPanelVisibility(View.INVISIBLE);

            CropFragment fragment = getCurrentFragment();
            if (fragment != null)
                fragment.prepare(this, getFilePath(pager.getCurrentItem(), true), null);
            setMenuMode(MENU_CROP_CONFIRM);
        }
    }
    
    /**
     * Creates the managed dialogs once per id; their text and listeners are set in
     * onPrepareDialog, which runs on every show.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        
        switch (id) {
        case PROGRESS_LOAD_IMAGE:
            dialog = new WaitDialog(this);
            break;
        case ALERT_EXIT:
            dialog = new MessageDialog(this);
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        
        return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch(id) {
        case PROGRESS_LOAD_IMAGE:
            WaitDialog progressDialog = (WaitDialog)dialog;
            // The load progress dialog cannot be dismissed by the user; it goes away only through
            // removeDialog.
            progressDialog.setCancelable(false);
            progressDialog.setOnCancelListener(new CancelFinishListener(this));
            break;
        case ALERT_EXIT:
            MessageDialog alertDialog = (MessageDialog)dialog;
            alertDialog.setMessage(getString(R.string.dialog_msg_img_edit_cancel));
            alertDialog.setPositiveButton(getString(R.string.button_confirm), new DismissCancelClickListener(this, alertDialog));
            alertDialog.setNegativeButton(getString(R.string.button_cancel), new DismissClickListener(this, alertDialog));
            break;
        default:
            super.onPrepareDialog(id, dialog);
            break;
        }
        
    }
    
    /**
     * In CROP, forcedCrop cancels the activity; otherwise crop mode closes, and a missing fragment
     * also cancels. In FILTERING the panel closes. ROT and NONE leave the screen unless a rotation
     * happened, in which case the exit dialog asks first. Under forcedCrop a ROT with no rotation
     * leaves the state unchanged and falls to the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (state == CROP) {
            if (forcedCrop) {
                setResult(RESULT_CANCELED);
                finish();
            }else {
                state = NONE;
                
                CropFragment fragment = getCurrentFragment();
                if (fragment == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                }else {
                    fragment.hideOverlay();
                    setMenuMode(MENU_GEN_SEND);
                    
                    if (selectedButton != null)
                        selectedButton.setSelected(false);
                }
            }
        }else if (state == FILTERING) {
            state = NONE;
            
            filterPanel.setEnabled(true);
            setPanelVisibility(View.INVISIBLE);
            
            if (selectedButton != null)
                selectedButton.setSelected(false);
        }else if (state == ROT) {
            if (forcedCrop) {
                if (rotated) {
                    showDialog(ALERT_EXIT);
                    return;
                }
            }else {
                state = NONE;
                rotateButton.setClickable(true);

                if (rotated) {
                    showDialog(ALERT_EXIT);
                    return;
                } 
            }
            
            super.onBackPressed();
        }else {
            
            if (rotated) {
                showDialog(ALERT_EXIT);
                return;
            }
            
            // Leaving without a rotation cancels the current fragment's pending work before the
            // result is set to cancelled.
            CropFragment fragment = getCurrentFragment();
            if (fragment != null) {
                DebugLog.info("hatti.image.send", "task canceled..");
                fragment.cancel();
            }
            setResult(RESULT_CANCELED);
            
            super.onBackPressed();
        }
    }

    @Override
    public void onPostsUpdated(String filePath) {
    }

    /**
     * Removes the load progress dialog once the pager reports a bitmap.
     */
    @Override
    public void onBitmapReady(int index, Bitmap bitmap) {
        removeDialog(PROGRESS_LOAD_IMAGE);
    }
    
    /**
     * Replaces the weak cache entry for the position, then posts the view update through a new
     * Handler bound to the calling thread's Looper, so this must be called on a thread that has
     * one.
     */
    @Override
    public void onBitmapLoaded(int position, Bitmap bitmap) {
        bitmapCache.remove(position);
        bitmapCache.put(position, new WeakReference<Bitmap>(bitmap));
        Handler handler = new Handler();
        
        handler.post(new BitmapUpdateRunnable(this, bitmap));
    }
    
    /**
     * If the current page already has this filter recorded, it only re-enables the panel and
     * returns. Otherwise it records the choice, shows progress, and saves the old selection for
     * onError. It then moves the stroke highlight from the previous item to the tapped view and
     * asks the adapter to load the page's bitmap with that filter. Example: tapping filter 3 twice
     * on page 0 reloads only once.
     */
    public synchronized void onFilterItemSelected(AdapterView<?> ad, View view, int position, long arg3) {
        if (filterSelections != null && filterSelections.size() > 0) {
            if (filterSelections.containsKey(pager.getCurrentItem())) {
                Object object = filterSelections.get(pager.getCurrentItem());
                if (object != null) {
                    if (((Integer)object).intValue() == position) {
                        filterPanel.setEnabled(true);
                        return;
                    }
                }
            }
        }
        filterSelections.put(pager.getCurrentItem(), position);

        showDialog(PROGRESS_LOAD_IMAGE);
        
        setState(FILTERING);
        pendingFilterIndex = filterAdapter.getSelectedPosition();
        filterAdapter.setSelectedPosition(position);
        
        if (selectedFilterStroke != null)
            selectedFilterStroke.setVisibility(View.GONE); 
        
        selectedFilterStroke = (ImageView)view.findViewById(R.id.img_imgcrop_filter_item_stroke);
        selectedFilterStroke.setVisibility(View.VISIBLE);
        pagerAdapter.loadBitmap(pager.getCurrentItem(), position, this);
    }
    
    /**
     * Called with the bitmap to filter; passes true so FilterResultListener is told to use its
     * cache.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap, int position) {
        applyFilter(bitmap, position, true);
    }
    
    /**
     * Runs the filter on a ThumbnailLoadTask that draws into the current page's ImageView, so that
     * page's fragment must be cached. The result goes to FilterResultListener.
     */
    void applyFilter(Bitmap bitmap, int position, boolean useCache) {
        new ThumbnailLoadTask(
                pagerAdapter.getCachedFragment(pager.getCurrentItem()).getImageView(),
                position, bitmap, 
                new FilterResultListener(this, useCache)).execute(position);
    }
    
    /**
     * position is used only to look up the mode; the file name always comes from the pager's
     * current item. With no mode entry, or mode 1, it returns crop temp + name. Mode 2 returns
     * copy2 + name when original is true and copy3 + name otherwise. Any other mode returns "".
     */
    public String getFilePath(int position, boolean original) {
        String filePath = "";
        
        if (filterModes.size() >= 1 && 
            filterModes.get(position) != null) {
            int mode = filterModes.get(position).intValue();
            
            switch (mode) {
            case 1:
                filePath = StorageDirectories.getCropTempDirectoryDefault() + fileNames.get(pager.getCurrentItem());
                break;
            case 2:
                filePath = original ? StorageDirectories.getCropTempCopy2DirectoryDefault() + fileNames.get(pager.getCurrentItem()) 
                                    : StorageDirectories.getCropTempCopy3DirectoryDefault() + fileNames.get(pager.getCurrentItem());
                break;
            }
        }else {
            filePath = StorageDirectories.getCropTempDirectoryDefault() + fileNames.get(pager.getCurrentItem());
        }
        return filePath;
    }
    
    /* Tasks */

    class LoadImagesTask extends AsyncTask<Void, Void, Boolean> {
        
        @Override
        protected void onPreExecute() {
            showDialog(PROGRESS_LOAD_IMAGE);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            Bitmap bmp = null;
            ImageItem item;
            
            int counter = 0;
            
            for (int i=0; i<items.size(); i++) {
                item = items.get(i);
                bmp = null;
                // Items with no path, or of PICASA type, are read from imageUri when one exists.
                // The scaled bitmap is saved twice: once as the kept original (savedPath) and once
                // as the copy to edit (savedName).
                if (imageUri != null && (TextUtils.isEmpty(item.filePath) || item.type == TYPE_PICASA_IMAGE)) {
                    try {
                        bmp = MediaManager.loadScaledBitmap(imageUri, ImageEditActivity.this);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        
                        FileManager.clearAllFileCache();
                        System.gc();
                        
                        MessageDispatcher.showToast(getString(R.string.error_outofmemory), Toast.LENGTH_SHORT);
                        return false;
                    }

                    item.savedPath = StorageDirectories.getCropTempOriginalDirectoryDefault() + item.originalName;
                    MediaManager.saveThumbnail(bmp, item.savedPath);
                    MediaManager.saveThumbnail(bmp, item.savedName);
                }else {
                    try {
                        bmp = MediaManager.loadScaledBitmap(item.filePath, ImageEditActivity.this);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }catch (OutOfMemoryError e) {
                        e.printStackTrace();

                        FileManager.clearAllFileCache();
                        System.gc();
                        
                        MessageDispatcher.showToast(getString(R.string.error_outofmemory), Toast.LENGTH_SHORT);
                        return false;
                    }

                    MediaManager.saveThumbnail(bmp, item.savedPath);
                    MediaManager.saveThumbnail(bmp, item.savedName);
                }
                
                
                // These appends keep the four lists index-aligned with items and so with pager
                // positions.
                fileNames.add(item.originalName);
                savedNames.add(item.savedName);
                savedPaths.add(item.savedPath);
                uploadNames.add(item.serverName);
                
                counter++;
            }

            // counter grows on every loop pass whether or not a bitmap loaded, so this only fires
            // when items is empty.
            if (counter < 1) {
                MessageDispatcher.showToast(getString(R.string.error_cant_load_file), Toast.LENGTH_SHORT);
                return false;
            }
            
            if (useRatio)
                ratio = getIntent().getFloatExtra("ratio", 1f);
            
            return true;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            // A false result cancels and finishes; a task that finishes after onDestroy returns
            // before creating the adapter.
            if (!result) {
                setResult(RESULT_CANCELED);
                finish();
            }else {
                if (finishing == 1)
                    return;
                
                pagerAdapter = new ImagePagerAdapter(ImageEditActivity.this, getSupportFragmentManager(), savedNames, 
                        fileNames, savedPaths, useRatio, ratio, forcedCrop, ImageEditActivity.this, 
                        ImageEditActivity.this, ImageEditActivity.this, ImageEditActivity.this);
                
                // Under forcedCrop the first page is not preloaded.
                if (!forcedCrop)
                    pagerAdapter.preloadBitmap(0);

                // If setAdapter throws IllegalStateException, the activity removes the progress
                // dialog and cancels.
                try {
                    pager.setAdapter(pagerAdapter);
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                    removeDialog(PROGRESS_LOAD_IMAGE);
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
            super.onPostExecute(result);
        }
    }
    
    /**
     * On ACTION_UP, a pressed filter or crop button takes over the selected highlight from the
     * previous one. Lifting on rotate only clears the old highlight. Returning false lets the
     * click listener still fire.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        
        switch(action) {
        case MotionEvent.ACTION_UP:
            if (v.isPressed() 
                    && (v.getId() == filterButton.getId() 
                        || v.getId() == cropButton.getId())) {
                if (selectedButton != null)
                    selectedButton.setSelected(false);
                
                selectedButton = v;
                v.setSelected(true);
            } else  if (v.getId() == rotateButton.getId()){
                if (selectedButton != null)
                    selectedButton.setSelected(false);
            }
        }
        return false;
    }
    
    public void lockClicks() {
        clickGuard.setState(9);
    }

    /**
     * When all pages report loaded, the activity goes straight into crop mode.
     */
    @Override
    public void onAllLoaded() {
        cropImage();
    }
    
    /**
     * Before any rotation an error is fatal: it shows the message and cancels. After one, the
     * previous filter selection comes back, which is -1 if none was ever chosen, and the progress
     * dialog goes away.
     */
    @Override
    public void onError(String message) {
        if (!rotated) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }else {
            filterAdapter.setSelectedPosition(pendingFilterIndex);
            filterAdapter.notifyDataSetChanged();
            removeDialog(PROGRESS_LOAD_IMAGE);
        }
    }
    
    /**
     * The filePath argument goes into savedNames and savedName into fileNames at the current page.
     * Both lists are then pushed to the adapter.
     */
    @Override
    public void onPairResult(String filePath, String savedName) {
        int index = pager.getCurrentItem();
        savedNames.set(index, filePath);
        fileNames.set(index, savedName);
        pagerAdapter.setPaths(savedNames);
        pagerAdapter.setTitles(fileNames);
    }
    
    /**
     * Returns null before the adapter exists and after onDestroy; every caller here checks for
     * null.
     */
    public CropFragment getCurrentFragment() {
        return (pagerAdapter == null || pager == null || destroyed) ? null : pagerAdapter.getCachedFragment(pager.getCurrentItem());
    }
    
    @Override 
    public void finish() {
        // Locks clicks first so a queued button click cannot act on a finishing activity.
        lockClicks();
        super.finish();
    }
    
    /**
     * Inflates the menu for the current menuMode and keeps its action item.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        switch (menuMode) {
            case MENU_GEN_SEND:
                getMenuInflater().inflate(R.menu.menu_common_send, menu);
                actionMenuItem = menu.findItem(R.id.action_send);
                break;
            case MENU_CROP_CONFIRM:
                getMenuInflater().inflate(R.menu.menu_common_confirm, menu);
                actionMenuItem = menu.findItem(R.id.action_confirm);
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        
        // Until a fragment exists, every menu item is consumed and ignored.
        CropFragment fragment = getCurrentFragment();
        if (fragment == null)
            return handled;

        switch(item.getItemId()) {
        case android.R.id.home :
            // Home in CROP leaves crop mode, or cancels under forcedCrop. Outside CROP it asks
            // through the exit dialog after a rotation and otherwise cancels at once.
            if (state == CROP) {
                setState(NONE);
                if (forcedCrop) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return handled; 
                }
                
                fragment.hideOverlay();
                setMenuMode(MENU_GEN_SEND);
                if (selectedButton != null)
                    selectedButton.setSelected(false);
                
                setPanelVisibility(View.INVISIBLE);
            }else {
                if (rotated) {
                    showDialog(ALERT_EXIT);
                    return handled;
                }
                setResult(RESULT_CANCELED);
                finish();
                return handled;
            }
            return handled;
        case R.id.action_confirm:
        case R.id.action_send:
            // Confirm, or any action under forcedCrop, applies the crop by reloading the current
            // page's image. For ImageLoadCallback it passes the page index captured before any
            // change. Under forcedCrop the rotate button is disabled first. Send outside crop mode
            // starts sampling.
            if (state == CROP || forcedCrop) {
                if (forcedCrop) {
                    rotateButton.setEnabled(false);
                }
                setState(NONE);
                setPanelVisibility(View.INVISIBLE);
                
                int index = pager.getCurrentItem();
    
                if (selectedButton != null)
                    selectedButton.setSelected(false);
                
                fragment.reloadImage(this, new ImageLoadCallback(this, index, fragment), forcedCrop);
            }else {
                try {
                    startSampling();
                } catch (TicTocException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        // Reached only for confirm, send or unknown items; home always returns above.
        handled = super.onOptionsItemSelected(item);
        return handled;
    }

    /**
     * Shows the up arrow again and hides the home icon on the action bar.
     */
    @Override
    public void onRetry() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }
}
