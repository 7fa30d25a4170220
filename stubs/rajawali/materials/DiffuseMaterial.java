package rajawali.materials;

/**
 * Stand-in for the Rajawali 3D library's rajawali.materials.DiffuseMaterial (not served by any
 * registry): keeps whether vertex colours are used.
 */
public class DiffuseMaterial extends AMaterial {
	protected boolean mUseColor;

	public void setUseColor(boolean value) {
		mUseColor = value;
	}
}
