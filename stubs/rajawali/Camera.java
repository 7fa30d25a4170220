package rajawali;

import rajawali.math.Number3D;

/**
 * Stand-in for the Rajawali 3D library's rajawali.Camera (not served by any registry): keeps its
 * position and look-at point; it projects nothing.
 */
public class Camera {
	protected final Number3D mPosition = new Number3D();
	protected final Number3D mLookAt = new Number3D();

	public void setPosition(float x, float y, float z) {
		mPosition.setAll(x, y, z);
	}

	public void setLookAt(float x, float y, float z) {
		mLookAt.setAll(x, y, z);
	}
}
