package com.ralrevan.moga;

import static org.junit.Assert.assertFalse;

import com.ralrevan.moga.tienlen.TableInforTienLen;

import org.junit.Test;

/*
 * A table packet that no game round sends: a Tiến Lên circle whose last block is garbled.
 */
public class TableInforTest {

	@Test
	public void garbledBlockRefusesTheTable() {
		// A garbled block makes the whole decode report false rather than throw.
		assertFalse(new TableInforTienLen().decodeTableInfor("TableInfor$5$alice$0$bob$1$1$0$1000"
				+ "$12+2+alice+bob+2+alice+bob+0+1+alice+8-x-17+0+alice$2$alice$500000$p0$1$0$bob$300000$n20$1$0$30$0"));
	}
}
