/*
 * Checks the day-choosing rules by running main's m_xuanKong engine on TKeInput values, then
 * reading pillar, number and 卦 cells from the string that GetDecStr returns. It also calls the
 * MYiDateEx calendar directly for 节气, lunar and date arithmetic. Engine tests call startMain
 * first; calendar tests build their own MYiDateEx. One test writes the "ijiazi" preference between
 * two runs of the same date, and the second run gives a different 卦.
 */
package My.MelteNex.XuanZeRiYi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The 卦 tables and the calendar, through CXuanKongDay.Run as main calls it. */
public class RulesTest extends AppTestBase {
	/**
	 * Run must return true before its text is read, so a rejected input fails here rather than at
	 * a later cell comparison.
	 */
	private String run(TKeInput k) {
		assertTrue(main.m_xuanKong.Run(k));
		return main.m_xuanKong.GetDecStr();
	}

	@Test
	public void jiaZiDayTakesKunOrFuByPeiGua() {
		startMain();
		String s = run(input(1949, 10, 1, 12, 0));
		assertEquals("甲子", cell(s, 0, 4) + cell(s, 1, 4));
		assertEquals("坤卦", gua(s, 4));
		assertEquals("１", cell(s, 2, 4));
		assertEquals("一", cell(s, 5, 4));
		assertEquals("坤", cell(s, 7, 4));

		// commit() writes synchronously, so the next Run of the same 1949-10-01 input sees
		// ijiazi=1, and the 甲子 day turns from 坤卦 with 一 into 复卦 with 八.
		app.getSharedPreferences("xa_xuanzeri", 0).edit().putInt("ijiazi", 1).commit();
		s = run(input(1949, 10, 1, 12, 0));
		assertEquals("复卦", gua(s, 4));
		assertEquals("八", cell(s, 5, 4));
	}

	@Test
	public void mountainColumnAndYuanChenFollowTheRing() {
		startMain();
		// 丑 spans 22.5°–37.5°: the 龙 at 24° 30° 36° are 壬子 乙丑 丁丑; the middle one is chosen.
		TKeInput k = input(1999, 2, 10, 10, 0);
		k.shan = 2;
		k.gua = 1;
		String s = run(k);
		assertEquals("丑", cell(s, 0, 1));
		assertEquals("３", cell(s, 2, 1)); // 噬嗑: upper 离
		assertEquals("噬嗑", gua(s, 1));
		assertEquals("六", cell(s, 5, 1));
		assertEquals("巽", cell(s, 7, 1));
		// 元辰 is the 龙 across the ring: same stem, opposite branch.
		assertTrue(s.contains("元辰：乙未(７　井卦　六　火　震)"));
	}

	@Test
	public void guaYunLinksFollowTheSearchRule() {
		startMain();
		// 运 of 年月日时 are 6 1 8 4: 年 and 日 link as 6 and 8, 年 and 时 (6 and 4) do not.
		String s = run(input(1999, 1, 1, 12, 0));
		// The search is cut to the 卦运交通 part after 日课分析, ending at 亲缘交通, so that 年日通 cannot match
		// text from another section.
		s = s.substring(s.indexOf("卦运交通", s.indexOf("日课分析")), s.indexOf("亲缘交通"));
		// Passing s as the message prints the cut section if the check fails.
		assertTrue(s, s.contains("相通(年日通)"));
		assertFalse(s, s.contains("年时通"));
	}

	@Test
	public void yearPillarChangesAtLiChun() {
		startMain();
		MYiDateEx cal = new MYiDateEx();
		short[] lc = new short[5];
		// lc receives year, month, day, hour and minute. With true for February it gets 立春 at
		// 16:27; with false for December it gets 冬至.
		cal.GetJieQiDate((short) 2024, (short) 2, true, lc);
		assertArrayEquals(new short[] { 2024, 2, 4, 16, 27 }, lc);
		cal.GetJieQiDate((short) 2024, (short) 12, false, lc);
		assertArrayEquals(new short[] { 2024, 12, 21, 17, 20 }, lc); // 冬至

		// One minute before 立春, the year and month pillars are still 癸卯 and 乙丑. At 16:27 both
		// switch, to 甲辰 and 丙寅.
		String s = run(input(2024, 2, 4, 16, 26));
		assertEquals("癸卯", cell(s, 0, 2) + cell(s, 1, 2));
		assertEquals("乙丑", cell(s, 0, 3) + cell(s, 1, 3));
		s = run(input(2024, 2, 4, 16, 27));
		assertEquals("甲辰", cell(s, 0, 2) + cell(s, 1, 2));
		assertEquals("丙寅", cell(s, 0, 3) + cell(s, 1, 3));
		// 23 o'clock belongs to the next day's 子 hour.
		s = run(input(1949, 9, 30, 23, 0));
		assertEquals("甲子", cell(s, 0, 4) + cell(s, 1, 4));
		assertEquals("甲子", cell(s, 0, 5) + cell(s, 1, 5));
	}

