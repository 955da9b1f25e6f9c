/*
 * Casts a four-pillar chart and writes, draws or searches it. Run turns the input date into an
 * adjusted Gregorian moment (Gda), an unadjusted one (Gda2) and a lunar date (Nda). It then
 * derives year, month, day and hour ganzhi and looks up each one's wu, gua and yun through the
 * Global tables. Next it builds two report texts in m_strOut and prepares an offscreen bitmap that
 * Draw_Pan_Shi paints. SearchRiKe reuses the pillar code to step through half a year and keeps the
 * moments CheckJiKe accepts. Every step shares state through instance fields, so each public
 * method runs its helpers in a fixed order, and interleaved calls on one instance would mix their
 * state.
 */
package My.MelteNex.XuanZeRiYi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;

public class CXuanKongDay {
    /**
     * Names of the 64 hexagrams, indexed by the gua value in TBasicStruct. gua / 8 picks the group
     * name in GxNum, so entries 0–7 share GxNum[0], 8–15 share GxNum[1], and so on. Every name has
     * one or two characters; the layout code relies on this when it pads one-character names with
     * 卦 to exactly two.
     */
    private final static String[] C64GuaJ = { "乾", "姤", "遁", "否", "观", "剥", "晋",
            "大有", "兑", "困", "萃", "咸", "蹇", "谦", "小过", "归妹", "离", "旅", "鼎",
            "未济", "蒙", "涣", "讼", "同人", "震", "豫", "解", "恒", "升", "井", "大过",
            "随", "巽", "小畜", "家人", "益", "无妄", "噬嗑", "颐", "蛊", "坎", "节", "屯",
            "既济", "革", "丰", "明夷", "师", "艮", "贲", "大畜", "损", "睽", "履", "中孚",
            "渐", "坤", "复", "临", "泰", "大壮", "夬", "需", "比" };
    // 下标是卦，值是与之打劫的卦，-1表示不判断
    private final static short[] IJieGua = {
            -1, 61, 60, 59, 58, 57, 46, 23,
            32, 29, 28, 27, 26, 25, -1, 55,
            -1, 45, 44, 43, 42, 41, 62, 7,
            48, 13, 12, 11, 10, 9, -1, 39,
            8, 53, 52, 51, 50, 49, -1, 31,
            -1, 21, 20, 19, 18, 17, 6, 63,
            24, 37, 36, 35, 34, 33, -1, 15,
            -1, 5, 4, 3, 2, 1, 22, 47
    };
    // 亲缘卦
    private final static byte[][] IQinYuan = {
            { 0,56,57,47,13,25,63,5,1,23,53,33,7, 61 },
            { 40,16,17,7,37,49,23,45,41,63,29,9,47, 21},
            { 24,32,33,55,21,1,39,29,25,15,45,57,31, 37},
            { 48, 8,9,31,61,41,15,53,49,39,5,17, 55, 13},
            { 3,59,28,46, 58, 60, 62, 50,36,22,2,4,6,10 },
            { 43,19,52, 6, 18, 20,22,26,12,62,42,44,46,34},
            { 27,35,4,58,34,36,38,42,60,14,26,28,30,18},
            { 51,11,44,30,10,12,14,2,20,38,50,52,54,58 }
    };
    private static final String[] Jiugong =
            { "离", "坎", "坤", "震", "巽", "中", "乾", "兑", "艮" };

    // 序数的五行数
    private static final short[] HeWuXing = { 4, 0, 2, 1, 4, 3, 0, 2, 1 };
    /**
     * Eight group names chosen by gua / 8; for example gua 13 gives index 1 and gua 63 gives index
     * 7.
     */
    private final static String[] GxNum = { "乾", "兑", "离", "震", "巽", "坎", "艮", "坤" };
    /**
     * Numerals indexed by a value mod 9. A stored 9 (index 0) prints as 九, and 1–8 print as
     * themselves; the yun row uses these.
     */
    private final static String[] Numberc = { "九", "一", "二", "三", "四", "五", "六", "七", "八" };
    /**
     * Full-width digits indexed the same way as Numberc and used for the wu row; wu 9 gives 9 % 9
     * = 0 and prints ９.
     */
    private final static String[] Number0 = { "９", "１", "２", "３", "４", "５", "６", "７", "８" };
    /**
     * Labels for the four pillars in the order year, month, day, hour. The pair loops index this
     * array with the same i and j they use on GzEx, so m_info.Gz must keep that order.
     */
    private final static String[] chDate = { "年", "月", "日", "时" };
    /**
     * Indexed by HeNumber's iRet[0], where 0, 1 and 2 stand for sums of 5, 10 and 15.
     */
    private final static String[] chHe = { "合五", "合十", "合十五" };
    /**
     * Indexed by HeNumber's iRet[1], which only ever sets 0, 1, 2 or 4, so index 3 is not reached
     * from the pair tests.
     */
    private final static String[] chSheng = { "共宗", "为朋", "同道", "归中", "为友" };
    /**
     * Indexed by IsQinYuan's results 0–4. The empty text at 0 means no relation, and callers print
     * a pair only when both sides are above 0.
     */
    private final static String[] chQin = { "", "父", "母", "子", "女" };
    /**
     * Indexed by a wrapped difference of five-phase indexes (other minus reference, plus 5 if
     * negative). 3 and 4 are grouped as 进神, 1 and 2 as 退神, and 0 is never printed.
     */
    private final static String[] chJinTui = { "比", "泄", "耗", "克", "生" };

    /**
     * Chart under construction. Gz holds the four pillar ganzhi and GzEx their lookups, plus the
     * zhu, shan and yuanChen ganzhi with their Ex structures. GetGz, Run and SearchRiKe fill it,
     * and every text and drawing method reads it.
     */
    private TKeInfo m_info = new TKeInfo();
    /**
     * Input used by all calculations. DateConvert writes the converted leap-month flag into nlrun,
     * and SearchRiKe overwrites the date, shengNian, shan and gua at every step.
     */
    private TKeInput m_input = new TKeInput();
    /**
     * Reason for the last DateConvert failure, readable after Run returns false; it is set to
     * empty at the start of each conversion.
     */
    public String m_errMsg;
    /**
     * Gregorian year, month, day, hour and minute after the optional solar or local time
     * adjustment. The day and hour pillars and the shown date come from it.
     */
    private short[] Gda = new short[5];
    /**
     * Lunar date from Gong_Nong. It is computed from a copy of Gda that IncDay has moved when the
     * hour is 23.
     */
    private short[] Nda = new short[5];
    /**
     * Gregorian moment before the time adjustment. GetGz takes the year and month pillars from it,
     * and LinkKePan prints it as Beijing time when an adjustment is active.
     */
    private short[] Gda2 = new short[5];
    /**
     * Settings loaded by ReadSet. iJiaZi equal to 1 enables the FullBasicStruct overrides; iDate 0
     * skips the time conversion, while 1 and 2 choose the conversion and its label.
     */
    private TKeSet m_set = new TKeSet();
    // 0-起课说明，1-常用神煞
    private String[] m_strOut = new String[2];

    /**
     * Julian value of the unadjusted input moment. GetGz compares it with the year's boundary date
     * to choose the year pillar.
     */
    private double m_dtmpsat;
    /**
     * Calendar helper behind every date conversion, Julian calculation, week lookup and ganzhi
     * encoding here.
     */
    private MYiDateEx m_yiConn = new MYiDateEx();
    /**
     * Search options copied in by SearchRiKe and read by CheckJiKe.
     */
    private TSearchKeInputEx m_sIn = new TSearchKeInputEx();
    /**
     * Up to six entries checked by CheckJiKe. Slots 0–3 hold the four pillars, followed by the
     * birth-year entry and/or the shan entry when the search asks for them; only the first
     * iKeCount are read.
     */
    private TBasicStruct[] m_keInfo = new TBasicStruct[6];
    /**
     * Accumulator for report text. LinkKePan assigns it fresh and clears it after saving
     * m_strOut[0]; the analysis and 神煞 text are then appended until Run saves the result as
     * m_strOut[1] and clears it again.
     */
    private String m_strLink;
    /**
     * Offscreen chart image, created by the first successful Run at m_scrWid by m_scrHei, so
     * callers must set those two fields before that Run.
     */
    public Bitmap m_scBitmap = null;
    public int m_scrWid;
    public int m_scrHei;
    /**
     * Draws into m_scBitmap; DrawPan paints through it and Draw_Pan_Shi copies the result out.
     */
    private Canvas m_scCanvas = null;
    /**
     * Whole bitmap area, reset on each Run. DrawPan fills it with the background colour, and
     * Draw_Pan_Shi reads its bottom as the image height.
     */
    private Rect m_scRect = new Rect();
    private Paint m_sPaint = new Paint();
    private int m_fontSize;

    /**
     * Used only to open the preference file in ReadSet.
     */
    private Activity m_activi;

    public CXuanKongDay(Activity activity) {
        m_activi = activity;
        // All six entries are created here because SearchRiKe fills them with CopyData instead of
        // assigning new objects.
        for (int i = 0; i < 6; i++) {
            m_keInfo[i] = new TBasicStruct();
        }
    }

    private void ReadSet() {
        // Reloaded at the start of Run, SearchRiKe and Draw_Pan_Shi, so a changed setting takes
        // effect on the next call. Stored ints are narrowed to byte; missing keys give 0, or
        // Global.G_DefFontSize for the font size.
        SharedPreferences userinfo = m_activi
                .getSharedPreferences("xa_xuanzeri", Context.MODE_PRIVATE);
        m_set.iJiaZi = (byte) userinfo.getInt("ijiazi", 0);
        m_set.iDate = (byte) userinfo.getInt("idate", 0);
        m_fontSize = userinfo.getInt("fontsize", Global.G_DefFontSize);
    }

