/*
 * Main screen of the app: it loads settings and storage paths, checks registration, and draws the
 * result of each computation through a CXuanKongDay instance. Child dialogs are started from the
 * options menu and the buttons, and their results come back through onActivityResult, keyed on
 * resultCode. Those results either run a new computation with m_kein (Ret_Pai) or load a stored
 * record into m_kein (Ret_PaiData) before running it. Most state sits in public static fields,
 * shared with the other screens. A run that succeeds sets m_panFlag, which saving, exporting and
 * the explanation screen all require.
 */
package My.MelteNex.XuanZeRiYi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class main extends Activity implements View.OnClickListener {

	private Button m_btoPan;
	private Button m_btoExplain;
	private Button m_btoCopy;

	/**
	 * Static so other screens can reach the text view and the drawing view; both are replaced each
	 * time onCreate runs.
	 */
	public static TextView m_txtShow;
	public static XuanPic m_view;
	public static View layoutMain;

	/**
	 * Set true only after m_xuanKong.Run succeeds, and cleared before each new run and in
	 * onDestroy.
	 */
	public static boolean m_panFlag = false;

	private TDataStruct m_data = new TDataStruct();
	/**
	 * Filled by LetGanZhi only in the Ret_Pai branch, and passed to FanTuiDlg; until a run there
	 * succeeds it holds zeros.
	 */
	private short[] m_ganZhi = new short[4];
	/**
	 * Left empty unless external storage is mounted and the "istore" setting is 0; a length under
	 * 2 is taken to mean no card.
	 */
	public static String g_sdPath;

	public static TKeInput m_kein = new TKeInput();
	public static TTextEdit m_text = new TTextEdit();
	public static MDataBase m_openData = new MDataBase();

	public static CXuanKongDay m_xuanKong = null;

	public static TSearchKeInputEx m_sIn = new TSearchKeInputEx();

	public static ArrayList m_list = new ArrayList();

	public static int m_iClass = 0;

	/**
	 * -1 means the current result was not loaded from the database; otherwise it holds the record
	 * id read in the Ret_PaiData branch.
	 */
	public static int m_selMingId = -1;
	public static int m_selItem = 0;

	public static CSoftReg m_chkSoft;
	public static boolean m_regFlag;

	/**
	 * Matched against resultCode in onActivityResult; several of them also serve as request codes
	 * when child dialogs are started.
	 */
	public static final int Ret_Pai = 100;
	public static final int Ret_PaiData = 101;
	public static final int Ret_AutoDec = 105;
	public static final int Ret_FanTui = 103;
	public static final int Ret_RegOk = 104;
	public static final int Ret_Sel_Export = 200;
	public static final int Ret_PassWord_Ok = 801;
	public static final int Ret_PassWord_Error = 802;
	public static final int Ret_ClearFile = 810;

	/**
	 * Bit 0 asks ExportFile for the text file and bit 1 for the picture.
	 */
	public static int m_iExport;

	/**
	 * Time of the last back press that only showed the exit toast; 0 makes the first press always
	 * warn.
	 */
	private long mExitTime = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layoutMain=getLayoutInflater().inflate(R.layout.main,null);
		//布局初始化
		setContentView(layoutMain);
		
		// 样式
		m_btoPan = (Button) findViewById(R.id.BtoRetTu);
		m_btoPan.setText("盘式 ");
		m_btoPan.setOnClickListener(this);

		// 文字解释
		m_btoExplain = (Button) findViewById(R.id.BtoOtherExplain);
		m_btoExplain.setText("更多分析 ");
		m_btoExplain.setOnClickListener(this);
		// 复制按钮
		m_btoCopy = (Button) findViewById(R.id.BtoCopyText);
		m_btoCopy.setOnClickListener(this);

		m_txtShow = (TextView) findViewById(R.id.TxtShowDecText);
		m_txtShow.setText("");
		//调用textsize函数
		UiSetTextSize();

		// 初始化盘式视图
		m_view = new XuanPic(this);
		// The drawing view replaces the inflated layout as the content. The buttons and text view
		// found above stay referenced through the fields.
		setContentView(m_view);

		// 初始化全局变量
		MyInit();
	}
	
	

	/**
	 * Runs once from onCreate after m_view exists. It sets up the computation object, the storage
	 * folders, the database, default input values and the registration state.
	 */
	private void MyInit() {
		// 获得系统时间
		Date now = new Date();

		// 读取设置文件
		SharedPreferences set = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);

		// 获得菜单高度
		Global.MyMenuHei = set.getInt("menuHei", 80);
		// 背景颜色
		Global.BkColor = Color.rgb(0xC0, 0xC0, 0xC0);

		// 初始化择日计算类
		m_xuanKong = new CXuanKongDay(this);

		// 0 marks the comment file as a fresh prompt; menu item 4 saves only in this state, and
		// PaiData sets 1.
		m_text.isText = 0;

		boolean storeFlag;
		int i;
		for (i = 0; i < 4; i++) {
			m_ganZhi[i] = 0;
		}

		// Any value other than 0 skips the external card, so the database goes to the app's
		// private files folder.
		int iStore = set.getInt("istore", 0);
		String spath = "";
		storeFlag = false;
		g_sdPath = "";

		// 设置保存位置
		if (iStore == 0) {
			// sd卡是否存在
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				g_sdPath = Environment.getExternalStorageDirectory().getPath()
						+ "/";
				// 路径
				spath = Environment.getExternalStorageDirectory().getPath()
						+ "/MelteNex/";
				// The folder counts as usable if it already exists or mkdirs creates it; otherwise
				// the private folder is used below.
				File destDir = new File(spath);
				if (!destDir.exists()) {
					if (destDir.mkdirs())
						storeFlag = true;
				} else
					storeFlag = true;
			}
		}

		if (!storeFlag) {
			spath = getFilesDir().getAbsolutePath() + "/";
		} else {
			// 路径
			spath = Environment.getExternalStorageDirectory().getPath()
					+ "/MelteNex/";
		}

		// 初始化数据库
		m_openData.Create(spath, (byte) 0);

		// 准备导出文件夹
		if (g_sdPath.length() < 2) {
			// 如果没有外置卡
			Toast.makeText(this, "没有sd卡，无法导出断语、盘式！", Toast.LENGTH_LONG)
					.show();
		} else {
			// storeFlag is reused here only to report whether the export folder exists or could be
			// created.
			storeFlag = false;
			spath = g_sdPath + "MelteNex_Export";
			File destDir = new File(spath);
			if (!destDir.exists()) {
				if (destDir.mkdirs())
					storeFlag = true;
			} else
				storeFlag = true;
			if (!storeFlag) {
				Toast.makeText(this, "导出文件夹不存在或建立失败，请检查 sd卡!",
						Toast.LENGTH_LONG).show();
			}
		}

		// 初始化出生资料
		m_kein.date[0] = (short) (now.getYear() + 1900);
		// Date months count from 0 and years from 1900, so March 2024 gives getMonth() 2 → 3 and
		// getYear() 124 → 2024.
		m_kein.date[1] = (short) (now.getMonth() + 1);
		m_kein.date[2] = (short) (now.getDate());
		m_kein.date[3] = (short) (now.getHours());
		m_kein.date[4] = (short) (now.getMinutes());

		m_kein.nlorgl = false;
		m_kein.nlrun = false;
		m_kein.sex = true;
		// These two values are written back in onDestroy, so they carry over between sessions.
		m_kein.sheng = (short) set.getInt("sheng", 0);
		m_kein.shi = (short) set.getInt("shi", 0);
		m_kein.jingdu = 120.0f;
		m_kein.weidu = 30.0f;
		m_kein.shengNian = 1978;
		m_kein.shan = 0;
		m_kein.gua = 0;

		"某人".getChars(0, 2, m_kein.name, 0);
		"未知地".getChars(0, 3, m_kein.diname, 0);

		// 初始化搜索结构
		m_sIn.init();
		m_sIn.iYear = m_kein.date[0];
		m_sIn.shengNian = 1982;
		m_sIn.iDate = 0;

		// 初始化搜索
		m_list.clear();

		m_regFlag = false;

		// 检验软件是否注册
		m_chkSoft = new CSoftReg(this);
		// 注册文件路径
		spath = getFilesDir().getAbsolutePath() + "/";
		spath += "reg.dat";
		m_chkSoft.Create(spath);
		// An empty serial only brings up a warning; the three checks below still decide the
		// registered state and the title.
		if (m_chkSoft.Fsoftsn.length() == 0) {
			Toast.makeText(this, "无法取得软件系列号,软件无法使用!", Toast.LENGTH_LONG)
					.show();
		}
		if (m_chkSoft.ChkNumA() && m_chkSoft.ChkNumB() && m_chkSoft.ChkNumC())
			{
			this.setTitle("玄奥玄空择日2.0");
			m_regFlag = true;
			}
		else {
			this.setTitle("玄奥玄空择日2.0未注册！");
			Toast.makeText(this, getResources().getString(R.string.Id_StartInfo),
					Toast.LENGTH_LONG).show();
		}
	}

	// 退出系统
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 3000 ms exit. A press at t shows the toast and stores t; a
			// second at t+2000 finishes, but one at t+4000 shows the toast again.
			if ((System.currentTimeMillis() - mExitTime) > 3000) {
				Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	// 处理子窗口返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code that the child returned, not on the request code it was
		// started with.
		switch (resultCode) {
		case Ret_Pai:
			// 返回的结构,重新赋值
			m_kein = (TKeInput) data.getSerializableExtra("TKeInput");
			m_iClass = data.getExtras().getInt("className");

			// Without registration the input is overwritten, giving year 1999 and shan and gua 0,
			// before the run.
			if (!m_chkSoft.ChkNumA() || !m_chkSoft.ChkNumB() || !m_chkSoft.ChkNumC())
				{
				m_kein.date[0] = 1999;
				m_kein.shan = 0;
				m_kein.gua = 0;
			}
			m_panFlag = false;
			if (m_xuanKong.Run(m_kein)) {
				m_panFlag = true;
				m_xuanKong.LetGanZhi(m_ganZhi);

				//这里是断语显示
				m_txtShow.setText(m_xuanKong.GetDecStr());
				// 显示盘式
				m_view.invalidate();

				m_text.isText = 0;

				// A new computation is not tied to a stored record.
				m_selMingId = -1;

				FileOutputStream fos;
				try {
					// Each successful run resets the comment file to a prompt line, which menu
					// item 4 later reads into the saved record.
					fos = openFileOutput("PingYu.txt", Context.MODE_PRIVATE);
					String sflag = "写上你的评语：";
					fos.write(sflag.getBytes());
					fos.flush();
					fos.close();
				} catch (Exception e) {
				}
			} else {
				Toast.makeText(this, m_xuanKong.m_errMsg, Toast.LENGTH_LONG)
						.show();
			}
			break;

		case Ret_FanTui:
			// Only the first five date fields are copied back; then the input dialog is reopened
			// with the updated m_kein.
			short da[] = data.getShortArrayExtra("date");
			for (int i = 0; i < 5; i++) {
				m_kein.date[i] = da[i];
			}
			m_kein.nlorgl = false;
			m_kein.nlrun = false;

			Intent iet0 = new Intent(main.this, InputDlg.class);
			Bundle bud = new Bundle();
			bud.putSerializable("TKeInput", m_kein);
			bud.putInt("className", m_iClass);
			iet0.putExtras(bud);
			startActivityForResult(iet0, Ret_Pai);
			break;
		case Ret_ClearFile:
			finish();
			break;

		case Ret_Sel_Export:
			ExportFile();
			break;
		case Ret_RegOk:
			m_regFlag = data.getBooleanExtra("reg", false);
			if (m_regFlag)
				setTitle("玄奥玄空择日2.0");
			break;

		case Ret_PaiData:
			// 在数据库获得一天记录
			int val = data.getIntExtra("selId", 0);

			// Fills the reused m_data from the database record with this id, then rebuilds m_kein
			// from it in PaiData.
			m_openData.ReadData(val, m_data);
			m_selMingId = val;
			PaiData(m_data);
			break;

		case Ret_AutoDec:
			m_selItem = data.getIntExtra("selItem", 0);

			break;
		case Ret_PassWord_Error:
			finish();
			break;
		default:
			break;
		}
	}

	// 菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, "退出");
		menu.add(0, 2, 2, "查找吉课");
		menu.add(0, 3, 3, "设置");
		menu.add(0, 4, 4, "保存课例");
		menu.add(0, 5, 5, "导出");
		menu.add(0, 6, 6, "四柱排盘");
		menu.add(0, 7, 7, "注册");
		menu.add(0, 8, 8, "帮助");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 1:
			finish();
			break;
		case 2:
			Intent iet = new Intent(main.this, SearchKeDlg.class);
			startActivity(iet);
			break;
		case 3:
			Intent iet2 = new Intent(main.this, SetDlg.class);
			startActivity(iet2);
			m_view.invalidate();
			break;
		case 4:
			// Saving needs a successful run that was not loaded from the database.
			if (m_panFlag && m_text.isText == 0) {
				
				m_data.nlorgl = m_kein.nlorgl;
				m_data.nlrun = m_kein.nlrun;
				m_data.sex = m_kein.sex;
				// These counts match the copy loop in PaiData: 5 date, 6 name, 7 className and 31
				// diname entries.
				System.arraycopy(m_kein.date, 0, m_data.date, 0, 5);
				System.arraycopy(m_kein.name, 0, m_data.name, 0, 6);
				System.arraycopy(m_kein.className, 0, m_data.className, 0, 7);
				System.arraycopy(m_kein.diname, 0, m_data.diname, 0, 31);

				FileInputStream fis;
				// m_data is reused, so the old comment is cleared before the new one goes in.
				for (int ii = 0; ii < 501; ii++) m_data.tagText[ii] = 0;
				try {
					fis = openFileInput("PingYu.txt");
					// A single read of at most 1510 bytes. If the read fails, tagText stays
					// cleared and the record is still saved.
					byte[] buf = new byte[1510];
					fis.read(buf);
					fis.close();
					// trim also removes the zero bytes left in the unused end of the buffer.
					String stmp = new String(buf).trim();
					stmp.getChars(0, stmp.length(), m_data.tagText, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				m_data.sheng = m_kein.sheng;
				m_data.shi = m_kein.shi;
				m_data.jingdu = m_kein.jingdu;
				m_data.weidu = m_kein.weidu;
				m_data.shengNian = m_kein.shengNian;
				// Stored as bytes, so shan and gua keep only their low 8 bits.
				m_data.shan = (byte) m_kein.shan;
				m_data.gua = (byte) m_kein.gua;
				// 写入数据库
				m_openData.AddData(m_data);
				
				Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "请先点“新建”排一个正确的日课盘才能保存！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case 5:
			if (m_panFlag && m_xuanKong != null) {

				Intent i5 = new Intent(main.this, SelExportDlg.class);
				startActivityForResult(i5, Ret_Sel_Export);
			} else {
				Toast.makeText(this, "请先排一个正确的盘，才能导出！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case 6:
			// 反推八字
			if (!m_chkSoft.ChkNumA() || !m_chkSoft.ChkNumB() || !m_chkSoft.ChkNumC())
				{
				Toast.makeText(this, "请先注册！", Toast.LENGTH_SHORT).show();
			} else {
				Intent i4 = new Intent(main.this, FanTuiDlg.class);
				// Holds the values from the last successful Ret_Pai run, or zeros before one.
				i4.putExtra("ganzhi", m_ganZhi);
				startActivityForResult(i4, Ret_FanTui);
			}
			break;
		case 7:
			Intent i3 = new Intent(main.this, SoftRegDlg.class);
			i3.putExtra("reg", m_regFlag);
			startActivityForResult(i3, Ret_RegOk);
			break;
		case 8:
			Intent i9 = new Intent(main.this, SoftHelpDlg.class);
			startActivity(i9);
			break;
			default:
				break;
		}
		return true;
	}

	// 初始化排盘数据
	private void PaiData(TDataStruct data) {
		int i;
		m_kein.nlorgl = data.nlorgl;
		m_kein.nlrun = data.nlrun;

		// One loop of 31 steps covers all four arrays by stopping the shorter ones at 7, 6 and 5
		// entries.
		for (i = 0; i < 31; i++) {
			m_kein.diname[i] = data.diname[i];
			if (i < 7)
				m_kein.className[i] = data.className[i];
			if (i < 6)
				m_kein.name[i] = data.name[i];
			if (i < 5)
				m_kein.date[i] = data.date[i];
		}

		m_kein.sex = data.sex;

		m_kein.sheng = data.sheng;
		m_kein.shi = data.shi;
		m_kein.jingdu = data.jingdu;
		m_kein.weidu = data.weidu;
		m_kein.shengNian = data.shengNian;
		m_kein.shan = data.shan;
		m_kein.gua = data.gua;

		// Removes the trailing zero chars of the fixed-size tagText before the text goes back into
		// the comment file.
		String stmp = String.valueOf(data.tagText).trim();
		// Marks the result as loaded, so menu item 4 refuses to save it again as a new record.
		m_text.isText = 1;
		
		FileOutputStream fos;
		try {
			fos = openFileOutput("PingYu.txt", Context.MODE_PRIVATE);
			fos.write(stmp.getBytes());
			fos.flush();
			fos.close();
		} catch (Exception e) {
		}
		// Same registration rule as in the Ret_Pai branch, applied after the stored comment is
		// written out.
		if (!m_chkSoft.ChkNumA() || !m_chkSoft.ChkNumB() || !m_chkSoft.ChkNumC())
			{
			m_kein.date[0] = 1999;
			m_kein.shan = 0;
			m_kein.gua = 0;
		}
		m_panFlag = false;

		if (m_xuanKong.Run(m_kein)) {

			m_panFlag = true;// 这里是断语显示
			m_txtShow.setText(m_xuanKong.GetDecStr());

			m_view.invalidate();
		} else {
			Toast.makeText(this, m_xuanKong.m_errMsg, Toast.LENGTH_LONG).show();
		}
	}

	// 关闭
	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_panFlag = false;
		SharedPreferences set = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);
		SharedPreferences.Editor editor = set.edit();
		// Read back by MyInit the next time it starts.
		editor.putInt("sheng", m_kein.sheng);
		editor.putInt("shi", m_kein.shi);
		editor.commit();
	}

	// 设置字符大小
	private void UiSetTextSize() {
		// 读取设置文件
		int txtSize;
		SharedPreferences set = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);
		txtSize = set.getInt("uisize", 5);
		// 5 is the default and leaves the sizes from the layout unchanged; any other stored value
		// sets the size on the two buttons and the text view.
		if (txtSize == 5) {
			// do nothing
		} else {
			m_btoPan.setTextSize(txtSize);
			m_btoExplain.setTextSize(txtSize);
			m_txtShow.setTextSize(txtSize);
		}
	}

	@Override
	public void onClick(View v) {
		// 监听器

		if (v == m_btoPan)
			// 点击盘式时可以刷新pan
		{
			// Shows the drawing view again as the content.
			setContentView(m_view);
		}
		if (v == m_btoExplain) {

			// The explanation screen gets m_selItem and returns a new one through Ret_AutoDec.
			if (!m_panFlag) {
				Toast.makeText(this, "请先排一个正确的玄空择日盘！",
						Toast.LENGTH_SHORT).show();
			}

			else {
				Intent iet3 = new Intent(main.this, ShowDecDlg.class);
				iet3.putExtra("selItem", m_selItem);
				startActivityForResult(iet3, Ret_AutoDec);
			}
		}
		// 复制按钮
		if (v == m_btoCopy) {
			// Copies the current result text to the clipboard.
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cmb.setText(m_txtShow.getText().toString());
			Toast.makeText(this, "复制完成！", Toast.LENGTH_LONG).show();
		}
	}

	// 导出
	private void ExportFile() {
		// With m_iExport 3 both files are written; with 2 only the picture is written.
		boolean bTxt, bPic;
		int i;
		String sTxt, sPic;

		// 是否导出断语
		if ((m_iExport & 1) == 1)
			bTxt = true;
		else
			bTxt = false;

		// 是否导出图片
		if (((m_iExport >> 1) & 1) == 1)
			bPic = true;
		else
			bPic = false;

		String sPath, stmp;
		sPath = g_sdPath + "MelteNex_Export" + "/";

		File fi;
		boolean flag;

		// 直到文件名不存在，才行跳出循环
		i = 1;
		// Tries name_1.txt, name_2.txt and so on until a name is free. If 某人_1.txt exists, the
		// text goes to 某人_2.txt. The picture name is chosen the same way, independently.
		do {
			stmp = new String(m_kein.name).trim();
			stmp += String.format("_%d.txt", i);
			stmp = sPath + stmp;
			fi = new File(stmp);
			if (!fi.exists()) {
				sTxt = stmp;
				break;
			}
			i++;
		} while (true);

		i = 1;
		do {
			stmp = new String(m_kein.name).trim();
			stmp += String.format("_%d.png", i);
			stmp = sPath + stmp;
			fi = new File(stmp);
			if (!fi.exists()) {
				sPic = stmp;
				break;
			}
			i++;
		} while (true);

		i = 0;
		if (bTxt) {
			String oldStr = m_txtShow.getText().toString();
			// Line ends become CRLF in the exported text.
			oldStr = oldStr.replace("\n", "\r\n");
			flag = saveFile(oldStr, sTxt);
			if (flag)
				i++;
			else
				sTxt = "";
		} else {
			sTxt = "";
		}

		if (bPic) {
			// 这里是保存
			flag = saveMyBitmap(m_xuanKong.m_scBitmap, sPic);
			if (flag)
				i++;
			else
				sPic = "";
		} else {
			sPic = "";
		}

		// i counts successful writes. Paths of kinds not chosen or not written are blank in the message.
		if (i > 0) {
			stmp = sPic + "\n" + sTxt + "\n" + "以上文件已经成功保存";
		} else {
			stmp = "文本或图片文件保存失败！";
			
		}
		Toast.makeText(this, stmp, Toast.LENGTH_LONG).show();
	}

	public boolean saveFile(String toSaveString, String filePath) {
		boolean bRet = true;
		try {
			// The stream is closed on every path. Any exception, including an open or write
			// failure, returns false.
			try (FileOutputStream outStream = new FileOutputStream(filePath)) {
				outStream.write(toSaveString.getBytes());
			}
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}

	// 图片保存
	public boolean saveMyBitmap(Bitmap bmp, String bitName) {
		boolean bRet = true;
		FileOutputStream fOut = null;
		File f = new File(bitName);
		try {
			 fOut = new FileOutputStream(f);
		} catch (Exception e) {
			bRet = false;
		}
		// 文件无法创建时直接返回失败
		if (fOut == null)
			return false;
		// PNG is lossless, so the quality value 70 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 70, fOut);
		try {
			fOut.flush();
		} catch (Exception e) {
			bRet = false;
		}
		try {
			fOut.close();
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}
}
