/*
 * A flattened triangle or quad in final coordinates, built by Part.addGeometry. vertex3 is set
 * only for quads, and color is negative when the source line used 24.
 */
package com.melribex.lego.guide.ui.proguard;

import rajawali.math.Number3D;

/**
 * Internal structure for rendering
 */
public class RenderPrimitive {
    public static final int TYPE_TRIANGLE = 1;
    public static final int TYPE_QUAD = 2;
    
    public int type;
    
    public boolean frontFacing;
    public boolean inverted;
    
    public int color;

    public Number3D vertex0;
    public Number3D vertex1;
    public Number3D vertex2;
    public Number3D vertex3;
}
