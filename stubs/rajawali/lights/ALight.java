package rajawali.lights;

/**
 * Stand-in for the Rajawali 3D library's rajawali.lights.ALight (not served by any registry):
 * keeps its power; lights nothing.
 */
public abstract class ALight {
	protected float mPower = 1;

	public void setPower(float power) {
		mPower = power;
	}
}
