package kr.co.rensafen;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * A phone's camera, for the start (the host's part): while it shows its preview, it hands the
 * preview callback a frame of its preview size and format 30 times a second on the main thread, as
 * a phone's camera does (Robolectric's camera gives none). The frames are plain grey. With it the
 * phone's YuvImage, whose JPEG compression is native code that Robolectric lacks.
 */
@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frames = this::frame;

	@Implementation
	@Override
	protected void startPreview() {
		super.startPreview();
		handler.removeCallbacks(frames);
		handler.postDelayed(frames, 33);
	}

	private void frame() {
		if (isPreviewing() && !isReleased()) {
			Camera.Parameters p = getParameters();
			byte[] frame = new byte[p.getPreviewSize().width * p.getPreviewSize().height * ImageFormat.getBitsPerPixel(p.getPreviewFormat()) / 8];
			Arrays.fill(frame, (byte) 128);
			invokePreviewCallback(frame);
			handler.postDelayed(frames, 33);
		}
	}

	/** YuvImage's native part for the camera's NV21 frames: a Y plane, then V and U for each 2 x 2 block. */
	@Implements(YuvImage.class)
	public static class ShadowYuvImage {
		@Implementation
		protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets, int[] strides, int quality,
				OutputStream out, byte[] storage) {
			int[] argb = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					float l = 1.164f * ((yuv[offsets[0] + y * strides[0] + x] & 0xff) - 16);
					int c = offsets[1] + y / 2 * strides[1] + x / 2 * 2, v = (yuv[c] & 0xff) - 128, u = (yuv[c + 1] & 0xff) - 128;
					argb[y * width + x] = Color.rgb(clamp(l + 1.596f * v), clamp(l - 0.813f * v - 0.391f * u), clamp(l + 2.018f * u));
				}
			}
			return format == ImageFormat.NV21 && Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, out);
		}

		private static int clamp(float c) {
			return Math.max(0, Math.min(255, (int) c));
		}
	}
}
