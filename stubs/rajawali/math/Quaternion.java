package rajawali.math;

/**
 * Stand-in for the Rajawali 3D library's rajawali.math.Quaternion (not served by any registry):
 * a rotation quaternion (w, x, y, z), identity when new.
 */
public class Quaternion {
	public float w = 1;
	public float x;
	public float y;
	public float z;

	public Quaternion() {
	}

	/** Sets this to a rotation of the given degrees about the axis and returns this. */
	public Quaternion fromAngleAxis(float degrees, Number3D.Axis axis) {
		double half = Math.toRadians(degrees) / 2;
		float s = (float) Math.sin(half);
		w = (float) Math.cos(half);
		x = axis == Number3D.Axis.X ? s : 0;
		y = axis == Number3D.Axis.Y ? s : 0;
		z = axis == Number3D.Axis.Z ? s : 0;
		return this;
	}

	/** this = this * q */
	public void multiply(Quaternion q) {
		float nw = w * q.w - x * q.x - y * q.y - z * q.z;
		float nx = w * q.x + x * q.w + y * q.z - z * q.y;
		float ny = w * q.y + y * q.w + z * q.x - x * q.z;
		float nz = w * q.z + z * q.w + x * q.y - y * q.x;
		w = nw;
		x = nx;
		y = ny;
		z = nz;
	}
}
