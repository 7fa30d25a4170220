/*
 * A singleton colour table. loadColorDefinitions copies every ColorPalette entry into two maps
 * keyed by colour id, turning hex strings and 0–255 alpha into floats, and the lookups fall back
 * to a grey.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;

import com.melribex.lego.entity.LDrawColor;

/**
 * Vertex colours (RGBA floats 0..1) per LDraw colour code, built from ColorPalette: the main
 * colour, and the edge colour. Opaque colours have alpha exactly 1.
 */
public class VertexProvider {
	private static final float[] DEFAULT_COLOR = { 0.5f, 0.5f, 0.5f, 1f };
	private static VertexProvider instance;

	private final SparseArray<float[]> colors = new SparseArray<float[]>();
	private final SparseArray<float[]> edgeColors = new SparseArray<float[]>();

	public static VertexProvider getInstance() {
		if (instance == null) {
			instance = new VertexProvider();
		}
		return instance;
	}

	private static float[] rgba(String hex, int alpha) {
		int c = Color.parseColor(hex);
		// "#FF0000" with alpha 255 gives {1, 0, 0, 1}. Alpha 128 gives about 0.502.
		return new float[] { Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f, alpha / 255f };
	}

	public void loadColorDefinitions(Context context) {
		// Before this call, or with an empty palette, every lookup gives DEFAULT_COLOR.
		SparseArray<LDrawColor> palette = ColorPalette.getInstance().colors;
		for (int i = 0; i < palette.size(); i++) {
			LDrawColor color = palette.valueAt(i);
			colors.put(color.getId(), rgba(color.getValue(), color.getAlpha()));
			// The edge colour takes the main colour's alpha.
			edgeColors.put(color.getId(), rgba(color.getEdge(), color.getAlpha()));
		}
	}

	/** An unknown code gives a grey. */
	public float[] getVertexData(int ldrawColor) {
		return colors.get(ldrawColor, DEFAULT_COLOR);
	}

	public float[] getEdgeVertexData(int ldrawColor) {
		// An unknown code gives the same grey as getVertexData.
		return edgeColors.get(ldrawColor, DEFAULT_COLOR);
	}
}
