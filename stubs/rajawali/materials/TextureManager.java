package rajawali.materials;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Rajawali 3D library's rajawali.materials.TextureManager (not served by any
 * registry): keeps the textures added.
 */
public class TextureManager {
	protected final List<TextureInfo> mTextures = new ArrayList<TextureInfo>();

	public TextureInfo addTexture(Bitmap bitmap) {
		TextureInfo info = new TextureInfo(bitmap);
		mTextures.add(info);
		return info;
	}
}