	@Test
	public void lunarDates() {
		MYiDateEx cal = new MYiDateEx();
		short[] d = { 1949, 10, 1, 0, 0 };
		// GetRiZhu gives 1 for 1949-10-01, the 甲子 day of the first test.
		assertEquals(1, cal.GetRiZhu(d));
		short[] lunar = new short[5];
		// The return value marks a leap month. 2024-02-10 is lunar 1/1 and returns false, while
		// 2023-03-22 falls in the leap second month and returns true.
		assertFalse(cal.Gong_Nong(new short[] { 2024, 2, 10, 8, 30 }, lunar));
		assertArrayEquals(new short[] { 2024, 1, 1, 8, 30 }, lunar);
		assertTrue(cal.Gong_Nong(new short[] { 2023, 3, 22, 0, 0 }, lunar));
		assertEquals(2, lunar[1]);

		short[] solar = new short[5];
		StringBuffer err = new StringBuffer();
		// The boolean asks for the leap month. Leap 2/1 of 2023 maps back to 2023-03-22 with the
		// time kept, while 2024 has no leap second month and fails with a message.
		assertTrue(cal.Nong_Gong(new short[] { 2023, 2, 1, 9, 15 }, solar, true, err));
		assertArrayEquals(new short[] { 2023, 3, 22, 9, 15 }, solar);
		assertFalse(cal.Nong_Gong(new short[] { 2024, 2, 1, 0, 0 }, solar, true, err));
		assertEquals("农历2024年没有闰2月", err.toString());
		// err is cleared so that the next message is compared alone.
		err.setLength(0);
		assertFalse(cal.Nong_Gong(new short[] { 2024, 1, 30, 0, 0 }, solar, false, err));
		assertEquals("农历2024年1月没有30日", err.toString());
	}

	@Test
	public void datesConvertAndCheck() {
		MYiDateEx cal = new MYiDateEx();
		short[] d = { 2024, 6, 1, 12, 0 };
		// With 90f and mode 2, noon becomes 10:00. At 01:00 on 1 January the same shift crosses
		// back into 2023-12-31 23:00.
		cal.DateConvert(90f, d, (byte) 2);
		assertArrayEquals(new short[] { 2024, 6, 1, 10, 0 }, d);
		d = new short[] { 2024, 1, 1, 1, 0 };
		cal.DateConvert(90f, d, (byte) 2);
		assertArrayEquals(new short[] { 2023, 12, 31, 23, 0 }, d);
		// Early November the sun runs about 16 minutes ahead of the clock.
		d = new short[] { 2024, 11, 3, 12, 0 };
		cal.DateConvert(120f, d, (byte) 1);
		assertArrayEquals(new short[] { 2024, 11, 3, 12, 16 }, d);

		// 2000-01-01 12:00 is Julian day 2451545.0. A quarter day more is six hours later, 18:00.
		assertEquals(2451545.0, cal.Cal2Julian(new short[] { 2000, 1, 1, 12, 0 }), 1e-9);
		cal.Julian2Cal(2451545.0 + 0.25, d);
		assertArrayEquals(new short[] { 2000, 1, 1, 18, 0 }, d);
		// ChkDate accepts 29 February of a leap year and rejects 29 February 2023, 31 April and
		// hour 24.
		assertTrue(cal.ChkDate(new short[] { 2024, 2, 29, 23, 59 }));
		assertFalse(cal.ChkDate(new short[] { 2023, 2, 29, 0, 0 }));
		assertFalse(cal.ChkDate(new short[] { 2023, 4, 31, 0, 0 }));
		assertFalse(cal.ChkDate(new short[] { 2023, 4, 1, 24, 0 }));
		d = new short[] { 2023, 12, 31, 5, 0 };
		cal.IncDay(d);
		assertArrayEquals(new short[] { 2024, 1, 1, 5, 0 }, d);
		// 2026-12-17 is a Thursday, and GetWeek returns 4 for it.
		assertEquals(4, cal.GetWeek(new short[] { 2026, 12, 17, 0, 0 }));

		// Ten is written 十, not 一十. Years such as 2026 are written digit by digit, with 〇 for
		// zero.
		assertEquals("十", cal.NumToHz(10));
		assertEquals("十一", cal.NumToHz(11));
		assertEquals("二十九", cal.NumToHz(29));
		assertEquals("三十", cal.NumToHz(30));
		assertEquals("二〇二六", cal.NumToHz(2026));
	}
}
