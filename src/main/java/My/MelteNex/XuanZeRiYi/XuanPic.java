/*
 * Draws the background, a row of four toolbar buttons Global.MyMenuHei pixels high across the full
 * width, and, once main.m_panFlag is set, the chart through main.m_xuanKong. The view's size is
 * pushed into m_xuanKong whenever it changes. Only a finger lifted inside the toolbar acts. The
 * tap's x picks the button, which starts the input, records or comment screen, or swaps the
 * activity to the text layout.
 */
package My.MelteNex.XuanZeRiYi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * The chart view: a toolbar of four buttons, Global.MyMenuHei high, with the chart drawn below it.
 */
public class XuanPic extends View {
	private static final String[] MenuText = { "新建", "断语", "课例", "评语" };

	private Activity m_activi;
	private Paint m_paint = new Paint();

	public XuanPic(Activity activity) {
		super(activity);
		m_activi = activity;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 离屏位图的大小
		main.m_xuanKong.m_scrWid = w;
		main.m_xuanKong.m_scrHei = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int wid = getWidth(), hei = getHeight();
		canvas.drawColor(Global.BkColor);
		// 菜单
		int bw = wid / MenuText.length;
		m_paint.setAntiAlias(true);
		// Text is a third of the toolbar height, with its baseline half a text height below the
		// middle. With height 60 the size is 20 and the baseline sits at 40.
		m_paint.setTextSize(Global.MyMenuHei / 3);
		// Each button gets an equal share of the width. At 480 wide, bw is 120, so button 1 spans
		// x 122 to 238 after the 2-pixel margins.
		for (int i = 0; i < MenuText.length; i++) {
			m_paint.setColor(0xff404080);
			canvas.drawRect(i * bw + 2, 2, (i + 1) * bw - 2, Global.MyMenuHei - 2, m_paint);
			m_paint.setColor(Color.WHITE);
			float tw = m_paint.measureText(MenuText[i]);
			canvas.drawText(MenuText[i], i * bw + (bw - tw) / 2,
					Global.MyMenuHei / 2 + m_paint.getTextSize() / 2, m_paint);
		}
		if (main.m_panFlag) {
			main.m_xuanKong.Draw_Pan_Shi(canvas, m_paint, wid, hei);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true even for ACTION_DOWN keeps the view receiving the gesture, so the later
		// ACTION_UP arrives. The zero-width check keeps the division below from dividing by zero.
		if (event.getAction() != MotionEvent.ACTION_UP || event.getY() > Global.MyMenuHei
				|| getWidth() == 0) {
			return true;
		}
		// Scales x to a button index. At width 480, x 300 gives 300*4/480 = 2, which is 课例. Only x
		// equal to the width would give 4, and that matches no case.
		switch ((int) (event.getX() * MenuText.length / getWidth())) {
		case 0: // 新建
			Intent iet = new Intent(m_activi, InputDlg.class);
			Bundle bud = new Bundle();
			bud.putSerializable("TKeInput", main.m_kein);
			bud.putInt("className", main.m_iClass);
			iet.putExtras(bud);
			m_activi.startActivityForResult(iet, main.Ret_Pai);
			break;
		case 1: // 断语
			// Replaces the activity's whole content with the text layout, so this view leaves the
			// screen until it is set back.
			m_activi.setContentView(main.layoutMain);
			break;
		case 2: // 课例
			m_activi.startActivityForResult(new Intent(m_activi, DataRecordDlg.class), main.Ret_PaiData);
			break;
		case 3: // 评语
			Intent iet2 = new Intent(m_activi, PingYu.class);
			iet2.putExtra("mingId", main.m_selMingId);
			m_activi.startActivity(iet2);
			break;
		}
		return true;
	}
}
