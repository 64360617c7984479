package com.ralrevan.entity;

import com.ralrevan.util.Lib;

import java.util.Arrays;

/*
 * Mot bo bai: quan bai danh ra (Tien Len), phom, chi Mau Binh, bai Xi Dach.
 * Quan bai i: bai arrVal[i] (0..12 = 3,4,...,10,J,Q,K,A,2), chat arrType[i] (0..3),
 * ma quan bai = bai*4 + chat.
 */
public class Block {

	// Xi Dach: bai non, chua du diem
	public static final int BAI_NON = 1;
	private static final int BAI_DU = 0;
	private static final int BAI_QUAC = 2;
	private static final int NGU_LINH = 3;

	// Tien Len: loai bo bai
	private static final int LE = 1;
	private static final int DOI = 2;
	private static final int SAM = 3;
	private static final int TU_QUY = 4;
	private static final int SANH = 5;
	private static final int DOI_THONG = 6;

	// Mau Binh: ten loai chi, cung thu tu arrTypeStr cua PlayPokerVNGameActivity
	private static final String[] TEN_CHI = {"Mậu thầu", "Dzach", "Thú", "Xám chi", "Sảnh", "Thùng",
			"Cù lũ", "Tứ quý", "Thùng phá sảnh"};

	/**
	 * n is the number of cards in use. The arrays hold at most 52, so a 53rd addVal would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public int n = 0;
	public int[] arrVal = new int[52];
	public int[] arrType = new int[52];
	public int typeblock = 0;
	public int point = 0;
	public String nameBlock = "";

	public Block() {
	}

	/*
	 * Them 1 quan bai theo ma, giu nguyen thu tu them vao.
	 */
	public void addVal(int code) {
		// No range check here. A code of 45 gives rank 11 (A) and suit 1.
		arrVal[n] = code / 4;
		arrType[n] = code % 4;
		n++;
	}

	/*
	 * Ma cac quan bai noi bang '-', vd "0-1-2".
	 */
	public String convertToString() {
		String str = "";
		for (int i = 0; i < n; i++) {
			if (i > 0)
				str += "-";
			str += (arrVal[i] * 4 + arrType[i]);
		}
		return str;
	}

	/*
	 * Doc lai tu chuoi "ma-ma-...", false neu chuoi rong hoac sai.
	 */
	public boolean reverseToMe(String value) {
		// n is cleared first, so a failed parse leaves an empty block rather than the previous
		// cards.
		n = 0;
		if (Lib.isBlank(value))
			return false;
		String[] arr = Lib.split(value, "-");
		// More than 52 fields could not fit in the arrays.
		if (arr.length > arrVal.length)
			return false;
		for (int i = 0; i < arr.length; i++) {
			String s = arr[i].trim();
			// Each field must be a whole number from 0 to 51. One bad field resets n to 0, which
			// drops the cards already added.
			if (!Lib.isNumber(s) || Lib.strToInteger(s) < 0 || Lib.strToInteger(s) > 51) {
				n = 0;
				return false;
			}
			addVal(Lib.strToInteger(s));
		}
		return true;
	}

	/*
	 * Khoa loai bo bai Tien Len: hai bo cung loai (cung kieu, cung so quan) thi bang nhau.
	 */
	public int getSum() {
		// For example, a pair gives 202 and a five-card straight gives 505. n never reaches 100,
		// so the kind and the count cannot mix.
		return getKind() * 100 + n;
	}

	/*
	 * Do lon trong cung loai: ma quan bai lon nhat.
	 */
	public int getVal() {
		// An empty block gives -1.
		int max = -1;
		for (int i = 0; i < n; i++) {
			if (arrVal[i] * 4 + arrType[i] > max)
				max = arrVal[i] * 4 + arrType[i];
		}
		return max;
	}

	/*
	 * Chieu dai ve n quan bai chong len nhau.
	 */
	public int getLen(int cardWidth, int offX) {
		if (n <= 0)
			return 0;
		// For example, 3 cards 60 wide with a 20 offset give 2*20+60 = 100.
		return (n - 1) * offX + cardWidth;
	}

	/*
	 * Bo bai Tien Len hop le: le, doi, sam, tu quy, sanh (khong co heo), doi thong (khong co heo).
	 */
	public boolean isValid() {
		return getKind() != 0;
	}

	public boolean haveCard(int code) {
		for (int i = 0; i < n; i++) {
			if (arrVal[i] * 4 + arrType[i] == code)
				return true;
		}
		return false;
	}

	/*
	 * Phom: tu 3 quan cung bai, hoac tu 3 quan cung chat lien nhau theo thu tu A,2,...,K.
	 */
	public boolean isPhom() {
		if (n < 3)
			return false;
		if (countSame(arrVal) == n)
			return true;
		int[] bai = new int[n];
		for (int i = 0; i < n; i++) {
			if (arrType[i] != arrType[0])
				return false;
			// Shifting by 2 mod 13 puts A at 0, 2 at 1, 3 at 2 and K at 12. So A-2-3 is
			// consecutive but K-A is not.
			bai[i] = (arrVal[i] + 2) % 13;
		}
		return isLienNhau(sorted(bai));
	}