    // 把输入的时间转换为公历
    private boolean DateConvert() {
        // On any failure this returns false with m_errMsg set and leaves Gda, Gda2 and Nda partly
        // updated, so no chart may be built from them. On success Gda, Gda2, m_dtmpsat, Nda and
        // m_input.nlrun all describe the same moment.
        boolean ok = false;
        StringBuffer stmp = new StringBuffer();
        short[] nTemp = new short[5];
        m_errMsg = "";
        // The typed year is checked whatever the calendar. The check is repeated after each
        // conversion because a lunar date or a time shift near the edges can move the Gregorian
        // year out of 1900–2100.
        if (m_input.date[0] < 1900 || m_input.date[0] > 2100) {
            m_errMsg = "年份在1900-2100之间";
            return ok;
        }
        if (m_input.nlorgl) { // 农历
            // Nong_Gong converts the lunar date using the typed leap flag and reports its own
            // error text in stmp, which becomes m_errMsg after trimming.
            if (!m_yiConn.Nong_Gong(m_input.date, Gda, m_input.nlrun, stmp)) {
                m_errMsg = stmp.toString().trim();
                return ok;
            }
            if (Gda[0] > 2100 || Gda[0] < 1900) {
                m_errMsg = "时间越界，年份在1900-2100之间";
                return ok;
            }
            // Gda2 keeps the Gregorian moment before DateConvert below changes Gda.
            for (int i = 0; i < 5; i++) { // 保存公历
                Gda2[i] = Gda[i];
            }
            // The Julian value is taken before the adjustment, so the year pillar follows the
            // unadjusted time.
            m_dtmpsat = m_yiConn.Cal2Julian(Gda);
            if (m_set.iDate > 0) { // 真太阳时或地方时
                m_yiConn.DateConvert(m_input.jingdu, Gda, m_set.iDate);
            }
            for (int i = 0; i < 5; i++) { // 整理特殊的时间
                nTemp[i] = Gda[i];
            }
            // For hour 23 only the copy nTemp goes through IncDay, so the lunar date moves while
            // Gda keeps its day. GetGz later adds one to the day pillar for the same hour to
            // match.
            if (Gda[3] == 23) { // 子初和子正的问题
                m_yiConn.IncDay(nTemp);
            }
            if (nTemp[0] > 2100 || nTemp[0] < 1900) {
                m_errMsg = "时间越界，年份在1900-2100之间";
                return ok;
            }
            // Gong_Nong fills Nda from the adjusted date and returns the leap flag, which replaces
            // the typed one so later text shows the converted result.
            m_input.nlrun = m_yiConn.Gong_Nong(nTemp, Nda);
        } else {  // 公历
            // A Gregorian date that ChkDate rejects ends the conversion here, before any Julian
            // value is taken.
            if (!m_yiConn.ChkDate(m_input.date)) {
                m_errMsg = "不存在这个日期";
                return ok;
            }
            // In this branch the Julian value comes straight from the typed date, and Gda and Gda2
            // both start as copies of it.
            m_dtmpsat = m_yiConn.Cal2Julian(m_input.date);
            for (int i = 0; i < 5; i++) {
                Gda[i] = m_input.date[i];
                Gda2[i] = Gda[i];
            }
            if (m_set.iDate > 0) { // 真太阳时或地方时
                m_yiConn.DateConvert(m_input.jingdu, Gda, m_set.iDate);
            }
            for (int i = 0; i < 5; i++) {
                nTemp[i] = Gda[i];
            }
            if (Gda[3] == 23) { // 子初和子正的问题
                m_yiConn.IncDay(nTemp);
            }
            if (nTemp[0] > 2100 || nTemp[0] < 1900) {
                m_errMsg = "时间越界，年份在1900-2100之间";
                return ok;
            }
            m_input.nlrun = m_yiConn.Gong_Nong(nTemp, Nda);
        }
        ok = true;
        return ok;
    }

    // 排年月日时
    private void GetGz() {
        short[] nTemp = new short[5];
        double dtmps, dtmpe;
        int val1, val2;
        short[][] jieQiOut = new short[3][5];
        // The year pillar changes at the boundary date GetJieQiDate returns for Gda2's year with
        // argument 2, not on 1 January. An input moment earlier than that date counts as the
        // previous year.
        dtmps = m_dtmpsat;
        m_yiConn.GetJieQiDate(Gda2[0], (short) 2, true, nTemp);
        dtmpe = m_yiConn.Cal2Julian(nTemp);
        val1 = nTemp[0];
        if (dtmps < dtmpe) {
            val1--;
        }
        // Adding 6000, a multiple of 60, leaves the result unchanged for positive sums and keeps
        // it non-negative for much older years. For example, 1984 gives (1984 + 897 + 6000) % 60 =
        // 8881 % 60 = 1. The stem is ganzhi % 10 and the branch is ganzhi % 12.
        m_info.Gz[0] = (short) ((val1 + 897 + 6000) % 60);
        // 月柱
        val2 = m_yiConn.GetYue_SanJieQi(Gda2, jieQiOut);
        // The starting month stem comes from the year stem: 0 is treated as 10, stems above 5 drop
        // by 5, and the result is doubled plus one, mod 10. For example, year stem 7 becomes 2,
        // which gives 5.
        val1 = m_info.Gz[0] % 10;
        if (val1 == 0) {
            val1 = 10;
        }
        if (val1 > 5) {
            val1 = val1 - 5;
        }
        val1 = (val1 * 2 + 1) % 10;
        // The month number is shifted down by 3 and wrapped into 0–11, the stem advances by that
        // offset, and adding 3 back restores the branch. For example, month 5 with starting stem 5
        // gives offset 2, stem 7 and branch 5.
        val2 = val2 - 3;
        if (val2 < 0) {
            val2 = val2 + 12;
        }
        val1 = (val1 + val2) % 10;
        val2 = (val2 + 3) % 12;
        m_info.Gz[1] = m_yiConn.EncGanZhi((short) val1, (short) val2);
        // 日柱
        m_info.Gz[2] = (short) m_yiConn.GetRiZhu(Gda);
        if (Gda[3] == 23) { // 恢复特殊的时辰原型
            m_info.Gz[2]++;
            m_info.Gz[2] %= 60;
        }
        // 时柱
        val1 = m_info.Gz[2] % 10;
        val2 = Gda[3];
        if (val1 == 0) {
            val1 = 5;
        }
        // Odd hours round up to the next even hour, so each branch covers an odd hour and the even
        // hour after it: 23 and 0 give branch 1, 1 and 2 give branch 2. For example, day stem 1 at
        // 13:00 becomes hour 14, giving stem (1 + 7) % 10 = 8 and branch 8.
        if (val2 % 2 == 1) {
            val2++;
            val2 %= 24;
        }
        val1 = (val1 * 2 - 1 + (val2 / 2)) % 10;
        val2 = (val2 / 2 + 1) % 12;
        m_info.Gz[3] = m_yiConn.EncGanZhi((short) val1, (short) val2);
    }

    // 检查是否合数
    // iStyle：0-卦运，1-卦气
    // iRet[0]合数：0-合五，1-合十，2-合十五；iRet[1]合生成；iRet[2]相通；-1表示无
    private void HeNumber(TBasicStruct pOne, TBasicStruct pTwo, int iStyle,
                          short[] iRet) {
        // Fills iRet for one pair, comparing wu when iStyle is 1 and yun when it is 0. Pairs whose
        // branches are six apart get -1 in every slot. iRet[0] is 0, 1 or 2 for sums of 5, 10 or
        // 15. iRet[1] is the chSheng index: (1,6) gives 0, (3,8) gives 1, (2,7) gives 2 and (4,9)
        // gives 4. iRet[2] is 1 for (1,3), (2,4), (6,8) or (7,9), and is set only when iStyle is
        // 0. The order within a pair does not matter.
        iRet[0] = -1;
        if (((pOne.ganZhi % 12) - (pTwo.ganZhi % 12) + 12) % 12 == 6) {
            ; // 刑冲
        } else {
            int val1;
            if (iStyle == 0) {
                val1 = pOne.yun + pTwo.yun;
            } else {
                val1 = pOne.wu + pTwo.wu;
            }
            // Any other sum, such as 11 from 2 and 9, leaves iRet[0] at -1.
            switch (val1) {
            case 5:
                iRet[0] = 0;
                break;
            case 10:
                iRet[0] = 1;
                break;
            case 15:
                iRet[0] = 2;
                break;
            }
        }
        iRet[1] = -1;
        if (((pOne.ganZhi % 12) - (pTwo.ganZhi % 12) + 12) % 12 == 6) {
            ; // 刑冲
        } else {
            int val1, val2;
            if (iStyle == 0) {
                val1 = pOne.yun;
                val2 = pTwo.yun;
            } else {
                val1 = pOne.wu;
                val2 = pTwo.wu;
            }
            // These four tests exclude each other, so at most one assigns. A value of 5 never
            // forms a pair here.
            if (val1 == 1 && val2 == 6 || val1 == 6 && val2 == 1) {
                iRet[1] = 0;
            }
            if (val1 == 2 && val2 == 7 || val1 == 7 && val2 == 2) {
                iRet[1] = 2;
            }
            if (val1 == 3 && val2 == 8 || val1 == 8 && val2 == 3) {
                iRet[1] = 1;
            }
            if (val1 == 4 && val2 == 9 || val1 == 9 && val2 == 4) {
                iRet[1] = 4;
            }
        }
        iRet[2] = -1;
        if (iStyle != 1) {
            if (((pOne.ganZhi % 12) - (pTwo.ganZhi % 12) + 12) % 12 == 6) {
                ; // 刑冲
            } else {
                int val1, val2;
                if (iStyle == 0) {
                    val1 = pOne.yun;
                    val2 = pTwo.yun;
                } else {
                    val1 = pOne.wu;
                    val2 = pTwo.wu;
                }
                // Each pair is two apart inside 1–4 or inside 6–9. Pairs that straddle 5, such as
                // 4 and 6, never match.
                if (val1 == 1 && val2 == 3 || val1 == 3 && val2 == 1) {
                    iRet[2] = 1;
                }
                if (val1 == 2 && val2 == 4 || val1 == 4 && val2 == 2) {
                    iRet[2] = 1;
                }
                if (val1 == 6 && val2 == 8 || val1 == 8 && val2 == 6) {
                    iRet[2] = 1;
                }
                if (val1 == 7 && val2 == 9 || val1 == 9 && val2 == 7) {
                    iRet[2] = 1;
                }
            }
        }
    }

