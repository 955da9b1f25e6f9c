/*
 * Robolectric tests of saving charts and of the records screen, plus direct tests of MDataBase on
 * a temporary folder. saveTwo puts two charts into main's record file. The list, load, comment,
 * search and delete tests then read them back through DataRecordDlg and main.m_openData.
 * recordFileRules checks reads by index, the search filters and match modes, deletion and editing.
 * It also checks that these survive reopening the file.
 */
package My.MelteNex.XuanZeRiYi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

/** Saving charts, the saved-charts screen, its search, and the record file's rules. */
public class DataTest extends AppTestBase {
	/**
	 * Saving is refused before any chart. Afterwards two charts are saved: the second is female
	 * and in province 10, whose first city gives the 杭州 seen later.
	 */
	private void saveTwo() {
		startMain();
		menu(4);
		assertEquals("请先点“新建”排一个正确的日课盘才能保存！", toast());
		pai(newChart("张三", 1999, 2, 10, 10));
		menu(4);
		assertEquals("保存成功！", toast());
		InputDlg dlg = newChart("李四", 1999, 7, 1, 20);
		dlg.findViewById(R.id.RdoNv).performClick();
		select(dlg, R.id.SpnSheng, 10);
		pai(dlg);
		menu(4);
	}

	private DataRecordDlg records() {
		toolbar(2);
		return open(app, DataRecordDlg.class);
	}

	/**
	 * The list has child rows only after measure and layout, so it is laid out at 320 by 480
	 * before row pos is read.
	 */
	private static String item(DataRecordDlg dlg, int pos) {
		ListView lv = (ListView) dlg.findViewById(R.id.list);
		lv.measure(0, 0);
		lv.layout(0, 0, 320, 480);
		return ((TextView) lv.getChildAt(pos).findViewById(R.id.ItemTitle)).getText() + " "
				+ ((TextView) lv.getChildAt(pos).findViewById(R.id.ItemText)).getText();
	}

	private static void choose(DataRecordDlg dlg, int pos) {
		ListView lv = (ListView) dlg.findViewById(R.id.list);
		// Selects a row by passing null for the view and pos as both position and id.
		lv.performItemClick(null, pos, pos);
	}

	private static int count(DataRecordDlg dlg) {
		return ((ListView) dlg.findViewById(R.id.list)).getAdapter().getCount();
	}

	@Test
	public void savedChartIsListedAndLoadedWithItsComment() {
		saveTwo();
		DataRecordDlg dlg = records();
		assertEquals(2, count(dlg));
		// A row joins name, class, date and place. 催财 is the class of a chart entered without
		// choosing one.
		assertEquals("张三  催财 1999年2月10日10时0分  北京", item(dlg, 0));
		click(dlg, R.id.BtoPaiData);
		assertEquals("请先选择一个课例！", toast());
		choose(dlg, 1);
		click(dlg, R.id.BtoPaiData);
		// Loading the second row returns its record id, 1.
		assertEquals(1, shadowOf(dlg).getResultIntent().getIntExtra("selId", -1));
		// Cleared, so the next check proves that loading wrote the text again.
		main.m_txtShow.setText("");
		back(app, dlg);
		assertEquals(1, main.m_selMingId);
		// Birth year 1978 was never entered, so it is the input screen's default. The loaded chart
		// keeps its saved sex and place.
		assertTrue(text().contains("主命：李四（1978-女命），子山\n地点：杭州\n公历：1999年7月1日20时0分"));
		menu(4);
		// A chart loaded from the records cannot be saved again.
		assertEquals("请先点“新建”排一个正确的日课盘才能保存！", toast());

		// 评语 of a loaded chart goes into its record.
		toolbar(3);
		PingYu py = open(app, PingYu.class);
		assertEquals("写上你的评语：", ((EditText) py.findViewById(R.id.EdtPingYu)).getText().toString());
		((EditText) py.findViewById(R.id.EdtPingYu)).setText("夏至前后");
		click(py, R.id.BtoSave);
		// For a loaded chart the comment goes into its record, with a different toast from a new
		// chart's.
		assertEquals("历史记录评语 保存完成", toast());
		TDataStruct d = new TDataStruct();
		assertTrue(main.m_openData.ReadData(1, d));
		assertEquals("夏至前后", String.valueOf(d.tagText).trim());

		// A chart saved after one with a longer comment keeps none of its tail.
		pai(newChart("王五", 2000, 3, 1, 8));
		menu(4);
		toolbar(3);
		py = open(app, PingYu.class);
		((EditText) py.findViewById(R.id.EdtPingYu)).setText("春");
		click(py, R.id.BtoSave);
		menu(4);
		assertTrue(main.m_openData.ReadData(3, d));
		assertEquals("春", String.valueOf(d.tagText).trim());
	}

	@Test
	public void searchListsOnlyTheMatchingCharts() {
		saveTwo();
		DataRecordDlg dlg = records();
		click(dlg, R.id.BtoSearch);
		SearchDlg search = open(dlg, SearchDlg.class);
		// The province filter starts at 不用此项, so only the name filters here.
		assertEquals("不用此项", ((Spinner) search.findViewById(R.id.SpnShengFen)).getSelectedItem());
		((EditText) search.findViewById(R.id.EdtNameS)).setText("李四");
		click(search, R.id.BtoSearchData);
		assertEquals("共找到1条记录！", toast());
		back(dlg, search);
		// The records list then shows only the matches.
		assertEquals(1, count(dlg));
		assertTrue(item(dlg, 0).startsWith("李四"));

		click(dlg, R.id.BtoSearch);
		search = open(dlg, SearchDlg.class);
		// Position 1 is 男, and the only name match is female, so nothing is found and the screen
		// stays open.
		select(search, R.id.SpnSex, 1); // 男: 李四 is 女
		click(search, R.id.BtoSearchData);
		assertEquals("没有找到符合条件的课例。", toast());
		assertFalse(search.isFinishing());
		((EditText) search.findViewById(R.id.EdtStartY)).setText("-");
		((EditText) search.findViewById(R.id.EdtEndY)).setText("2000");
		click(search, R.id.BtoSearchData);
		assertEquals("年份必须在1800到2100年之间", toast());
		assertFalse(search.isFinishing());
	}

