/*
 * Search screen for favourable days. Its inputs live in the shared main.m_sIn and its results in
 * main.m_list, so reopening the screen shows the last search. 查找 checks the two years, stores the
 * fields in m_sIn and opens SearchItemDlg. SearchRiKe runs only when that dialog returns result
 * code 1023; it refills m_list and returns the count, which is shown in a toast.
 */
package My.MelteNex.XuanZeRiYi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 查找吉课: takes birth year, mountain and half year into main.m_sIn, gets the conditions from
 * SearchItemDlg (result 1023) and lists what CXuanKongDay.SearchRiKe finds.
 */
public class SearchKeDlg extends Activity implements View.OnClickListener {
	private EditText EdtShengNian, EdtSearchY;
	private Spinner SpnZuoShan, SpnShanGua, SpnDateStyle;
	private Button BtoSearch, BtoRet;
	private ListView LstKe;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchke);

		EdtShengNian = (EditText) findViewById(R.id.EdtShengNian2);
		EdtSearchY = (EditText) findViewById(R.id.edtSearchY);
		SpnZuoShan = (Spinner) findViewById(R.id.SpnZuoShan2);
		SpnShanGua = (Spinner) findViewById(R.id.SpnShanGua2);
		SpnDateStyle = (Spinner) findViewById(R.id.SpnDateStyle);
		BtoSearch = (Button) findViewById(R.id.btoSearchKe);
		BtoRet = (Button) findViewById(R.id.btoRetKe);
		LstKe = (ListView) findViewById(R.id.lstKe);
		BtoSearch.setOnClickListener(this);
		BtoRet.setOnClickListener(this);

		SpnZuoShan.setAdapter(InputDlg.NewAdapter(this, Global.C24shan));
		SpnDateStyle.setAdapter(InputDlg.NewAdapter(this, new String[] { "上半年", "下半年" }));

		// 显示查找条件
		EdtShengNian.setText(String.valueOf(main.m_sIn.shengNian));
		EdtSearchY.setText(String.valueOf(main.m_sIn.iYear));
		// Position 0 is 上半年 and 1 is 下半年.
		SpnDateStyle.setSelection(main.m_sIn.iDate);
		SpnZuoShan.setSelection(main.m_sIn.shan);
		InputDlg.FillShanGua(SpnShanGua, main.m_sIn.shan, main.m_sIn.gua);
		SpnZuoShan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Reselecting the stored mountain keeps the stored dragon; any other mountain
				// starts at its first dragon.
				InputDlg.FillShanGua(SpnShanGua, position, position == main.m_sIn.shan ? main.m_sIn.gua : 0);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		ShowList();

		UiSetTextSize();
	}

	private void ShowList() {
		// Each row shows the toString() of an m_list item. A new adapter is set after each search
		// because the list's contents changed.
		LstKe.setAdapter(new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, main.m_list));
	}

	@Override
	public void onClick(View v) {
		if (v == BtoRet) {
			// There is no return, but the later test cannot match BtoRet.
			finish();
		}
		if (v == BtoSearch) {
			int year, shengNian;
			try {
				year = Integer.parseInt(EdtSearchY.getText().toString().trim());
				// Both numbers are parsed in one try, so either failing shows the same message.
				shengNian = Integer.parseInt(EdtShengNian.getText().toString().trim());
			} catch (NumberFormatException e) {
				Toast.makeText(this, "年份和生年必须是数字！", Toast.LENGTH_LONG).show();
				return;
			}
			// Years outside 1900–2100 stop here, before m_sIn is changed.
			if (year < 1900 || year > 2100) {
				Toast.makeText(this, "查找的年份在1900-2100之间", Toast.LENGTH_LONG).show();
				return;
			}
			// Stored before SearchItemDlg opens; SearchRiKe later reads these values from m_sIn.
			main.m_sIn.shengNian = shengNian;
			main.m_sIn.iYear = year;
			main.m_sIn.iDate = SpnDateStyle.getSelectedItemPosition();
			main.m_sIn.shan = SpnZuoShan.getSelectedItemPosition();
			main.m_sIn.gua = SpnShanGua.getSelectedItemPosition();
			startActivityForResult(new Intent(this, SearchItemDlg.class), 1023);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as backing out, leaves m_list and the rows unchanged.
		if (resultCode == 1023) {
			int count = main.m_xuanKong.SearchRiKe(main.m_sIn, main.m_list);
			ShowList();
			Toast.makeText(this, String.format("共找到%d个吉课", count), Toast.LENGTH_LONG).show();
		}
	}

	private void UiSetTextSize() {
		SharedPreferences sp = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);
		int size = sp.getInt("uisize", 5);
		// 5 is the default and means the layout's own text sizes are kept.
		if (size != 5) {
			((TextView) findViewById(R.id.TextViewShengNian2)).setTextSize(size);
			((TextView) findViewById(R.id.TextViewShanJia2)).setTextSize(size);
			((TextView) findViewById(R.id.textSearchY)).setTextSize(size);
			EdtShengNian.setTextSize(size);
			EdtSearchY.setTextSize(size);
			BtoSearch.setTextSize(size);
			BtoRet.setTextSize(size);
		}
	}
}
