/*
 * Parses one non-meta line of a line-based model file into a subfile reference, line, triangle or
 * quad, then flattens it into RenderPrimitive objects. A subfile line loads its child parts
 * through PartLoader while parsing. addGeometry walks those children recursively, composing
 * transforms and resolving colors 16 and 24 against the parent color.
 */
package com.melribex.lego.guide.ui.proguard;

import android.util.Log;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import rajawali.math.Matrix4;
import rajawali.math.Number3D;

public class Part {
	public static final String TAG = "PartBase";

    /**
     * Values of a line's first token. parse rejects TYPE_META because PartLoader handles meta
     * lines itself.
     */
    public static final int TYPE_META = 0;
    public static final int TYPE_SUBFILE = 1;
    public static final int TYPE_LINE = 2;
    public static final int TYPE_TRIANGLE = 3;
    public static final int TYPE_QUAD = 4;
    
    public static final int TRIANGLE_COUNT = 3;
    
    public static final int MATRIX_SIZE = 4;
    public static final int TRIANGLE_FLOATS = TRIANGLE_COUNT * 4;
    public static final int QUAD_FLOATS = 16;
    public static final int VERTEX_START = 0;
    
    public static final int LINE_VERTS = 2;
    public static final int TRIANGLE_VERTS = 3;
    public static final int HEX_VERTEX_COUNT = 6;
    
	/**
	 * Stays -1 until parse reads the second token.
	 */
	public int color = -1;
	public int type;
	public boolean frontFacing = true;
	public boolean certified = false;
	public boolean inverted = false;
	public int flags = 0;
	public String fileName;
	public List<Part> subParts;
	public boolean transformed = false;
	
	/**
	 * Holds three floats per vertex for lines, triangles and quads. For a subfile it holds the
	 * position in 0..2 and three matrix rows in 3..11.
	 */
	protected float[] vertices = new float[TRIANGLE_FLOATS];
    
    /**
     * Coordinates start after the type and color tokens, so vertex v reads tokens 3v+2..3v+4;
     * vertex 1 reads tokens 5, 6 and 7. Too few tokens throw ArrayIndexOutOfBoundsException.
     */
    protected void parseVertices(String[] strs, int vertexCount) {
        for (int vertex = 0; vertex < vertexCount; vertex++) {
            vertices[vertex * 3 + 0] = Float.parseFloat(strs[vertex * 3 + 2]);
            vertices[vertex * 3 + 1] = Float.parseFloat(strs[vertex * 3 + 3]);
            vertices[vertex * 3 + 2] = Float.parseFloat(strs[vertex * 3 + 4]);
        }
    }
    
    protected String formatVertices(int vertexCount) {
        StringBuffer str = new StringBuffer();
        
        for (int vertex = 0; vertex < vertexCount; vertex++) {
            str.append(formatVertex(vertices, vertex * 3));
            if (vertex + 1 < vertexCount) {
                str.append(",");
            }
        }
        return str.toString();
    }
    
    public static String formatVertex(float[] data, int index) {
        StringBuffer str = new StringBuffer();
        str.append("(");
        str.append(data[index + 0]);
        str.append(",");
        str.append(data[index + 1]);
        str.append(",");
        str.append(data[index + 2]);
        str.append(")");
        
        return str.toString();
    }    

    @Override
    public String toString() {
        StringBuffer str = new StringBuffer();

        switch (type) {
            case TYPE_SUBFILE: {
                    str.append("SUB FILE: "); 
                    str.append(fileName);
                    str.append(" color: ");
                    str.append(color);
                    str.append("\n");
                    str.append("matrix: ");
                    // For a subfile the four triples are the position and the three matrix rows.
                    // Child parts are printed recursively between brackets.
                    str.append(formatVertices(4));
                    str.append("\n");
                    str.append("[\n");
                    // add the peer parts to the string
                    if (subParts != null) {
                        for (Part part : subParts) {
                            str.append(part.toString());
                            str.append("\n");
                        }
                    }
                    str.append("]\n");
                }
                break;
            case TYPE_QUAD:
                str.append("QUAD ");
                str.append("color: ");
                str.append(color);
                str.append(" vertex: ");
                str.append(formatVertices(4));
                break;
            case TYPE_TRIANGLE:
                str.append("TRIANGLE ");
                str.append("color: ");
                str.append(color);
                str.append(" vertex: ");
                str.append(formatVertices(TRIANGLE_VERTS));
                break;    
            case TYPE_LINE:
                str.append("LINE ");
                str.append("color: ");
                str.append(color);
                str.append(" vertex: ");
                str.append(formatVertices(LINE_VERTS));
                break;
        }

        return str.toString();
    }