	@Test
	public void deleteRemovesFromListAndDatabase() {
		saveTwo();
		DataRecordDlg dlg = records();
		click(dlg, R.id.BtoDel);
		assertEquals("请先选择一个课例！", toast());
		choose(dlg, 0);
		// Deleting record 0 removes it from both the list and the file. Later records keep their
		// indexes, so ReadData(0) now fails.
		click(dlg, R.id.BtoDel);
		assertEquals(1, count(dlg));
		assertTrue(item(dlg, 0).startsWith("李四"));
		assertEquals(1, main.m_openData.GetRecordCount());
		assertFalse(main.m_openData.ReadData(0, new TDataStruct()));
		// Deleting all empties both the list and the file's count.
		click(dlg, R.id.BtoDelAll);
		assertEquals(0, count(dlg));
		assertEquals(0, main.m_openData.GetRecordCount());
	}

	/**
	 * Builds a record by copying strings into its fixed char arrays. Every other field keeps its
	 * default.
	 */
	private static TDataStruct record(String name, boolean sex, int year, String cname) {
		TDataStruct d = new TDataStruct();
		name.getChars(0, name.length(), d.name, 0);
		cname.getChars(0, cname.length(), d.className, 0);
		d.sex = sex;
		d.date[0] = (short) year;
		d.date[1] = 12;
		d.jingdu = 116.4f;
		d.shengNian = 1960;
		d.shan = 23;
		d.gua = 1;
		"北京".getChars(0, 2, d.diname, 0);
		"评语".getChars(0, 2, d.tagText, 0);
		return d;
	}

	private static int search(MDataBase db, TSearchData s) {
		int[] ids = new int[10];
		return db.SearchData(s, ids);
	}

	@Test
	public void recordFileRules() throws Exception {
		File dir = java.nio.file.Files.createTempDirectory("db").toFile();
		MDataBase db = new MDataBase();
		// Records take indexes in AddData order: 0, 1 and 2.
		db.Create(dir.getPath() + "/", (byte) 0);
		db.AddData(record("张三", true, 1980, "催财"));
		db.AddData(record("李四", false, 2001, "阴宅"));
		db.AddData(record("王五", true, 2010, "催财"));

		TDataStruct d = new TDataStruct();
		assertTrue(db.ReadData(1, d));
		assertEquals("李四", String.valueOf(d.name).trim());
		assertEquals("阴宅", String.valueOf(d.className).trim());
		assertEquals(2001, d.date[0]);
		assertFalse(d.sex);
		assertEquals(116.4f, d.jingdu, 0f);
		assertEquals(23, d.shan);
		assertEquals("北京", String.valueOf(d.diname).trim());
		// Index 3 was never written, so the read fails.
		assertFalse(db.ReadData(3, d));

		TSearchData s = new TSearchData();
		s.ZeroData();
		// With every flag cleared and sheng at -1, all three records match.
		s.sheng = -1;
		assertEquals(3, search(db, s));
		s.Bsex = true;
		s.sex = false;
		// Bsex with sex false keeps only the one female record.
		assertEquals(1, search(db, s));
		s.Bsex = false;
		s.Bdate = true;
		s.y1 = 1990;
		s.y2 = 2010;
		// Years 1990 to 2010 match 2001 and 2010, so the upper bound is included.
		assertEquals(2, search(db, s));
		s.Bdate = false;
		"张三".getChars(0, 2, s.name, 0);
		s.Iname = 1;
		// In this data, name mode 1 matches the one record with that name, and mode 2 matches the
		// other two.
		assertEquals(1, search(db, s));
		s.Iname = 2;
		assertEquals(2, search(db, s));
		s.Iname = 0;
		"催财".getChars(0, 2, s.cname, 0);
		s.Icname = 1;
		// Class mode 1 matches the two 催财 records. Mode 2 matches only the remaining one, whose
		// id, 1, lands in ids[0].
		assertEquals(2, search(db, s));
		s.Icname = 2;
		int[] ids = new int[2];
		assertEquals(1, db.SearchData(s, ids));
		assertEquals(1, ids[0]);
		s.Icname = 1;
		assertEquals(1, db.SearchData(s, new int[2])); // at most ids.length - 1

		// After deleting 0 the count drops to 2, and the class search matches only record 2.
		assertTrue(db.DelData(0));
		assertFalse(db.ReadData(0, d));
		assertEquals(2, db.GetRecordCount());
		assertEquals(1, search(db, s));

		// Record 2 keeps its index after the deletion and can be edited in place.
		assertTrue(db.ReadData(2, d));
		"新评".getChars(0, 2, d.tagText, 0);
		assertTrue(db.EditData(2, d));
		TDataStruct e = new TDataStruct();
		// Create reopens the same folder, so the reads below show that the edit and the deletion
		// both persisted.
		db.Create(dir.getPath() + "/", (byte) 0); // reopened
		assertTrue(db.ReadData(2, e));
		assertEquals("新评", String.valueOf(e.tagText).trim());
		assertEquals("王五", String.valueOf(e.name).trim());
		assertEquals(2010, e.date[0]);
		assertEquals(2, db.GetRecordCount());
	}
}
