/*
 * Covers the parsing beneath the model viewer: MultiPartParser splitting one text into named
 * entries, and PartPackLoader, FileNames and PartIdLookup finding entries and ids inside an
 * encrypted pack.
 */
package com.melribex.lego.guide.ui.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelFileParsingTest {

	/**
	 * Reads a whole stream as a string; with the \A delimiter, Scanner yields everything in one
	 * token.
	 */
	private static String text(java.io.InputStream in) {
		return new Scanner(in).useDelimiter("\\A").next();
	}

	@Test
	public void mpdSplitsAtFileLinesAndNoFile() throws Exception {
		// Neither the leading blank line nor the junk after NOFILE may end up in an entry: each
		// entry holds only the lines between its FILE line and the next FILE or NOFILE.
		String mpd = "\n0 FILE Main.ldr\n" + ModelFiles.ref(4, 0, "sub.ldr") + "0 NOFILE\n0 junk\n"
				+ "0 FILE sub.ldr\n" + ModelFiles.ref(1, 0, "3001.dat");
		assertTrue(MultiPartParser.isMultiPart(new ByteArrayInputStream(mpd.getBytes())));
		assertFalse(MultiPartParser.isMultiPart(new ByteArrayInputStream(ModelFiles.BRICK.getBytes())));

		List<MultiPartParser.Entry> entries = MultiPartParser.parse(new ByteArrayInputStream(mpd.getBytes()));
		assertEquals(2, entries.size());
		assertEquals("Main.ldr", entries.get(0).name);
		assertEquals(ModelFiles.ref(4, 0, "sub.ldr"), text(entries.get(0).stream));
		assertEquals("sub.ldr", entries.get(1).name);
		assertEquals(ModelFiles.ref(1, 0, "3001.dat"), text(entries.get(1).stream));
	}

	@Test
	public void packEntriesAreFoundByNormalisedOrBaseName() throws Exception {
		PartPackLoader pack = new PartPackLoader();
		// The pack holds Car.MPD and s/stud.dat; an upper-case backslash path is found once
		// normalised, and an absent name returns null.
		pack.loadPack(new ByteArrayInputStream(ModelFiles.lmz("Car.MPD", "0 FILE car.ldr\n", "s/stud.dat", ModelFiles.BRICK)));

		assertEquals("0 FILE car.ldr\n", text(pack.openEntry("car.ldr")));
		assertEquals(ModelFiles.BRICK, text(pack.openEntry(FileNames.normalizeFileName("S\\STUD.DAT"))));
		assertNull(pack.openEntry("wheel.dat"));
		assertEquals("dat", FileNames.getExtension("s\\stud.dat"));
		// A dot inside a directory name is not an extension, so parts.d\stud has none.
		assertEquals("", FileNames.getExtension("parts.d\\stud"));
		assertEquals(3001, PartIdLookup.lookupDesignId("parts\\3001.dat"));
		// A directory prefix still gives 3001, while a name with letters after its digits gives
		// -1.
		assertEquals(-1, PartIdLookup.lookupDesignId("3626bp01.dat"));
	}
}
