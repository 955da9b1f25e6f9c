/*
 * Lets the user choose search conditions, either by checking boxes or by picking one preset from a
 * spinner. It edits the shared main.m_sIn in place instead of passing data back. onCreate binds
 * the widgets and fills the spinner, and ShowSearchCond mirrors the shared object into the boxes.
 * A preset resets the object with InitSearch, sets one flag and its count, and refreshes the
 * boxes. OK copies every box back as a 0/1 byte, counts the checked boxes per group, and finishes
 * with code 1023; Cancel finishes with no result.
 */
package My.MelteNex.XuanZeRiYi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

////查询吉课需要等待一会儿
public class SearchItemDlg extends Activity implements View.OnClickListener
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchitem);
		
		setTitle("查找吉课需要等待一会儿。。。"); 	
		setTitleColor(Color.GREEN);
		
		// Every write below goes to the object the caller already holds, so no data goes back
		// through the Intent.
		m_search = main.m_sIn;
		chkQiShu = (CheckBox)this.findViewById(R.id.chkQiTongShu);
		chkQi5 = (CheckBox)this.findViewById(R.id.chkQiHe5);
		chkQi10 =(CheckBox)this.findViewById(R.id.chkQiHe10);
		chkQi15 = (CheckBox)this.findViewById(R.id.chkQiHe15);
		chkQiCheng = (CheckBox)this.findViewById(R.id.chkQiHeCheng);
		
		chkYunShu= (CheckBox)this.findViewById(R.id.chkYunTongShu);
		chkYun5 =(CheckBox)this.findViewById(R.id.chkYunHe5);
		chkYun10 =(CheckBox)this.findViewById(R.id.chkYunHe10);
		chkYun15 = (CheckBox)this.findViewById(R.id.chkYunHe15);
		chkYunCheng = (CheckBox)this.findViewById(R.id.chkYunHeCheng);
		chkYunTong = (CheckBox)this.findViewById(R.id.chkYunTong);
		
		chkShengKe = (CheckBox)this.findViewById(R.id.chkShengKe);
		chkQinYuan = (CheckBox)this.findViewById(R.id.chkQinYuan);
		chkAddZhu = (CheckBox)this.findViewById(R.id.chkAddZhu);
		chkAddShan = (CheckBox)this.findViewById(R.id.chkAddShan);
		
		spnJiKe = (Spinner)this.findViewById(R.id.SpnJiKeCond);
		
		btoOk = (Button)this.findViewById(R.id.btoItemOk);
		btoCancel = (Button)this.findViewById(R.id.btoItemCancel);
		
		btoOk.setOnClickListener(this);
		btoCancel.setOnClickListener(this);
		
		ArrayAdapter<String> adClass = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adClass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
		adClass.add("一卦纯清");
		adClass.add("四大格局");
		adClass.add("合生成格");
		adClass.add("卦不出位");
		adClass.add("挨星合十");
		adClass.add("一家骨肉");
		spnJiKe.setAdapter(adClass);
		spnJiKe.setSelection(-1);
		
		// The boxes start from whatever conditions the shared object holds from earlier use.
		this.ShowSearchCond();
		UiSetTextSize();
		
		/////////////////////////////////////////////////////////
		//改变吉课类型
		spnJiKe.setOnItemSelectedListener( new Spinner.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?>parent,
					View view,int position,long id)
			{
				// The spinner still reports its initial selection once after the listener is
				// attached; skipping the first call keeps that report from resetting the
				// conditions.
				m_jiClick ++ ;
				if( m_jiClick == 1 ) return;	//第一个null类型: 
				if( position < 0 ) return;
				// Each preset starts from a cleared object, so picking one drops every other
				// condition; e.g. position 1 sets only qiHe10=1 and qiCount=1.
				m_search.InitSearch();
				switch( position )
				{
				case 0: //一卦纯清
					m_search.qiTongShu = 1;
					m_search.qiCount = 1;
					break;
				case 1:	//四大格局
					m_search.qiHe10 = 1;
					m_search.qiCount = 1;
					break;
				case 2:	//合生成格
					m_search.qiHeCheng = 1;
					m_search.qiCount = 1;
					break;
				case 3:	//卦不出位
					m_search.yunTongShu = 1;
					m_search.yunCount = 1;
					break;
				case 4://挨星合十
					m_search.yunHe10 = 1;
					m_search.yunCount = 1;
					break;
				case 5:	//一家骨肉
					m_search.yunTong = 1;
					m_search.yunCount = 1;
					break;
				}//end of switch(position)
				// Refreshes the boxes so the user sees the preset and can still change it before
				// pressing OK.
				ShowSearchCond();
				Toast.makeText(SearchItemDlg.this, 
						"点击 确定 按钮就可以查找相应吉课了！",Toast.LENGTH_LONG).show();
			}
			public void onNothingSelected( AdapterView<?> parent)
			{
			}
		});
		////////////////////////////////////////////////////////
	}
	public void  ShowSearchCond()
	{
		chkQiShu.setChecked( (m_search.qiTongShu == 1 ));
		chkQi5.setChecked((m_search.qiHe5 == 1 ));
		chkQi10.setChecked ( (m_search.qiHe10==1));
		chkQi15.setChecked ( (m_search.qiHe15==1));
		chkQiCheng.setChecked((m_search.qiHeCheng==1));
		
		chkYunShu.setChecked ( (m_search.yunTongShu==1));
		chkYun5.setChecked ( (m_search.yunHe5==1));
		chkYun10.setChecked ( (m_search.yunHe10==1));
		chkYun15.setChecked ( (m_search.yunHe15==1));
		chkYunCheng.setChecked ( (m_search.yunHeCheng==1));
		chkYunTong.setChecked ( (m_search.yunTong==1));
		
		chkShengKe.setChecked( (m_search.sKe==1));
		chkQinYuan.setChecked((m_search.qYuan == 1));
		chkAddZhu.setChecked( (m_search.bAddMing==1));
		chkAddShan.setChecked( (m_search.bAddShan==1));
	}
	public void onClick(View v)
	{
		// Cancel leaves the shared object as it is, including any preset already applied.
		if( v == btoCancel )
		{
			this.finish();
		}
		if( v == btoOk )
		{
			// Disabling both buttons stops a second tap from running this again before finish
			// takes effect.
			btoOk.setEnabled(false);
			btoCancel.setEnabled(false);
			//得到各种情况的逻辑数据: 
			m_search.qiCount = 0;
			m_search.qiTongShu = (byte)((chkQiShu.isChecked()==true) ? 1: 0);
			if( chkQiShu.isChecked() == true )
				m_search.qiCount++;
			m_search.qiHe5 = (byte) (chkQi5.isChecked() ? 1: 0);
			if( chkQi5.isChecked() == true )
				m_search.qiCount++;
			m_search.qiHe10 = (byte)(chkQi10.isChecked() ? 1: 0);
			if( chkQi10.isChecked() == true )
				m_search.qiCount++;
			m_search.qiHe15 = (byte)(chkQi15.isChecked()?1:0);
			if( chkQi15.isChecked() == true )
				m_search.qiCount++;
			m_search.qiHeCheng = (byte)(chkQiCheng.isChecked()?1:0);
			if( chkQiCheng.isChecked() == true )
				m_search.qiCount++;
			
			// Same counting for the group of six, so yunCount ranges from 0 to 6.
			m_search.yunCount = 0;
			m_search.yunTongShu = (byte)(chkYunShu.isChecked()?1:0);
			if( chkYunShu.isChecked() ==  true ) 
				m_search.yunCount++;
			m_search.yunHe5 = (byte)(chkYun5.isChecked()?1:0);
			if( chkYun5.isChecked() ==true )
				m_search.yunCount++;
			m_search.yunHe10 = (byte)(chkYun10.isChecked()?1:0);	
			if( chkYun10.isChecked() == true )
				m_search.yunCount++;
			m_search.yunHe15 = (byte)(chkYun15.isChecked()?1:0);	
			if( chkYun15.isChecked() == true )
				m_search.yunCount++;
			m_search.yunHeCheng = (byte)(chkYunCheng.isChecked()?1:0);	
			if( chkYunCheng.isChecked() == true )
				m_search.yunCount++;
			m_search.yunTong = (byte)(chkYunTong.isChecked()?1:0);
			if( chkYunTong.isChecked() == true )
				m_search.yunCount++;
			
			// These four flags are stored without a count.
			m_search.sKe = (byte)(chkShengKe.isChecked()?1:0);
			m_search.qYuan = (byte)(chkQinYuan.isChecked()?1:0);
			m_search.bAddMing = (byte)(chkAddZhu.isChecked()?1:0);
			m_search.bAddShan = (byte)(chkAddShan.isChecked()?1:0);
			
			// No data is attached; the caller reads the conditions from main.m_sIn.
			this.setResult(1023);
			this.finish();
		}
	}
	////////////////////////////////////////////////////
	//和ui style相关:
	private void UiSetTextSize()
	{
		// Uses the same preference key and default as the record-search form.
		SharedPreferences sp = this.getSharedPreferences("xa_xuanzeri",MODE_PRIVATE);
		int size = sp.getInt("uisize", 5);	
		if( size != 5 )	//非中等大小: 
		{
			TextView Tv1 = (TextView)this.findViewById(R.id.TextViewGuaQi);
			TextView Tv2 = (TextView)this.findViewById(R.id.TextViewGuaYun);
			TextView Tv3 = (TextView)this.findViewById(R.id.TextViewOther);
			TextView Tv4 = (TextView)this.findViewById(R.id.TextViewAddCond);
			TextView Tv5 = (TextView)this.findViewById(R.id.TextViewJiKeCond);
			
			Tv1.setTextSize(size);
			Tv2.setTextSize(size);
			Tv3.setTextSize(size);
			Tv4.setTextSize(size);
			Tv5.setTextSize(size);
			
			chkQiShu.setTextSize(size);
			chkQi5.setTextSize(size);
			chkQi10.setTextSize(size);
			chkQi15.setTextSize(size);
			chkQiCheng.setTextSize(size);
			chkYunShu.setTextSize(size);
			chkYun5.setTextSize(size);
			chkYun10.setTextSize(size);
			chkYun15.setTextSize(size);
			chkYunCheng.setTextSize(size);
			chkYunTong.setTextSize(size);
			chkShengKe.setTextSize(size);
			chkQinYuan.setTextSize(size);
			chkAddZhu.setTextSize(size);
			chkAddShan.setTextSize(size);
			
			btoOk.setTextSize(size);
			btoCancel.setTextSize(size);
		}
	}
	////////////////////////////////////////////////////
	private TSearchKeInputEx m_search;
	private CheckBox chkQiShu;		//一卦纯清
	private CheckBox chkQi5;
	private CheckBox chkQi10;
	private CheckBox chkQi15;
	private CheckBox chkQiCheng;	//合生成格
	private CheckBox chkYunShu;
	private CheckBox chkYun5;
	private CheckBox chkYun10;
	private CheckBox chkYun15;
	private CheckBox chkYunCheng;
	private CheckBox chkYunTong;

	private CheckBox chkShengKe;
	private CheckBox chkQinYuan;
	private CheckBox chkAddZhu;
	private CheckBox chkAddShan;
	
	private Button btoOk;
	private Button btoCancel;
	//吉课条件:
	private Spinner spnJiKe;	//吉课类型

	//吉课条件的单击: 
	private int m_jiClick = 0;
}
