package rajawali.materials;

import android.graphics.Bitmap;

/**
 * Stand-in for the Rajawali 3D library's rajawali.materials.TextureInfo (not served by any
 * registry): holds the texture's bitmap; nothing is uploaded to a GPU.
 */
public class TextureInfo {
	protected final Bitmap mBitmap;

	public TextureInfo(Bitmap bitmap) {
		mBitmap = bitmap;
	}
}
