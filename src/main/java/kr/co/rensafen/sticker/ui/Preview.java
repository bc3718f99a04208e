package kr.co.rensafen.sticker.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;

/**
 * Camera preview surface. It prefers the front camera, shows the preview rotated 90 degrees, and
 * reports open failures to the handler as message 258.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {
	Handler handler;

	boolean frontFacing = false;
	int surfaceHeight = 0;
	SurfaceHolder holder;
	Camera camera;
	Camera.Size previewSize;

	boolean orientationLocked = false;

	Preview(Context context) {
		super(context);
		initHolder();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	// Preview class constructor inherits from SurfaceView
	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHolder();

	}

	void initHolder() {
		setZOrderOnTop(false);
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A value of -1 means no specific camera, so Camera.open() opens the first back-facing
		// one.
		int cameraId = -1;

		// Open camera class to set background as what camera sees
		// The surface view area is a preview area to make user recognize what kind of image would be captured.

		//Open frontFacing camera in default
		if(SessionManager.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			// This is set true before the search, even if no front camera turns out to exist.
			frontFacing = true;
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			for ( int i = 0; i < Camera.getNumberOfCameras(); i++ ) {
				android.hardware.Camera.getCameraInfo( i, cameraInfo );
				if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
					cameraId = i;
					break;
				}
			}
		}

		camera = openCamera(cameraId);
		// Open camera calls requires that the application have the "camera" permission.

		try {
			// openCamera returns null on failure, so this call then throws and is handled below.
			camera.setPreviewDisplay(holder);
		} catch (Exception x) {
			if (handler != null) {
				// 258: camera could not be opened
				handler.sendEmptyMessage(258);	
			}
			if (camera != null) {
				camera.release();
			}
			camera = null;
		}

	}


	@SuppressLint("NewApi")
	private Camera openCamera(int cameraIndex) {
		Camera camera = null;

		if (cameraIndex != -1) {
			try {
				camera = Camera.open(cameraIndex);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if(this.camera != null) {
						this.camera.stopPreview();
						this.camera.release();
						this.camera = null;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					this.camera = null;
				}
				return null;
			}
		} else {
			try {
				camera = Camera.open();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if(this.camera != null) {
						this.camera.stopPreview();
						this.camera.release();
						this.camera = null;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					this.camera = null;
				}
				return null;
			}			
		}
		return camera;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Surface will be destroyed when we return, so stop the preview.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// After this, failures are not reported until setHandler is called again.
		handler = null;
	}

	// Finds the optimal size for the preview.
	// @param sizes A list of supported sizes provided by the camera.
	// @param w The width to match.
	// @param h The height to match.
	// @return The closest preview size, or null if there were no supported sizes.

	private Camera.Size chooseOptimalSize(List<Camera.Size> sizes, int w, int h) {
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) w / h;

		if (sizes == null) return null;
		Camera.Size optimalSize = null;

		// Try to find an size match aspect ratio and size
		double minWidth = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;

			if (Math.abs(ratio - targetRatio) < ASPECT_TOLERANCE
					&& size.width < minWidth
					&& size.width >= 300
					&& size.height >= 300
			) {
				minWidth = size.width;
				optimalSize = size;
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			double minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - h) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - h);
				}
			}
		}
		return optimalSize;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size defaultSize = parameters.getPreviewSize();
			DebugLog.error("sticker",String.format(Locale.US, "surfaceChanged size(%d,%d)",defaultSize.width,defaultSize.height));
			// The target is the camera's current preview size, not the surface's w x h.
			previewSize = chooseOptimalSize(parameters.getSupportedPreviewSizes(), defaultSize.width, defaultSize.height);
			// Now that the size is known, set up the camera parameters and begin the preview.
			surfaceHeight = w;
			parameters.setPreviewSize(previewSize.width, previewSize.height);

			if (!orientationLocked) {
				// The preview is shown rotated, so its width runs along the view height. For a
				// 640x480 preview on a 720-wide surface, the height is 640 * 720 / 480 = 960.
				int height = previewSize.width * surfaceHeight / previewSize.height;
				if (h != height) {
					ViewGroup.LayoutParams lp = getLayoutParams();
					lp.height = height;

					boolean marginLayout = lp instanceof ViewGroup.MarginLayoutParams;
					setLayoutParams(lp);
				}
			}

			// Auto-focus
			parameters.setFocusMode("auto");
			// If the parameters are rejected, they are retried once as they are, then with fixed
			// focus. A final failure is only logged.
			try {
				camera.setParameters(parameters);
			} catch (RuntimeException e) {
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

			try {
				if(android.os.Build.VERSION.SDK_INT > 11) {
					camera.setDisplayOrientation(90);
				} else {
					camera.stopPreview();
					camera.setDisplayOrientation(90);
				}
				camera.startPreview();
			} catch(RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	public void setPreviewCallback(Camera.PreviewCallback cb) {
		if (camera != null) {
			camera.setPreviewCallback(cb);
		}
	}

	public void stopPreview() {
		if (camera != null) {
			camera.stopPreview();
		}
	}

	/**
	 * Releases the current camera before opening the other one. Needs previewSize from an earlier
	 * surfaceChanged.
	 */
	public void switchCamera() {

		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}

		frontFacing = !frontFacing;
		// If no camera faces the wanted way, this stays -1 and the default camera opens.
		int cameraId = -1;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

		for ( int i = 0; i < Camera.getNumberOfCameras(); i++ ) {
			Camera.getCameraInfo( i, cameraInfo );
			if ( (frontFacing && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			|| (!frontFacing && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)) {
				cameraId = i;
				break;
			}
		}

		try {
			camera = openCamera(cameraId);
			if (camera == null) {
				if (handler != null) {
					handler.sendEmptyMessage(258);	
				}
				return;
			}

			camera.setPreviewDisplay(getHolder());

			if(android.os.Build.VERSION.SDK_INT > 11) {
				camera.setDisplayOrientation(90);
			} else {
				camera.stopPreview();
				camera.setDisplayOrientation(90);
			}

			// Update parameter
			Camera.Parameters parameters = camera.getParameters();
			try {
				parameters.setPreviewSize(previewSize.width, previewSize.height);
				camera.setParameters(parameters);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}

			camera.startPreview();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when orientation is locked; otherwise -90 for the front camera and 90 for the
	 * back.
	 */
	public int getCameraAngle() {
		return orientationLocked? 0 : (frontFacing? -90 : 90);
	}

	public boolean isFrontFacing() {
		return frontFacing;
	}

	/**
	 * Call before surfaceChanged to keep the view height as laid out.
	 */
	public void lockOrientation() {
		orientationLocked = true;
	}
}
