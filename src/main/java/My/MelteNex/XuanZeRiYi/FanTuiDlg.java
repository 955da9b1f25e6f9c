/*
 * Lets the user pick four stem-branch pillars (year, month, day, hour) and searches for a calendar
 * date and hour that produce them. The pickers start from the "ganzhi" short array in the
 * launching intent. onClick checks the start year, then rebuilds each pillar's cycle number in
 * gznum in order 0 to 3, deriving the month and hour stems from the year and day stems and
 * rejecting impossible pairs. Only then does fantui step through years 60 apart from the start
 * year. A found date is kept in m_date and enables the button that returns it to the caller with
 * main.Ret_FanTui.
 */
package My.MelteNex.XuanZeRiYi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class FanTuiDlg extends Activity implements View.OnClickListener {
	private Button BtoFanTui,BtoPai,BtoClose;
	private Spinner SpnTian0,SpnDi0,SpnDi1,SpnTian2,SpnDi2,SpnDi3;
	private EditText EdtStart;
	private TextView TxtOut;
	
	//四位的干支
	private short []aganzhi;
	// 四柱的序数  年0干支 0 ～59. 月1,日2,时3 同, 1是甲子
	private int []gznum = new int[4];
	/**
	 * Year, month, day, hour and minute, in the order fantui formats them; the minute is set to 0.
	 */
	private short[] m_date = new short[5]; // 输出结果
	
	private MYiDateEx yiConn= new MYiDateEx();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fantui);
		
		Intent iget = getIntent();
		// Indexes 0 to 3 are read below; each entry is a cycle number whose value mod 10 picks the
		// stem and mod 12 the branch.
		aganzhi = iget.getShortArrayExtra("ganzhi");
		BtoFanTui= (Button)findViewById(R.id.BtoFanTui);
		BtoPai = (Button)findViewById(R.id.BtoFanPai);
		BtoClose = (Button)findViewById(R.id.BtoRetFanTui);
		BtoFanTui.setOnClickListener(this);
		BtoPai.setOnClickListener(this);
		BtoClose.setOnClickListener(this);
		
		SpnTian0 = (Spinner)findViewById(R.id.SpnTian0);
		SpnDi0 = (Spinner)findViewById(R.id.SpnDi0);
		SpnDi1 = (Spinner)findViewById(R.id.SpnDi1);
		SpnTian2 = (Spinner)findViewById(R.id.SpnTian2);
		SpnDi2 = (Spinner)findViewById(R.id.SpnDi2);
		SpnDi3 = (Spinner)findViewById(R.id.SpnDi3);
		EdtStart = (EditText)findViewById(R.id.EdtStartYear);
		TxtOut = (TextView)findViewById(R.id.TextViewOut);
		// 填spinner值
		ArrayAdapter<String> adTian = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		adTian.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );
		
		ArrayAdapter<String> adDi = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		adDi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );
		
		String str1;
		// Spinner position p holds Tiangan[(p+1)%10] or Dizhi[(p+1)%12], so the tenth stem and
		// twelfth branch sit at the last position with index 0; readers add 1 and reduce to undo
		// this.
		for( int i = 1; i <= 12; i++) {
			if( i < 11 ) {
				str1 = Global.Tiangan[i%10];
				adTian.add(str1);
			}
			str1 = Global.Dizhi[ (i%12)];
			adDi.add(str1);
		}
		
		SpnTian0.setAdapter(adTian);
		SpnTian2.setAdapter(adTian);
		SpnDi0.setAdapter(adDi);
		SpnDi1.setAdapter(adDi);
		SpnDi2.setAdapter(adDi);
		SpnDi3.setAdapter(adDi);
		
		EdtStart.setText("1950");
		BtoPai.setEnabled(false);
		int t1,t2;
		// 设置四柱
		for( int i = 0; i < 4; i++) {
			 // Example: 13 gives stem position 2 and branch position 0; a multiple of 10 or 12
			 // gives -1, mapped to the last position.
			 t1 = (aganzhi[i]%10) -1;
			 if( t1 < 0 ) t1 = 9;
			 t2 = (aganzhi[i] % 12)-1;
			 if( t2 < 0 ) t2 = 11;
			 
			 switch( i ) {
			 case 0:
				 SpnTian0.setSelection(t1);
				 SpnDi0.setSelection( t2);
				 break;
			 case 1:
				 SpnDi1.setSelection( t2);
				 break;
			 case 2:
				 SpnTian2.setSelection(t1);
				 SpnDi2.setSelection( t2);
				 break;
			 case 3:
				 SpnDi3.setSelection( t2);
				 break;				 
			 }
		}
		
		UiSetTextSize(); // 字符大小
	}
	
	// 计算年月日时从甲子开始是第几个由干支
	private int gzxushu(short tian, short di) {
		short t1;
		t1 = (short)(tian - di);
		if( t1 < 0 ) t1 = (short)(t1+12);
		return ( (t1/2)*10 + tian);
	}
	
	
	@Override
	public void onClick(View v) {
		String stmp;
		String[] stmps= { "年","月","日","时"};
		int itian=0,idi=0;
		int t1;
		if( v == BtoClose ) {
			setResult(RESULT_CANCELED);
			finish();
		}
		if( v == BtoPai ) {
			Intent iet = getIntent();
			// The button is enabled only after fantui has filled m_date.
			iet.putExtra("date", m_date);
			setResult(main.Ret_FanTui,iet);
			finish();
		}
		if( v == BtoFanTui ) {
			stmp = EdtStart.getText().toString().trim();
			if( stmp.length() == 0 ) t1 = -1;
			else try { t1 = Integer.parseInt(stmp); } catch (NumberFormatException e) { t1 = -1; }
			if( t1 < 1900 || t1 > 2100 ) {
				Toast.makeText(this, "起始年必须在1900到2100年之间", Toast.LENGTH_LONG).show();
				return;
			}
			// 检测五虎遁
			BtoPai.setEnabled(false);
			// Order matters: the month case reads gznum[0] and the hour case reads gznum[2], both
			// set earlier in this loop.
			for( int i = 0; i < 4; i++) {
				switch(i) {
				case 0 :
					itian = SpnTian0.getSelectedItemPosition() +1;
					itian %= 10;
					idi = (SpnDi0.getSelectedItemPosition() +1) %12;
					break;
				case 1:
					// The month stem is not picked by the user. The year stem, folded to 1..5,
					// gives the stem of the 寅 month as (t1-1)*2+3 mod 10, and the month's distance
					// from 寅 (position 2) is added. Example: year stem 1 and month position 3 give
					// 3 + 1 = 4.
					t1 = gznum[0]%10;
					if( t1 == 0 ) t1 = 10;
					if( t1 > 5 ) t1 = t1 - 5;
					t1 = (t1-1)*2+3;
					t1 %= 10;
					itian = (SpnDi1.getSelectedItemPosition() - 2+12)%12 +t1;
					itian %= 10;
					idi = (SpnDi1.getSelectedItemPosition()+1)%12;
					break;
				case 2:
					itian = SpnTian2.getSelectedItemPosition() +1;
					itian %= 10;
					idi = (SpnDi2.getSelectedItemPosition() +1) %12;
					break;
				case 3:
					// Same for the hour from the day stem, starting at 子 (position 0) with
					// (t1-1)*2+1, so day stem 1 and hour position 0 give stem 1.
					t1 = gznum[2]%10;
					if( t1 == 0 ) t1 = 10;
					if( t1 > 5 ) t1 = t1-5;
					t1 = (t1-1)*2+1;
					t1 %= 10;
					itian = SpnDi3.getSelectedItemPosition()+t1;
					itian %= 10;
					idi = (SpnDi3.getSelectedItemPosition()+1)%12;
					break;
				}
				// A real pair always has equal parity, because the cycle steps stem and branch
				// together by one and both 10 and 12 are even.
				if( (itian%2) != (idi %2)) {
					stmp = String.format("不存在这个%s柱！", stmps[i]);
					Toast.makeText(this, stmp, Toast.LENGTH_LONG).show();
					return;
				}
				t1 = gzxushu((short)itian, (short)idi);
				gznum[i] = t1;
				
				// 检测月柱、时柱
				boolean flag;
				flag = false;
				if( i == 1 ) {
					// 月柱，寅上起，寅是数字3.
					t1 = (gznum[1]%12) -3;
					if( t1 < 0 ) t1 = t1+ 12;
					int t2 = gznum[0]%10;
					if( t2 < 6 ) t2 = t2+5;
					if( t2 == 5 ) t2 = 10;
					t2 = (t2-6)*2+3;
					t2 = t2%10;
					if( (gznum[1]%10) != (t2+t1)%10 ) {
						flag=true;
					}
				} else if( i == 3 ) {
					// 时柱，子上起，子是数字1
					t1 = (gznum[3]%12) -1;
					if( t1 < 0 ) t1 = t1+ 12;
					int t2 = gznum[2]%10;
					if( t2 < 6 ) t2 = t2+5;
					if( t2 == 5 ) t2 = 10;
					t2 = (t2-6)*2+1;
					t2 = t2%10;
					if( (gznum[3]%10) != (t2+t1)%10 ) {
						flag=true;
					}
				}
				
				if( flag ) {
					stmp = String.format("不存在这个%s柱！", stmps[i]);
					Toast.makeText(this, stmp, Toast.LENGTH_LONG).show();
					return;
				}
			}
			// 没有错误，开始反推
			fantui();
		}
	}
	
	private void fantui() {
		double dtmp1,dtmp2,dSta,dEnd;
		short iLen,yy,mm,t1,t2;
		long ySta;
		short []nTemp = new short[5];
		String stmp;
		
		stmp = EdtStart.getText().toString().trim();
		if( stmp.length() == 0 ) ySta = -9000;
		else ySta = Integer.parseInt(stmp);
		
		if( ySta < 1900 || ySta > 2100) {
			Toast.makeText(this, "起始年必须在1900到 2100年之间", Toast.LENGTH_LONG).show();
			return;
		}
		
		if( ySta < 0 ) ySta = ySta+1;
		// 从年开始
		t1 = (short) ((ySta+897+6000)%60);
		t1 = (short) (gznum[0]- t1);
		if( t1 < 0 ) t1 = (short) (t1+60);
		ySta += t1;
		// 每隔60年查找一次，直到2100年
		stmp = "";
		BtoPai.setEnabled(false);
		do {
			 yy = (short)ySta;
			 // Turns the month branch into the month passed to GetJieQiDate: 寅 (3) becomes 2, 子
			 // (1) becomes 12, and 丑 becomes 1 of the following year.
			 mm = (short)(gznum[1]%12-1);
			 if( mm < 1 ) mm += 12;
			 if( mm == 1 ) ++yy;
			 // 当月第一天
			 yiConn.GetJieQiDate(yy, mm, true, nTemp);
			 dSta = yiConn.Cal2Julian(nTemp);
			 nTemp[3] = 12; nTemp[4] = 30; // 按12点30分算
			 dtmp1 = yiConn.Cal2Julian(nTemp);
			 
			 // 下个月
			 mm++;
			 if( mm > 12 ) {
				 ++yy;
				 mm = 1;
			 }
			 yiConn.GetJieQiDate(yy, mm, true, nTemp);
			 dEnd = yiConn.Cal2Julian(nTemp);
			 nTemp[3] = 12; nTemp[4] = 30; // 按12点30分算
			 dtmp2 = yiConn.Cal2Julian(nTemp);
			 // Whole days between the two 12:30 points, so t2 may reach the day the next month
			 // begins; the dSta and dEnd test below still filters by time.
			 iLen = (short)Math.floor(dtmp2 - dtmp1);
			 // 在这个月中查日柱
			 yiConn.Julian2Cal(dtmp1, nTemp);
			 t1 = (short)yiConn.GetRiZhu(nTemp); // 月首日的日柱数字
			 t2 = (short)(gznum[2] - t1);// 目标日柱距离月首日的天数
			 if( t2 < 0 ) t2 = (short)(t2 + 60);
			 
			 if( t2 >=0 && t2 <= iLen ) {
				 // 日也有了。开始找时
				 t1 = (short)(gznum[3]%12-1);
				 if( t1 < 0 ) t1 += 12;
				 dtmp2 = (dtmp1 -0.5208333333333334 + t2 + t1*2/24.0);
				 if( dtmp2 >= dSta && dtmp2 < dEnd ) {
					 // 在本月内。减去的0.5208333即12点30分，回到当日0点
					 yiConn.Julian2Cal(dtmp2, m_date);
					 m_date[4] = 0; // 分钟置为0
					 t1 = m_date[0];
					 // Years at or below zero are printed one lower.
					 if( t1 <= 0 ) --t1;
					 stmp = String.format("%d年 %d月 %d日 %d时 %d分", t1,m_date[1],m_date[2],m_date[3],m_date[4]);
					 break;
				 }
			 }
			 // The first match ends the loop; otherwise the next year with the same year pillar is
			 // tried.
			 ySta += 60;
		} while( ySta < 2100);
		if( stmp.length() == 0 || m_date[0] < 1900 || m_date[0] > 2100   ) {
			stmp = "没有符合的四柱，改变起始年反推，或许可以找到";
			TxtOut.setText(stmp);
			return;
		}
		stmp = "符合四柱\n"+stmp+"\n";
		TxtOut.setText(stmp);
		// Enabled only here, after a match within 1900 to 2100.
		BtoPai.setEnabled(true);
	}

	
	private void UiSetTextSize() {
		// 调整一下字号
		TextView tY,tM,tD,tH,tYear;
		SharedPreferences sp = getSharedPreferences("xa_xuanzeri",MODE_PRIVATE); //读配置文件
		// A stored size of 5 leaves the layout sizes as they are; any other value is applied to
		// every label, button and field listed here.
		int size = sp.getInt("uisize", 5);
		if( size != 5 ) {
			tY = (TextView)findViewById(R.id.TextViewY);
			tM =  (TextView)findViewById(R.id.TextViewM);
			tD =  (TextView)findViewById(R.id.TextViewD);
			tH =  (TextView)findViewById(R.id.TextViewH);
			tYear =  (TextView)findViewById(R.id.TextViewStartYear);
			
			tY.setTextSize(size);
			tM.setTextSize(size);
			tD.setTextSize(size);
			tH.setTextSize(size);
			tYear.setTextSize(size);
			
			BtoFanTui.setTextSize(size);
			BtoPai.setTextSize(size);
			BtoClose.setTextSize(size);
			EdtStart.setTextSize(size);
			TxtOut.setTextSize(size);
		}
		
	}
	
}