    // 检查是否亲缘，iRet[0]-第一卦，iRet[1]-第二卦
    // 0-无，1-父，2-母，3-子，4-女
    private void IsQinYuan(int gOne, int gTwo, short[] iRet) {
        // The rows of IQinYuan are scanned in order, and the first row holding gOne at column j
        // and gTwo at column k sets both roles. Column 0 gives 1, column 1 gives 2, columns 2–7
        // give 3 and columns 8–13 give 4. A gua can sit in more than one row (7, 23, 47 and 63 are
        // in both of the first two), so row order matters. With no common row both results stay 0.
        boolean bFlag = false;
        iRet[0] = 0;
        iRet[1] = 0;
        for (int i = 0; i < 8 && !bFlag; i++) {
            for (int j = 0; j < 14 && !bFlag; j++) {
                if (IQinYuan[i][j] == gOne) {
                    for (int k = 0; k < 14 && !bFlag; k++) {
                        if (IQinYuan[i][k] == gTwo) {
                            if (j == 0) {
                                iRet[0] = 1;
                            }
                            if (j == 1) {
                                iRet[0] = 2;
                            }
                            if (j >= 2 && j <= 7) {
                                iRet[0] = 3;
                            }
                            if (j >= 8) {
                                iRet[0] = 4;
                            }
                            if (k == 0) {
                                iRet[1] = 1;
                            }
                            if (k == 1) {
                                iRet[1] = 2;
                            }
                            if (k >= 2 && k <= 7) {
                                iRet[1] = 3;
                            }
                            if (k >= 8) {
                                iRet[1] = 4;
                            }
                            // The break leaves the k loop and bFlag stops the j and i loops, so a
                            // later row cannot overwrite the result. Passing the same gua twice
                            // matches it with itself.
                            bFlag = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    private void LinkKePan() {
        int val1, val2, val11;
        String stmp;

        // The chart header and table text are built here and stored as m_strOut[0]. m_strLink is
        // assigned fresh here and cleared at the end, so this must run after GetGz and
        // FullBasicStruct and before LinkDecString appends.
        m_strLink = String.format("主命：%s（%d-", String.valueOf(m_input.name)
                .trim(), m_input.shengNian);
        if (m_input.sex) {
            m_strLink += "男命），";
        } else {
            m_strLink += "女命），";
        }
        m_strLink += String.format("%s山\n地点：", Global.C24shan[m_input.shan]);
        // With iDate 0 only the place and Gda are printed. Otherwise the longitude and latitude
        // come first, then Gda2 as Beijing time, then the adjusted Gda with its label.
        if (m_set.iDate == 0) { // 北京时
            stmp = String.format("%s\n", String.valueOf(m_input.diname).trim());
            val1 = Gda[0];
            // A year of 0 or less is shifted down by one before printing, so a stored 0 prints as
            // −1.
            if (val1 <= 0) {
                val1--;
            }
            stmp += String
                    .format("公历：%d年%d月%d日%d时%d分(北京时间)，", val1, Gda[1],
                            Gda[2], Gda[3], Gda[4]);
            val1 = m_yiConn.GetWeek(Gda);
            stmp += String.format("星期%s\n", Global.Myweek[val1]);
        } else { // 有经纬度及真太阳时
            m_strLink += String.format("%s，", String
                    .valueOf(m_input.diname).trim());
            // Coordinates print as whole degrees plus rounded minutes: 116.4 gives 116 degrees 24
            // minutes. Because floor is used, −116.4 gives −117 degrees and 36 minutes.
            val11 = (int) Math.floor(m_input.jingdu);
            val2 = (int) m_yiConn
                    .Round((m_input.jingdu - val11) * 60.0, 0);
            m_strLink += String.format("经度:%d度%d分,", val11, val2);
            val11 = (int) Math.floor(m_input.weidu);
            val2 = (int) m_yiConn
                    .Round((m_input.weidu - val11) * 60.0, 0);
            m_strLink += String.format("纬度:%d度%d分。\n", val11, val2);
            val11 = Gda2[0];
            if (val11 <= 0) {
                val11--;
            }
            // 北京时
            stmp = String.format("公历：%d年%d月%d日%d时%d分(北京时间)。\n", val11,
                    Gda2[1], Gda2[2], Gda2[3], Gda2[4]);
            val11 = Gda[0];
            if (val11 <= 0) {
                val11--;
            }
            stmp += String.format("公历：%d年%d月%d日%d时%d分", val11, Gda[1],
                    Gda[2], Gda[3], Gda[4]);
            if (m_set.iDate == 1) {
                stmp += "(真太阳时)，";
            } else {
                stmp += "(地方时)，";
            }
            val11 = m_yiConn.GetWeek(Gda);
            stmp += String.format("星期%s\n", Global.Myweek[val11]);
        }
        m_strLink += stmp;
        // 农历
        String str1 = String.format("农历：%s年", m_yiConn.NumToHz(Nda[0]));
        // 生成月份的串
        stmp = String.format(" %s月 ", m_yiConn.NumToHz(Nda[1]));
        // Month 1 is written 正月 rather than in numerals. A leap month gets 闰 in front, and the
        // trim drops the leading space first.
        if (Nda[1] == 1) {
            stmp = " 正月 ";
        }
        if (m_input.nlrun) {
            stmp = " 闰" + stmp.trim();
        }
        str1 += stmp;
        stmp = String.format("%s日", m_yiConn.NumToHz(Nda[2]));
        // Days 1 to 10 get 初 in front; later days print the numeral alone.
        if (Nda[2] <= 10) {
            stmp = "初" + stmp;
        }
        str1 += stmp;
        // The lunar hour branch uses the same rounding as GetGz, taking an odd hour as the next
        // even one. For example, Nda[3] = 23 gives 24 % 24 = 0 and branch 1, while 14 gives branch
        // 8.
        str1 += String.format(" %s时\n", Global.Dizhi[((Nda[3] % 2 == 1) ? (((Nda[3] + 1) % 24) / 2 + 1) % 12
                : (Nda[3] / 2 + 1) % 12)]);
        // 元辰
        str1 += String.format("元辰：%s%s", Global.Tiangan[m_info.yuanChen % 10],
                Global.Dizhi[m_info.yuanChen % 12]);
        // The yuanChen line shows its wu digit, hexagram name, yun numeral, five-phase name from
        // HeWuXing and gua group. Since wu and yun lie in 1–9, % 9 sends 9 to the first entry of
        // Number0 and Numberc.
        val1 = m_info.yuanChenEx.gua;
        str1 += String.format("(%s　%s卦　%s　%s　",
                Number0[m_info.yuanChenEx.wu % 9], C64GuaJ[val1],
                Numberc[m_info.yuanChenEx.yun % 9],
                Global.WuxingJ[HeWuXing[m_info.yuanChenEx.wu % 9]]);
        str1 += String.format("%s)\n\n", GxNum[val1 / 8]);
        m_strLink += str1;
        // 标题
        String strLink = "　　主　　山　　年　　月　　日　　时\n\n";
        // The table has six columns in a fixed order, birth-year (主), shan, year, month, day,
        // hour, and every row below keeps it.
        strLink += String.format("　　%s　　%s　　%s　　%s　　%s　　%s\n",
                Global.Tiangan[m_info.zhuGz % 10], Global.C24shan[m_input.shan],
                Global.Tiangan[m_info.Gz[0] % 10], Global.Tiangan[m_info.Gz[1] % 10],
                Global.Tiangan[m_info.Gz[2] % 10], Global.Tiangan[m_info.Gz[3] % 10]);
        // 干支
        strLink += String.format("　　%s　　山　　%s　　%s　　%s　　%s\n\n",
                Global.Dizhi[m_info.zhuGz % 12], Global.Dizhi[m_info.Gz[0] % 12],
                Global.Dizhi[m_info.Gz[1] % 12], Global.Dizhi[m_info.Gz[2] % 12],
                Global.Dizhi[m_info.Gz[3] % 12]);
        // 序数
        strLink += String.format("　　%s　　%s　　%s　　%s　　%s　　%s\n\n",
                Number0[m_info.zhuEx.wu % 9], Number0[m_info.shanEx.wu % 9],
                Number0[m_info.GzEx[0].wu % 9], Number0[m_info.GzEx[1].wu % 9],
                Number0[m_info.GzEx[2].wu % 9], Number0[m_info.GzEx[3].wu % 9]);
        // 卦
        String line1 = "　　", line2 = "　　";
        // Each hexagram name is split across two rows of one character. One-character names get 卦
        // appended, so 乾 prints 乾 over 卦 and 大有 prints 大 over 有.
        for (int i = 0; i < 6; i++) {
            switch (i) {
            case 0:
                val11 = m_info.zhuEx.gua;
                break;
            case 1:
                val11 = m_info.shanEx.gua;
                break;
            default:
                val11 = m_info.GzEx[i - 2].gua;
                break;
            }
            stmp = C64GuaJ[val11];
            // 如果是一个字的卦，加一个卦字
            if (stmp.length() == 1) {
                stmp += "卦";
            }
            line1 += String.format("%s", stmp.substring(0, 1));
            line2 += String.format("%s", stmp.substring(1, 2));
            if (i < 5) {
                line1 += "　　";
                line2 += "　　";
            }
        }
        line1 += "\n";
        line2 += "\n\n";
        strLink += line1;
        strLink += line2;
        // 次数
        strLink += String.format("　　%s　　%s　　%s　　%s　　%s　　%s\n\n",
                Numberc[m_info.zhuEx.yun % 9], Numberc[m_info.shanEx.yun % 9],
                Numberc[m_info.GzEx[0].yun % 9], Numberc[m_info.GzEx[1].yun % 9],
                Numberc[m_info.GzEx[2].yun % 9], Numberc[m_info.GzEx[3].yun % 9]);
        // 五行
        strLink += String.format("　　%s　　%s　　%s　　%s　　%s　　%s\n\n　　",
                Global.WuxingJ[HeWuXing[m_info.zhuEx.wu % 9]],
                Global.WuxingJ[HeWuXing[m_info.shanEx.wu % 9]],
                Global.WuxingJ[HeWuXing[m_info.GzEx[0].wu % 9]],
                Global.WuxingJ[HeWuXing[m_info.GzEx[1].wu % 9]],
                Global.WuxingJ[HeWuXing[m_info.GzEx[2].wu % 9]],
                Global.WuxingJ[HeWuXing[m_info.GzEx[3].wu % 9]]);
        // 九宫
        for (int i = 0; i < 6; i++) {
            switch (i) {
            case 0:
                val11 = m_info.zhuEx.gua;
                break;
            case 1:
                val11 = m_info.shanEx.gua;
                break;
            default:
                val11 = m_info.GzEx[i - 2].gua;
                break;
            }
            // The last column gets no trailing spacer, so every row ends right after its sixth
            // entry.
            if (i < 5) {
                strLink += String.format("%s　　", GxNum[val11 / 8]);
            } else {
                strLink += String.format("%s", GxNum[val11 / 8]);
            }
        }
        strLink += "\n\n";
        m_strLink += strLink;
        m_strOut[0] = m_strLink;
        m_strLink = "";
    }

    private void LinkDecString() {
        String strLink, strVal;
        String[] strTmp = new String[3];
        // The four pillars are checked in six pairs (year-month, year-day, year-hour, month-day,
        // month-hour, day-hour) and the text is appended to m_strLink. The three Explain methods
        // then run in the order 主命-山家, 主命-日课, 山家-日课.
        final int nKe = 4;
        int val1, val2;
        short[] iRet = new short[3];

        // 内部交通，没有刑冲
        strLink = "日课分析：\n　　卦气交通：";
        strVal = "";
        // val1 starts at 1 for pillar 0 itself, so it reaches 4 only when all four wu values are
        // equal.
        val1 = 1;
        for (int i = 1; i < nKe; i++) {
            if (m_info.GzEx[0].wu == m_info.GzEx[i].wu) {
                val1++;
            }
        }
        if (val1 == nKe) {
            strVal += "一卦纯清，";
        }
        strTmp[0] = "合数(";
        strTmp[1] = "合生成(";
        for (int i = 0; i < nKe - 1; i++) {
            for (int j = i + 1; j < nKe; j++) {
                // With iStyle 1 the wu values are compared, and HeNumber's third slot stays -1, so
                // this section prints no 相通 group.
                HeNumber(m_info.GzEx[i], m_info.GzEx[j], 1, iRet);
                if (iRet[0] != -1) {
                    strTmp[0] += String.format("%s%s%s、", chDate[i], chDate[j],
                            chHe[iRet[0]]);
                }
                if (iRet[1] != -1) {
                    strTmp[1] += String.format("%s%s%s、", chDate[i], chDate[j],
                            chSheng[iRet[1]]);
                }
            }
        }
        // The prefix 合数( has three characters and 合生成( has four, so a longer string means at least
        // one pair was added. The last 、 is then swapped for the closing bracket, so 合数(年月合十、
        // becomes 合数(年月合十)，.
        if (strTmp[0].length() > 3) {
            strTmp[0] = strTmp[0].substring(0, strTmp[0].length() - 1);
            strTmp[0] += ")，";
            strVal += strTmp[0];
        }
        if (strTmp[1].length() > 4) {
            strTmp[1] = strTmp[1].substring(0, strTmp[1].length() - 1);
            strTmp[1] += ")，";
            strVal += strTmp[1];
        }
        // A non-empty strVal always ends with ，, which is cut before appending; an empty one
        // prints 无 instead.
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        // The yun section mirrors the wu section but uses iStyle 0, so it also collects 相通 pairs.
        strLink += "\n　　卦运交通：";
        strVal = "";
        val1 = 1;
        for (int i = 1; i < nKe; i++) {
            if (m_info.GzEx[0].yun == m_info.GzEx[i].yun) {
                val1++;
            }
        }
        if (val1 == nKe) {
            strVal += "同运吉格，";
        }
        strTmp[0] = "合数(";
        strTmp[1] = "合生成(";
        strTmp[2] = "相通(";
        for (int i = 0; i < nKe - 1; i++) {
            for (int j = i + 1; j < nKe; j++) {
                HeNumber(m_info.GzEx[i], m_info.GzEx[j], 0, iRet);
                if (iRet[0] != -1) {
                    strTmp[0] += String.format("%s%s%s、", chDate[i], chDate[j],
                            chHe[iRet[0]]);
                }
                if (iRet[1] != -1) {
                    strTmp[1] += String.format("%s%s%s、", chDate[i], chDate[j],
                            chSheng[iRet[1]]);
                }
                if (iRet[2] != -1) {
                    strTmp[2] += String.format("%s%s通、", chDate[i], chDate[j]);
                }
            }
        }
        if (strTmp[0].length() > 3) {
            strTmp[0] = strTmp[0].substring(0, strTmp[0].length() - 1);
            strTmp[0] += ")，";
            strVal += strTmp[0];
        }
        if (strTmp[1].length() > 4) {
            strTmp[1] = strTmp[1].substring(0, strTmp[1].length() - 1);
            strTmp[1] += ")，";
            strVal += strTmp[1];
        }
        if (strTmp[2].length() > 3) {
            strTmp[2] = strTmp[2].substring(0, strTmp[2].length() - 1);
            strTmp[2] += ")，";
            strVal += strTmp[2];
        }
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n　　亲缘交通：";
        strVal = "";
        for (int i = 0; i < nKe - 1; i++) {
            for (int j = i + 1; j < nKe; j++) {
                // A pair is printed only when both sides have a role. For example, roles 1 and 3
                // print 年月(父-子).
                IsQinYuan(m_info.GzEx[i].gua, m_info.GzEx[j].gua, iRet);
                if (iRet[0] > 0 && iRet[1] > 0) {
                    strVal += String.format("%s%s(%s-%s)，", chDate[i], chDate[j],
                            chQin[iRet[0]], chQin[iRet[1]]);
                }
            }
        }
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n　　七星打劫：";
        strVal = "";
        for (int i = 0; i < nKe - 1; i++) {
            for (int j = i + 1; j < nKe; j++) {
                // IJieGua links gua in both directions, so 1 and 61 name each other, as do 6 and
                // 46. A pair counts only when each pillar's gua is the other's partner; a gua
                // mapped to -1 ends the test for that pair.
                val1 = IJieGua[m_info.GzEx[i].gua];
                val2 = IJieGua[m_info.GzEx[j].gua];
                if (val1 == -1 || val2 == -1) {
                    ; // 其它卦不判断
                } else {
                    if (val1 == m_info.GzEx[j].gua && val2 == m_info.GzEx[i].gua) {
                        strVal += String.format("%s%s打劫，", chDate[i], chDate[j]);
                    }
                }
            }
        }
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n　　生克进退：";
        // 以日为主，看其它各柱的进神退神
        strTmp[0] = "进神(";
        strTmp[1] = "退神(";
        // The day pillar (index 2) is the reference, and the loop skips it by moving i from 2 to
        // 3. For example, another column with phase 1 against a day phase of 3 gives −2 + 5 = 3,
        // which is listed as 进神 with chJinTui[3].
        for (int i = 0; i < nKe; i++) {
            if (i == 2) {
                i++;
            }
            val1 = HeWuXing[m_info.GzEx[i].wu % 9]
                    - HeWuXing[m_info.GzEx[2].wu % 9];
            if (val1 < 0) {
                val1 += 5;
            }
            if (val1 == 4 || val1 == 3) {
                strTmp[0] += String.format("%s%s日、", chDate[i], chJinTui[val1]);
            }
            if (val1 == 1 || val1 == 2) {
                strTmp[1] += String.format("%s%s日、", chDate[i], chJinTui[val1]);
            }
        }
        // Both prefixes here have three characters. A group with no entries becomes empty text
        // instead of a bare prefix.
        if (strTmp[0].length() > 3) {
            strTmp[0] = strTmp[0].substring(0, strTmp[0].length() - 1);
            strTmp[0] += ")，";
        } else {
            strTmp[0] = "";
        }
        if (strTmp[1].length() > 3) {
            strTmp[1] = strTmp[1].substring(0, strTmp[1].length() - 1);
            strTmp[1] += ")，";
        } else {
            strTmp[1] = "";
        }
        strVal = strTmp[0] + strTmp[1];
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n\n";
        m_strLink += strLink;
        Explain_ZhuShan();
        Explain_ZhuRi();
        Explain_ShanRi();
    }

    // 主命和日课的关系文字
    private void Explain_ZhuRi() {
        // The birth-year entry is compared with each of the four pillars, and the text is appended
        // in the LinkDecString format with 主 in place of the first pillar name.
        String strLink, strVal;
        String[] strTmp = new String[3];
        final int nKe = 4;
        int val1;
        short[] iRet = new short[3];

        strLink = "主命和日课关系：\n　　卦气交通：";
        strVal = "";
        val1 = 1;
        // val1 starts at 1 for the birth-year entry and all four pillars are compared, so nKe + 1
        // = 5 means all five wu values agree.
        for (int i = 0; i < nKe; i++) {
            if (m_info.zhuEx.wu == m_info.GzEx[i].wu) {
                val1++;
            }
        }
        if (val1 == nKe + 1) {
            strVal += "一卦纯清，";
        }
        strTmp[0] = "合数(";
        strTmp[1] = "合生成(";
        // The outer loop runs once; only j moves across the pillars.
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < nKe; j++) {
                HeNumber(m_info.zhuEx, m_info.GzEx[j], 1, iRet);
                if (iRet[0] != -1) {
                    strTmp[0] += String.format("主%s%s、", chDate[j], chHe[iRet[0]]);
                }
                if (iRet[1] != -1) {
                    strTmp[1] += String.format("主%s%s、", chDate[j], chSheng[iRet[1]]);
                }
            }
        }
        if (strTmp[0].length() > 3) {
            strTmp[0] = strTmp[0].substring(0, strTmp[0].length() - 1);
            strTmp[0] += ")，";
            strVal += strTmp[0];
        }
        if (strTmp[1].length() > 4) {
            strTmp[1] = strTmp[1].substring(0, strTmp[1].length() - 1);
            strTmp[1] += ")，";
            strVal += strTmp[1];
        }
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n　　卦运交通：";
        strVal = "";
        val1 = 1;
        for (int i = 0; i < nKe; i++) {
            if (m_info.zhuEx.yun == m_info.GzEx[i].yun) {
                val1++;
            }
        }
        if (val1 == nKe + 1) {
            strVal += "同运吉格，";
        }
        strTmp[0] = "合数(";
        strTmp[1] = "合生成(";
        strTmp[2] = "相通(";
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < nKe; j++) {
                HeNumber(m_info.zhuEx, m_info.GzEx[j], 0, iRet);
                if (iRet[0] != -1) {
                    strTmp[0] += String.format("主%s%s、", chDate[j], chHe[iRet[0]]);
                }
                if (iRet[1] != -1) {
                    strTmp[1] += String.format("主%s%s、", chDate[j], chSheng[iRet[1]]);
                }
                if (iRet[2] != -1) {
                    strTmp[2] += String.format("主%s通、", chDate[j]);
                }
            }
        }
        if (strTmp[0].length() > 3) {
            strTmp[0] = strTmp[0].substring(0, strTmp[0].length() - 1);
            strTmp[0] += ")，";
            strVal += strTmp[0];
        }
        if (strTmp[1].length() > 4) {
            strTmp[1] = strTmp[1].substring(0, strTmp[1].length() - 1);
            strTmp[1] += ")，";
            strVal += strTmp[1];
        }
        if (strTmp[2].length() > 3) {
            strTmp[2] = strTmp[2].substring(0, strTmp[2].length() - 1);
            strTmp[2] += ")，";
            strVal += strTmp[2];
        }
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n　　亲缘交通：";
        strVal = "";
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < nKe; j++) {
                IsQinYuan(m_info.zhuEx.gua, m_info.GzEx[j].gua, iRet);
                if (iRet[0] > 0 && iRet[1] > 0) {
                    strVal += String.format("主%s(%s-%s)，", chDate[j], chQin[iRet[0]],
                            chQin[iRet[1]]);
                }
            }
        }
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n　　七星打劫：";
        strVal = "";
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < nKe; j++) {
                // A pillar counts as 打劫 only when the birth-year gua and that pillar's gua are
                // each other's IJieGua partners.
                val1 = IJieGua[m_info.zhuEx.gua];
                int val2 = IJieGua[m_info.GzEx[j].gua];
                if (val1 == -1 || val2 == -1) {
                    ; // 其它卦不判断
                } else {
                    if (val1 == m_info.GzEx[j].gua && val2 == m_info.zhuEx.gua) {
                        strVal += String.format("主%s打劫，", chDate[j]);
                    }
                }
            }
        }
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n　　生克进退：";
        // 以主命为主，看各柱的进神退神
        strTmp[0] = "进神(";
        strTmp[1] = "退神(";
        // The birth-year entry is the reference here, so every pillar is compared with it, the day
        // included.
        for (int i = 0; i < nKe; i++) {
            val1 = HeWuXing[m_info.GzEx[i].wu % 9]
                    - HeWuXing[m_info.zhuEx.wu % 9];
            if (val1 < 0) {
                val1 += 5;
            }
            if (val1 == 4 || val1 == 3) {
                strTmp[0] += String.format("%s%s主、", chDate[i], chJinTui[val1]);
            }
            if (val1 == 1 || val1 == 2) {
                strTmp[1] += String.format("%s%s主、", chDate[i], chJinTui[val1]);
            }
        }
        if (strTmp[0].length() > 3) {
            strTmp[0] = strTmp[0].substring(0, strTmp[0].length() - 1);
            strTmp[0] += ")，";
        } else {
            strTmp[0] = "";
        }
        // This threshold is 5 instead of 3, but each entry adds four characters such as 年泄主、, so
        // one entry already gives length 7 and the outcome is the same.
        if (strTmp[1].length() > 5) {
            strTmp[1] = strTmp[1].substring(0, strTmp[1].length() - 1);
            strTmp[1] += ")，";
        } else {
            strTmp[1] = "";
        }
        strVal = strTmp[0] + strTmp[1];
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n\n";
        m_strLink += strLink;
    }

    // 山家和日课的关系文字
    private void Explain_ShanRi() {
        // This matches Explain_ZhuRi with the shan entry as the reference and 山 in the labels.
        String strLink, strVal;
        String[] strTmp = new String[3];
        final int nKe = 4;
        int val1;
        short[] iRet = new short[3];

        strLink = "山家和日课关系：\n　　卦气交通：";
        strVal = "";
        val1 = 1;
        // val1 counts the shan entry plus every pillar with the same wu, so 5 means all five
        // agree.
        for (int i = 0; i < nKe; i++) {
            if (m_info.shanEx.wu == m_info.GzEx[i].wu) {
                val1++;
            }
        }
        if (val1 == nKe + 1) {
            strVal += "一卦纯清，";
        }
        strTmp[0] = "合数(";
        strTmp[1] = "合生成(";
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < nKe; j++) {
                HeNumber(m_info.shanEx, m_info.GzEx[j], 1, iRet);
                if (iRet[0] != -1) {
                    strTmp[0] += String.format("山%s%s、", chDate[j], chHe[iRet[0]]);
                }
                if (iRet[1] != -1) {
                    strTmp[1] += String.format("山%s%s、", chDate[j], chSheng[iRet[1]]);
                }
            }
        }
        if (strTmp[0].length() > 3) {
            strTmp[0] = strTmp[0].substring(0, strTmp[0].length() - 1);
            strTmp[0] += ")，";
            strVal += strTmp[0];
        }
        if (strTmp[1].length() > 4) {
            strTmp[1] = strTmp[1].substring(0, strTmp[1].length() - 1);
            strTmp[1] += ")，";
            strVal += strTmp[1];
        }
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n　　卦运交通：";
        strVal = "";
        val1 = 1;
        for (int i = 0; i < nKe; i++) {
            if (m_info.shanEx.yun == m_info.GzEx[i].yun) {
                val1++;
            }
        }
        if (val1 == nKe + 1) {
            strVal += "同运吉格，";
        }
        strTmp[0] = "合数(";
        strTmp[1] = "合生成(";
        strTmp[2] = "相通(";
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < nKe; j++) {
                HeNumber(m_info.shanEx, m_info.GzEx[j], 0, iRet);
                if (iRet[0] != -1) {
                    strTmp[0] += String.format("山%s%s、", chDate[j], chHe[iRet[0]]);
                }
                if (iRet[1] != -1) {
                    strTmp[1] += String.format("山%s%s、", chDate[j], chSheng[iRet[1]]);
                }
                if (iRet[2] != -1) {
                    strTmp[2] += String.format("山%s通、", chDate[j]);
                }
            }
        }
        if (strTmp[0].length() > 3) {
            strTmp[0] = strTmp[0].substring(0, strTmp[0].length() - 1);
            strTmp[0] += ")，";
            strVal += strTmp[0];
        }
        if (strTmp[1].length() > 4) {
            strTmp[1] = strTmp[1].substring(0, strTmp[1].length() - 1);
            strTmp[1] += ")，";
            strVal += strTmp[1];
        }
        if (strTmp[2].length() > 3) {
            strTmp[2] = strTmp[2].substring(0, strTmp[2].length() - 1);
            strTmp[2] += ")，";
            strVal += strTmp[2];
        }
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n　　亲缘交通：";
        strVal = "";
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < nKe; j++) {
                IsQinYuan(m_info.shanEx.gua, m_info.GzEx[j].gua, iRet);
                if (iRet[0] > 0 && iRet[1] > 0) {
                    strVal += String.format("山%s(%s-%s)，", chDate[j], chQin[iRet[0]],
                            chQin[iRet[1]]);
                }
            }
        }
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n　　七星打劫：";
        strVal = "";
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < nKe; j++) {
                // The shan gua and the pillar gua must name each other in IJieGua; if either maps
                // to -1 the pair is skipped.
                val1 = IJieGua[m_info.shanEx.gua];
                int val2 = IJieGua[m_info.GzEx[j].gua];
                if (val1 == -1 || val2 == -1) {
                    ; // 其它卦不判断
                } else {
                    if (val1 == m_info.GzEx[j].gua && val2 == m_info.shanEx.gua) {
                        strVal += String.format("山%s打劫，", chDate[j]);
                    }
                }
            }
        }
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n　　生克进退：";
        // 以山家为主，看各柱的进神退神
        strTmp[0] = "进神(";
        strTmp[1] = "退神(";
        // The shan entry's phase is the reference, and each pillar's wrapped difference from it
        // picks 进神 (3 or 4) or 退神 (1 or 2).
        for (int i = 0; i < nKe; i++) {
            val1 = HeWuXing[m_info.GzEx[i].wu % 9]
                    - HeWuXing[m_info.shanEx.wu % 9];
            if (val1 < 0) {
                val1 += 5;
            }
            if (val1 == 4 || val1 == 3) {
                strTmp[0] += String.format("%s%s山、", chDate[i], chJinTui[val1]);
            }
            if (val1 == 1 || val1 == 2) {
                strTmp[1] += String.format("%s%s山、", chDate[i], chJinTui[val1]);
            }
        }
        if (strTmp[0].length() > 3) {
            strTmp[0] = strTmp[0].substring(0, strTmp[0].length() - 1);
            strTmp[0] += ")，";
        } else {
            strTmp[0] = "";
        }
        if (strTmp[1].length() > 3) {
            strTmp[1] = strTmp[1].substring(0, strTmp[1].length() - 1);
            strTmp[1] += ")，";
        } else {
            strTmp[1] = "";
        }
        strVal = strTmp[0] + strTmp[1];
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n\n";
        m_strLink += strLink;
    }

    // 主命和山家的关系文字
    private void Explain_ZhuShan() {
        // Only the birth-year entry and the shan entry are compared, so each section holds at most
        // one set of findings and names no pillar.
        String strLink, strVal;
        String[] strTmp = new String[3];
        int val1, val2;
        short[] iRet = new short[3];

        strLink = "主命和山家关系：\n　　卦气交通：";
        strVal = "";
        strTmp[0] = "";
        strTmp[1] = "";
        HeNumber(m_info.zhuEx, m_info.shanEx, 1, iRet);
        if (iRet[0] != -1) {
            strTmp[0] += String.format("%s", chHe[iRet[0]]);
        }
        if (iRet[1] != -1) {
            strTmp[1] += String.format("%s", chSheng[iRet[1]]);
        }
        // Each non-empty finding gets 、 and the last one is trimmed. Two findings give, for
        // example, 合十、为朋.
        if (strTmp[0].length() > 0) {
            strTmp[0] += "、";
            strVal += strTmp[0];
        }
        if (strTmp[1].length() > 0) {
            strTmp[1] += "、";
            strVal += strTmp[1];
        }
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n　　卦运交通：";
        strVal = "";
        strTmp[0] = "";
        strTmp[1] = "";
        strTmp[2] = "";
        HeNumber(m_info.zhuEx, m_info.shanEx, 0, iRet);
        if (iRet[0] != -1) {
            strTmp[0] += String.format("%s", chHe[iRet[0]]);
        }
        if (iRet[1] != -1) {
            strTmp[1] += String.format("%s", chSheng[iRet[1]]);
        }
        if (iRet[2] != -1) {
            strTmp[2] += "相通";
        }
        if (strTmp[0].length() > 0) {
            strTmp[0] += "、";
            strVal += strTmp[0];
        }
        if (strTmp[1].length() > 0) {
            strTmp[1] += "、";
            strVal += strTmp[1];
        }
        if (strTmp[2].length() > 0) {
            strTmp[2] += "、";
            strVal += strTmp[2];
        }
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length() - 1);
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n　　亲缘交通：";
        strVal = "";
        IsQinYuan(m_info.zhuEx.gua, m_info.shanEx.gua, iRet);
        if (iRet[0] > 0 && iRet[1] > 0) {
            strVal += String.format("%s-%s", chQin[iRet[0]], chQin[iRet[1]]);
        }
        if (strVal.length() > 0) {
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n　　七星打劫：";
        strVal = "";
        val1 = IJieGua[m_info.zhuEx.gua];
        val2 = IJieGua[m_info.shanEx.gua];
        if (val1 == -1 || val2 == -1) {
            ; // 其它卦不判断
        } else {
            // 存在打劫 is written only when the two gua name each other in IJieGua.
            if (val1 == m_info.shanEx.gua && val2 == m_info.zhuEx.gua) {
                strVal += "存在打劫";
            }
        }
        if (strVal.length() > 0) {
            strLink += strVal;
        } else {
            strLink += "无";
        }
        strLink += "\n\n";
        m_strLink += strLink;
    }

    private void FullBasicStruct(int ganZhi, TBasicStruct pStruct) {
        // A TBasicStruct is filled from row ganZhi of Global.GanZhirange, whose columns 0–3 give
        // wu, gua, yun and gong. The table is indexed with ganZhi as given, while the stored
        // ganZhi is reduced mod 60. A 0 for wu or yun is stored as 9, which keeps both in 1–9 for
        // the % 9 lookups and the sums in HeNumber.
        pStruct.ganZhi = (byte) (ganZhi % 60);
        pStruct.wu = Global.GanZhirange[ganZhi][0];
        if (pStruct.wu == 0) {
            pStruct.wu = 9;
        }
        pStruct.gua = Global.GanZhirange[ganZhi][1];
        pStruct.yun = Global.GanZhirange[ganZhi][2];
        if (pStruct.yun == 0) {
            pStruct.yun = 9;
        }
        pStruct.gong = Global.GanZhirange[ganZhi][3];
        // When iJiaZi is 1, the four ganzhi values 1, 31, 27 and 57 take fixed wu, gua and yun
        // instead of the table values; gong keeps its table value.
        if (m_set.iJiaZi == 1) {
            if (ganZhi == 1) {
                pStruct.wu = 1;
                pStruct.gua = 57;
                pStruct.yun = 8;
            }
            if (ganZhi == 31) {
                pStruct.wu = 9;
                pStruct.gua = 1;
                pStruct.yun = 8;
            }
            if (ganZhi == 27) {
                pStruct.wu = 4;
                pStruct.gua = 44;
                pStruct.yun = 2;
            }
            if (ganZhi == 57) {
                pStruct.wu = 6;
                pStruct.gua = 20;
                pStruct.yun = 2;
            }
        }
    }

    public boolean Run(TKeInput pInput) {
        // When date conversion fails this returns false with m_errMsg set, and the reports and the
        // bitmap are left as they were. Otherwise pillars, lookups, chart text, analysis and 神煞
        // text follow in a fixed order, since each step reads what the one before wrote.
        boolean ok = false;
        ReadSet();
        pInput.CopyData(m_input);
        // 检查公历
        if (DateConvert()) {
            GetGz();
            // The birth year uses the same formula as the year pillar, so 1984 gives 1.
            m_info.zhuGz = (short) ((m_input.shengNian + 897 + 6000) % 60);
            // shanGz comes from Global.Shanrange for the chosen shan and gua, and yuanChen comes
            // from column 4 of GanZhirange for that ganzhi.
            m_info.shanGz = Global.Shanrange[m_input.shan][m_input.gua];
            m_info.yuanChen = Global.GanZhirange[m_info.shanGz][4];
            for (int i = 0; i < 4; i++) {
                FullBasicStruct(m_info.Gz[i], m_info.GzEx[i]);
            }
            FullBasicStruct(m_info.shanGz, m_info.shanEx);
            FullBasicStruct(m_info.zhuGz, m_info.zhuEx);
            // The three extra entries are filled after the pillars because LinkKePan and the
            // Explain methods read all of them.
            FullBasicStruct(m_info.yuanChen, m_info.yuanChenEx);
            LinkKePan();
            LinkDecString();
            // 编写常用神煞
            String strLink = "";
            int nZhi = m_info.Gz[0] % 12, val1, val2;
            // 岁破 is the branch six steps from the year branch; year branch 2 gives 8.
            strLink += String.format("常用神煞：\n1:太岁-%s，岁破-%s。\n", Global.Dizhi[nZhi],
                    Global.Dizhi[(nZhi + 6) % 12]);
            val1 = ((m_info.Gz[1] % 12) + 6) % 12;
            strLink += String.format("2:月破-%s。\n", Global.Dizhi[val1]);
            // 三煞
            val1 = 9 - (nZhi % 4) * 3;
            val2 = 9 - ((m_info.Gz[1] % 12) % 4) * 3;
            strLink += String.format("3:年三煞-%s、%s、%s方。\n",
                    Global.Dizhi[val1],
                    Global.Dizhi[(val1 + 1) % 12],
                    Global.Dizhi[(val1 + 2) % 12]);
            strLink += String.format("4:月三煞-%s、%s、%s方。\n\n",
                    Global.Dizhi[val2],
                    Global.Dizhi[(val2 + 1) % 12],
                    Global.Dizhi[(val2 + 2) % 12]);
            m_strLink += strLink;
            m_strOut[1] = m_strLink;
            m_strLink = "";
            m_scRect.left = 0;
            m_scRect.right = m_scrWid;
            m_scRect.top = 0;
            m_scRect.bottom = m_scrHei;
            // 绘图
            if (m_scBitmap == null || m_scCanvas == null) {
                m_scBitmap = Bitmap.createBitmap(m_scRect.width(), m_scRect.height(),
                        Bitmap.Config.ARGB_8888);
                m_scCanvas = new Canvas();
                m_scCanvas.setBitmap(m_scBitmap);
            }
            ok = true;
        }
        return ok;
    }

    // 返回值：选出的课有多少课，list为返回的时间列表
    public int SearchRiKe(TSearchKeInputEx pIn, ArrayList list) {
        // One half of m_sIn.iYear is scanned: iDate 0 starts on 1 January and stops on reaching
        // July, any other value starts on 1 July. The return value counts the accepted moments,
        // each also added to list after it is cleared. DateConvert is never called, so no time
        // adjustment, hour-23 day shift or lunar date applies, and Nda keeps its old value.
        double dtmp;
        short[] nTemp = new short[5];

        m_sIn.CopyData(pIn); // 占课输入结构
        nTemp[0] = (short) m_sIn.iYear;
        nTemp[2] = 1;
        nTemp[3] = 0;
        // The first sample is at 00:05, and later ones are 1/12 day apart. GetGz gives each
        // two-hour step its own hour branch (hour 0 gives 1, hour 2 gives 2), twelve per day.
        nTemp[4] = 5;
        if (m_sIn.iDate == 0) {
            nTemp[1] = 1;
        } else {
            nTemp[1] = 7;
        }
        dtmp = m_yiConn.Cal2Julian(nTemp);
        int iRet = 0, iKeCount;
        String stmp;
        list.clear();
        ReadSet();
        do {
            m_input.nlorgl = false;
            m_input.nlrun = false;
            for (int i = 0; i < 5; i++) {
                m_input.date[i] = nTemp[i];
                Gda[i] = nTemp[i];
                Gda2[i] = nTemp[i];
            }
            m_dtmpsat = m_yiConn.Cal2Julian(m_input.date);
            m_input.shengNian = m_sIn.shengNian;
            m_input.shan = m_sIn.shan;
            m_input.gua = m_sIn.gua;
            // A first-half scan ends on reaching July. The loop condition also ends any scan once
            // Julian2Cal returns a different year.
            if (m_sIn.iDate == 0) { // 上半年
                if (Gda[1] >= 7) {
                    break;
                }
            } else {
                if (Gda[1] == 1) {
                    break;
                }
            }
            GetGz();
            // The +6000 used in Run is left out here; both forms give the same value for
            // non-negative years, so 1984 gives 1 either way.
            m_info.zhuGz = (short) ((m_input.shengNian + 897) % 60);
            m_info.shanGz = Global.Shanrange[m_input.shan][m_input.gua];
            for (int i = 0; i < 4; i++) {
                FullBasicStruct(m_info.Gz[i], m_info.GzEx[i]);
                m_keInfo[i].CopyData(m_info.GzEx[i]);
            }
            // The four pillars are always checked. The optional entries come after them,
            // birth-year first and then shan, so with both added they sit at 4 and 5.
            iKeCount = 4;
            FullBasicStruct(m_info.shanGz, m_info.shanEx);
            FullBasicStruct(m_info.zhuGz, m_info.zhuEx);
            if (m_sIn.bAddMing == 1) {
                m_keInfo[iKeCount++].CopyData(m_info.zhuEx);
            }
            if (m_sIn.bAddShan == 1) {
                m_keInfo[iKeCount++].CopyData(m_info.shanEx);
            }
            // Each label pads the year to four digits and month, day and hour to two; minutes are
            // not shown.
            if (CheckJiKe(iKeCount)) {
                iRet++;
                stmp = String.format("：%04d年%02d月%02d日%02d时",
                        m_input.date[0],
                        m_input.date[1],
                        m_input.date[2],
                        m_input.date[3]);
                list.add(stmp);
            }
            dtmp += 1.0 / 12.0; // 加两小时
            // Julian2Cal refreshes nTemp from the advanced Julian value, and the next loop pass
            // copies it into the working dates.
            m_yiConn.Julian2Cal(dtmp, nTemp);
        } while (nTemp[0] == m_sIn.iYear);
        return iRet;
    }

    public void Draw_Pan_Shi(Canvas can, Paint paint, int wid, int hei) {
        // The whole chart is redrawn into the offscreen bitmap at the stored size, and its top
        // part is copied onto can just below Global.MyMenuHei + 2. A successful Run must come
        // first, since it creates m_scCanvas and m_scBitmap. The can and paint arguments are used
        // only for that copy.
        int y2 = 0;
        ReadSet();
        DrawPan(m_scCanvas, m_sPaint, m_scrWid, m_scrHei);
        Rect sRect = new Rect();
        Rect dRect = new Rect();
        dRect.left = 0;
        dRect.right = wid;
        dRect.top = Global.MyMenuHei + 2;
        sRect.left = 0;
        sRect.right = wid;
        sRect.top = y2;
        int iHei;
        // The copied height is the smaller of the bitmap height and the room left on the target.
        // For example, a bitmap 1200 high with hei 900 and top 60 copies 840 rows.
        if (m_scRect.bottom - y2 > hei - dRect.top) {
            iHei = hei - dRect.top;
        } else {
            iHei = m_scRect.bottom - y2;
        }
        dRect.bottom = dRect.top + iHei;
        sRect.bottom = sRect.top + iHei;
        // Source and target have equal width and height, so the copy is one to one with no
        // scaling.
        can.drawBitmap(m_scBitmap, sRect, dRect, paint);
    }

    private void DrawPan(Canvas can, Paint paint, int wid, int hei) {
        String stmp, line1, line2, line3;
        Rect rc = new Rect();
        Rect rcTemp = new Rect();
        int geWid, wWid, wHei;
        Typeface font;
        // The chart is painted as three header lines in normal weight, one blank line, then a
        // nine-row table in bold. Each column is wid / 6 wide and each cell holds one character,
        // centred by the width of 国.
        paint.setColor(Global.BkColor);
        paint.setStyle(Paint.Style.FILL);
        can.drawRect(m_scRect, paint);
        paint.setAntiAlias(true);
        // 起课说明
        rc.left = 1;
        rc.top = 3;
        rc.right = wid;
        rc.bottom = rc.top + wid;
        font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        paint.setTypeface(font);
        paint.setTextSize(m_fontSize);
        // The height of 国 serves as the line height, and each line advances by that height plus a
        // small gap.
        paint.getTextBounds("国", 0, 1, rcTemp);
        wWid = rcTemp.width();
        wHei = rcTemp.height();
        line1 = String.format("%s(%d-", String.valueOf(m_input.name).trim(),
                m_input.shengNian);
        if (m_input.sex) {
            line1 += "男),";
        } else {
            line1 += "女),";
        }
        line1 += String.format("%s山,", Global.C24shan[m_input.shan]);
        line1 += String
                .format("%s", String.valueOf(m_input.diname).trim());
        paint.setColor(Color.BLACK);
        can.drawText(line1, rc.left, rc.top + wHei, paint);
        rc.top += wHei + 5;
        int val1;
        val1 = Gda[0];
        if (val1 <= 0) {
            val1--;
        }
        stmp = String.format("%d-%d-%d %d:%d", val1, Gda[1], Gda[2], Gda[3],
                Gda[4]);
        // iDate 0 adds no label; 1 and 2 add the true solar time or local time label.
        if (m_set.iDate == 1) {
            stmp += "-真太阳时";
        } else if (m_set.iDate == 2) {
            stmp += "-地方时";
        }
        val1 = m_yiConn.GetWeek(Gda);
        stmp += String.format(",星期%s,", Global.Myweek[val1]);
        // 显示月
        line1 = String.format("%s月", m_yiConn.NumToHz(Nda[1]));
        if (Nda[1] == 1) {
            line1 = "正月";
        }
        if (m_input.nlrun) {
            line1 = "闰" + line1;
        }
        // 显示日
        if (Nda[2] > 10) {
            line1 += String.format("%s", m_yiConn.NumToHz(Nda[2]));
        } else {
            line1 += String.format("初%s", m_yiConn.NumToHz(Nda[2]));
        }
        stmp += line1;
        can.drawText(stmp, rc.left, rc.top + wHei, paint);
        rc.top += wHei + 5;

        // 元辰
        line1 = String.format("元辰:%s%s", Global.Tiangan[m_info.yuanChen % 10],
                Global.Dizhi[m_info.yuanChen % 12]);
        val1 = m_info.yuanChenEx.gua;
        line1 += String.format("(%s　%s卦　%s　%s　",
                Number0[m_info.yuanChenEx.wu % 9], C64GuaJ[val1],
                Numberc[m_info.yuanChenEx.yun % 9],
                Global.WuxingJ[HeWuXing[m_info.yuanChenEx.wu % 9]]);
        line1 += String.format("%s)", GxNum[val1 / 8]);
        can.drawText(line1, rc.left, rc.top + wHei, paint);
        rc.top += wHei + 5;
        // A second line height is added here to leave a blank line before the table.
        rc.top += wHei; // 空一行

        // 粗体
        font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        paint.setTypeface(font);
        paint.setTextSize(m_fontSize);
        paint.getTextBounds("国", 0, 1, rcTemp);
        wWid = rcTemp.width();
        wHei = rcTemp.height();

        // Each of the six table columns gets an equal share of the width; any remainder is left at
        // the right edge.
        geWid = wid / 6;
        line2 = "";
        for (int i = 0; i < 6; i++) {
            switch (i) {
            case 0:
                val1 = m_info.zhuEx.gua;
                break;
            case 1:
                val1 = m_info.shanEx.gua;
                break;
            default:
                val1 = m_info.GzEx[i - 2].gua;
                break;
            }
            // line2 ends up twelve characters long, two per column, because every name is padded
            // to two characters. Rows 4 and 5 take the even and the odd positions.
            stmp = C64GuaJ[val1];
            if (stmp.length() == 1) {
                stmp += "卦";
            }
            line2 += stmp;
        }
        // 生成九宫的说明
        line3 = "";
        for (int i = 0; i < 6; i++) {
            switch (i) {
            case 0:
                val1 = m_info.zhuEx.gua;
                break;
            case 1:
                val1 = m_info.shanEx.gua;
                break;
            default:
                val1 = m_info.GzEx[i - 2].gua;
                break;
            }
            line3 += String.format("%s", GxNum[val1 / 8]);
        }
        // 布局文字
        for (int i = 0; i < 9; i++) {
            // The cell loop below takes exactly six single characters from each row string, so
            // every row must have one character per column or later cells shift.
            switch (i) {
            case 0:
                line1 = "主山年月日时";
                break;
            case 1:// 干支
                line1 = String.format("%s%s%s%s%s%s",
                        Global.Tiangan[m_info.zhuGz % 10], Global.C24shan[m_input.shan],
                        Global.Tiangan[m_info.Gz[0] % 10], Global.Tiangan[m_info.Gz[1] % 10],
                        Global.Tiangan[m_info.Gz[2] % 10], Global.Tiangan[m_info.Gz[3] % 10]);
                break;
            case 2:
                line1 = String.format("%s山%s%s%s%s", Global.Dizhi[m_info.zhuGz % 12],
                        Global.Dizhi[m_info.Gz[0] % 12], Global.Dizhi[m_info.Gz[1] % 12],
                        Global.Dizhi[m_info.Gz[2] % 12], Global.Dizhi[m_info.Gz[3] % 12]);
                break;
            case 3:// 序数
                line1 = String.format("%s%s%s%s%s%s",
                        Number0[m_info.zhuEx.wu % 9],
                        Number0[m_info.shanEx.wu % 9],
                        Number0[m_info.GzEx[0].wu % 9],
                        Number0[m_info.GzEx[1].wu % 9],
                        Number0[m_info.GzEx[2].wu % 9],
                        Number0[m_info.GzEx[3].wu % 9]);
                break;
            case 4:// 上卦
                line1 = String.format("%s%s%s%s%s%s",
                        line2.substring(0, 1),
                        line2.substring(2, 3),
                        line2.substring(4, 5),
                        line2.substring(6, 7),
                        line2.substring(8, 9),
                        line2.substring(10, 11));
                break;
            case 5:// 下卦
                line1 = String.format("%s%s%s%s%s%s",
                        line2.substring(1, 2),
                        line2.substring(3, 4),
                        line2.substring(5, 6),
                        line2.substring(7, 8),
                        line2.substring(9, 10),
                        line2.substring(11, 12));
                break;
            case 6:// 次数
                line1 = String.format("%s%s%s%s%s%s",
                        Numberc[m_info.zhuEx.yun % 9],
                        Numberc[m_info.shanEx.yun % 9],
                        Numberc[m_info.GzEx[0].yun % 9],
                        Numberc[m_info.GzEx[1].yun % 9],
                        Numberc[m_info.GzEx[2].yun % 9],
                        Numberc[m_info.GzEx[3].yun % 9]);
                break;
            case 7:// 五行
                line1 = String.format("%s%s%s%s%s%s",
                        Global.WuxingJ[HeWuXing[m_info.zhuEx.wu % 9]],
                        Global.WuxingJ[HeWuXing[m_info.shanEx.wu % 9]],
                        Global.WuxingJ[HeWuXing[m_info.GzEx[0].wu % 9]],
                        Global.WuxingJ[HeWuXing[m_info.GzEx[1].wu % 9]],
                        Global.WuxingJ[HeWuXing[m_info.GzEx[2].wu % 9]],
                        Global.WuxingJ[HeWuXing[m_info.GzEx[3].wu % 9]]);
                break;
            case 8: // 九宫
                line1 = line3;
                break;
            }
            // x1 centres a character in its column. For example, column width 120 and character
            // width 40 give an offset of 40.
            int x1 = (geWid - wWid) / 2 + rc.left, y1 = rc.top;
            for (int j = 0; j < 6; j++) {
                // The birth-year and shan columns are drawn in red, the four pillars in blue.
                if (j < 2) {
                    paint.setColor(Color.RED);
                } else {
                    paint.setColor(Color.BLUE);
                }
                can.drawText(line1.substring(j, j + 1), x1, y1 + wHei, paint);
                x1 += geWid;
            }
            rc.top += wHei + 2;
            // An extra blank line follows every row except 1 and 4, so the stem and branch rows
            // and the two hexagram rows each stay together.
            if (i == 0 || i == 2 || i == 3 || i == 5 || i == 6 || i == 7) {
                rc.top += wHei; // 增加一行
            }
        }
    }

    private boolean CheckJiKe(int iKeCount) {
        // This decides whether the first iKeCount entries of m_keInfo meet the chosen search
        // options. Each test runs only when its option is on and every earlier test passed, so
        // with all options off the result is true. iGuRou lists the lower members of the 相通 pairs
        // (1,3), (2,4), (6,8) and (7,9).
        final byte[] iGuRou = { 1, 2, 6, 7 };
        boolean bRet, bFlag;
        short[] iRet = new short[3];
        int[] iTemp = new int[2];
        int val1, val2;
        int[] iVal = new int[5];
        bRet = true;
        if (m_sIn.qiCount > 0) {
            bFlag = false;
            // With qiCount 1, each chosen pattern must cover every entry on its own, and passing
            // any one chosen pattern is enough.
            if (m_sIn.qiCount == 1) {
                if (m_sIn.qiTongShu == 1) {
                    val1 = 1;
                    for (int i = 1; i < iKeCount; i++) {
                        if (m_keInfo[0].wu == m_keInfo[i].wu) {
                            val1++;
                        }
                    }
                    if (val1 == iKeCount) {
                        bFlag = true;
                    }
                }
                if (m_sIn.qiHe5 == 1) {
                    // 合五 needs every wu to belong to one pair summing to 5, (1,4) or (2,3), with
                    // both members present. For example, 1, 4, 4, 1 passes, while 1, 4, 4, 2 fails
                    // because 2 is outside the pair.
                    for (int k = 1; k <= 2; k++) {
                        iTemp[0] = k;
                        iTemp[1] = 5 - iTemp[0];
                        iRet[0] = 0;
                        iRet[1] = 0;
                        for (int j = 0; j < iKeCount; j++) {
                            if (m_keInfo[j].wu == iTemp[0]) {
                                iRet[0]++;
                            }
                            if (m_keInfo[j].wu == iTemp[1]) {
                                iRet[1]++;
                            }
                        }
                        val1 = iRet[0] + iRet[1];
                        if (val1 == iKeCount && iRet[0] > 0 && iRet[1] > 0) {
                            bFlag = true;
                            break;
                        }
                    }
                }
                if (m_sIn.qiHe10 == 1) {
                    // 合十 tests the pairs (1,9), (2,8), (3,7) and (4,6); 5 pairs with nothing.
                    for (int k = 1; k <= 4; k++) {
                        iTemp[0] = k;
                        iTemp[1] = 10 - iTemp[0];
                        iRet[0] = 0;
                        iRet[1] = 0;
                        for (int j = 0; j < iKeCount; j++) {
                            if (m_keInfo[j].wu == iTemp[0]) {
                                iRet[0]++;
                            }
                            if (m_keInfo[j].wu == iTemp[1]) {
                                iRet[1]++;
                            }
                        }
                        val1 = iRet[0] + iRet[1];
                        if (val1 == iKeCount && iRet[0] > 0 && iRet[1] > 0) {
                            bFlag = true;
                            break;
                        }
                    }
                }
                if (m_sIn.qiHe15 == 1) {
                    // 合十五 tests only (6,9) and (7,8), the pairs within 1–9 that sum to 15.
                    for (int k = 6; k <= 7; k++) {
                        iTemp[0] = k;
                        iTemp[1] = 15 - iTemp[0];
                        iRet[0] = 0;
                        iRet[1] = 0;
                        for (int j = 0; j < iKeCount; j++) {
                            if (m_keInfo[j].wu == iTemp[0]) {
                                iRet[0]++;
                            }
                            if (m_keInfo[j].wu == iTemp[1]) {
                                iRet[1]++;
                            }
                        }
                        val1 = iRet[0] + iRet[1];
                        if (val1 == iKeCount && iRet[0] > 0 && iRet[1] > 0) {
                            bFlag = true;
                            break;
                        }
                    }
                }
                if (m_sIn.qiHeCheng == 1) {
                    // 合成 tests pairs five apart: (1,6), (2,7), (3,8) and (4,9).
                    for (int k = 1; k <= 4; k++) {
                        iTemp[0] = k;
                        iTemp[1] = iTemp[0] + 5;
                        iRet[0] = 0;
                        iRet[1] = 0;
                        for (int j = 0; j < iKeCount; j++) {
                            if (m_keInfo[j].wu == iTemp[0]) {
                                iRet[0]++;
                            }
                            if (m_keInfo[j].wu == iTemp[1]) {
                                iRet[1]++;
                            }
                        }
                        val1 = iRet[0] + iRet[1];
                        if (val1 == iKeCount && iRet[0] > 0 && iRet[1] > 0) {
                            bFlag = true;
                            break;
                        }
                    }
                }
            } else {
                // With qiCount above 1, 同数 can still pass by itself. Otherwise HeNumber runs on
                // every pair, and each chosen kind must occur at least once. Pairs whose branches
                // are six apart never count here, unlike the single-pattern tests.
                if (m_sIn.qiTongShu == 1) {
                    val1 = 1;
                    for (int i = 1; i < iKeCount; i++) {
                        if (m_keInfo[0].wu == m_keInfo[i].wu) {
                            val1++;
                        }
                    }
                    if (val1 == iKeCount) {
                        bFlag = true;
                    }
                }
                // 与其它的有合即可
                if (m_sIn.qiHe5 == 1 || m_sIn.qiHe10 == 1 || m_sIn.qiHe15 == 1
                        || m_sIn.qiHeCheng == 1) {
                    for (int i = 0; i < 5; i++) {
                        iVal[i] = 0;
                    }
                    for (int i = 0; i < iKeCount - 1; i++) {
                        for (int j = i + 1; j < iKeCount; j++) {
                            HeNumber(m_keInfo[i], m_keInfo[j], 1, iRet);
                            if (iRet[0] == 0) {
                                iVal[0]++;
                            }
                            if (iRet[0] == 1) {
                                iVal[1]++;
                            }
                            if (iRet[0] == 2) {
                                iVal[2]++;
                            }
                            if (iRet[1] != -1) {
                                iVal[3]++;
                            }
                        }
                    }
                    // val2 counts chosen kinds with no matching pair, and any missing kind fails
                    // the test. For example, wu 1, 4, 6, 2 with 合五 and 合成 chosen passes through
                    // 1+4 and 1 with 6, provided neither pair clashes.
                    val2 = 0;
                    if (m_sIn.qiHe5 == 1 && iVal[0] == 0) {
                        val2++;
                    }
                    if (m_sIn.qiHe10 == 1 && iVal[1] == 0) {
                        val2++;
                    }
                    if (m_sIn.qiHe15 == 1 && iVal[2] == 0) {
                        val2++;
                    }
                    if (m_sIn.qiHeCheng == 1 && iVal[3] == 0) {
                        val2++;
                    }
                    if (val2 == 0) {
                        bFlag = true;
                    }
                }
            }
            bRet = bFlag;
        }
        // 卦运
        if (m_sIn.yunCount > 0 && bRet) {
            bFlag = false;
            // The yun tests follow the same structure as the wu tests, with one more pattern, 相通.
            if (m_sIn.yunCount == 1) {
                if (m_sIn.yunTongShu == 1) {
                    val1 = 1;
                    for (int i = 1; i < iKeCount; i++) {
                        if (m_keInfo[0].yun == m_keInfo[i].yun) {
                            val1++;
                        }
                    }
                    if (val1 == iKeCount) {
                        bFlag = true;
                    }
                }
                if (m_sIn.yunHe5 == 1) {
                    for (int i = 1; i <= 2; i++) {
                        iTemp[0] = i;
                        iTemp[1] = 5 - iTemp[0];
                        iRet[0] = 0;
                        iRet[1] = 0;
                        for (int j = 0; j < iKeCount; j++) {
                            if (m_keInfo[j].yun == iTemp[0]) {
                                iRet[0]++;
                            }
                            if (m_keInfo[j].yun == iTemp[1]) {
                                iRet[1]++;
                            }
                        }
                        val1 = iRet[0] + iRet[1];
                        if (val1 == iKeCount && iRet[0] > 0 && iRet[1] > 0) {
                            bFlag = true;
                            break;
                        }
                    }
                }
                if (m_sIn.yunHe10 == 1) {
                    for (int i = 1; i <= 4; i++) {
                        iTemp[0] = i;
                        iTemp[1] = 10 - iTemp[0];
                        iRet[0] = 0;
                        iRet[1] = 0;
                        for (int j = 0; j < iKeCount; j++) {
                            if (m_keInfo[j].yun == iTemp[0]) {
                                iRet[0]++;
                            }
                            if (m_keInfo[j].yun == iTemp[1]) {
                                iRet[1]++;
                            }
                        }
                        val1 = iRet[0] + iRet[1];
                        if (val1 == iKeCount && iRet[0] > 0 && iRet[1] > 0) {
                            bFlag = true;
                            break;
                        }
                    }
                }
                if (m_sIn.yunHe15 == 1) {
                    for (int i = 6; i <= 7; i++) {
                        iTemp[0] = i;
                        iTemp[1] = 15 - iTemp[0];
                        iRet[0] = 0;
                        iRet[1] = 0;
                        for (int j = 0; j < iKeCount; j++) {
                            if (m_keInfo[j].yun == iTemp[0]) {
                                iRet[0]++;
                            }
                            if (m_keInfo[j].yun == iTemp[1]) {
                                iRet[1]++;
                            }
                        }
                        val1 = iRet[0] + iRet[1];
                        if (val1 == iKeCount && iRet[0] > 0 && iRet[1] > 0) {
                            bFlag = true;
                            break;
                        }
                    }
                }
                if (m_sIn.yunHeCheng == 1) {
                    for (int i = 1; i <= 4; i++) {
                        iTemp[0] = i;
                        iTemp[1] = iTemp[0] + 5;
                        iRet[0] = 0;
                        iRet[1] = 0;
                        for (int j = 0; j < iKeCount; j++) {
                            if (m_keInfo[j].yun == iTemp[0]) {
                                iRet[0]++;
                            }
                            if (m_keInfo[j].yun == iTemp[1]) {
                                iRet[1]++;
                            }
                        }
                        val1 = iRet[0] + iRet[1];
                        if (val1 == iKeCount && iRet[0] > 0 && iRet[1] > 0) {
                            bFlag = true;
                            break;
                        }
                    }
                }
                if (m_sIn.yunTong == 1) {
                    // 相通 needs every yun to be one of the two values of a single iGuRou pair, with
                    // both present. For example, yun 2, 4, 4, 2 passes through (2,4).
                    for (int i = 1; i <= 4; i++) {
                        iTemp[0] = iGuRou[i - 1];
                        iTemp[1] = iTemp[0] + 2;
                        iRet[0] = 0;
                        iRet[1] = 0;
                        for (int j = 0; j < iKeCount; j++) {
                            if (m_keInfo[j].yun == iTemp[0]) {
                                iRet[0]++;
                            }
                            if (m_keInfo[j].yun == iTemp[1]) {
                                iRet[1]++;
                            }
                        }
                        val1 = iRet[0] + iRet[1];
                        if (val1 == iKeCount && iRet[0] > 0 && iRet[1] > 0) {
                            bFlag = true;
                            break;
                        }
                    }
                }
            } else {
                if (m_sIn.yunTongShu == 1) {
                    val1 = 1;
                    for (int i = 1; i < iKeCount; i++) {
                        if (m_keInfo[0].yun == m_keInfo[i].yun) {
                            val1++;
                        }
                    }
                    if (val1 == iKeCount) {
                        bFlag = true;
                    }
                }
                // 与其它的有合即可
                if (m_sIn.yunHe5 == 1 || m_sIn.yunHe10 == 1 || m_sIn.yunHe15 == 1
                        || m_sIn.yunHeCheng == 1 || m_sIn.yunTong == 1) {
                    for (int i = 0; i < 5; i++) {
                        iVal[i] = 0;
                    }
                    for (int i = 0; i < iKeCount - 1; i++) {
                        for (int j = i + 1; j < iKeCount; j++) {
                            // iStyle 0 makes HeNumber fill the 相通 slot, which is counted in
                            // iVal[4].
                            HeNumber(m_keInfo[i], m_keInfo[j], 0, iRet);
                            if (iRet[0] == 0) {
                                iVal[0]++;
                            }
                            if (iRet[0] == 1) {
                                iVal[1]++;
                            }
                            if (iRet[0] == 2) {
                                iVal[2]++;
                            }
                            if (iRet[1] != -1) {
                                iVal[3]++;
                            }
                            if (iRet[2] != -1) {
                                iVal[4]++;
                            }
                        }
                    }
                    val2 = 0;
                    if (m_sIn.yunHe5 == 1 && iVal[0] == 0) {
                        val2++;
                    }
                    if (m_sIn.yunHe10 == 1 && iVal[1] == 0) {
                        val2++;
                    }
                    if (m_sIn.yunHe15 == 1 && iVal[2] == 0) {
                        val2++;
                    }
                    if (m_sIn.yunHeCheng == 1 && iVal[3] == 0) {
                        val2++;
                    }
                    if (m_sIn.yunTong == 1 && iVal[4] == 0) {
                        val2++;
                    }
                    if (val2 == 0) {
                        bFlag = true;
                    }
                }
            }
            bRet = bFlag;
        }
        // 生克进退，其它各课都要是进神
        if (m_sIn.sKe == 1 && bRet) {
            // The reference is the day pillar (index 2) when nothing was added, otherwise index 4,
            // the first added entry: birth-year if bAddMing is 1, else shan. Every other entry
            // must be 进神 to it, with a wrapped phase difference of 3 or 4. For example, reference
            // phase 0 and other phase 4 pass, while other phase 1 fails.
            int ind = 2;
            if (m_sIn.bAddMing == 1 && m_sIn.bAddShan == 0) {
                ind = 4;
            }
            if (m_sIn.bAddMing == 0 && m_sIn.bAddShan == 1) {
                ind = 4;
            }
            if (m_sIn.bAddMing == 1 && m_sIn.bAddShan == 1) {
                ind = 4;
            }
            bFlag = true;
            for (int i = 0; i < iKeCount; i++) {
                if (i != ind) {
                    val1 = HeWuXing[m_keInfo[i].wu % 9]
                            - HeWuXing[m_keInfo[ind].wu % 9];
                    if (val1 < 0) {
                        val1 += 5;
                    }
                    if (val1 != 4 && val1 != 3) {
                        bFlag = false;
                        break;
                    }
                }
            }
            bRet = bFlag;
        }
        // 第一课与其它各课的亲缘关系
        if (m_sIn.qYuan == 1 && bRet) {
            // Every entry after the first (the year pillar) must have a relation to it with roles
            // on both sides; the first miss rejects the moment.
            bFlag = true;
            for (int j = 1; j < iKeCount; j++) {
                IsQinYuan(m_keInfo[0].gua, m_keInfo[j].gua, iRet);
                if (iRet[0] == 0 || iRet[1] == 0) {
                    bFlag = false;
                    break;
                }
            }
            bRet = bFlag;
        }
        return bRet;
    }

    // ------------------------------外部接口函数--------------------------------------
    public void LetGanZhi(short[] aganzhi) {
        // The four pillar ganzhi of the last Run or search step are copied into aganzhi, which
        // needs room for at least four.
        for (short i = 0; i < 4; i++) {
            aganzhi[i] = m_info.Gz[i];
        }
    }

    public String GetPanString(int ind) {
        // ind 0 gives the chart text and 1 the analysis text; both are null until a Run succeeds.
        return m_strOut[ind];
    }

    public String GetDecStr() {
        // The chart text and the analysis text are joined by a divider line, with a blank line at
        // the end.
        String stmp;
        stmp = m_strOut[0];
        stmp += "\n---------------------------------------------------------\n";
        stmp += m_strOut[1];
        stmp += "\n\n";
        return stmp;
    }
}