    /**
     * Expects a trimmed line, because a leading space would give an empty first token and a
     * NumberFormatException. Only spaces separate tokens. Any failure is logged with the line and
     * rethrown unchanged.
     */
    public void parse(String line, boolean certified, boolean frontFacing, boolean inverted) throws Exception {
    	this.certified = certified;
    	this.frontFacing = frontFacing;
    	this.inverted = inverted;
    	
        try {
            Pattern pattern = Pattern.compile(" +");
            String tokens[] = pattern.split(line);
            type = Integer.parseInt(tokens[0]);
            
			if (type == TYPE_META) {
				// we should never see meta in here
				throw new ParseException("type == 0", 0);
			}
            
            color = Integer.parseInt(tokens[1]);
            switch (type) {
                case TYPE_SUBFILE:
                    parseVertices(tokens, 4);
    				// Tokens 14 onward hold the file name and are rejoined with single spaces, so
    				// a run of spaces inside a name comes back as one.
    				fileName = "";
    				for (int tokenNo = 14; tokenNo < tokens.length; tokenNo++) {
    					if (fileName.length() > 0)
    						fileName += " ";
    					fileName += tokens[tokenNo];
    				}

                    // Recursive load through the shared PartLoader with this line's inversion
                    // state. A missing file surfaces from parse as FileNotFoundException.
                    subParts = PartLoader.getInstance().loadParts(fileName, inverted);
    				break;                
                case TYPE_LINE:
                    parseVertices(tokens, LINE_VERTS);
                    break;
                case TYPE_TRIANGLE:
                    parseVertices(tokens, TRIANGLE_VERTS);
                    break;
                case TYPE_QUAD:
                    parseVertices(tokens, 4);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "Part.parse() exception: " + line);
            Log.e(TAG, e.toString());
            throw e;
        }

    }

    /**
     * Sets a zero position and identity rows: indices 3, 7 and 11 are the diagonal of the 3x3
     * matrix stored from index 3.
     */
    public void setIdentity() {
        Arrays.fill(vertices, 0f);
        vertices[3] = 1;
        vertices[3 + 4] = 1;
        vertices[3 + 8] = 1;
    }    
    
    /**
     * Appends triangles and quads in the space given by mat. Lines and other types add nothing.
     * col is the color already resolved for the parent.
     */
    public void addGeometry(List<RenderPrimitive> triangles, Matrix4 mat, int col) {
        float[] data = VertexBufferCache.getVertexData(color, col);
        transformed = data[3] != 1;
        
        // Color 24 yields the negated parent color (parent 4 gives -4), 16 yields the parent
        // color, and anything else keeps its own color.
        int primColor;
        if (color == 24)
            primColor = -col;    
        else if (color != 16)
            primColor = color;
        else // current color
            primColor = col;    

        switch (type) {    
			case Part.TYPE_SUBFILE: // this is potentially recursive  
			    // Rows come from vertices 3..11 and the translation column from vertices 0..2.
			    // After setIdentity, m1 is the identity matrix.
			    Matrix4 m1 = new Matrix4(vertices[3], vertices[4], vertices[5], vertices[0], 
			            vertices[6], vertices[7], vertices[8], vertices[1], 
			            vertices[9], vertices[10], vertices[11], vertices[2], 
			            0f, 0f, 0f, 1f);
			    
			    // mat * m1 applies this reference's transform first and then each ancestor's,
			    // innermost out.
			    Matrix4 mr = mat.multiply(m1);

			    if ( subParts != null) {
			        for (Part part : subParts) {
			            // Children get the parent color when this line uses 16 or 24, and this
			            // line's own color otherwise, so an inherited color passes down several
			            // levels.
			            part.addGeometry(triangles, mr, color == 24 || color == 16 ? col : color);
			        }
			    }
				break;
			
			case Part.TYPE_TRIANGLE:
			    RenderPrimitive prim3 = new RenderPrimitive();
			    prim3.color = primColor;
			    prim3.frontFacing = frontFacing;
			    prim3.inverted = inverted;
			    prim3.type = RenderPrimitive.TYPE_TRIANGLE;
			    
			    // Each corner is moved into the caller's space, and the primitive keeps the face
			    // and inversion flags set by parse.
			    prim3.vertex0 = mat.multiply(new Number3D(vertices[0], vertices[1], vertices[2]));
			    prim3.vertex1 = mat.multiply(new Number3D(vertices[3], vertices[4], vertices[5]));
			    prim3.vertex2 = mat.multiply(new Number3D(vertices[6], vertices[7], vertices[8]));
			    triangles.add(prim3);
			    break;

			case Part.TYPE_QUAD:
			    RenderPrimitive prim4 = new RenderPrimitive();
			    prim4.color = primColor;
			    prim4.frontFacing = frontFacing;
			    prim4.inverted = inverted;
			    prim4.type = RenderPrimitive.TYPE_QUAD;

			    prim4.vertex0 = mat.multiply(new Number3D(vertices[0], vertices[1], vertices[2]));
			    prim4.vertex1 = mat.multiply(new Number3D(vertices[3], vertices[4], vertices[5]));
			    prim4.vertex2 = mat.multiply(new Number3D(vertices[6], vertices[7], vertices[8]));
			    prim4.vertex3 = mat.multiply(new Number3D(vertices[9], vertices[10], vertices[11]));
			    triangles.add(prim4);
			    break;
			    
			default:
			    break;
        }
    }
}
