/*
 * Drives 查找吉课 through the UI. The menu opens SearchKeDlg, where a year and a date style are set.
 * The search button opens SearchItemDlg to pick conditions, and after it closes the results appear
 * in lstKe with a count toast. The tests cover one condition, no condition, an out-of-range year
 * and a cancel.
 */
package My.MelteNex.XuanZeRiYi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

/** 查找吉课 from the menu. */
public class SearchKeTest extends AppTestBase {
	/**
	 * Date style 0 is chosen here; a test that needs another style selects it afterwards.
	 */
	private SearchKeDlg openSearch(String year) {
		startMain();
		menu(2);
		SearchKeDlg dlg = open(app, SearchKeDlg.class);
		((EditText) dlg.findViewById(R.id.edtSearchY)).setText(year);
		select(dlg, R.id.SpnDateStyle, 0);
		return dlg;
	}

	@Test
	public void yiGuaChunQingListsTimesWithOneGuaQi() {
		SearchKeDlg dlg = openSearch("2026");
		click(dlg, R.id.btoSearchKe);
		SearchItemDlg item = open(dlg, SearchItemDlg.class);
		// Selecting another entry first makes the choice of 0 a real change, so the checkbox state
		// comes from picking 一卦纯清.
		select(item, R.id.SpnJiKeCond, 1);
		select(item, R.id.SpnJiKeCond, 0); // 一卦纯清
		assertTrue(((CheckBox) item.findViewById(R.id.chkQiTongShu)).isChecked());
		click(item, R.id.btoItemOk);
		back(dlg, item);

		ListView lst = (ListView) dlg.findViewById(R.id.lstKe);
		int n = lst.getAdapter().getCount();
		assertTrue(n > 0);
		assertEquals(String.format("共找到%d个吉课", n), toast());
		String first = (String) lst.getAdapter().getItem(0); // ：2026年MM月DD日HH时
		// Items read "：2026年MM月DD日HH时", so characters 6–8, 9–11 and 12–14 hold month, day and
		// hour. Minute 5 stays within that hour.
		TKeInput k = input(2026, Integer.parseInt(first.substring(6, 8)), Integer.parseInt(first.substring(9, 11)),
				Integer.parseInt(first.substring(12, 14)), 5);
		assertTrue(main.m_xuanKong.Run(k));
		String s = main.m_xuanKong.GetDecStr();
		assertTrue(s.contains("一卦纯清"));
		// For a 一卦纯清 time, row 2 holds one number from the year column through the hour column.
		for (int col = 3; col <= 5; col++) {
			assertEquals(cell(s, 2, 2), cell(s, 2, col));
		}
	}

	@Test
	public void noConditionListsEveryTwoHoursOfTheHalfYear() {
		SearchKeDlg dlg = openSearch("2001");
		// Style 1 sets iDate to 1 and searches July to December. That is 31+31+30+31+30+31 = 184
		// days of 12 two-hour slots, 2208 entries from 07-01 00时 to 12-31 22时.
		select(dlg, R.id.SpnDateStyle, 1);
		click(dlg, R.id.btoSearchKe);
		assertEquals(1, main.m_sIn.iDate);
		SearchItemDlg item = open(dlg, SearchItemDlg.class);
		// With no condition chosen, OK keeps every slot.
		click(item, R.id.btoItemOk);
		back(dlg, item);
		assertEquals(184 * 12, ((ListView) dlg.findViewById(R.id.lstKe)).getAdapter().getCount());
		assertEquals("：2001年07月01日00时", main.m_list.get(0));
		assertEquals("：2001年12月31日22时", main.m_list.get(184 * 12 - 1));
	}

	@Test
	public void badYearOrCancelSearchesNothing() {
		SearchKeDlg dlg = openSearch("1800");
		click(dlg, R.id.btoSearchKe);
		// A year outside 1900–2100 shows this toast and starts no activity.
		assertEquals("查找的年份在1900-2100之间", toast());
		assertNull(shadowOf(dlg).getNextStartedActivity());

		((EditText) dlg.findViewById(R.id.edtSearchY)).setText("2000");
		click(dlg, R.id.btoSearchKe);
		SearchItemDlg item = open(dlg, SearchItemDlg.class);
		// Cancel returns without results, so the list stays empty.
		click(item, R.id.btoItemCancel);
		back(dlg, item);
		assertEquals(0, ((ListView) dlg.findViewById(R.id.lstKe)).getAdapter().getCount());
	}
}
