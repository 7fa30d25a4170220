package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stands in for the app server's static images and PDF: placeholders made at serve time, a solid
 * PNG in one colour per kind of image, and a PDF of blank pages.
 */
final class Media {
	static final int PRODUCT = 0xC62828, MODEL = 0x1565C0, THEME = 0xF9A825, PART = 0x2E7D32, PHOTO = 0x6A1B9A,
			PDF_PAGE = 0x757575, AVATAR = 0xEF6C00;

	static final class File {
		final byte[] bytes;
		final String type;

		File(byte[] bytes, String type) {
			this.bytes = bytes;
			this.type = type;
		}
	}

	/** A width x height PNG (8-bit RGB) filled with one colour. */
	static File png(int rgb, int width, int height) {
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
				for (int y = 0; y < height; y++) {
					out.write(0);
					for (int x = 0; x < width; x++)
						out.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(width);
			h.writeInt(height);
			h.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(png, "IHDR", header.toByteArray());
			chunk(png, "IDAT", pixels.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return new File(png.toByteArray(), "image/png");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.writeInt(data.length);
		out.writeBytes(type);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	/** A PDF of the given number of blank A4 pages. */
	static File pdf(int pages) {
		List<String> objects = new ArrayList<>();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages; i++)
			kids.append(i + 3).append(" 0 R ");
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
		for (int i = 0; i < pages; i++)
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>");
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.size(); i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\n")
				.append("startxref\n").append(start).append("\n%%EOF\n");
		return new File(pdf.toString().getBytes(StandardCharsets.US_ASCII), "application/pdf");
	}
}
