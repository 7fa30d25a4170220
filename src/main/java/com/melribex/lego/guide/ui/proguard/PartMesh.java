package com.melribex.lego.guide.ui.proguard;

import java.util.ArrayList;

import rajawali.BaseObject3D;
import rajawali.math.Matrix4;
import rajawali.math.Number3D;

/**
 * Mesh built from a list of RenderPrimitive triangles and quads. Every primitive is drawn from
 * both sides, so its vertices, colours and normals are all stored twice.
 */
public class PartMesh extends BaseObject3D {
	public static final int BUFFER_SIZE = 1024;
	public static final String PART_MODEL_NAME = "PartModel";
	public ArrayList<RenderPrimitive> parts = new ArrayList<RenderPrimitive> ();
	private Part part;
	private PartStep step;
	private int subPartIndex;
	
	public PartMesh(Part part, Matrix4 matrix)
	{
		super();
		this.part = part;
		// A null matrix is replaced by the identity, so buildParts always gets a transform.
		if (matrix == null) {
			matrix = new Matrix4();
			matrix.identity();
		}
		buildParts(matrix);
	}

	/**
	 * build object data for a matrix
	 * @param matrix
	 */
	private void buildParts(Matrix4 matrix) {
		if(part != null){
			Matrix4 m = new Matrix4(matrix);
			part.addGeometry(parts, m, 1);
		}
	}

	/**
	 * writes a vertex into the buffer at the given index.
	 * LDraw positive Y is down, so switch it here,
	 * also flip Z to get into screen coordinates 
	 */
	void writeVertex(float[] buf, int index, Number3D v ) {
	    // index counts vertices, not floats: index 2 writes slots 6, 7 and 8.
	    buf[ index*3 + 0 ] =  v.x;
	    buf[ index*3 + 1 ] = -v.y;
	    buf[ index*3 + 2 ] = -v.z;
	}

	/**
	 * Normals get the same Y and Z flip as vertices; otherwise the lighting would not match the
	 * flipped geometry.
	 */
	void writeNormal(float[] buf, int index, Number3D v ) {
	    buf[ index*3 + 0 ] =  v.x;
	    buf[ index*3 + 1 ] = -v.y;
	    buf[ index*3 + 2 ] = -v.z;
	}

