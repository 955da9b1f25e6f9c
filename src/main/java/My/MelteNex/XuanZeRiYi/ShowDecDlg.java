/*
 * Lets the user pick one part of the current chart's text (起课说明 or 日课分析) and shows it when BtoDec
 * is clicked. The starting pick comes from the "selItem" extra. The return button sends the pick
 * back in that same extra with result code main.Ret_AutoDec, so the caller can preselect it next
 * time.
 */
package My.MelteNex.XuanZeRiYi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * 更多分析: shows one part of the chart's text (0 起课说明, 1 日课分析) and returns the choice as
 * "selItem" under main.Ret_AutoDec.
 */
public class ShowDecDlg extends Activity implements View.OnClickListener {
	private Spinner SpnSelDec;
	private Button BtoDec, BtoRet;
	private TextView TxtShowDec;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showdec);

		SpnSelDec = (Spinner) findViewById(R.id.SpnSelDec);
		BtoDec = (Button) findViewById(R.id.BtoDec);
		BtoRet = (Button) findViewById(R.id.BtoRetDec);
		TxtShowDec = (TextView) findViewById(R.id.TxtShowDec);
		BtoDec.setOnClickListener(this);
		BtoRet.setOnClickListener(this);

		SpnSelDec.setAdapter(InputDlg.NewAdapter(this, new String[] { "起课说明", "日课分析" }));
		SpnSelDec.setSelection(getIntent().getIntExtra("selItem", 0));

		UiSetTextSize();
	}

	@Override
	public void onClick(View v) {
		if (v == BtoDec) {
			// The spinner position is passed straight to GetPanString as the part index. Changing
			// the spinner alone shows nothing until BtoDec is clicked.
			TxtShowDec.setText(main.m_xuanKong.GetPanString(SpnSelDec.getSelectedItemPosition()));
		}
		if (v == BtoRet) {
			// Reuses the incoming intent, so its other extras travel back with the result. Leaving
			// by the back key sets no result.
			Intent iet = getIntent();
			iet.putExtra("selItem", SpnSelDec.getSelectedItemPosition());
			setResult(main.Ret_AutoDec, iet);
			finish();
		}
	}

	private void UiSetTextSize() {
		SharedPreferences sp = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);
		int size = sp.getInt("uisize", 5);
		if (size != 5) {
			BtoDec.setTextSize(size);
			BtoRet.setTextSize(size);
			TxtShowDec.setTextSize(size);
		}
	}
}
