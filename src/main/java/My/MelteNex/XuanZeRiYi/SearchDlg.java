/*
 * Shows a form of record-search criteria and returns the ids of matching records. onCreate reads a
 * TSearchData and a class index from the launching Intent, fills the spinners, copies the object's
 * fields into the widgets, then applies the saved text size. On search, GetInputSearch checks the
 * widgets and writes them back into the same m_search object, main.m_openData.SearchData fills
 * m_id, and if anything matched the activity finishes with code 1000, carrying the criteria, class
 * index and ids. Close finishes with RESULT_CANCELED, and the clear button resets only the
 * widgets.
 */
package My.MelteNex.XuanZeRiYi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

//////////////////////////////////////////////////////////////////////////
//查找课例对话框
//////////////////////////////////////////////////////////////////////////
public class SearchDlg extends Activity implements View.OnClickListener
{
    public void onCreate(Bundle savedInstanceState) 
    {		
        super.onCreate(savedInstanceState);		
		setContentView(R.layout.search);
		        
		//从调用程序中得到课例目录数据: 		
		m_search = (TSearchData)getIntent().getSerializableExtra("TSearchData");
		m_iClass = getIntent().getExtras().getInt("classInd");		
		
		BtoAll = (Button)this.findViewById(R.id.BtoAll);	
		BtoSearch = (Button)this.findViewById(R.id.BtoSearchData);
		BtoClose = (Button)this.findViewById(R.id.BtoClose);
		BtoAll.setOnClickListener(this);
		BtoSearch.setOnClickListener(this);
		BtoClose.setOnClickListener(this);
		
		SpnSex = (Spinner)this.findViewById(R.id.SpnSex);
		SpnSheng = (Spinner)this.findViewById(R.id.SpnShengFen);
		SpnClass = (Spinner)this.findViewById(R.id.SpnClassBie);
		EdtStart = (EditText)this.findViewById(R.id.EdtStartY);
		EdtEnd  = (EditText)this.findViewById(R.id.EdtEndY);
		EdtName  = (EditText)this.findViewById(R.id.EdtNameS);
		ChkClass = (CheckBox)this.findViewById(R.id.ChkClass);
		ChkName = (CheckBox)this.findViewById(R.id.ChkName);
		
		// Position 0 of each spinner means "not used", so the real choices start at position 1.
		ArrayAdapter<String> adClass = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item);
		adClass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
        adClass.add("不用此项");
        adClass.add("催财");        
        adClass.add("催官");
		adClass.add("催婚");
		adClass.add("催丁");
		adClass.add("阳宅");
		adClass.add("阴宅");
		adClass.add("临时保存");
		SpnClass.setAdapter(adClass);

		ArrayAdapter<String> adSex = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adSex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
		adSex.add("不用此项");
		adSex.add("男");
		adSex.add("女");
		SpnSex.setAdapter(adSex);
		
		ArrayAdapter<String> adSheng = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adSheng.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
		adSheng.add("不用此项");
		// Adds the 35 region names from Global.DiName; a stored region index i is shown at
		// position i+1, so -1 (not used) lands on position 0.
		for( int i1 = 0; i1 < 35; i1++ )	//35个地区
		{			
			adSheng.add(Global.DiName[i1]);
		}
		SpnSheng.setAdapter(adSheng);
		
