/*
 * Edits the input of one chart. The fields are filled from the TKeInput extra, and on 排盘 the name
 * and birth year are checked, every field is written back into that same TKeInput, and it is
 * returned with the category position. Spinner positions map to values by fixed offsets: year is
 * position + 1900, month and day are position + 1, and hour and minute equal their position.
 * Changing the mountain or the region refills the dragon or city spinner. NewAdapter and
 * FillShanGua are shared with other dialogs.
 */
package My.MelteNex.XuanZeRiYi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * New chart: edits the TKeInput passed as extra "TKeInput" and returns it, with the category
 * position as "className", under result main.Ret_Pai.
 */
public class InputDlg extends Activity implements View.OnClickListener {
	/**
	 * A category's position in this array is what goes back as "className", and the chosen text is
	 * copied into m_kein.className.
	 */
	private static final String[] ClassName = { "催财", "催官", "催婚", "催丁", "阳宅", "阴宅", "临时保存" };

	private EditText EdtName, EdtShengNian;
	private RadioButton RdoNan, RdoNv, RdoGongLi, RdoNongLi;
	private CheckBox ChkRun;
	private Spinner SpnZuoShan, SpnShanGua, SpnY, SpnM, SpnD, SpnH, SpnMin, SpnSheng, SpnShi, SpnClassName;
	private Button BtoNow, BtoPai, BtoCancel;