	/*
	 * Xi Dach: tinh diem (A tinh 1, 10 hoac 11, chon cach tot nhat) va loai bai.
	 */
	public void GetTypeCao() {
		int sum = 0;
		int soAt = 0;
		for (int i = 0; i < n; i++) {
			// Rank 11 is A and rank 12 is 2. Ranks 8..10 (J, Q, K) count 10, and the rest count
			// rank+3, so rank 7 (the 10) also counts 10.
			if (arrVal[i] == 11)
				soAt++;
			else if (arrVal[i] == 12)
				sum += 2;
			else if (arrVal[i] >= 8)
				sum += 10;
			else
				sum += arrVal[i] + 3;
		}
		int[] giaTriAt = {1, 10, 11};
		int best = -1;
		int min = Integer.MAX_VALUE;
		// Each ace has 3 values, so there are 3^soAt ways; 4 aces give 81. Each c is read as
		// base-3 digits, one digit per ace.
		int soCach = 1;
		for (int i = 0; i < soAt; i++)
			soCach *= 3;
		for (int c = 0; c < soCach; c++) {
			int total = sum;
			int k = c;
			for (int i = 0; i < soAt; i++) {
				total += giaTriAt[k % 3];
				k /= 3;
			}
			// The best total not over 21 wins. When every total is over, the lowest one is kept.
			// For example, A+9 gives 10, 19 or 20, so the result is 20.
			if (total <= 21 && total > best)
				best = total;
			if (total < min)
				min = total;
		}
		point = best >= 0 ? best : min;
		// Bust is checked before the five-card rule, so five cards over 21 count as BAI_QUAC.
		if (point > 21)
			typeblock = BAI_QUAC;
		else if (n >= 5)
			typeblock = NGU_LINH;
		else if (point < 16)
			typeblock = BAI_NON;
		else
			typeblock = BAI_DU;
	}

	/*
	 * Mau Binh: loai chi (chi 0 co 3 quan, chi 1, 2 co 5 quan), dat typeblock va nameBlock.
	 * Thu tu bai Poker: 2 nho nhat, A lon nhat; sanh A-2-3-4-5 hop le.
	 */
	public void getTypeBlockPorker(int row) {
		int[] bai = new int[n];
		for (int i = 0; i < n; i++)
			bai[i] = (arrVal[i] + 1) % 13;
		bai = sorted(bai);
		int[] dem = new int[13];
		int maxCung = 0;
		int soDoi = 0;
		for (int i = 0; i < n; i++) {
			dem[bai[i]]++;
		}
		for (int i = 0; i < 13; i++) {
			if (dem[i] > maxCung)
				maxCung = dem[i];
			if (dem[i] == 2)
				soDoi++;
		}
		boolean thung = false;
		boolean sanh = false;
		// Flush and straight count only in rows 1 and 2 with exactly 5 cards.
		if (row > 0 && n == 5) {
			thung = true;
			for (int i = 1; i < n; i++) {
				if (arrType[i] != arrType[0])
					thung = false;
			}
			sanh = isLienNhau(bai) || (bai[0] == 0 && bai[1] == 1 && bai[2] == 2 && bai[3] == 3 && bai[4] == 12);
		}
		// typeblock indexes TEN_CHI, so these numbers must keep that order.
		if (sanh && thung)
			typeblock = 8;
		else if (maxCung == 4)
			typeblock = 7;
		else if (maxCung == 3 && soDoi == 1)
			typeblock = 6;
		else if (thung)
			typeblock = 5;
		else if (sanh)
			typeblock = 4;
		else if (maxCung == 3)
			typeblock = 3;
		else if (soDoi == 2)
			typeblock = 2;
		else if (soDoi == 1)
			typeblock = 1;
		else
			typeblock = 0;
		nameBlock = TEN_CHI[typeblock];
	}

	/*
	 * Loai bo bai Tien Len, 0 neu khong hop le.
	 */
	private int getKind() {
		if (n <= 0)
			return 0;
		int[] bai = new int[n];
		for (int i = 0; i < n; i++)
			bai[i] = arrVal[i];
		bai = sorted(bai);
		int same = countSame(bai);
		if (same == n && n == 1)
			return LE;
		if (same == n && n == 2)
			return DOI;
		if (same == n && n == 3)
			return SAM;
		if (same == n && n == 4)
			return TU_QUY;
		// After the same-rank sets, any block holding a 2 (the highest rank after sorting) is
		// invalid.
		if (bai[n - 1] == 12)
			return 0;
		if (n >= 3 && isLienNhau(bai))
			return SANH;
		// At least 3 pairs are needed. Each pair must be equal and one rank above the pair before
		// it.
		if (n >= 6 && n % 2 == 0) {
			for (int i = 0; i < n; i += 2) {
				if (bai[i] != bai[i + 1] || (i > 0 && bai[i] != bai[i - 2] + 1))
					return 0;
			}
			return DOI_THONG;
		}
		return 0;
	}

	// so quan cung bai voi quan dau tien
	private int countSame(int[] bai) {
		int count = 0;
		for (int i = 0; i < n; i++) {
			if (bai[i] == bai[0])
				count++;
		}
		return count;
	}

	// cac gia tri da sap xep tang dan, moi gia tri hon gia tri truoc 1
	private boolean isLienNhau(int[] bai) {
		// An array of 0 or 1 values counts as consecutive.
		for (int i = 1; i < bai.length; i++) {
			if (bai[i] != bai[i - 1] + 1)
				return false;
		}
		return true;
	}

	private int[] sorted(int[] bai) {
		int[] kq = (int[]) bai.clone();
		Arrays.sort(kq);
		return kq;
	}
}
