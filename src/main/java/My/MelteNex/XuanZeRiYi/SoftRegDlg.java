/*
 * Registration screen. onCreate reads the boolean "reg" extra into m_bFlag and fills the two edit
 * fields: a fixed marker when registered, otherwise the serial from main.m_chkSoft and an empty
 * code. It then loads the raw softreg text and applies the "uisize" text size. onClick handles
 * both buttons. Cancel returns result 0. On an unregistered copy, OK checks that the entered code
 * is exactly 15 ASCII digits, stores it on the shared main.m_chkSoft, runs its three ChkNum
 * checks, and returns result 104 with the updated "reg" extra.
 */
package My.MelteNex.XuanZeRiYi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

public class SoftRegDlg extends Activity implements android.view.View.OnClickListener{
    private Button BtoOk, BtoClose;		// 确定、取消
    private EditText EdtSer, EdtReg;	// 序列号、注册码输入
    private TextView TxtSoftReg;		// 说明

    /**
     * This flag is set from the launching intent and turns true in onClick only after all three
     * checks pass.
     */
    private boolean m_bFlag;					// 是否已经注册了程序

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.softreg);
        // If the intent lacks the extra, the screen treats the program as unregistered.
        m_bFlag = this.getIntent().getBooleanExtra("reg", false);

        BtoOk = (Button) this.findViewById(R.id.BtoRegOk);
        BtoClose = (Button) this.findViewById(R.id.BtoRegClose);

        EdtSer = (EditText) this.findViewById(R.id.EdtSerNum);
        EdtReg = (EditText) this.findViewById(R.id.EdtRegNum);

        BtoOk.setOnClickListener(this);
        BtoClose.setOnClickListener(this);

        if (m_bFlag){
            EdtSer.setText("已注册");
            EdtReg.setText("已注册");
        }
        else{
            // The serial shown comes from the shared main.m_chkSoft object, and the code field
            // starts empty for the user to fill in.
            EdtSer.setText(main.m_chkSoft.Fsoftsn);
            EdtReg.setText("");
        }

        TxtSoftReg = (TextView) this.findViewById(R.id.TxtSoftReg);
        ShowText(R.raw.softreg, TxtSoftReg);

        UiSetTextSize();    // 根据设置界面大小
}

    /**************************************************************************/
    /*
    /*	函数:	ShowText
    /*
    /*	功能:	显示一段TEXT文字
    /*
    /**************************************************************************/
    private void ShowText(int iVal, TextView view)
    {
        try
        {
            InputStream ins = getResources().openRawResource(iVal);

            // As in the help screen, the buffer gets 10 spare bytes past the available() size. For
            // example, 200 bytes give a 210-byte buffer.
            int iSize = ins.available();
            byte[] buffer = new byte[iSize+10];
            int i;

            for (i=iSize+9; i>=0; i--)
            {
                buffer[i] = 0;
            }

            ins.read(buffer);

            String stmp;
            stmp = new String(buffer).replace("\r", "");

            view.setText(stmp);
        }
        catch (Exception e)
        {
            // Any failure to open or read the resource shows this fixed message instead of the
            // text.
            view.setText("文件丢失，无法读取！");
            return;
        }
    }

    @Override
    public void onClick(View v)	{
        //按钮取消
        if (v == BtoClose){
            // Result 0 means nothing changed; after finish() the BtoOk check below cannot match,
            // so nothing more runs.
            setResult(0);
            finish();
        }


        //按钮确认
        if (v == BtoOk){
            // When already registered, OK behaves like cancel and returns result 0.
            if (m_bFlag){
                setResult(0);
                finish();
            }
            else{
                // Surrounding spaces are trimmed so they do not count toward the required length.
                String stmp = EdtReg.getText().toString().trim();

                // The code must be exactly 15 characters long, so empty input or a 14-character
                // code gets the prompt toast and the screen stays open.
                if (stmp.length() != 15)
                {
                    Toast.makeText(this, "请输入注册号。",
                            Toast.LENGTH_LONG).show();
                    return;
                }

                // Each character must be an ASCII digit. For example, "12345678901234a" fails at
                // index 14 and shows the digits toast.
                for (int i=0; i<15; i++)
                {
                    if (stmp.charAt(i)<'0' || stmp.charAt(i)>'9')
                    {
                        Toast.makeText(this, "请输入数字。",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // The entered code is stored on the shared object before the checks, and it stays
                // there even when they fail.
                main.m_chkSoft.Fregcode = stmp;

                // Because && short-circuits, ChkNumB runs only if ChkNumA passes, and ChkNumC only
                // if both pass. WriteRegCode and the flag change happen only when all three return
                // true.
                if (main.m_chkSoft.ChkNumA() && main.m_chkSoft.ChkNumB() && main.m_chkSoft.ChkNumC()){
                    main.m_chkSoft.WriteRegCode(stmp);
                    m_bFlag = true;
                }

                // The launching intent is reused to carry the result back. Result 104 is returned
                // whether or not the checks passed, so the caller must read the "reg" extra to
                // tell success.
                Intent iet = this.getIntent();
                iet.putExtra("reg", m_bFlag);
                setResult(104, iet);
                finish();
            }
        }
    }

    /**************************************************************************/
    /*
    /*	函    数:	UiSetTextSize
    /*
    /*	功    能:	根据设置界面大小
    /*
    /**************************************************************************/
    private void UiSetTextSize()
    {
        SharedPreferences prefs = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);
        int iSize = prefs.getInt("uisize", 5);
        // With the default of 5 the layout sizes stay; any other value resizes both labels, both
        // buttons and both edit fields.
        if (iSize!=5)
        {
            TextView TxtXiLieHao, TxtZhuCeHao;

            TxtXiLieHao = (TextView) this.findViewById(R.id.TextViewXiLieHao);
            TxtZhuCeHao = (TextView) this.findViewById(R.id.TextViewZhuCeHao);

            TxtXiLieHao.setTextSize(iSize);
            TxtZhuCeHao.setTextSize(iSize);

            BtoOk.setTextSize(iSize);
            BtoClose.setTextSize(iSize);

            EdtSer.setTextSize(iSize);
            EdtReg.setTextSize(iSize);
        }
    }
}
