/*
 * Licence check. ChkNumC, the check that a registration code belongs to this serial number, is a
 * stand-in that always refuses: the maker's scheme for it is not part of this project. The app
 * therefore stays unregistered.
 */
package My.MelteNex.XuanZeRiYi;

import android.app.Activity;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CSoftReg {
    public String Fsoftsn = "";		// 软件序列号
    public String Fregcode = "";	// 注册码

    private Activity m_activi;
    private String m_path;

    public CSoftReg(Activity a) {
        m_activi = a;
    }

    public void Create(String path) {
        m_path = path;
        Fregcode = "";
        try {
            File f = new File(path);
            if (f.exists()) {
                byte[] buf = new byte[(int) f.length()];
                FileInputStream fis = new FileInputStream(f);
                fis.read(buf);
                fis.close();
                Fregcode = new String(buf).trim();
            }
        } catch (Exception e) {
        }
        String sn = Settings.Secure.getString(m_activi.getContentResolver(), Settings.Secure.ANDROID_ID);
        Fsoftsn = (sn == null) ? "" : sn;
    }

    // 注册码是15位数字
    public boolean ChkNumA() {
        return Fregcode.matches("[0-9]{15}");
    }

    // 有序列号
    public boolean ChkNumB() {
        return Fsoftsn.length() > 0;
    }

    // 注册码与序列号对应：替身，总是拒绝
    public boolean ChkNumC() {
        return false;
    }

    public void WriteRegCode(String code) {
        try {
            FileOutputStream fos = new FileOutputStream(m_path);
            fos.write(code.getBytes());
            fos.close();
        } catch (Exception e) {
        }
    }
}
