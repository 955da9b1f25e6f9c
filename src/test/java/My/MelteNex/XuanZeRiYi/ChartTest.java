/*
 * Robolectric tests of the chart screen and the screens it opens: drawing below the toolbar, the
 * text screen and clipboard copy, the input screen's checks and lunar dates, the comment file, the
 * more-analysis screen, settings and export. Most tests build a chart through the input screen and
 * main. They then read the outcome from main.m_txtShow, the view's recorded drawing, written files
 * or the screen's widgets. The settings test also checks that a changed pairing and time basis
 * alter the chart table.
 */
package My.MelteNex.XuanZeRiYi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The chart view, new chart, text screen, comment, more analysis, settings and export. */
public class ChartTest extends AppTestBase {
	/**
	 * Draws the chart view into a bitmap and returns the text that Robolectric's shadow canvas
	 * records for each draw call, so tests can search it for positions.
	 */
	private String drawn() {
		Bitmap b = Bitmap.createBitmap(main.m_view.getWidth(), main.m_view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		main.m_view.draw(c);
		return shadowOf(c).getDescription();
	}

	@Test
	public void newChartIsDrawnBelowTheToolbar() {
		startMain();
		// Before any chart nothing is drawn at x 0, two pixels below the toolbar. Finding that
		// position afterwards shows the chart was drawn starting just under the toolbar.
		String chartAt = "at (0," + (Global.MyMenuHei + 2) + ")";
		assertFalse(drawn().contains(chartAt));
		pai(newChart("张三", 1999, 2, 10, 10));
		assertTrue(main.m_panFlag);
		assertTrue(drawn().contains(chartAt));
		assertTrue(text().contains("主命：张三（1978-男命），子山"));
	}

	@Test
	public void textScreenCopiesAndReturnsToChart() {
		startMain();
		pai(newChart("张三", 1999, 2, 10, 10));
		// Button 1 swaps the activity to the text layout, which hides the chart view.
		toolbar(1);
		assertTrue(main.m_txtShow.isShown());
		assertFalse(main.m_view.isShown());
		click(app, R.id.BtoCopyText);
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied clip must equal the shown text exactly.
		assertEquals(text(), cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(text().contains("日课分析"));
		click(app, R.id.BtoRetTu);
		assertTrue(main.m_view.isShown());
	}

	@Test
	public void inputSetsNameSexPlaceAndDate() {
		startMain();
		InputDlg dlg = newChart("王五", 2026, 3, 8, 14);
		dlg.findViewById(R.id.RdoNv).performClick();
		((EditText) dlg.findViewById(R.id.EdtShengNian)).setText("1985");
		Spinner gua = (Spinner) dlg.findViewById(R.id.SpnShanGua);
		assertEquals("癸亥", gua.getItemAtPosition(0)); // 子 reaches back across north
		select(dlg, R.id.SpnZuoShan, 2);
		// Choosing mountain 2 leaves three 卦 choices, and position 1 among them is 乙丑.
		assertEquals(3, gua.getCount());
		assertEquals("乙丑", gua.getItemAtPosition(1));
		select(dlg, R.id.SpnShanGua, 1);
		select(dlg, R.id.SpnSheng, 10); // 浙江
		select(dlg, R.id.SpnShi, 1);    // 宁波
		select(dlg, R.id.SpnClassName, 2);
		pai(dlg);
		assertEquals(2, main.m_iClass);
		// className is a fixed-size char array, and trim strips its NUL padding because
		// String.trim removes every char up to the space.
		assertEquals("催婚", String.valueOf(main.m_kein.className).trim());
		// Unregistered: the year is 1999 and the mountain 子, whatever was entered.
		assertTrue(text().contains("主命：王五（1985-女命），子山\n地点：宁波\n公历：1999年3月8日14时0分"));
	}

	@Test
	public void inputRejectsEmptyNameAndBadBirthYear() {
		startMain();
		// Only the name is left empty, so its check is the one reported.
		InputDlg dlg = newChart("", 1999, 1, 1, 1);
		click(dlg, R.id.BtoPai);
		assertEquals("请输入姓名！", toast());
		((EditText) dlg.findViewById(R.id.EdtName)).setText("张三");
		((EditText) dlg.findViewById(R.id.EdtShengNian)).setText("一九");
		click(dlg, R.id.BtoPai);
		assertEquals("生年必须是数字！", toast());
		assertFalse(dlg.isFinishing());
	}

	@Test
	public void lunarLeapMonthConverts() {
		startMain();
		InputDlg dlg = newChart("张三", 2023, 2, 1, 12);
		// With 农历 and leap month checked, day 1 of month 2 in 2023 is the leap second month, which
		// falls on 2023-03-22.
		dlg.findViewById(R.id.RdoNongLi).performClick();
		dlg.findViewById(R.id.ChkRun).performClick();
		click(dlg, R.id.BtoPai);
		TKeInput k = (TKeInput) shadowOf(dlg).getResultIntent().getSerializableExtra("TKeInput");
		assertTrue(k.nlorgl && k.nlrun);
		// Run is called directly on the returned input, which keeps 2023, unlike the path through
		// main.
		assertTrue(main.m_xuanKong.Run(k));
		String s = main.m_xuanKong.GetDecStr();
		assertTrue(s.contains("公历：2023年3月22日12时0分"));
		assertTrue(s.contains("农历：二〇二三年 闰二月初一日"));

		// Through main the year becomes 1999, which has no leap month: main shows Run's message.
		back(app, dlg);
		// No chart is set when Run fails, and main shows Run's message as a toast.
		assertFalse(main.m_panFlag);
		assertEquals("农历1999年没有闰2月", toast());
	}

	@Test
	public void commentIsKeptAndLimitedTo500() throws Exception {
		startMain();
		pai(newChart("张三", 1999, 2, 10, 10));
		toolbar(3);
		PingYu py = open(app, PingYu.class);
		EditText edt = (EditText) py.findViewById(R.id.EdtPingYu);
		assertEquals("写上你的评语：", edt.getText().toString());
		// 501 NUL chars, each replaced by 好, give a 501-character comment, one over the limit.
		edt.setText(new String(new char[501]).replace('\0', '好'));
		click(py, R.id.BtoSave);
		assertEquals("评语字数过多，最多只允许有500个字", toast());
		edt.setText("宜动土");
		click(py, R.id.BtoSave);
		assertEquals("保存完成", toast());
		// The comment of a chart not loaded from the records goes to PingYu.txt in the app's files
		// folder, as UTF-8.
		File f = new File(app.getFilesDir(), "PingYu.txt");
		assertEquals("宜动土", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		// A folder in the file's place makes the next save fail.
		assertTrue(f.delete() && f.mkdir()); // the file can no longer be written
		click(py, R.id.BtoSave);
		assertEquals("保存失败！", toast());
	}

	@Test
	public void moreAnalysisShowsTheChosenPartAndKeepsIt() {
		startMain();
		// Before any chart, BtoOtherExplain on the text screen is refused with a toast.
		toolbar(1);
		click(app, R.id.BtoOtherExplain);
		assertEquals("请先排一个正确的玄空择日盘！", toast());
		pai(newChart("张三", 1999, 2, 10, 10));
		click(app, R.id.BtoOtherExplain);
		ShowDecDlg dlg = open(app, ShowDecDlg.class);
		// Position 1 is 日課分析's entry, whose text starts with that heading.
		select(dlg, R.id.SpnSelDec, 1);
		click(dlg, R.id.BtoDec);
		String shown = ((TextView) dlg.findViewById(R.id.TxtShowDec)).getText().toString();
		assertTrue(shown.startsWith("日课分析："));
		assertTrue(shown.contains("常用神煞"));
		click(dlg, R.id.BtoRetDec);
		back(app, dlg);
		click(app, R.id.BtoOtherExplain);
		dlg = open(app, ShowDecDlg.class);
		// The returned selItem is offered again when the screen reopens.
		assertEquals(1, ((Spinner) dlg.findViewById(R.id.SpnSelDec)).getSelectedItemPosition());
	}

	@Test
	public void settingsChangeTimeAndPeiGua() {
		startMain();
		menu(3);
		SetDlg set = open(app, SetDlg.class);
		// Position 1 of the time list is 真太阳时, and pairing position 1 is the 复革姤蒙 option.
		select(set, R.id.SpnSelDate, 1); // 真太阳时
		select(set, R.id.SpnPeiGua, 1);
		((EditText) set.findViewById(R.id.EdtMenuHei)).setText("60");
		click(set, R.id.BtoSet);
		assertTrue(set.isFinishing());
		// The new menu height is in effect as soon as the screen closes.
		assertEquals(60, Global.MyMenuHei);

		InputDlg dlg = newChart("张三", 1999, 3, 13, 12); // 1999-03-13 is a 甲子 day
		select(dlg, R.id.SpnSheng, 10);
		pai(dlg);
		String s = text();
		assertTrue(s.contains("公历：1999年3月13日12时0分(北京时间)。"));
		assertTrue(s.contains("(真太阳时)"));
		// Row 0, column 4 is the day stem. With pairing 1 the 甲子 day takes 复卦, the first 卦 in that
		// option's list, and row 5 gives its 运 as 八.
		assertEquals("甲", cell(s, 0, 4));
		assertEquals("复卦", gua(s, 4));
		assertEquals("八", cell(s, 5, 4));

		menu(3);
		set = open(app, SetDlg.class);
		assertEquals(1, ((Spinner) set.findViewById(R.id.SpnSelDate)).getSelectedItemPosition());
		((EditText) set.findViewById(R.id.EdtMenuHei)).setText("6.5");
		click(set, R.id.BtoSet);
		assertEquals("菜单高度必须是整数！", toast());
		assertFalse(set.isFinishing());
		assertEquals(60, app.getSharedPreferences("xa_xuanzeri", 0).getInt("menuHei", 0));
	}

	@Test
	public void exportWritesTextAndPicture() throws Exception {
		// Export needs mounted external storage, which is set here for Robolectric.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startMain();
		menu(5);
		assertEquals("请先排一个正确的盘，才能导出！", toast());
		pai(newChart("张三", 1999, 2, 10, 10));
		File dir = new File(Environment.getExternalStorageDirectory(), "MelteNex_Export");
		// Exporting the same chart twice writes new numbered files ending _1 and _2 instead of
		// overwriting.
		for (int i = 1; i <= 2; i++) {
			menu(5);
			SelExportDlg sel = open(app, SelExportDlg.class);
			click(sel, R.id.buttonOkExport);
			// Both boxes start checked, and that choice leaves m_iExport at 3.
			assertEquals(3, main.m_iExport);
			back(app, sel);
			assertTrue(new File(dir, "张三_" + i + ".png").length() > 0);
			File txt = new File(dir, "张三_" + i + ".txt");
			// The text file holds the shown text in UTF-8, with each \n written as \r\n.
			assertEquals(text().replace("\n", "\r\n"), new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));
		}
		menu(5);
		SelExportDlg sel = open(app, SelExportDlg.class);
		sel.findViewById(R.id.checkTxt).performClick();
		// Unchecking both boxes gets a toast and keeps the screen open.
		sel.findViewById(R.id.checkPic).performClick();
		click(sel, R.id.buttonOkExport);
		assertEquals("请选择导出文字或图片！", toast());
		assertFalse(sel.isFinishing());
	}
}
