package rajawali.renderer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.BaseObject3D;
import rajawali.Camera;
import rajawali.materials.TextureManager;

/**
 * Stand-in for the Rajawali 3D library's rajawali.renderer.RajawaliRenderer (not served by any
 * registry): keeps the scene's children, camera and textures, draws nothing. Its render thread
 * plays the library's GL thread: startRendering calls onSurfaceCreated once, then onDrawFrame
 * once per frame at the frame rate, until stopRendering.
 */
public class RajawaliRenderer {
	protected Context mContext;
	protected Camera mCamera = new Camera();
	protected TextureManager mTextureManager = new TextureManager();
	protected final List<BaseObject3D> mChildren = new ArrayList<BaseObject3D>();
	protected int mFrameRate = 60;
	private boolean mSurfaceCreated = false;
	private volatile Thread mRenderThread;

	public RajawaliRenderer(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void setFrameRate(int frameRate) {
		mFrameRate = frameRate;
	}

	protected void initScene() {
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		initScene();
	}

	public void onDrawFrame(GL10 glUnused) {
	}

	public void addChild(BaseObject3D child) {
		mChildren.add(child);
	}

	public void startRendering() {
		if (mRenderThread != null) {
			return;
		}
		mRenderThread = new Thread("RajawaliRenderer") {
			@Override
			public void run() {
				if (!mSurfaceCreated) {
					mSurfaceCreated = true;
					// gl and config are null here, unlike under GLSurfaceView, which passes its
					// live GL10 and EGLConfig, so overrides must not use them.
					onSurfaceCreated(null, null);
				}
				while (mRenderThread == this) {
					// glUnused is always null in this stub, unlike the GL10 that GLSurfaceView
					// hands to each frame.
					onDrawFrame(null);
					try {
						Thread.sleep(1000 / mFrameRate);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		mRenderThread.start();
	}

	public boolean stopRendering() {
		Thread thread = mRenderThread;
		mRenderThread = null;
		if (thread == null) {
			return false;
		}
		thread.interrupt();
		return true;
	}
}
