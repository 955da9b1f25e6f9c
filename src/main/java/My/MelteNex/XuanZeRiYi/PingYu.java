/*
 * Lets the user view and edit a comment of up to 500 characters stored in the private file
 * PingYu.txt. onCreate loads that file into the edit box and applies the saved font size. onClick
 * handles both buttons: Return closes the screen, and Save writes the file. When an int extra
 * "mingId" was passed in, Save also copies the text into that record through main.m_openData.
 */
package My.MelteNex.XuanZeRiYi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PingYu extends Activity implements View.OnClickListener {

	private Button BtoSave;
	private Button BtoRet;
	private EditText EdtYu;
	private int m_selId;
	 
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //窗口风格
        setContentView(R.layout.pingyu);
        Intent it=getIntent();
        
        // A value of -1 means no record id was supplied, so saving only writes the file.
        m_selId=it.getIntExtra("mingId", -1);
        //绑定变量
        BtoSave=(Button)findViewById(R.id.BtoSave);
        BtoRet=(Button)findViewById(R.id.BtoRet);
        BtoSave.setOnClickListener(this);
        BtoRet.setOnClickListener(this);
        EdtYu=(EditText)findViewById(R.id.EdtPingYu);
        
        //加载评语数据
        try {
			FileInputStream fl=openFileInput("PingYu.txt");
			// The file is read with a single read into a zero-filled buffer, and any unused bytes
			// become '\0' chars. trim() removes them, because it strips every char with a code of
			// U+0020 or below.
			byte[] buf = new byte[1510];
	        fl.read(buf); 
	        fl.close();
	        String str=new String(buf);
	        EdtYu.setText(str.trim()); //文本框显示内容
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
        UiSetTextSize(); //设置字体大小
    }

	public void onClick(View v) {
		TDataStruct data=new TDataStruct();
		String stmp="";
		// finish() does not return, but v cannot equal both buttons, so the save branch is
		// skipped.
		if(v==BtoRet) finish(); //返回
		
		if(v==BtoSave) //保存文件
		{
			FileOutputStream fos;
			try {
				stmp=EdtYu.getText().toString().trim(); //保存文本 最多500字
				// length() counts UTF-16 chars, not bytes, so 500 Chinese characters pass this
				// check.
				if(stmp.length()>500)
				{
					Toast.makeText(this, "评语字数过多，最多只允许有500个字", Toast.LENGTH_LONG).show();
					return;
				}
				fos = openFileOutput("PingYu.txt", Context.MODE_PRIVATE);
				fos.write(stmp.getBytes());
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
				return;
			}
			//显示信息
			if(m_selId==-1) {
				Toast.makeText(this, "保存完成", Toast.LENGTH_SHORT).show();
				return;
			}
			//更新历史记录的评语
			if(main.m_openData.ReadData(m_selId, data)) //读出一行数据
			{
				// The first 501 entries are cleared so that a longer earlier comment leaves no
				// leftover chars. The text is at most 500 chars, so at least one zero stays after
				// it.
				for(int ii=0;ii<501;ii++) data.tagText[ii]=0;
				stmp.getChars(0, stmp.length(), data.tagText, 0);
				main.m_openData.EditData(m_selId, data); //修改数据
				Toast.makeText(this, "历史记录评语 保存完成", Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(this, "这个卦例记录已经被删除，无法保存！", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	//字体调整
	private void UiSetTextSize()
	{
		//找到保存参数的文件
		SharedPreferences settings =getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);
		int uisize= settings.getInt("uisize", 5);
		
		// 5 is the default and leaves the layout's sizes unchanged; any other stored value is
		// applied to all three views.
		if(uisize!=5)
		{
			BtoSave.setTextSize(uisize);
			BtoRet.setTextSize(uisize);
			EdtYu.setTextSize(uisize);
		}
	}
}