		// Sex maps to three positions: Bsex false gives 0, sex true gives 1, and sex false gives
		// 2. GetInputSearch reverses this mapping.
		int i = 0;
		if( m_search.Bsex == false ) i = 0;
		else if( m_search.sex == true ) i = 1;
		else i = 2;
		SpnSex.setSelection(i);
		SpnSheng.setSelection(m_search.sheng+1);
		//日期信息:
		if( m_search.Bdate == true )
		{
			i = m_search.y1;
			// A stored year of zero or less is shown one lower, e.g. 0 shows as -1 and -5 as -6.
			if( i <= 0 ) i -= 1;//前清/公元前的年数: -1--
			String stmp =String.format("%d",i);			
			EdtStart.setText(stmp);
			i = m_search.y2;
			if( i <= 0 ) i -= 1;//前清/公元前的年数: -1--
			stmp = String.format("%d",i);
			EdtEnd.setText(stmp);			
		}
		else
		{
			EdtStart.setText("");
			EdtEnd.setText("");			
		}
		//姓名输入: 
		if( m_search.Iname == 0 )
			this.EdtName.setText("");
		else{
			// Iname 1 leaves the exclude box unchecked and any other nonzero value checks it;
			// trim() also drops the zero chars that pad the name buffer.
			this.ChkName.setChecked((m_search.Iname == 1) ? false : true);
			this.EdtName.setText(new String(m_search.name).trim());			
		}
		// Both branches select the caller's class index; only the else branch restores the exclude
		// box from Icname, where 1 means include and 2 means exclude.
		if( m_search.Icname == 0 )	//没有指定: 当前参考目录分类
		{
			SpnClass.setSelection(m_iClass);
			
		}
		else	//从指定的分类中查找:
		{
			ChkClass.setChecked((m_search.Icname == 1) ? false : true);
			SpnClass.setSelection(m_iClass);
		}
		//和UI style相关:
		this.UiSetTextSize();
    }
	public void onClick(View v)
	{
		// The ifs are independent, but v matches at most one button because they are compared by
		// identity.
		if( v == BtoClose )
		{
			// Returns the launching Intent unchanged, so the caller gets its own extras back.
			setResult( RESULT_CANCELED, this.getIntent() );
			finish();	//关闭本对话框			
		}
		if( v == BtoAll )
		{
			// Resets the widgets only; m_search keeps its values until a later search reads the
			// emptied widgets back into it.
			SpnSex.setSelection(0);
			SpnSheng.setSelection(0);
			EdtStart.setText("");
			EdtEnd.setText("");
			SpnClass.setSelection(0);
			ChkClass.setChecked(false);
			EdtName.setText("");
			ChkName.setChecked(false);	
			Toast.makeText(SearchDlg.this, 
					"清空所有查找条件后，可以查找所有课例！", Toast.LENGTH_LONG).show();
		}
		if( v == BtoSearch )
		{
			if( main.m_openData.GetRecordCount() == 0  )
				Toast.makeText(SearchDlg.this, 
					"没有记录，无从查找。", Toast.LENGTH_LONG).show();
			else{
				// A failed check has already shown its toast, so the dialog stays open for
				// correction.
				if( this.GetInputSearch() == false )
					return;
				// SearchData writes matching ids into m_id and returns their count; the -2 after
				// the last id marks the end of the list, so count must stay below the array's 501
				// slots.
				int count = main.m_openData.SearchData(m_search,m_id);
				m_id[count]= - 2;//结尾记号
				if( count == 0 )
				{
					Toast.makeText(SearchDlg.this, 
							"没有找到符合条件的课例。", Toast.LENGTH_LONG).show();
				}
				else
				{
					String str1 =  String.format("共找到%d条记录！",count);
					Toast.makeText(SearchDlg.this, 
							str1, Toast.LENGTH_LONG).show();	
					// Putting the criteria and class index back on the Intent lets the caller
					// reopen this dialog in the same state; code 1000 tells a successful search
					// apart from cancel.
					Intent iet = this.getIntent();
					//重复强调:
					Bundle bud = new Bundle();
					bud.putSerializable("TSearchData", m_search);	
					bud.putInt("classInd", m_iClass);
					bud.putIntArray("getId", m_id);
					iet.putExtras(bud);
					//end of 强调
					setResult(1000, iet);
					finish();
				}
			}
		}
	}
	/**
	 * Returns false, after a toast, only when the year range is bad; the region and sex fields are
	 * already written to m_search by then.
	 */
	private boolean GetInputSearch()
	{
		//省份选择:
		if( this.SpnSheng.getSelectedItemPosition() == 0 )
		{
			m_search.sheng = -1;	//0: 不用此项
		}
		else
			m_search.sheng = (short )(this.SpnSheng.getSelectedItemPosition() -1);
		if( this.SpnSex.getSelectedItemPosition() == 0 )//不用此项: 
			m_search.Bsex = false;
		else
		{
			m_search.Bsex = true;
			m_search.sex = (this.SpnSex.getSelectedItemPosition() == 1);
		}
		
		// The date filter turns on only when both year boxes have text; one empty box turns it off
		// with no message.
		if( EdtStart.getText().toString().trim().length() == 0 ||
				EdtEnd.getText().toString().trim().length() == 0 )
		{
			m_search.Bdate = false;			
		}
		else//开始日期和结束日期都有-检测: 
		{
			m_search.Bdate = true;
			String stmp = EdtStart.getText().toString().trim();
			// Text that is not a decimal integer counts as out of range.
			short y1, y2;
			// A parse failure sets both years to 0, which the range check below rejects.
			try {
				y1 = (short)Integer.parseInt(stmp, 10);
				stmp = EdtEnd.getText().toString().trim();
				y2 = (short)Integer.parseInt(stmp,10);
			} catch (NumberFormatException e) {
				y1 = y2 = 0;
			}
			// Both years must lie in 1800..2100 inclusive and y1 must not exceed y2, e.g. 1990 to
			// 1990 passes and 2000 to 1999 fails.
			if( y1 < 1800 || y1> 2100 || y2 < 1800 || y2 > 2100 )
			{
				Toast.makeText(this,
						"年份必须在1800到2100年之间",Toast.LENGTH_LONG).show();
				return false;
			}
			if( y1 > y2 )
			{
				Toast.makeText(this,
						"结束年必须大于或等于起始年", Toast.LENGTH_LONG).show();
				return false;
			}
			
			if( y1 < 0 ) y1+= 1;//前清、公元前
			if( y2 < 0 ) y2 += 1;//前清、公元前
			m_search.y1 = y1;
			m_search.y2 = y2;			
		}
		//姓名:
		String stmp = this.EdtName.getText().toString().trim();
		if( stmp.length() != 0 )
		{
			// 1 means match the name and 2 means exclude it, the same coding onCreate reads back.
			m_search.Iname = (byte)((this.ChkName.isChecked()==true) ? 2 : 1);
			// Zeroes the first six chars, then copies the whole trimmed text; getChars throws if
			// the text does not fit the array.
			for( int i1 = 0; i1 < 6; i1 ++ ) m_search.name[i1] = 0;
			stmp.getChars(0, stmp.length(), m_search.name, 0);
		}
		else m_search.Iname = 0;
		//类别:
		if( this.SpnClass.getSelectedItemPosition() != 0 )
		{
			// The class label text itself, not its position, is copied into cname after seven
			// chars are zeroed; Icname uses the same 1/2 include/exclude coding as Iname.
			String stmp1 = (String)(this.SpnClass.getItemAtPosition(this.SpnClass.getSelectedItemPosition()));
			m_search.Icname =(byte)((this.ChkClass.isChecked()==true) ? 2 : 1);
			for( int i1= 0; i1 < 7; i1++ ) m_search.cname[i1] = 0;
			stmp1.getChars(0,stmp1.length(),m_search.cname,0);
		}
		else//所有类别
			m_search.Icname = 0;
		// The selected position becomes the class index returned to the caller, even when it is 0.
		m_iClass = this.SpnClass.getSelectedItemPosition();
		m_search.Ievent =0;
		return true;
	}	
    //和ui style相关:
	private void UiSetTextSize()
	{
		// The text size is read from the "xa_xuanzeri" preferences under "uisize", defaulting to
		// 5. A value of 5 keeps the layout sizes, and any other value is set in sp units on every
		// label, box and button.
		SharedPreferences sp = this.getSharedPreferences("xa_xuanzeri",MODE_PRIVATE);
		int size = sp.getInt("uisize", 5);	
		if( size != 5 )	//非中等大小: 
		{
			TextView Tv1 = (TextView)this.findViewById(R.id.TextViewSex);
			TextView Tv2 = (TextView)this.findViewById(R.id.TextViewSheng);
			TextView Tv3 = (TextView)this.findViewById(R.id.TextViewStartY);
			TextView Tv4 = (TextView)this.findViewById(R.id.TextViewToY);
			TextView Tv5 = (TextView)this.findViewById(R.id.TextViewClass2);
			TextView Tv6 = (TextView)this.findViewById(R.id.TextViewName2);
			
			Tv1.setTextSize(size);
			Tv2.setTextSize(size);
			Tv3.setTextSize(size);
			Tv4.setTextSize(size);
			Tv5.setTextSize(size);
			Tv6.setTextSize(size);
			
			EdtStart.setTextSize(size);
			EdtEnd.setTextSize(size);
			EdtName.setTextSize(size);
			ChkClass.setTextSize(size);
			ChkName.setTextSize(size);
			
			BtoAll.setTextSize(size);
			BtoSearch.setTextSize(size);
			BtoClose.setTextSize(size);
		}
	}
	////////////////////////////////////
    private Button BtoAll;	//所有
    private Button BtoSearch;	//查找
    private Button BtoClose;	//关闭本窗口
    
    private Spinner SpnSex;		//性别:0-不用此项; 1: 男； 2: 女；
    private Spinner SpnSheng;	//省份: 0-不用此项; 其余为地区列表
    private Spinner SpnClass;	//课例目录别:
    private EditText EdtStart;	//开始年:
    private EditText EdtEnd;	//结束年.
    private EditText EdtName;	//查找姓名:
    
    private CheckBox ChkClass;	//不包括指定的课例类别
    private CheckBox ChkName;	//不包括指定的姓名
    
    //////////////////////////////////////////////////
    private int m_iClass = 0;
    /**
     * Filled by SearchData, with -2 written just after the last matching id.
     */
    private int m_id[] = new int[501];
    
    /**
     * Replaced in onCreate by the object taken from the Intent.
     */
    private TSearchData m_search = new TSearchData();    
}
