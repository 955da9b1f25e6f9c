package My.MelteNex.XuanZeRiYi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as Android does and drives its screens through their views. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected main app;

	@Before
	public void resetStatics() {
		main.m_panFlag = false;
		main.m_selMingId = -1;
		main.m_selItem = 0;
		main.m_iClass = 0;
	}

	protected main startMain() {
		app = Robolectric.buildActivity(main.class).setup().get();
		idle();
		return app;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps toolbar button i (0 新建, 1 断语, 2 课例, 3 评语) on the chart view. */
	protected void toolbar(int i) {
		View v = main.m_view;
		float x = v.getWidth() * (2 * i + 1) / 8f, y = Global.MyMenuHei / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	protected void menu(int id) {
		shadowOf(app).clickMenuItem(id);
		idle();
	}

	/** Opens the screen that parent has just started. */
	protected <T extends Activity> T open(Activity parent, Class<T> cls) {
		Intent i = shadowOf(parent).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		T child = Robolectric.buildActivity(cls, i).setup().get();
		idle();
		return child;
	}

	/** Hands a finished child's result back to its parent. */
	protected void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		idle();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	protected static void select(Activity a, int id, int pos) {
		((Spinner) a.findViewById(id)).setSelection(pos);
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** New chart from the toolbar: fills InputDlg and returns its result to main. */
	protected InputDlg newChart(String name, int year, int month, int day, int hour) {
		toolbar(0);
		InputDlg dlg = open(app, InputDlg.class);
		((android.widget.EditText) dlg.findViewById(R.id.EdtName)).setText(name);
		select(dlg, R.id.SpnY, year - 1900);
		select(dlg, R.id.SpnM, month - 1);
		select(dlg, R.id.SpnD, day - 1);
		select(dlg, R.id.SpnH, hour);
		select(dlg, R.id.SpnMin, 0);
		return dlg;
	}

	protected void pai(InputDlg dlg) {
		click(dlg, R.id.BtoPai);
		back(app, dlg);
	}

	protected String text() {
		return main.m_txtShow.getText().toString();
	}

	/**
	 * One cell of the chart table in a chart text: row 0 stems, 1 branches, 2 序数, 3 and 4 the
	 * two characters of the 卦, 5 运, 6 五行, 7 宫; column 0 主, 1 山, 2 年, 3 月, 4 日, 5 时.
	 */
	protected static String cell(String text, int row, int col) {
		String table = text.substring(text.indexOf("　　主　　山　　年　　月　　日　　时"));
		String[] lines = table.replaceAll("\n+", "\n").split("\n");
		return lines[row + 1].substring(2).split("　　")[col];
	}

	/** The chart's 卦 in one column, e.g. 坤卦 or 小畜. */
	protected static String gua(String text, int col) {
		return cell(text, 3, col) + cell(text, 4, col);
	}

	protected static TKeInput input(int y, int m, int d, int h, int mi) {
		TKeInput k = new TKeInput();
		short[] date = { (short) y, (short) m, (short) d, (short) h, (short) mi };
		k.date = date;
		"某人".getChars(0, 2, k.name, 0);
		k.shengNian = 1978;
		k.jingdu = 120f;
		k.weidu = 30f;
		return k;
	}
}
