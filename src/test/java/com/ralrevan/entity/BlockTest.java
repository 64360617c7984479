package com.ralrevan.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ralrevan.moga.tienlen.CircleGo;

import org.junit.Test;

/*
 * Card code = rank*4 + suit, rank 0..12 = 3,4,...,10,J,Q,K,A,2.
 */
public class BlockTest {

	/**
	 * Cards are added in the order given, unsorted, so these tests also cover unsorted input.
	 */
	static Block block(int... codes) {
		Block block = new Block();
		for (int code : codes)
			block.addVal(code);
		return block;
	}

	static CircleGo circleWith(String name, Block last) {
		CircleGo circle = new CircleGo();
		circle.arrName.addElement(name);
		circle.arrBlock.addElement(last);
		return circle;
	}

	@Test
	public void lagerBlockAppliesTienLenRules() {
		// a higher single beats a lower one, a lower one does not
		assertTrue(circleWith("bob", block(20)).lagerBlock(block(24), "alice"));
		assertFalse(circleWith("bob", block(20)).lagerBlock(block(16), "alice"));
		// a pair does not beat a straight 3-4-5
		assertFalse(circleWith("bob", block(0, 5, 10)).lagerBlock(block(44, 45), "alice"));
		// four of a kind and three consecutive pairs beat a single 2; an ace does not
		assertTrue(circleWith("bob", block(48)).lagerBlock(block(0, 1, 2, 3), "alice"));
		assertTrue(circleWith("bob", block(48)).lagerBlock(block(0, 1, 4, 5, 8, 9), "alice"));
		assertFalse(circleWith("bob", block(48)).lagerBlock(block(47), "alice"));
		// pairs count only when their ranks follow each other: 3-3-3-3-4-4 is no three pairs
		assertFalse(circleWith("bob", block(48)).lagerBlock(block(0, 1, 2, 3, 4, 5), "alice"));
		// 48 and 49 are a pair of 2s, beaten here by four pairs 3-4-5-6.
		assertTrue(circleWith("bob", block(48, 49)).lagerBlock(block(0, 1, 4, 5, 8, 9, 12, 13), "alice"));
		assertFalse(circleWith("bob", block(48, 49)).lagerBlock(block(0, 1, 2, 3, 4, 5, 8, 9), "alice"));
		// after everyone passed the last player may play any valid block
		assertTrue(circleWith("alice", block(0, 5, 10)).lagerBlock(block(44, 45), "alice"));
		// An empty circle has no block to beat.
		assertTrue(new CircleGo().lagerBlock(block(44, 45), "alice"));
	}

	@Test
	public void tienLenSetsAndPhomMelds() {
		assertTrue(block(0, 5, 10).isValid());
		// 40, 44 and 48 are K, A and 2, and a block holding a 2 is invalid.
		assertFalse(block(40, 44, 48).isValid()); // K-A-2 is no straight
		assertTrue(block(16, 17, 18).isPhom());
		assertTrue(block(4, 0, 8).isPhom()); // 4-3-5 of spades, in any order
		// Ranks 11, 12 and 0 shift to 0, 1 and 2.
		assertTrue(block(44, 48, 0).isPhom()); // A-2-3 of spades
		assertFalse(block(0, 5, 8).isPhom());
	}

	@Test
	public void xiDachPointsAndMauBinhRows() {
		// 44 is an ace and 24 is a 9, so 9+11 = 20.
		Block hand = block(44, 24); // A + 9
		hand.GetTypeCao();
		assertEquals(20, hand.point);
		assertNotEquals(Block.BAI_NON, hand.typeblock);
		// 28 is a 10 and 8 is a 5, giving 15, which is below 16.
		hand = block(28, 8); // 10 + 5
		hand.GetTypeCao();
		assertEquals(15, hand.point);
		assertEquals(Block.BAI_NON, hand.typeblock);

		// 0 and 1 are a pair of 3s; 20 is an 8.
		Block row = block(0, 1, 20);
		row.getTypeBlockPorker(0);
		assertEquals("Dzach", row.nameBlock);
		// All five cards are suit 0 with ranks 0, 2, 4, 7 and 10, which are not consecutive, so
		// this is a flush and not a straight flush.
		row = block(0, 8, 16, 28, 40);
		row.getTypeBlockPorker(1);
		assertEquals("Thùng", row.nameBlock);
	}
}
