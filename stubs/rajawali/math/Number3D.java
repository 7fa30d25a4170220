package rajawali.math;

/**
 * Stand-in for the Rajawali 3D library's rajawali.math.Number3D (not served by any registry):
 * a 3-component vector; every operation works in place on this.
 */
public class Number3D {
	public float x;
	public float y;
	public float z;

	public enum Axis {
		X, Y, Z
	}

	public Number3D() {
	}

	public Number3D(float x, float y, float z) {
		setAll(x, y, z);
	}

	public Number3D(Number3D other) {
		setAllFrom(other);
	}

	public void setAll(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setAllFrom(Number3D other) {
		setAll(other.x, other.y, other.z);
	}

	public void add(float dx, float dy, float dz) {
		setAll(x + dx, y + dy, z + dz);
	}

	public void subtract(Number3D other) {
		setAll(x - other.x, y - other.y, z - other.z);
	}

	public void multiply(float f) {
		setAll(x * f, y * f, z * f);
	}

	public void cross(Number3D o) {
		setAll(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x);
	}

	public float normalize() {
		float len = (float) Math.sqrt(x * x + y * y + z * z);
		if (len != 0) {
			multiply(1f / len);
		}
		return len;
	}
}