	/**
	 * rebuild geometry with translation and scaling applied,
	 * every primitive gets a front and a back face
	 * @param x
	 * @param y
	 * @param z
	 * @param scale
	 */
	public void rebuildGeometry(float x, float y, float z, float scale) {
		if(part != null){
			int vertexCount = 0;
			int indexCount  = 0;
			// Sizing pass; it must agree with the writes in the loop below. A triangle needs 3
			// corners × 2 sides = 6 vertices and two triangles = 6 indices. A quad needs 8
			// vertices and four triangles = 12 indices.
			for (int k = 0; k < parts.size(); k++) {
				RenderPrimitive rp = parts.get(k);
				switch (rp.type) {
				case RenderPrimitive.TYPE_TRIANGLE:
					indexCount  += 6;
					vertexCount += 6;
					break;
				case RenderPrimitive.TYPE_QUAD:
					indexCount  += 12;
					vertexCount += 8;
					break;
				default:
					break;
				}
			}
			float[] mVertices 	= new float[vertexCount*3];
			// Colours take four floats per vertex, against three for positions and normals.
			float[] mColors 	= new float[vertexCount*4];
			float[] mNormals 	= new float[vertexCount*3];
			int[] mIndices 		= new int[indexCount];

			Number3D v0   = new Number3D();
			Number3D v1   = new Number3D();
			Number3D v2   = new Number3D();
			Number3D v3   = new Number3D();
			Number3D norm;
			int mi = 0;
			int kstart = 0;
			for (int i = 0; i < parts.size(); i++) {
				RenderPrimitive r = parts.get(i);
				float[] colour;
				if ( r.color < 0) {
					colour = VertexBufferCache.getVertexData(24, -r.color);
				} else {
					colour = VertexBufferCache.getVertexData(r.color, r.color);
				}
				// each corner is written twice, once for the front and once for the back face
				int f0 = kstart++;
				int b0 = kstart++;
				v0.setAllFrom(r.vertex0);
				// Translation comes before scaling, so the result is (p + offset) × scale. For
				// example, x 1 with offset 2 and scale 0.5 gives 1.5.
				v0.add(x, y, z);
				v0.multiply(scale);
				writeVertex(mVertices, f0, v0);
				System.arraycopy(colour, 0, mColors, 4 * f0, 4);
				writeVertex(mVertices, b0, v0);
				System.arraycopy(colour, 0, mColors, 4 * b0, 4);

				int f1 = kstart++;
				int b1 = kstart++;
				v1.setAllFrom(r.vertex1);
				v1.add(x, y, z);
				v1.multiply(scale);
				writeVertex(mVertices, f1, v1);
				System.arraycopy(colour, 0, mColors, 4 * f1, 4);
				writeVertex(mVertices, b1, v1);
				System.arraycopy(colour, 0, mColors, 4 * b1, 4);

				int f2 = kstart++;
				int b2 = kstart++;
				v2.setAllFrom(r.vertex2);
				v2.add(x, y, z);
				v2.multiply(scale);
				writeVertex(mVertices, f2, v2);
				System.arraycopy(colour, 0, mColors, 4 * f2, 4);
				writeVertex(mVertices, b2, v2);
				System.arraycopy(colour, 0, mColors, 4 * b2, 4);

				// map out quad verts if any
				int f3 = 0;
				// Triangles leave f3 and b3 at 0 and never read them.
				int b3 = 0;
				if (r.type == RenderPrimitive.TYPE_QUAD) {
					f3 = kstart++;
					b3 = kstart++;
					v3.setAllFrom(r.vertex3);
					v3.add(x, y, z);
					v3.multiply(scale);
					writeVertex(mVertices, f3, v3);
					System.arraycopy(colour, 0, mColors, 4 * f3, 4);
					writeVertex(mVertices, b3, v3);
					System.arraycopy(colour, 0, mColors, 4 * b3, 4);
				}

				// calc tri face normal
				norm = computeNormal(v0, v1, v2);
				// computeNormal changes v1 and v2 and returns v1. It must therefore run only after
				// all corners are written. The flip below also negates v1, which the next
				// primitive resets through setAllFrom.
				writeNormal(mNormals, f0, norm);
				writeNormal(mNormals, f1, norm);
				writeNormal(mNormals, f2, norm);
				if (r.type == RenderPrimitive.TYPE_QUAD) {
					writeNormal(mNormals, f3, norm);
				}
				norm.multiply(-1f);

				// opposite side
				writeNormal(mNormals, b0, norm);
				writeNormal(mNormals, b1, norm);
				writeNormal(mNormals, b2, norm);
				if (r.type == RenderPrimitive.TYPE_QUAD) {
					writeNormal(mNormals, b3, norm);
				}

				// write out vertex ordering, back faces reversed
				switch (r.type) {
				// Back faces use the reverse winding of front faces, so each side faces outward
				// under culling.
				case RenderPrimitive.TYPE_TRIANGLE:
					mIndices[mi++] = f0;
					mIndices[mi++] = f1;
					mIndices[mi++] = f2;
					mIndices[mi++] = b2;
					mIndices[mi++] = b1;
					mIndices[mi++] = b0;
					break;
				case RenderPrimitive.TYPE_QUAD:
					// convert from quads to triangles
					mIndices[mi++] = f0;
					// A quad is split along its 0–2 diagonal into (0,1,2) and (0,2,3). Both halves
					// share the normal of the first triangle.
					mIndices[mi++] = f1;
					mIndices[mi++] = f2;
					mIndices[mi++] = f0;
					mIndices[mi++] = f2;
					mIndices[mi++] = f3;
					mIndices[mi++] = b2;
					mIndices[mi++] = b1;
					mIndices[mi++] = b0;
					mIndices[mi++] = b3;
					mIndices[mi++] = b2;
					mIndices[mi++] = b0;
					break;
				default:
					break;
				}
			}
			setData(mVertices, mNormals, null, mColors, mIndices);
		}
	}
	
	/**
	 * The mesh data already set stays until rebuildGeometry runs again.
	 */
	public void clearParts(){
		parts.clear();
	}
	
	/**
	 * computeNormal <br>
	 * the normal to a triangle (v1-v0, v2-v0) <br>
	 * v1 and v2 are modified <br>
	 * 
	 * @return Number3D <br>
	 *         surface normal <br>
	 */
	public Number3D computeNormal(Number3D v0, Number3D v1, Number3D v2) {
		// Returns the normalised (v1 − v0) × (v2 − v0), stored in v1 itself.
		v1.subtract(v0);
		v2.subtract(v0);
		v1.cross(v2);
		v1.normalize();
		return v1;
	}

	public PartStep getStep() {
		return step;
	}

	public void setStep(PartStep step) {
		this.step = step;
	}

	public int getSubPartIndex() {
		return subPartIndex;
	}

	public void setSubPartIndex(int subPartIndex) {
		this.subPartIndex = subPartIndex;
	}
}
