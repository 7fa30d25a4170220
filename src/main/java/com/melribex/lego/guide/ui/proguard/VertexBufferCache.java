package com.melribex.lego.guide.ui.proguard;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

public class VertexBufferCache {
	public static final int TYPE_FOUR_B = 4;
	public static final int TYPE_FOUR = 4;
	public static final int TYPE_SIX = 6;
	public static final int TYPE_SIXTEEN = 16;
	public static final int TYPE_ZERO = 0;
	private static VertexBufferCache instance;

	private Map<Integer, FloatBuffer> buffers;
	private Map<Integer, FloatBuffer> edgeBuffers;

	public VertexBufferCache() {
		this.buffers = new HashMap<Integer, FloatBuffer>();
		this.edgeBuffers = new HashMap<Integer, FloatBuffer>();
	}

	public static VertexBufferCache getInstance() {
		if (instance == null) {
			instance = new VertexBufferCache();
		}

		return instance;
	}

	/**
	 * Color 24 takes the edge data of the parent color, 16 takes the parent's own data, and
	 * any other color takes its own.
	 */
	public static float[] getVertexData(int color, int parentColor) {
		VertexProvider provider = VertexProvider.getInstance();
		float[] data;
		if (color == 24) {
			data = provider.getEdgeVertexData(parentColor);
		} else if (color == 16) {
			data = provider.getVertexData(parentColor);
		} else {
			data = provider.getVertexData(color);
		}

		return data;
	}

	public static FloatBuffer getVertexBuffer(int color, int parentColor) {
		// colors 24 and 16 resolve to the parent color
		int resolvedColor = color;
		// Buffers are cached by resolved color, so color 16 uses the parent color's entry. Color 24
		// has its own entries, by parent color, for the parent's edge data.
		if (color == 24) {
			resolvedColor = parentColor;
		}

		if (resolvedColor == 16) {
			resolvedColor = parentColor;
		}

		VertexBufferCache cache = getInstance();
		Map<Integer, FloatBuffer> buffers = color == 24 ? cache.edgeBuffers : cache.buffers;
		Integer key = new Integer(resolvedColor);
		FloatBuffer buffer;
		if (buffers.containsKey(key)) {
			buffer = buffers.get(key);
		} else {
			VertexProvider provider = VertexProvider.getInstance();
			float[] data;
			if (color == 24) {
				data = provider.getEdgeVertexData(parentColor);
			} else if (resolvedColor == 16) {
				data = provider.getVertexData(parentColor);
			} else {
				data = provider.getVertexData(resolvedColor);
			}

			// 96 bytes hold 24 floats, so six copies fit only if data has four floats. A longer
			// array overflows the buffer.
			buffer = ByteBuffer.allocateDirect(96).order(ByteOrder.nativeOrder()).asFloatBuffer();

			// Puts advance the position to the end, so it is rewound to 0 below so that reads
			// start at the first float.
			for (int i = 0; i < 6; ++i) {
				buffer.put(data);
			}

			((Buffer) buffer).position(0);
			buffers.put(key, buffer);
		}

		return buffer;
	}
}
