/*
 * Every field is final and set only in the constructor, so a record never changes after it is
 * built. The getters are its only readers.
 */
package com.melribex.lego.guide.ui.proguard;

/**
 * Step record of one placed part: its file name, part id (-2 for a sub model reference, -1 when
 * unknown), step number, the slide-in offset and the rest position.
 */
public class PartStep {
	private final String fileName;
	private final int partId;
	/**
	 * The build step in which the part appears.
	 */
	private final int step;
	/**
	 * The slide-in offset, kept apart from the rest position.
	 */
	private final float offsetX, offsetY, offsetZ;
	private final float x, y, z;

	/**
	 * The offset comes before the rest position in the arguments. Both are float triples, so a
	 * swapped order still compiles.
	 */
	public PartStep(String fileName, int partId, int step, float offsetX, float offsetY, float offsetZ, float x, float y, float z) {
		this.fileName = fileName;
		this.partId = partId;
		this.step = step;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.offsetZ = offsetZ;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public String getFileName() {
		return fileName;
	}

	public int getPartId() {
		return partId;
	}

	public int getStep() {
		return step;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public float getOffsetZ() {
		return offsetZ;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}
}
