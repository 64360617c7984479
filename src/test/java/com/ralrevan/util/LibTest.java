/*
 * Checks Lib's text helpers against fixed inputs. The tests cover splitting on literal separators,
 * encoding that hides the protocol's separators, lenient integer reading, digit grouping, decoding
 * of a header-and-rows reply, and card resource names.
 */
package com.ralrevan.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class LibTest {

	@Test
	public void splitKeepsEveryEmptyFieldAndMatchesLiterally() {
		// Every separator starts a new field, even at the ends or doubled, so four separators give
		// five fields.
		assertArrayEquals(new String[] {"", "a", "", "b", ""}, Lib.split("/a//b/", "/"));
		// '+' is matched as a plain character, not as a pattern.
		assertArrayEquals(new String[] {"6", "0", "0", "0", "0", "0", ""}, Lib.split("6+0+0+0+0+0+", "+"));
		assertArrayEquals(new String[] {"100/x", "GVS/y", ""}, Lib.split("100/x</u>GVS/y</u>", "</u>"));
	}

	@Test
	public void encodeDataHidesTheSeparatorsAndDecodeDataGivesTheTextBack() {
		String text = "12/05/1990 $5+3% Nguyễn Văn Tý <b>#*";
		String encoded = Lib.encodeData(text);
		// The encoded form contains none of the separators '/', '$' or '+'.
		assertEquals(-1, encoded.indexOf('/'));
		assertEquals(-1, encoded.indexOf('$'));
		assertEquals(-1, encoded.indexOf('+'));
		assertEquals(text, Lib.decodeData(encoded));
		// Text that holds no encoded form comes back unchanged.
		assertEquals("a+b-c@", Lib.decodeData("a+b-c@"));
	}

	@Test
	public void strToIntegerReadsLeadingZerosAndGivesZeroOnBadInput() {
		// "015" reads as 15; non-numbers and null give 0.
		assertEquals(15, Lib.strToInteger("015"));
		assertEquals(0, Lib.strToInteger("PH"));
		assertEquals(0, Lib.strToInteger((Object) null));
	}

	@Test
	public void formatGroupsDigitsWithThePatternsSeparator() {
		assertEquals("1,500,000", Lib.format("1500000", "###,###,###,###,###"));
		assertEquals("1.500.000", Lib.format("1500000", "###.###.###.###.###"));
	}

	@Test
	public void decodeDataFromDBReadsTheHeaderAndEachRow() {
		Vector<Hashtable<String, String>> rows = Lib.decodeDataFromDB("/", "$",
				"/login_flag$user_name$name/1$an$" + Lib.encodeData("An/Bình"));
		assertEquals(1, rows.size());
		assertEquals("1", rows.get(0).get("login_flag"));
		assertEquals("An/Bình", rows.get(0).get("name"));
		// A reply with no row record gives an empty vector.
		assertEquals(0, Lib.decodeDataFromDB("/", "$", "222/id$name").size());
	}

	@Test
	public void getNameResourceCardNamesRankAndSuitAndTheBack() {
		// The arguments are rank then suit: (0, 0) is the spades 3, (12, 3) the diamonds 2, and
		// rank 13 is the card back.
		assertEquals("card_spades_3", Lib.getNameResourceCard(0, 0));
		assertEquals("card_diamonds_2", Lib.getNameResourceCard(12, 3));
		assertEquals("baimatsau", Lib.getNameResourceCard(13, 0));
	}
}
