/*
 * Robolectric tests that drive the main activity as a user would: the start-up title and toast,
 * the help text, leaving by menu or by two back presses, the 四柱 reverse-search screen, and the
 * registration screen. Each test starts main afresh through AppTestBase. Results from child
 * screens are handed back with back(), so main's handling of each result code is exercised too.
 * While unregistered, a chart entered for another year comes out for 1999.
 */
package My.MelteNex.XuanZeRiYi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.io.InputStream;
import java.util.Scanner;

/** Start, help, exit, 四柱排盘 and the registration check. */
public class AppTest extends AppTestBase {
	@Test
	public void startsUnregisteredWithChartView() {
		startMain();
		assertEquals("玄奥玄空择日2.0未注册！", app.getTitle().toString());
		assertTrue(main.m_view.isShown());
		assertEquals(app.getString(R.string.Id_StartInfo), toast());
	}

	@Test
	public void helpShowsHelpText() {
		startMain();
		menu(8);
		SoftHelpDlg help = open(app, SoftHelpDlg.class);
		InputStream in = help.getResources().openRawResource(R.raw.help);
		String raw = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		String shown = ((TextView) help.findViewById(R.id.TxtHelp)).getText().toString();
		// Any NUL characters in the shown text are dropped before it is compared with the raw
		// resource.
		assertEquals(raw, shown.replace("\0", ""));
		assertTrue(shown.contains("查找吉课"));
	}

	@Test
	public void exitFromMenuAndBackKeyTwice() {
		startMain();
		menu(1);
		assertTrue(app.isFinishing());

		startMain();
		// The first back press only warns with a toast. Sending the same event again finishes the
		// activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		app.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(app.isFinishing());
		assertEquals("再按一次返回键退出", toast());
		app.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(app.isFinishing());
	}

	@Test
	public void fanTuiFindsTheChartsDateAndHandsItToInput() {
		startMain();
		pai(newChart("张三", 1999, 2, 10, 10));
		short[] gz = new short[4];
		// Fills the four pillars of the chart just made, giving the screen a combination that is
		// known to exist.
		main.m_xuanKong.LetGanZhi(gz);

		// 四柱排盘 is closed while unregistered, so the screen is started as the menu would.
		Intent iet = new Intent(app, FanTuiDlg.class).putExtra("ganzhi", gz);
		app.startActivityForResult(iet, main.Ret_FanTui);
		FanTuiDlg dlg = open(app, FanTuiDlg.class);
		EditText start = (EditText) dlg.findViewById(R.id.EdtStartYear);
		// A number too big for an int gets the same range message as 1800. BtoFanPai stays
		// disabled until a search succeeds.
		start.setText("99999999999");
		click(dlg, R.id.BtoFanTui);
		assertEquals("起始年必须在1900到2100年之间", toast());
		start.setText("1800");
		click(dlg, R.id.BtoFanTui);
		assertEquals("起始年必须在1900到2100年之间", toast());
		assertFalse(dlg.findViewById(R.id.BtoFanPai).isEnabled());

		// Searching forward from 1950 finds 1999-02-10 10:00, the date the pillars were taken
		// from.
		start.setText("1950");
		click(dlg, R.id.BtoFanTui);
		assertTrue(((TextView) dlg.findViewById(R.id.TextViewOut)).getText().toString()
				.contains("1999年 2月 10日 10时 0分"));
		click(dlg, R.id.BtoFanPai);
		assertEquals(main.Ret_FanTui, shadowOf(dlg).getResultCode());
		// The result array holds year, month, day, hour and minute, in that order.
		assertArrayEquals(new short[] { 1999, 2, 10, 10, 0 },
				shadowOf(dlg).getResultIntent().getShortArrayExtra("date"));
		back(app, dlg);
		InputDlg input = open(app, InputDlg.class);
		// main opens the input screen on that date. The year spinner position is the year minus
		// 1900, here 99.
		assertEquals(1999 - 1900, ((android.widget.Spinner) input.findViewById(R.id.SpnY)).getSelectedItemPosition());
	}

	@Test
	public void fanTuiRejectsAPillarThatDoesNotExist() {
		startMain();
		Intent iet = new Intent(app, FanTuiDlg.class).putExtra("ganzhi", new short[] { 1, 3, 1, 1 });
		FanTuiDlg dlg = org.robolectric.Robolectric.buildActivity(FanTuiDlg.class, iet).setup().get();
		// 甲 with 丑 pairs a yang stem with a yin branch, which the sixty-pair cycle never does, so
		// the search reports this message.
		select(dlg, R.id.SpnDi0, 1); // 甲丑
		click(dlg, R.id.BtoFanTui);
		assertEquals("不存在这个年柱！", toast());
		assertFalse(dlg.findViewById(R.id.BtoFanPai).isEnabled());
	}

	@Test
	public void unregisteredChartComesOutFor1999AndFanTuiStaysClosed() {
		startMain();
		// The chart is entered for 2026 but shown for 1999.
		pai(newChart("张三", 2026, 5, 6, 8));
		assertTrue(text().contains("公历：1999年5月6日8时0分"));
		menu(6);
		assertEquals("请先注册！", toast());
		// With the request refused, no screen is started at all.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void registrationRefusesCodes() {
		startMain();
		menu(7);
		SoftRegDlg reg = open(app, SoftRegDlg.class);
		EditText code = (EditText) reg.findViewById(R.id.EdtRegNum);
		// Five digits get the message asking for a code. Fifteen characters with a letter get the
		// digits-only message. Neither closes the screen.
		code.setText("12345");
		click(reg, R.id.BtoRegOk);
		assertEquals("请输入注册号。", toast());
		assertFalse(reg.isFinishing());
		code.setText("12345678901234x");
		click(reg, R.id.BtoRegOk);
		assertEquals("请输入数字。", toast());
		assertFalse(reg.isFinishing());

		code.setText("123456789012345");
		click(reg, R.id.BtoRegOk);
		assertEquals(main.Ret_RegOk, shadowOf(reg).getResultCode());
		// Because the default here is true, this check proves the screen set the flag to false
		// rather than leaving it out.
		assertFalse(shadowOf(reg).getResultIntent().getBooleanExtra("reg", true));
		back(app, reg);
		// After the result is handed back, main keeps the unregistered title and flag.
		assertEquals("玄奥玄空择日2.0未注册！", app.getTitle().toString());
		assertFalse(main.m_regFlag);
	}
}
