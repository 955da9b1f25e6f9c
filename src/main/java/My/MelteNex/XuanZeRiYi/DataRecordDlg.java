/*
 * Lists the saved charts in main.m_openData and lets the user open one for charting, delete one,
 * delete all, or narrow the list through SearchDlg. m_ids holds the record numbers in list order,
 * so a row position maps straight to a record id. ShowList rebuilds the rows from m_ids, drops ids
 * whose records no longer read back, and clears the selection. A search result arrives as an int
 * array ended by -2, and it replaces m_ids.
 */
package My.MelteNex.XuanZeRiYi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Saved charts: lists the records of main.m_openData; 排盘 returns the chosen one's id as "selId"
 * under main.Ret_PaiData, 查找 narrows the list through SearchDlg.
 */
public class DataRecordDlg extends Activity implements View.OnClickListener {
	private Button BtoPaiData, BtoDel, BtoDelAll, BtoSearch, BtoRet;
	private ListView LstData;

	private TSearchData m_search = new TSearchData();
	private int m_classInd = 0;
	private ArrayList<Integer> m_ids = new ArrayList<Integer>();	// 列表中的记录号
	/**
	 * Row position of the chosen record, or -1 when nothing is chosen. ShowList resets it because
	 * rows shift when ids are dropped.
	 */
	private int m_selPos = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datarecord);

		BtoPaiData = (Button) findViewById(R.id.BtoPaiData);
		BtoDel = (Button) findViewById(R.id.BtoDel);
		BtoDelAll = (Button) findViewById(R.id.BtoDelAll);
		BtoSearch = (Button) findViewById(R.id.BtoSearch);
		BtoRet = (Button) findViewById(R.id.BtoRet);
		BtoPaiData.setOnClickListener(this);
		BtoDel.setOnClickListener(this);
		BtoDelAll.setOnClickListener(this);
		BtoSearch.setOnClickListener(this);
		BtoRet.setOnClickListener(this);

		LstData = (ListView) findViewById(R.id.list);
		LstData.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		LstData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_selPos = position;
			}
		});

		// m_search is the filter handed to SearchDlg. A sheng of -1 means any region, because
		// SearchData skips the region test when sheng is below zero.
		m_search.ZeroData();
		m_search.sheng = -1;
		// 列出全部记录
		TSearchData all = new TSearchData();
		all.ZeroData();
		all.sheng = -1;
		// The array is one longer than the record count because SearchData fills at most
		// ids.length - 1 entries. With 3 live records it gets 4 slots and can return all 3.
		int[] ids = new int[main.m_openData.GetRecordCount() + 1];
		int count = main.m_openData.SearchData(all, ids);
		for (int i = 0; i < count; i++) {
			m_ids.add(ids[i]);
		}
		ShowList();

		UiSetTextSize();
	}

	// 显示 m_ids 中没有删除的记录
	private void ShowList() {
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		TDataStruct d = new TDataStruct();
		for (Iterator<Integer> it = m_ids.iterator(); it.hasNext();) {
			if (!main.m_openData.ReadData(it.next(), d)) {
				// Removing the id here keeps m_ids in step with the rows, so row i is always
				// record m_ids.get(i).
				it.remove();
				continue;
			}
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("title", String.valueOf(d.name).trim() + "  " + String.valueOf(d.className).trim());
			item.put("text", String.format("%d年%d月%d日%d时%d分%s  %s", d.date[0], d.date[1], d.date[2],
					d.date[3], d.date[4], d.nlorgl ? "(农历)" : "", String.valueOf(d.diname).trim()));
			items.add(item);
		}
		LstData.setAdapter(new SimpleAdapter(this, items, R.layout.list_item, new String[] { "title", "text" },
				new int[] { R.id.ItemTitle, R.id.ItemText }));
		LstData.clearChoices();
		m_selPos = -1;
	}

	@Override
	public void onClick(View v) {
		// There is no return here, but none of the later tests match BtoRet, so nothing else runs.
		if (v == BtoRet) {
			finish();
		}
		if (v == BtoPaiData || v == BtoDel) {
			if (m_selPos < 0) {
				Toast.makeText(this, "请先选择一个课例！", Toast.LENGTH_SHORT).show();
				return;
			}
			int id = m_ids.get(m_selPos);
			if (v == BtoPaiData) {
				Intent iet = new Intent();
				iet.putExtra("selId", id);
				setResult(main.Ret_PaiData, iet);
				finish();
			} else {
				// DelData only marks the record, and ReadData then refuses it, so ShowList drops
				// its id.
				main.m_openData.DelData(id);
				ShowList();
			}
		}
		if (v == BtoDelAll) {
			// DelAll empties the file, so every id fails to read in ShowList and the list becomes
			// empty.
			main.m_openData.DelAll();
			ShowList();
		}
		if (v == BtoSearch) {
			Intent iet = new Intent(this, SearchDlg.class);
			Bundle bud = new Bundle();
			bud.putSerializable("TSearchData", m_search);
			bud.putInt("classInd", m_classInd);
			iet.putExtras(bud);
			startActivityForResult(iet, 1000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SearchDlg reports a finished search with result code 1000. Any other result, such as
		// backing out, leaves the list as it was.
		if (resultCode == 1000) {
			m_search = (TSearchData) data.getSerializableExtra("TSearchData");
			m_classInd = data.getIntExtra("classInd", 0);
			int[] ids = data.getIntArrayExtra("getId");
			m_ids.clear();
			// The array is read up to its -2 end marker, not to its length.
			for (int i = 0; ids[i] != -2; i++) {
				m_ids.add(ids[i]);
			}
			ShowList();
		}
	}

	private void UiSetTextSize() {
		SharedPreferences sp = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);
		// 5 is the default and means the layout's own text sizes are kept.
		int size = sp.getInt("uisize", 5);
		if (size != 5) {
			BtoPaiData.setTextSize(size);
			BtoDel.setTextSize(size);
			BtoDelAll.setTextSize(size);
			BtoSearch.setTextSize(size);
			BtoRet.setTextSize(size);
		}
	}
}
