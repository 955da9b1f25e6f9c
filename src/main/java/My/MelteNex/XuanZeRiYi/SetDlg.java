/*
 * Shows the settings screen, fills its choices from the preferences file "xa_xuanzeri", and on
 * BtoSet writes every choice back and closes. The pairing, time-basis and storage spinners store
 * their position. The two size spinners store the size value itself, which IndexOf maps back to a
 * position on load. The menu height is also copied into Global.MyMenuHei, so the chart view's
 * toolbar uses the new height at once. Label sizes follow the saved ui size, so a change there
 * shows only the next time the screen opens.
 */
package My.MelteNex.XuanZeRiYi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Settings, kept in the preferences file "xa_xuanzeri". 保存 writes them all and closes.
 */
public class SetDlg extends Activity implements View.OnClickListener {
	/**
	 * Size values offered on the spinners, where spinner position i stands for entry i. Both
	 * arrays must keep the same length, because the label loop fills both by FontSize's indices.
	 */
	private static final int[] FontSize = { 14, 16, 18, 20, 24, 28, 32 };
	/**
	 * 5 is shown as 默认, and UiSetTextSize leaves text sizes alone for it.
	 */
	private static final int[] UiSize = { 5, 12, 14, 16, 18, 20, 24 };	// 5 是默认

	private Spinner SpnPeiGua, SpnSelDate, SpnFontSize, SpnStore, SpnUiFontSize;
	private EditText EdtMenuHei;
	private Button BtoSet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);

		SpnPeiGua = (Spinner) findViewById(R.id.SpnPeiGua);
		SpnSelDate = (Spinner) findViewById(R.id.SpnSelDate);
		SpnFontSize = (Spinner) findViewById(R.id.SpnFontSize);
		SpnStore = (Spinner) findViewById(R.id.SpnStore);
		SpnUiFontSize = (Spinner) findViewById(R.id.SpnUiFontSize);
		EdtMenuHei = (EditText) findViewById(R.id.EdtMenuHei);
		BtoSet = (Button) findViewById(R.id.BtoSet);
		BtoSet.setOnClickListener(this);

		String[] fonts = new String[FontSize.length];
		String[] uis = new String[UiSize.length];
		for (int i = 0; i < FontSize.length; i++) {
			fonts[i] = String.valueOf(FontSize[i]);
			uis[i] = (UiSize[i] == 5) ? "默认" : String.valueOf(UiSize[i]);
		}
		SpnPeiGua.setAdapter(InputDlg.NewAdapter(this, new String[] { "甲子庚寅甲午庚申配坤离乾坎", "甲子庚寅甲午庚申配复革姤蒙" }));
		SpnSelDate.setAdapter(InputDlg.NewAdapter(this, new String[] { "北京时间", "真太阳时", "地方时" }));
		SpnFontSize.setAdapter(InputDlg.NewAdapter(this, fonts));
		SpnStore.setAdapter(InputDlg.NewAdapter(this, new String[] { "存储卡", "手机内存" }));
		SpnUiFontSize.setAdapter(InputDlg.NewAdapter(this, uis));

		// 显示保存的设置
		SharedPreferences set = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);
		SpnPeiGua.setSelection(set.getInt("ijiazi", 0));
		SpnSelDate.setSelection(set.getInt("idate", 0));
		// The saved size is a value, so IndexOf turns it into a spinner position. Any value not in
		// FontSize selects position 0, which is 14.
		SpnFontSize.setSelection(IndexOf(FontSize, set.getInt("fontsize", Global.G_DefFontSize)));
		SpnStore.setSelection(set.getInt("istore", 0));
		SpnUiFontSize.setSelection(IndexOf(UiSize, set.getInt("uisize", 5)));
		EdtMenuHei.setText(String.valueOf(set.getInt("menuHei", Global.MyMenuHei)));

		// Reads the saved size rather than the spinner, so a size picked now takes effect only
		// when the screen is reopened.
		UiSetTextSize();
	}

	/**
	 * Linear search that returns the first position holding v, or 0 when v is absent, so an
	 * unknown saved value falls back to the first entry.
	 */
	private static int IndexOf(int[] values, int v) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == v) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		if (v == BtoSet) {
			int menuHei;
			try {
				// Parsed after trimming and before anything is written. Text such as 6.5 or an
				// empty field shows the toast and leaves every stored setting untouched.
				menuHei = Integer.parseInt(EdtMenuHei.getText().toString().trim());
			} catch (NumberFormatException e) {
				Toast.makeText(this, "菜单高度必须是整数！", Toast.LENGTH_LONG).show();
				return;
			}
			SharedPreferences.Editor editor = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE).edit();
			editor.putInt("ijiazi", SpnPeiGua.getSelectedItemPosition());
			editor.putInt("idate", SpnSelDate.getSelectedItemPosition());
			editor.putInt("fontsize", FontSize[SpnFontSize.getSelectedItemPosition()]);
			editor.putInt("istore", SpnStore.getSelectedItemPosition());
			editor.putInt("uisize", UiSize[SpnUiFontSize.getSelectedItemPosition()]);
			editor.putInt("menuHei", menuHei);
			// commit writes synchronously, so the values are on file before finish hands control
			// back to the caller.
			editor.commit();
			// XuanPic reads this global on every draw and touch, so the toolbar changes without
			// rereading the preferences.
			Global.MyMenuHei = menuHei;
			finish();
		}
	}

	private void UiSetTextSize() {
		SharedPreferences sp = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);
		int size = sp.getInt("uisize", 5);
		if (size != 5) {
			int[] ids = { R.id.TextViewPeiGua, R.id.TextViewTime, R.id.TextViewPanFont, R.id.TextViewSave,
					R.id.TextViewUiFont, R.id.TextViewMenuHei };
			for (int id : ids) {
				((TextView) findViewById(id)).setTextSize(size);
			}
			EdtMenuHei.setTextSize(size);
			BtoSet.setTextSize(size);
		}
	}
}
