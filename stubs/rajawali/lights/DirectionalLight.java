package rajawali.lights;

import rajawali.math.Number3D;

/**
 * Stand-in for the Rajawali 3D library's rajawali.lights.DirectionalLight (not served by any
 * registry): keeps its direction.
 */
public class DirectionalLight extends ALight {
	protected final Number3D mDirection;

	public DirectionalLight(float x, float y, float z) {
		mDirection = new Number3D(x, y, z);
	}
}
