/*
 * Shows a live camera preview inside a SurfaceView that is sized and centred within a container
 * view, and turns single preview frames into rotated JPEG files that are handed to a gallery send
 * action. Surface callbacks open and release the camera. surfaceChanged and setRotationAndSize go
 * through setCameraSize, which picks a preview size, sets the focus mode and display orientation,
 * and rewrites this view's FrameLayout params. switchCamera reopens the camera facing the other
 * way on an AsyncTask, and focusAndCapture either captures at once or autofocuses first, with
 * PictureSaveTask encoding the frame. The shared camera field, the switching and focusing flags,
 * and the destroyed flag held under this object's lock tie these paths together.
 */
package kr.co.rensafen.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.chat.manager.ChatManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataRoom;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String CAMERA_CONTINUOUSE = "continuous-picture";
    public static String[] unsupportedModels = { "SHW-M110", "SHW-M190", "I9000", "S5830" };
    
    Camera camera;
    private SurfaceHolder holder;

    private int layoutWidth = 0;
    private int layoutHeight = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private View container;
    /**
     * Holds the orientation last passed to setDisplayOrientation; -1 means none has been applied
     * yet, so the next setCameraSize always sets it.
     */
    private int displayOrientation = -1;
    
    private Context context;
    private DataRoom room;
    /**
     * Holds the preferred or current facing. It is seeded from the room and rewritten whenever a
     * camera is looked up by facing.
     */
    private boolean frontCamera = false;
    /**
     * Set when a capture starts and cleared by PictureSaveTask. While it is set, both switchCamera
     * and focusAndCapture are ignored.
     */
    private boolean focusing = false;
    private boolean switching = false;
    /**
     * Forces the next setCameraSize to apply the preview size and layout even when changeLayout is
     * false. It is set after a new preview display is attached.
     */
    private boolean layoutPending = false;
    /**
     * Set under this object's lock in surfaceDestroyed so that surfaceChanged and CameraSwitchTask
     * do not open a camera for a surface that is gone.
     */
    private boolean destroyed = false;
    /**
     * Wall-clock time of the last capture attempt that passed the throttle in focusAndCapture.
     */
    private long lastFocusTime = 0;
    
    private CameraFallbackListener toggleListener;

    /**
     * Notified by openCamera whenever Camera.open throws.
     */
    public interface CameraFallbackListener {
    	void onCameraFailed();
    }
    
    /**
     * Registers this view for its own surface callbacks, which is where the camera is opened. A
     * toast is shown when external storage is not mounted.
     */
    public CameraPreview(Context context, View container, DataRoom room) {
        super(context);

        this.container = container;
        holder = this.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        this.context = context;
        this.room = room;
        
        if (room != null) {
    		this.frontCamera = room.isPreviewModeFront();
    	}

        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))
        {
        	MessageDispatcher.showToast(this.context.getString(R.string.viewfinder_error_sdcard), Toast.LENGTH_SHORT);
        }
    }

    public void setToggleCameraPreviewListener(CameraFallbackListener listener) {
    	this.toggleListener = listener;
    }

    /**
     * Also unregisters the surface callback, so later surface events do not reopen the camera for
     * this view. Exceptions are only logged.
     */
    public void releaseCamera() {
    	
    	try {
	        if (camera != null) {
	            camera.stopPreview();
	            camera.setPreviewDisplay(null);
	            camera.release();
	            camera = null;
	        }
	        
	        if (holder != null) {
	        	holder.removeCallback(this);
	        	holder = null;
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @SuppressLint("NewApi")
	@Override
    public void surfaceCreated(SurfaceHolder holder) {
    	
    	DebugLog.info("Camera", "surfaceCreated");
    	
        // A fresh surface clears the destroyed mark left by an earlier surfaceDestroyed.
        destroyed = false;
        if (frontCamera) {
	        // If no camera faces front, the loop ends with cameraId at the last index, and that
	        // camera is opened instead.
	        int cameraId = 0;
	        Camera.CameraInfo info = new Camera.CameraInfo();
	        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
	            Camera.getCameraInfo(i, info);
	            cameraId = i;                
	            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	            	frontCamera = true;
	            	if (room != null) {
	            		room.setPreviewModeFront(true);
	            	}
	            	break;
	            }
	        }
	        
            camera = openCamera(cameraId);
        } else {
	        // -1 makes openCamera call the no-argument Camera.open(), which picks the default
	        // camera.
	        camera = openCamera(-1);
        }
        
        try {
            // If openCamera returned null, this call throws, and the catch leaves camera null.
            // surfaceChanged then tries to open again.
            camera.setPreviewDisplay(holder);
            // Marks that the preview size and layout must be applied on the next setCameraSize,
            // whatever its changeLayout argument.
            layoutPending = true;
            focusing = false;
            switching = false;
            displayOrientation = -1;
        } catch (Exception e) {
            e.printStackTrace();

            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		DebugLog.info("Camera", "surfaceDestroyed");
		
		// Takes the same lock that CameraSwitchTask holds while it checks destroyed and opens a
		// camera, so a switch cannot open a camera after this release.
		synchronized (this) {
			destroyed = true;

			if (camera == null) {
				return;
			}

			try {
				camera.stopPreview();
				camera.release();
	            camera = null;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				camera = null;
			}
		}
	}

    @SuppressLint("NewApi")
	@Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    	DebugLog.info("Camera", "surfaceChanged "+width+" "+height);
    	
    	// Reopens a camera that surfaceCreated failed to open, or one that setRotationAndSize
    	// released. The room's preference picks the facing, and the last index is used when none
    	// matches.
    	if (camera == null) {
    		// 카메라가 아직 준비되지 않았을 뿐이다. 준비된 다음에 init.
    		if (SessionManager.sdkVersion > 8) {
		        int cameraId = 0;
		        Camera.CameraInfo info = new Camera.CameraInfo();
		        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
		            Camera.getCameraInfo(i, info);
		            cameraId = i;                
		            if (room != null && room.isPreviewModeFront()) {
		                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
		                	frontCamera = true;
		                	if (room != null) {
		                		room.setPreviewModeFront(true);
		                	}
		                	break;
		                }
		            } else {
		                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
		                	frontCamera = false;
		                	if (room != null) {
		                		room.setPreviewModeFront(false);
		                	}
		                	break;
		                }
		            }
		        }
		        
		        // Skips opening when the surface was destroyed in the meantime. The camera then
		        // stays null and the block below is skipped.
		        if (!destroyed) {
		        	camera = openCamera(cameraId);
		        }
	        } else {
		        camera = openCamera(-1);
	        }
    	}

        if (camera != null) {
            try {
                camera.stopPreview();
                // Re-lays out only when the new surface width differs from the container width
                // that the previous setCameraSize recorded; layoutPending can still force it.
                setCameraSize(width != lastViewWidth);
                camera.startPreview();
            } catch (RuntimeException e) {
				e.printStackTrace();
            }

        }
    }

    /**
     * Container width recorded by setCameraSize; surfaceChanged compares against it.
     */
    int lastViewWidth = 0;
    
    @SuppressLint("NewApi")
	private Camera openCamera(int cameraId) {
    	try {
    		if (cameraId == -1) {
    			return Camera.open();
    		} else {
    			return Camera.open(cameraId);
    		}
		} catch (Exception e) {
			e.printStackTrace();

			try {
				if (toggleListener != null) {
					toggleListener.onCameraFailed();
				}

				if (camera != null) {
					camera.stopPreview();
					camera.release();
					camera = null;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				camera = null;
			}
		}
    	return null;
    }

    /**
     * With changeLayout the preview is stopped and restarted around the resize. Without it, only
     * orientation and any pending layout are refreshed. On failure the camera is released and
     * cleared.
     */
    public void setRotationAndSize(boolean changeLayout) {

        if (camera == null) {
            return;
        }

        try {
        	if (changeLayout) {
        		camera.stopPreview();
        	}
        	
        	setCameraSize(changeLayout);
        	
        	if (changeLayout) {
        		camera.startPreview();
        	}
        } catch(Exception e) {
        	e.printStackTrace();
        	camera.release();
            camera = null;
        }
    }

    /**
     * Returns null when no camera is open. Otherwise it returns the camera's picture sizes,
     * filtered in place to the aspect ratios that the preview can show.
     */
    private List<Camera.Size> getSupportedPictureSizes() {
        if (camera == null) { return null; }

        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
        removeUnsupportedSizes(sizes);
        return sizes;
    }

    /**
     * Keeps a picture size only if some preview size has an aspect ratio within 0.01 of it. For
     * example, 4000x3000 (1.333) stays if 640x480 (1.333) is a preview size. Walking backwards
     * keeps removal from shifting entries not yet visited.
     */
    private void removeUnsupportedSizes(List<Camera.Size> pictureSizes) {
        List<Camera.Size> previewSizes = camera.getParameters().getSupportedPreviewSizes();
        for (int i = pictureSizes.size() - 1; i >= 0; i --) {
            Camera.Size pictureSize = pictureSizes.get(i);
            double target = (double)pictureSize.width / pictureSize.height;
            boolean supportedRatio = false;
            for (int j = previewSizes.size() - 1; j >= 0; j --) {
                Camera.Size previewSize = previewSizes.get(j);
                double ratio = (double)previewSize.width / previewSize.height;
                if (Math.abs(target - ratio) < 0.01) {
                    supportedRatio = true;
                    break;
                }
            }

            if (supportedRatio == false) {
                pictureSizes.remove(i);
            }
        }
    }

    /**
     * Ignored while a switch or a capture is in progress.
     */
    public void switchCamera(boolean front) {
        if (switching || focusing) { return; }
        new CameraSwitchTask(front).execute();
    }

    /**
     * Releases the current camera on the UI thread, then finds, opens and configures the camera
     * with the requested facing in the background. switching stays set until onPostExecute.
     */
    class CameraSwitchTask extends AsyncTask<Void, Void, Void> {
        private boolean frontFacing = false;
        private int cameraId = 0;
        public CameraSwitchTask(boolean front) {
            this.frontFacing = front;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            switching = true;
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        @SuppressLint("NewApi")
		@Override
        protected Void doInBackground(Void... params) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.getCameraInfo(i, info);
                    // With no matching facing, the loop ends with cameraId at the last camera's
                    // index.
                    cameraId = i;
                    if (frontFacing) {
                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        	frontCamera = true;
                        	if (room != null) {
		                		room.setPreviewModeFront(true);
		                	}
                        	break;
                        }
                    } else {
                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        	frontCamera = false;
                        	if (room != null) {
		                		room.setPreviewModeFront(false);
		                	}
                        	break;
                        }
                    }
                }

                // Holds the lock that surfaceDestroyed takes, so destroyed cannot change between
                // the check and the open.
                synchronized (CameraPreview.this) {
                if (!destroyed) {
		            camera = openCamera(cameraId);

		            if (camera != null) {
		                try {
		                	camera.setPreviewDisplay(getHolder());
		                	// Resetting to -1 forces setCameraSize to apply the display
		                	// orientation to the new camera.
		                	displayOrientation = -1;
		                    // setCameraSize runs on the worker thread here, so its layout change
		                    // is posted to the UI thread instead of applied directly.
		                    setCameraSize(true);
		                    camera.startPreview();
		                } catch (Exception e) {
		                    e.printStackTrace();

		                    if (camera != null) {
				                camera.release();
				                camera = null;
		                    }
		                }
		            }
                }
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (camera != null) {
	                camera.release();
	                camera = null;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            switching = false;
        }
    }

    /**
     * Throttles captures to one per 1000 ms with the front camera and one per 500 ms with the
     * back. In continuous-picture focus mode the frame is captured at once; otherwise autofocus
     * runs first through an AutoFocusCallback built with this view and the target id.
     */
    public void focusAndCapture(String targetId) {

        if (camera == null) {
        	return;
        }

        long diff = Math.abs(System.currentTimeMillis() - lastFocusTime);
        if (diff < (frontCamera ? 1000 : 500)) {
        	return;
        }

        // lastFocusTime is assigned on every call that gets past the throttle.
        lastFocusTime = System.currentTimeMillis();

        if (switching || focusing) {
        	return;
        }
        
        focusing = true;
                
        if (camera.getParameters().getFocusMode().equals(CAMERA_CONTINUOUSE)) {
        	captureFrame(targetId);
        } else {
            camera.autoFocus(new AutoFocusCallback(this, targetId));
        }
    }
    
    /**
     * Installs a preview callback that receives the next preview frames for the given target.
     */
    final void captureFrame(String targetId) {
    	camera.setPreviewCallback(new CameraPreviewCallback(this, targetId));
    }

    /**
     * Picks a supported preview size that suits the container and the screen rotation, and applies
     * it as the camera preview size. It then scales this view to cover the container on API 11 and
     * above, or to fit inside it below that. It also sets the focus mode and display orientation
     * and centres the view through negative margins or parent padding.
     */
    private void setCameraSize(boolean changeLayout) {

        if (camera == null) {
            return;
        }

        int rotation = ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
        int display = 0;

        switch (rotation) {
            case Surface.ROTATION_0: display = 0; break;
            case Surface.ROTATION_90: display = 90; break;
            case Surface.ROTATION_180: display = 180; break;
            case Surface.ROTATION_270: display = 270; break;
        }
        // Converts screen rotation into camera display orientation. ROTATION_0 gives 90,
        // ROTATION_90 gives 0, ROTATION_180 gives 270 and ROTATION_270 gives 180. So 90 and 270
        // mean a portrait screen, where the sensor width and height are swapped against the view.
        display = (90 - display + 360) % 360;

        viewWidth = container.getWidth();
        viewHeight = container.getHeight();
 
         DebugLog.info("camera changeLayout",
         changeLayout?"true":"false");
         DebugLog.info("camera sh", viewHeight+"");

         // surfaceChanged compares its next surface width with this value.
         lastViewWidth = viewWidth;
 
        float ratio = (float)viewWidth / viewHeight;
 
        List<Camera.Size> previewSizes = camera.getParameters().getSupportedPreviewSizes();

        if (previewSizes.size() == 0) {
        	return;
        }

        // layoutWidth and layoutHeight hold the best candidate in view orientation, and 0 means
        // none yet. From API 11 areaOffset is the largest accepted area; below that it is ratio/r
        // of the current pick.
        layoutWidth = 0;
        layoutHeight = 0;
        // largest accepted area on newer APIs, best width ratio otherwise
        float areaOffset = 0.0f;
        float minRatioOffset = -Float.MAX_VALUE;

        for (Camera.Size size: previewSizes) {

            int w = size.width;
            int h = size.height;
            int sizeWidth;
            int sizeHeight;
            float r;

            // Landscape case: sizes larger than twice the view in either dimension are skipped. On
            // older APIs, a size under half the view width that is also shorter than the view is
            // skipped too.
            if (display != 90 && display != 270) {

            	if (w > viewWidth * 2
            		|| h > viewHeight * 2
            		|| (!isModernApi() 
    					&& w < viewWidth * 0.5
                		&& h < viewHeight))
                {
            		continue;
            	}

            	r = (float)w/h;

            	// On older APIs a candidate replaces the current pick only if its ratio/r is at
            	// least as close to 1. For example, with view ratio 1.5, a 720x480 size (1.5,
            	// offset 0) beats 640x480 (1.333, ratio/r 1.125).
            	if (!isModernApi() && layoutWidth != 0 && layoutHeight != 0
            			&& Math.abs(1.0f - areaOffset) < Math.abs(1.0f - ratio/r)) {
            		continue;
            	}

            	sizeWidth = w;
            	sizeHeight = h;
            } else {

            	// Portrait case: the sensor's height maps to the view width. Older APIs also skip
            	// any size below 0.8 of the view in either dimension.
            	if (h > viewWidth * 2
            		|| w > viewHeight * 2
            		|| (!isModernApi() && (h < viewWidth * 0.8 || w < viewHeight * 0.8)))
            	{
                    continue;
                }

	         	r = (float)h/w;

	        	// On older APIs, a size narrower than the view is skipped when it is narrower
	        	// relative to the view than the current pick.
	        	if (!isModernApi() && ratio > r && r - ratio < minRatioOffset) {
	        		continue;
	        	}

	        	sizeWidth = h;
	        	sizeHeight = w;
            }

            // From API 11 the largest accepted area wins. For example, with a 720x1280 portrait
            // view, 1920x1080 becomes 1080x1920 (area 2073600) and replaces any smaller pick,
            // while 3840x2160 was already skipped because 2160 > 1440.
            if (isModernApi() && sizeWidth * sizeHeight < areaOffset) {
            	continue;
            }

            minRatioOffset = r - ratio;
            layoutWidth = sizeWidth;
            layoutHeight = sizeHeight;

            if (isModernApi()) {
            	areaOffset = layoutWidth * layoutHeight;
            } else {
            	areaOffset = ratio / r;
            }
        }
        
        // no ratio match
        if (layoutWidth == 0 || layoutHeight == 0) {
        	// Set minimum resolution
        	int max = Integer.MAX_VALUE;
        	
        	// When no size passed the filters, the smallest supported area is used. It is swapped
        	// into view orientation for portrait.
        	for (Camera.Size s : previewSizes) {
        		if (s.width * s.height < max) {
        			max = s.width * s.height;
        			layoutWidth = s.width;
        			layoutHeight = s.height;
        		}
        	}

        	if (display == 90 || display == 270) {
	        	int temp = layoutWidth;
	        	layoutWidth = layoutHeight;
	        	layoutHeight = temp;
        	}
        }

        if (changeLayout || layoutPending) {
        	
            Camera.Parameters parameters = camera.getParameters();

            // The camera takes the size in sensor orientation, so the portrait pick is swapped
            // back.
            if (display == 90 || display == 270) {
                parameters.setPreviewSize(layoutHeight, layoutWidth);
            } else {
                parameters.setPreviewSize(layoutWidth, layoutHeight);
            }

            float w = (float)viewWidth/layoutWidth;
            float h = (float)viewHeight/layoutHeight;

            // Turns the pick into the on-screen size by scaling with the view factors. From API 11
            // it uses the larger factor so the preview covers the view. For example, view 720x1200
            // with pick 1080x1920 gives w 0.667 and h 0.625, so the result is 720x1280. Below API
            // 11 it uses the smaller factor, so the preview fits inside the view.
            boolean isWidthMatch = (w > h);
            
            if (isWidthMatch) {

            	if (isModernApi()) {
            		layoutWidth = viewWidth;
            		layoutHeight = (int)((float)layoutHeight * w);
            	} else {
            		layoutHeight = viewHeight;
            		layoutWidth = (int)((float)layoutWidth * h);
            	}
            } else {
            	if (isModernApi()) {
	                layoutHeight = viewHeight;
	                layoutWidth = (int)((float)layoutWidth * h);
            	} else {
            		layoutWidth = viewWidth;
            		layoutHeight = (int)((float)layoutHeight * w);
            	}
            }
 
            // Tries continuous-picture focus first. If the camera rejects it, auto is tried, then
            // fixed, and only the last failure is logged.
            parameters.setFocusMode(CAMERA_CONTINUOUSE);
            try {
                camera.setParameters(parameters);
            } catch (RuntimeException e1) {	            	
            	 try {
                     parameters.setFocusMode("auto");
                     camera.setParameters(parameters);
                 } catch (RuntimeException e2) {
                     try {
                         parameters.setFocusMode("fixed");
                         camera.setParameters(parameters);
                     } catch (Exception e3) {
                    	 e3.printStackTrace();
                     }
                 }
            }
        }

        try {
        	// Only calls setDisplayOrientation when the value changed.
        	if (displayOrientation != display) {
        		camera.setDisplayOrientation(display);
        	}

        	displayOrientation = display;
        } catch (Exception e) {
			e.printStackTrace();
		}

        // Without a pending or requested layout, only orientation is refreshed.
        if (!changeLayout && !layoutPending) {
        	return;
        }

        layoutPending = false;

        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)getLayoutParams();

        layout.width = layoutWidth;
        layout.height = layoutHeight;
        layout.leftMargin = 0;
        layout.rightMargin = 0;
        layout.topMargin = 0;
        layout.bottomMargin = 0;
        // A preview wider than the container gets equal negative side margins so it stays
        // horizontally centred. A taller one gets a negative bottom margin, so the overflow
        // extends below the container's bottom edge.
        if (layoutWidth > viewWidth) {
        	layout.leftMargin = -(layoutWidth - viewWidth) / 2;
        	layout.rightMargin = -(layoutWidth - viewWidth) / 2;
        }
        if (layoutHeight > viewHeight) {
        	layout.bottomMargin = -(layoutHeight - viewHeight);
        }
        
        int x = 0;
        int y = 0;

        // A preview smaller than the container is centred with parent padding. This padding is
        // applied only below API 11.
        if (layoutWidth < viewWidth) {
        	x = -(layoutWidth - viewWidth) / 2;
    	}
        if (layoutHeight < viewHeight) {
        	y = -(layoutHeight - viewHeight) / 2;
    	}

		FrameLayout parent = (FrameLayout)getParent();
        // Layout params can only be changed on the UI thread. From a worker, such as
        // CameraSwitchTask, the update is posted with the computed layout and padding.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            setLayoutParams(layout);
    		if (!isModernApi()) {
    			parent.setPadding(x, y, 0, 0);
    		}
        } else {
        	post(new PreviewLayoutUpdater(this, layout, parent, x, y));
        }
    }

    public boolean isFrontCamera() {
    	return frontCamera;
    }

    @SuppressLint("NewApi")
	public static int getNumberOfCameras() {
    	// Below SDK 9 a single camera is reported, and Camera.getNumberOfCameras is not called.
    	if (SessionManager.sdkVersion < 9) {
    		// Build.VERSION_CODES.GINGERBREAD
    		return 1;
    	}

    	return Camera.getNumberOfCameras();
	}

    /**
     * True from API 11 up. This selects the larger-area, cover-scaling behaviour in setCameraSize.
     */
    public static boolean isModernApi() {
    	return SessionManager.sdkVersion > 10;
    }
    
    /**
     * Converts one raw preview frame into a JPEG file in the temp directory, then runs a gallery
     * send action for targetId. It clears focusing once the JPEG stream exists, or on any
     * exception or Error.
     */
    class PictureSaveTask extends AsyncTask<Void, Void, Void>{
        
    	private byte[] frame;
    	private String targetId;
    	
    	public PictureSaveTask(String targetId, byte[] frame) {
            this.targetId = targetId;
            this.frame = frame;
        }

        @Override
        protected Void doInBackground(Void... params) {

        	try {
                // The frame is read with the camera's current preview size and format, so the
                // camera must still be open with the settings that produced the frame.
                Camera.Parameters parameters = camera.getParameters();
                int width = parameters.getPreviewSize().width;
                int height = parameters.getPreviewSize().height;
                int rawFormat = parameters.getPreviewFormat();
                YuvImage rawImage = new YuvImage(frame, rawFormat, width, height, null);
                ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
                rawImage.compressToJpeg(new Rect(0, 0, width, height), 95, jpegStream);
                
                ChatManager.getInstance().playSendSound();
                
                focusing = false;

                Bitmap bitmap = MediaManager.decodeByteStream(jpegStream);

                // The file name begins with a dot and ends with the server time string and ".jpg".
                String tempFileName = ".cameraCapture_" + AppClock.getServerTimeString();

                String fileName = tempFileName + ".jpg";
                
                if (bitmap != null) {
                	Matrix matr = new Matrix();
                	// Rotates by the display orientation around the centre, negated for the front
                	// camera, so the saved image matches the on-screen preview.
                	matr.setRotate(frontCamera ? -displayOrientation : displayOrientation, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
 
                	Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matr, true);
                    // createBitmap can return the source unchanged, so the source is recycled only
                    // when a new bitmap came back.
                    if(bitmap != rotatedBitmap) {
                        if(!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        bitmap = rotatedBitmap;
                    }

                	// The front camera image is mirrored horizontally as well.
                	if(frontCamera) {
                        Matrix matr2 = new Matrix();
                        matr2.setScale(-1, 1);
     
                        Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matr2, true);
                        if(bitmap != flippedBitmap) {
                            if(!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            bitmap = flippedBitmap;
                        }
                    }

                    FileOutputStream jpegOutStream;
                    long fileSize = 0;
                    try {
                    	jpegOutStream = new FileOutputStream(StorageDirectories.getTempDirectory() + fileName);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegOutStream);
                        
                        File fileObj = new File(StorageDirectories.getTempDirectory() + fileName);
                        if(fileObj != null && fileObj.isFile() && fileObj.exists()) {
                            fileSize = fileObj.length();
                        }

                        // The gallery action runs only when the written file exists and is
                        // non-empty.
                        if (fileSize > 0) {
                    		GalleryItem item = new GalleryItem(-1,
                    				StorageDirectories.getTempDirectory(),
                    				fileName,
                    				fileName,
                    				null, -1,
                    				1, fileSize);
                    		new HugAction.GalleryHugAction(item, targetId).execute(true);
                        }

                        if(jpegOutStream != null) {
                            jpegOutStream.flush();
                            jpegOutStream.close();
                        }
                    } catch (FileNotFoundException e) {
						e.printStackTrace();
				    }
                }
        	} catch(Exception e) {
				e.printStackTrace();
            	focusing = false;
            } catch(Error e) {
				e.printStackTrace();
                focusing = false;
            }
            return null;
        }
    }
}
