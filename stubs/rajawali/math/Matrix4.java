package rajawali.math;

/**
 * Stand-in for the Rajawali 3D library's rajawali.math.Matrix4 (not served by any registry):
 * a 4x4 matrix, given and stored row-major.
 */
public class Matrix4 {
	private final float[] m = new float[16];

	public Matrix4() {
	}

	public Matrix4(Matrix4 other) {
		System.arraycopy(other.m, 0, m, 0, 16);
	}

	public Matrix4(float m00, float m01, float m02, float m03, float m10, float m11, float m12, float m13,
			float m20, float m21, float m22, float m23, float m30, float m31, float m32, float m33) {
		float[] v = { m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33 };
		System.arraycopy(v, 0, m, 0, 16);
	}

	public Matrix4 identity() {
		for (int i = 0; i < 16; i++) {
			m[i] = (i % 5 == 0) ? 1 : 0;
		}
		return this;
	}

	/** Returns a new matrix this * o; this is left unchanged. */
	public Matrix4 multiply(Matrix4 o) {
		Matrix4 r = new Matrix4();
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				float s = 0;
				for (int k = 0; k < 4; k++) {
					s += m[row * 4 + k] * o.m[k * 4 + col];
				}
				r.m[row * 4 + col] = s;
			}
		}
		return r;
	}

	/** Returns a new point: this * (v, 1), translation included. */
	public Number3D multiply(Number3D v) {
		return new Number3D(m[0] * v.x + m[1] * v.y + m[2] * v.z + m[3],
				m[4] * v.x + m[5] * v.y + m[6] * v.z + m[7],
				m[8] * v.x + m[9] * v.y + m[10] * v.z + m[11]);
	}
}
