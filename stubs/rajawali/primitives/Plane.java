package rajawali.primitives;

import rajawali.BaseObject3D;

/**
 * Stand-in for the Rajawali 3D library's rajawali.primitives.Plane (not served by any registry):
 * a flat w x h rectangle in the XY plane, centred on the origin, as two triangles.
 */
public class Plane extends BaseObject3D {
	public Plane(float width, float height, int segmentsW, int segmentsH) {
		float w = width / 2, h = height / 2;
		// Ignores segmentsW and segmentsH: one quad always, unlike Rajawali's segmented Plane.
		setData(new float[] { -w, -h, 0, w, -h, 0, w, h, 0, -w, h, 0 },
				new float[] { 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1 },
				new float[] { 0, 1, 1, 1, 1, 0, 0, 0 }, null, new int[] { 0, 1, 2, 0, 2, 3 });
	}
}