	/**
	 * The object taken from the intent. 排盘 changes it in place and sends it back.
	 */
	private TKeInput m_kein;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input);

		m_kein = (TKeInput) getIntent().getSerializableExtra("TKeInput");
		// A missing "className" key gives 0, which selects the first category.
		int iClass = getIntent().getExtras().getInt("className");

		EdtName = (EditText) findViewById(R.id.EdtName);
		EdtShengNian = (EditText) findViewById(R.id.EdtShengNian);
		RdoNan = (RadioButton) findViewById(R.id.RdoNan);
		RdoNv = (RadioButton) findViewById(R.id.RdoNv);
		RdoGongLi = (RadioButton) findViewById(R.id.RdoGongLi);
		RdoNongLi = (RadioButton) findViewById(R.id.RdoNongLi);
		ChkRun = (CheckBox) findViewById(R.id.ChkRun);
		SpnZuoShan = (Spinner) findViewById(R.id.SpnZuoShan);
		SpnShanGua = (Spinner) findViewById(R.id.SpnShanGua);
		SpnY = (Spinner) findViewById(R.id.SpnY);
		SpnM = (Spinner) findViewById(R.id.SpnM);
		SpnD = (Spinner) findViewById(R.id.SpnD);
		SpnH = (Spinner) findViewById(R.id.SpnH);
		SpnMin = (Spinner) findViewById(R.id.SpnMin);
		SpnSheng = (Spinner) findViewById(R.id.SpnSheng);
		SpnShi = (Spinner) findViewById(R.id.SpnShi);
		SpnClassName = (Spinner) findViewById(R.id.SpnClassName);
		BtoNow = (Button) findViewById(R.id.BtoNow);
		BtoPai = (Button) findViewById(R.id.BtoPai);
		BtoCancel = (Button) findViewById(R.id.BtoCancel);
		BtoNow.setOnClickListener(this);
		BtoPai.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);

		SpnZuoShan.setAdapter(NewAdapter(this, Global.C24shan));
		SpnSheng.setAdapter(NewAdapter(this, Global.DiName));
		SpnClassName.setAdapter(NewAdapter(this, ClassName));
		// The year spinner starts at 1900, so a year's position is year - 1900. ShowDate and 排盘
		// rely on the same offsets.
		SpnY.setAdapter(NumAdapter(1900, 2100));
		SpnM.setAdapter(NumAdapter(1, 12));
		SpnD.setAdapter(NumAdapter(1, 31));
		SpnH.setAdapter(NumAdapter(0, 23));
		SpnMin.setAdapter(NumAdapter(0, 59));

		// 显示输入的资料
		EdtName.setText(String.valueOf(m_kein.name).trim());
		EdtShengNian.setText(String.valueOf(m_kein.shengNian));
		RdoNan.setChecked(m_kein.sex);
		RdoNv.setChecked(!m_kein.sex);
		RdoNongLi.setChecked(m_kein.nlorgl);
		RdoGongLi.setChecked(!m_kein.nlorgl);
		ChkRun.setChecked(m_kein.nlrun);
		ShowDate(m_kein.date);
		SpnZuoShan.setSelection(m_kein.shan);
		FillShanGua(SpnShanGua, m_kein.shan, m_kein.gua);
		SpnSheng.setSelection(m_kein.sheng);
		FillShi(m_kein.sheng, m_kein.shi);
		SpnClassName.setSelection(iClass);

		// 改变坐山或地区时，重新列出龙或城市
		SpnZuoShan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// When the spinner reports the chart's own mountain, position equals m_kein.shan
				// and the stored dragon stays selected. Any other mountain starts at its first
				// dragon.
				FillShanGua(SpnShanGua, position, position == m_kein.shan ? m_kein.gua : 0);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		SpnSheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Works the same way for the region and its stored city.
				FillShi(position, position == m_kein.sheng ? m_kein.shi : 0);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		UiSetTextSize();
	}

	// 下拉框的列表，其它对话框也用它
	static ArrayAdapter<String> NewAdapter(Context c, String[] items) {
		ArrayAdapter<String> ad = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, items);
		ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return ad;
	}

	private ArrayAdapter<String> NumAdapter(int from, int to) {
		// Both ends are included, so NumAdapter(1, 12) gives the 12 items "1" to "12".
		String[] items = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			items[i - from] = String.valueOf(i);
		}
		return NewAdapter(this, items);
	}

	// 列出坐山中的龙（干支），SearchKeDlg 也用它
	static void FillShanGua(Spinner spn, int shan, int gua) {
		ArrayList<String> items = new ArrayList<String>();
		// Negative entries in the Shanrange row are skipped, so gua is a position in this filtered
		// list. Each value picks a stem by gz % 10 and a branch by gz % 12; for example, 13 gives
		// Tiangan[3] and Dizhi[1].
		for (byte gz : Global.Shanrange[shan]) {
			if (gz >= 0) {
				items.add(Global.Tiangan[gz % 10] + Global.Dizhi[gz % 12]);
			}
		}
		spn.setAdapter(NewAdapter(spn.getContext(), items.toArray(new String[0])));
		// A gua beyond the list falls back to the first dragon.
		spn.setSelection(gua < items.size() ? gua : 0);
	}

	private void FillShi(int sheng, int shi) {
		SpnShi.setAdapter(NewAdapter(this, Global.DiShi[sheng]));
		// A city index beyond the region's list falls back to its first city.
		SpnShi.setSelection(shi < Global.DiShi[sheng].length ? shi : 0);
	}

	private void ShowDate(short[] date) {
		// Each position is the stored value minus that spinner's first value, for example 2024 at
		// position 124.
		SpnY.setSelection(date[0] - 1900);
		SpnM.setSelection(date[1] - 1);
		SpnD.setSelection(date[2] - 1);
		SpnH.setSelection(date[3]);
		SpnMin.setSelection(date[4]);
	}

	@Override
	public void onClick(View v) {
		// There is no return, but the later tests cannot match BtoCancel.
		if (v == BtoCancel) {
			setResult(RESULT_CANCELED);
			finish();
		}
		if (v == BtoNow) {
			Calendar now = Calendar.getInstance();
			short[] date = { (short) now.get(Calendar.YEAR), (short) (now.get(Calendar.MONTH) + 1),
					(short) now.get(Calendar.DAY_OF_MONTH), (short) now.get(Calendar.HOUR_OF_DAY),
					(short) now.get(Calendar.MINUTE) };
			ShowDate(date);
			// The current time is a solar date, so the calendar choice switches to 公历.
			RdoGongLi.setChecked(true);
		}
		if (v == BtoPai) {
			String name = EdtName.getText().toString().trim();
			if (name.length() == 0) {
				Toast.makeText(this, "请输入姓名！", Toast.LENGTH_LONG).show();
				return;
			}
			int shengNian;
			try {
				// Empty text and non-digits are rejected here. Any text that parses as an int is
				// taken as the birth year.
				shengNian = Integer.parseInt(EdtShengNian.getText().toString().trim());
			} catch (NumberFormatException e) {
				Toast.makeText(this, "生年必须是数字！", Toast.LENGTH_LONG).show();
				return;
			}
			SetChars(name, m_kein.name);
			m_kein.shengNian = shengNian;
			m_kein.sex = RdoNan.isChecked();
			m_kein.shan = SpnZuoShan.getSelectedItemPosition();
			m_kein.gua = SpnShanGua.getSelectedItemPosition();
			m_kein.nlorgl = RdoNongLi.isChecked();
			m_kein.nlrun = ChkRun.isChecked();
			// Positions are turned back into values with the same offsets ShowDate used.
			m_kein.date[0] = (short) (SpnY.getSelectedItemPosition() + 1900);
			m_kein.date[1] = (short) (SpnM.getSelectedItemPosition() + 1);
			m_kein.date[2] = (short) (SpnD.getSelectedItemPosition() + 1);
			m_kein.date[3] = (short) SpnH.getSelectedItemPosition();
			m_kein.date[4] = (short) SpnMin.getSelectedItemPosition();
			m_kein.sheng = (short) SpnSheng.getSelectedItemPosition();
			m_kein.shi = (short) SpnShi.getSelectedItemPosition();
			// The longitude (index 0) and latitude (index 1) come from the table row for the
			// chosen region and city.
			m_kein.jingdu = Global.DiJingWei[m_kein.sheng][m_kein.shi][0];
			m_kein.weidu = Global.DiJingWei[m_kein.sheng][m_kein.shi][1];
			SetChars(Global.DiShi[m_kein.sheng][m_kein.shi], m_kein.diname);
			SetChars((String) SpnClassName.getSelectedItem(), m_kein.className);

			// The result reuses the starting intent, and putExtras replaces its two keys with the
			// edited values.
			Intent iet = getIntent();
			Bundle bud = new Bundle();
			bud.putSerializable("TKeInput", m_kein);
			bud.putInt("className", SpnClassName.getSelectedItemPosition());
			iet.putExtras(bud);
			setResult(main.Ret_Pai, iet);
			finish();
		}
	}

	// 清空后写入，超长的截断
	private static void SetChars(String s, char[] buf) {
		// Clearing first leaves zeros after a shorter string, and trim() strips them when the
		// array is read back as text. With buf length 4, "AB" becomes A,B,0,0 and "ABCDEF" becomes
		// A,B,C,D.
		for (int i = 0; i < buf.length; i++) {
			buf[i] = 0;
		}
		s.getChars(0, Math.min(s.length(), buf.length), buf, 0);
	}

	private void UiSetTextSize() {
		SharedPreferences sp = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);
		int size = sp.getInt("uisize", 5);
		// 5 is the default and means the layout's own text sizes are kept.
		if (size != 5) {
			int[] ids = { R.id.TextViewShengNian, R.id.TextViewShanJia, R.id.TextViewKeTime, R.id.TextViewAddress,
					R.id.TextViewFenLei };
			for (int id : ids) {
				((TextView) findViewById(id)).setTextSize(size);
			}
			EdtName.setTextSize(size);
			EdtShengNian.setTextSize(size);
			RdoNan.setTextSize(size);
			RdoNv.setTextSize(size);
			RdoGongLi.setTextSize(size);
			RdoNongLi.setTextSize(size);
			ChkRun.setTextSize(size);
			BtoNow.setTextSize(size);
			BtoPai.setTextSize(size);
			BtoCancel.setTextSize(size);
		}
	}
}
