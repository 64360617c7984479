package com.ralrevan.moga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrevan.entity.Block;
import com.ralrevan.entity.Cell;
import com.ralrevan.entity.UserInfor;
import com.ralrevan.moga.baibinh.TablePokerVNInfor;
import com.ralrevan.moga.baicao.TableInforBaiCao;
import com.ralrevan.moga.cotuong.TableChessInfor;
import com.ralrevan.moga.phom.TableInforPhom;
import com.ralrevan.moga.taixiu.TableInforTaiXiu;
import com.ralrevan.moga.tienlen.TableInforTienLen;
import com.ralrevan.moga.xidach.TableInforXiDach;

import java.util.Vector;

import org.junit.Test;

/*
 * One table packet per game, from the examples in docs/protocol.md §3.4 and §5.
 */
public class TableInforTest {

	static final String HEAD = "TableInfor$5$alice$0$";
	static final String PLAYERS = "$2$alice$500000$p0$1$0$bob$300000$n20$1$0$30$0";

	static UserInfor player(Vector arrPerson, int i) {
		return (UserInfor) arrPerson.elementAt(i);
	}

	@Test
	public void tienLenTableCarriesTheBlockToBeat() {
		TableInforTienLen table = new TableInforTienLen();
		assertTrue(table.decodeTableInfor(HEAD + "bob$1$1$0$1000$12+2+alice+bob+2+alice+bob+0+1+alice+8-13-17+0+alice"
				+ PLAYERS + "$2$avatar_01_0001.png$avatar_01_0002.png"));
		assertEquals("alice", table.boss);
		assertEquals("bob", table.flag);
		assertEquals(1, table.state);
		assertEquals(1000, table.depositPoint);
		assertEquals(-20, player(table.arrPerson, 1).statePoint);
		assertEquals("avatar_01_0002.png", player(table.arrPerson, 1).icon_name);
		assertEquals(30, table.timeout);
		Block last = (Block) TableInforTienLen.cirGo.arrBlock.lastElement();
		assertEquals("8-13-17", last.convertToString());
		assertEquals("alice", TableInforTienLen.cirGo.personCurent);
	}

	@Test
	public void phomTableCarriesMeldsAndActionFlags() {
		TableInforPhom table = new TableInforPhom();
		assertTrue(table.decodeTableInfor(HEAD + "alice$1$1$0$1000$2+alice+0+0+0+bob+0+1+20+1+16-17-18+alice"
				+ PLAYERS + "$2$avatar_01_0001.png$avatar_01_0002.png$0$0$0$0$0$0$1$0"));
		assertEquals(1, table.laybai);
		assertEquals(0, table.danhbai);
		assertEquals(1, ((Vector) table.cirGo.listCardPlay.get("bob")).size());
		Block meld = (Block) ((Vector) table.cirGo.listCardHaPhom.get("bob")).elementAt(0);
		assertTrue(meld.isPhom());
	}

	@Test
	public void baiCaoTableShowsRevealedCards() {
		TableInforBaiCao table = new TableInforBaiCao();
		assertTrue(table.decodeTableInfor(HEAD + "alice$1$1$0$1000$2+alice+0++bob+3+4+17+30++alice" + PLAYERS));
		assertEquals(3, ((Vector) table.cirGo.listCardHaBai.get("bob")).size());
		assertEquals(2, table.cirGo.listPersonPlay.size());
	}

	@Test
	public void xiDachTableCountsCardsToDraw() {
		TableInforXiDach table = new TableInforXiDach();
		assertTrue(table.decodeTableInfor(HEAD + "bob$1$1$0$1000$2+alice+0++2+bob+0++3+bob" + PLAYERS));
		assertEquals("bob", table.flag);
		assertEquals("3", table.cirGo.listNumberCardUser.get("bob"));
	}

	@Test
	public void mauBinhTableEndsWithRowsPerPlayer() {
		TablePokerVNInfor table = new TablePokerVNInfor();
		assertTrue(table.decodeTableInfor(HEAD + "alice$0$1$0$1000"
				+ "$1+alice+19+0+5+9+13+17+21+25+29+33+37+41+45+49+2+1003+4+998+8+1010+alice"
				+ "$1$alice$500000$p3$1$0$30$0$1$avatar_01_0001.png$$$0$0$0$0$0$0"));
		assertEquals(19, ((Vector) table.cirGo.listResultCompare.get("alice")).size());
		assertEquals("Sẵn Sàng", table.arrStatePerson.get("alice"));
	}

	@Test
	public void coTuongTableReadsTimesAndReadyList() {
		TableChessInfor table = new TableChessInfor();
		assertTrue(table.decodeTableInfor("TableInfor$7$alice$bob$0$1$0$1000$1800$60$2"
				+ "$alice$500000$p0$1$0$1700$bob$300000$p0$1$0$1800$1$bob"));
		assertEquals("bob", table.flag);
		assertEquals(60, table.timeout);
		assertEquals(1700, player(table.arrPerson, 0).timeMax);
		assertEquals("bob", table.readyPerson.elementAt(0));
	}

	@Test
	public void taiXiuTableReadsBetsCellsAndDice() {
		TableInforTaiXiu table = new TableInforTaiXiu();
		assertTrue(table.decodeTableInfor(HEAD + "alice$0$1$0$1000$2+alice+1+5-1000+bob+1+6-2000+2-5-12+3+4+6" + PLAYERS));
		Cell bet = (Cell) ((Vector) table.cirGo.hashListCellUser.get("bob")).elementAt(0);
		assertEquals(6, bet.idcell);
		assertEquals(2000, bet.money);
		assertEquals("12", table.cirGo.listCell.elementAt(1));
		assertEquals(13, table.cirGo.x1 + table.cirGo.x2 + table.cirGo.x3);
	}

	@Test
	public void garbledBlockRefusesTheTable() {
		assertFalse(new TableInforTienLen().decodeTableInfor(HEAD
				+ "bob$1$1$0$1000$12+2+alice+bob+2+alice+bob+0+1+alice+8-x-17+0+alice" + PLAYERS));
	}
}
