/*
 * Asks whether to export text, picture or both. Both boxes start checked, OK combines them into
 * main.m_iExport and returns main.Ret_Sel_Export, and cancel leaves m_iExport as it was.
 */
package My.MelteNex.XuanZeRiYi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

/**
 * Export choice: sets main.m_iExport (1 text, 2 picture, 3 both) and returns main.Ret_Sel_Export.
 */
public class SelExportDlg extends Activity implements View.OnClickListener {
	private CheckBox ChkTxt, ChkPic;
	private Button BtoOk, BtoCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selexport);

		ChkTxt = (CheckBox) findViewById(R.id.checkTxt);
		ChkPic = (CheckBox) findViewById(R.id.checkPic);
		BtoOk = (Button) findViewById(R.id.buttonOkExport);
		BtoCancel = (Button) findViewById(R.id.buttonCancelExport);
		BtoOk.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
		ChkTxt.setChecked(true);
		ChkPic.setChecked(true);

		UiSetTextSize();
	}

	@Override
	public void onClick(View v) {
		if (v == BtoCancel) {
			// Cancel returns without touching m_iExport.
			setResult(RESULT_CANCELED);
			finish();
		}
		if (v == BtoOk) {
			// The boxes combine as bits: text only gives 1, picture only gives 2, and both give 3.
			int iExport = (ChkTxt.isChecked() ? 1 : 0) | (ChkPic.isChecked() ? 2 : 0);
			// With neither box checked the dialog stays open.
			if (iExport == 0) {
				Toast.makeText(this, "请选择导出文字或图片！", Toast.LENGTH_LONG).show();
				return;
			}
			main.m_iExport = iExport;
			setResult(main.Ret_Sel_Export);
			finish();
		}
	}

	private void UiSetTextSize() {
		SharedPreferences sp = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);
		int size = sp.getInt("uisize", 5);
		// 5 is the default and means the layout's own text sizes are kept.
		if (size != 5) {
			ChkTxt.setTextSize(size);
			ChkPic.setTextSize(size);
			BtoOk.setTextSize(size);
			BtoCancel.setTextSize(size);
		}
	}
}
