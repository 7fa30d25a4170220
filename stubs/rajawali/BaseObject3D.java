package rajawali;

import java.util.ArrayList;
import java.util.List;

import rajawali.lights.ALight;
import rajawali.materials.AMaterial;
import rajawali.materials.TextureInfo;
import rajawali.math.Number3D;
import rajawali.math.Quaternion;

/**
 * Stand-in for the Rajawali 3D library's rajawali.BaseObject3D (not served by any registry):
 * a scene node with real state (children, visibility, position, scale, orientation, mesh data);
 * it draws nothing.
 */
public class BaseObject3D {
	protected final List<BaseObject3D> mChildren = new ArrayList<BaseObject3D>();
	protected final List<ALight> mLights = new ArrayList<ALight>();
	protected final List<TextureInfo> mTextures = new ArrayList<TextureInfo>();
	protected AMaterial mMaterial;
	protected float[] mVertices, mNormals, mTextureCoords, mColors;
	protected int[] mIndices;
	protected boolean mVisible = true;
	protected boolean mBlendingEnabled, mDoubleSided, mDepthMaskEnabled = true;
	protected int mBlendFuncSFactor, mBlendFuncDFactor;
	protected final Number3D mPosition = new Number3D();
	protected final Number3D mRotation = new Number3D();
	protected final Number3D mScale = new Number3D(1, 1, 1);
	protected final Quaternion mOrientation = new Quaternion();

	public BaseObject3D() {
	}

	public void addChild(BaseObject3D child) {
		mChildren.add(child);
	}

	public void addLight(ALight light) {
		mLights.add(light);
	}

	public void setMaterial(AMaterial material) {
		mMaterial = material;
	}

	public void addTexture(TextureInfo textureInfo) {
		mTextures.add(textureInfo);
	}

	public void setData(float[] vertices, float[] normals, float[] textureCoords, float[] colors, int[] indices) {
		mVertices = vertices;
		mNormals = normals;
		mTextureCoords = textureCoords;
		mColors = colors;
		mIndices = indices;
	}

	public void setBlendingEnabled(boolean value) {
		mBlendingEnabled = value;
	}

	public void setBlendFunc(int sFactor, int dFactor) {
		mBlendFuncSFactor = sFactor;
		mBlendFuncDFactor = dFactor;
	}

	public void setDoubleSided(boolean value) {
		mDoubleSided = value;
	}

	public void setDepthMaskEnabled(boolean value) {
		mDepthMaskEnabled = value;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setPosition(float x, float y, float z) {
		mPosition.setAll(x, y, z);
	}

	public void setX(float x) {
		mPosition.x = x;
	}

	public void setY(float y) {
		mPosition.y = y;
	}

	public void setZ(float z) {
		mPosition.z = z;
	}

	public float getX() {
		return mPosition.x;
	}

	public float getY() {
		return mPosition.y;
	}

	public float getZ() {
		return mPosition.z;
	}

	public void setScale(float scale) {
		mScale.setAll(scale, scale, scale);
	}

	public void setScale(Number3D scale) {
		mScale.setAllFrom(scale);
	}

	public Number3D getScale() {
		return mScale;
	}

	public float getScaleX() {
		return mScale.x;
	}

	/** Euler angles in degrees; the orientation becomes Y * X * Z. */
	public void setRotation(float x, float y, float z) {
		mRotation.setAll(x, y, z);
		Quaternion q = new Quaternion().fromAngleAxis(y, Number3D.Axis.Y);
		q.multiply(new Quaternion().fromAngleAxis(x, Number3D.Axis.X));
		q.multiply(new Quaternion().fromAngleAxis(z, Number3D.Axis.Z));
		setOrientation(q);
	}

	public void setRotX(float x) {
		setRotation(x, mRotation.y, mRotation.z);
	}

	public Quaternion getOrientation() {
		Quaternion q = new Quaternion();
		q.multiply(mOrientation);
		return q;
	}

	public void setOrientation(Quaternion q) {
		mOrientation.w = q.w;
		mOrientation.x = q.x;
		mOrientation.y = q.y;
		mOrientation.z = q.z;
	}
}
