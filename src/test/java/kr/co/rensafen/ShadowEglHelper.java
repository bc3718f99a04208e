package kr.co.rensafen;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL11;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's EGL and GL, for the start (the host's part): a GLSurfaceView's thread makes its EGL
 * context and window surface through GLSurfaceView's EglHelper, on a native library that Robolectric
 * lacks. This plain stand-in makes none and hands the thread a GL that takes every call and draws
 * nothing (pixels read back are 0), so that a shown GLSurfaceView's thread runs its renderer as on a
 * phone.
 */
@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowEglHelper {
	// GL itself is the sandbox's own (Robolectric loads it apart from GL11's)
	private static final GL GL = (GL) Proxy.newProxyInstance(ShadowEglHelper.class.getClassLoader(), new Class<?>[] { GL.class, GL11.class },
			(proxy, m, args) -> m.getName().equals("equals") ? (Object) (proxy == args[0]) : m.getName().equals("hashCode") ? (Object) 1
					: m.getName().equals("toString") ? "stand-in GL" : m.getReturnType() == int.class ? (Object) 0
					: m.getReturnType() == boolean.class ? (Object) false : null);

	@Implementation
	protected void start() {
	}

	@Implementation
	protected boolean createSurface() {
		return true;
	}

	@Implementation
	protected void destroySurface() {
	}

	@Implementation
	protected GL createGL() {
		return GL;
	}

	@Implementation
	protected void finish() {
	}

	@Implementation
	protected int swap() {
		return EGL10.EGL_SUCCESS;
	}
}
