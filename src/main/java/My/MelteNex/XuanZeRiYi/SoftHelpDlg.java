/*
 * Shows a help screen whose text comes from the raw help resource. onCreate sets the softhelp
 * layout, looks up the close button and the help TextView, wires the button to finish the
 * activity, loads the text, and then applies the saved text size. UiSetTextSize has to run after
 * those lookups because it resizes the BtoClose and TxtHelp fields that onCreate assigns.
 */
package My.MelteNex.XuanZeRiYi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;

public class SoftHelpDlg extends Activity implements android.view.View.OnClickListener {

    private Button BtoClose;			// 关闭
    private TextView TxtHelp;		// 说明

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call, or the lookups below return null.
        setContentView(R.layout.softhelp);

        BtoClose = (Button) this.findViewById(R.id.BtoHelpOk);
        TxtHelp = (TextView) this.findViewById(R.id.TxtHelp);

        BtoClose.setOnClickListener(this);

        ShowText(R.raw.help, TxtHelp);

        // This call comes last because it calls setTextSize on BtoClose and TxtHelp, which are
        // assigned above.
        UiSetTextSize();    // 根据设置界面大小
    }

    @Override
    public void onClick(View v)
    {
            //按钮取消
        if (v == BtoClose)
        {
            // The only action on this screen: the close button ends the activity and returns to
            // the caller.
            finish();
        }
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
            // A missing resource id throws here and falls to the catch block below.
            InputStream ins = getResources().openRawResource(iVal);

            int iSize = ins.available();
            // The buffer is sized from available() plus 10 spare bytes. For example, a 100-byte
            // resource gives a 110-byte buffer.
            byte[] buffer = new byte[iSize+10];
            int i;

            // This loop clears every slot, counting down from index iSize+9 to 0.
            for (i=iSize+9; i>=0; i--)
            {
                buffer[i] = 0;
            }

            ins.read(buffer);
            ins.close();

            String stmp;
            // The bytes are decoded with the platform default charset, and carriage returns are
            // removed so CRLF line ends show as single line breaks.
            stmp = new String(buffer).replace("\r", "");

            view.setText(stmp);
        }
        catch (Exception e)
        {
            // Any exception while opening or reading the resource shows this fixed message in
            // place of the help text.
            view.setText("文件丢失，无法读取！");
            return;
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
        // A missing "uisize" key reads as 5.
        int iSize = prefs.getInt("uisize", 5);
        // Sizes change only when the stored value differs from 5. For example, uisize 18 makes all
        // seven views below call setTextSize(18), which is measured in sp.
        if (iSize!=5)
        {
            TextView TxtShow0, TxtShow1, TxtShow2, TxtShow3, TxtShow4;

            TxtShow0 = (TextView) this.findViewById(R.id.TextViewShow0);
            TxtShow1 = (TextView) this.findViewById(R.id.TextViewShow1);
            TxtShow2 = (TextView) this.findViewById(R.id.TextViewShow2);
            TxtShow3 = (TextView) this.findViewById(R.id.TextViewShow3);
            TxtShow4 = (TextView) this.findViewById(R.id.TextViewShow4);

            TxtShow0.setTextSize(iSize);
            TxtShow1.setTextSize(iSize);
            TxtShow2.setTextSize(iSize);
            TxtShow3.setTextSize(iSize);
            TxtShow4.setTextSize(iSize);

            BtoClose.setTextSize(iSize);
            TxtHelp.setTextSize(iSize);
        }
    }
}
