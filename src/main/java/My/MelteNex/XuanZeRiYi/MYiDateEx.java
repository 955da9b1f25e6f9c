/*
 * Date arithmetic for the charts, built on the com.nlf.calendar Solar and Lunar classes. It covers
 * conversion to and from Julian days, stepping a day, the day pillar, solar-term lookup,
 * lunar-solar conversion, and local or true solar time. m_jieYear and m_jieQi cache one Gregorian
 * year's twelve 节 and twelve 中气, so repeated GetJieQiDate calls for the same year skip rebuilding
 * the table. Dates are changed in place in the caller's arrays.
 */
package My.MelteNex.XuanZeRiYi;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.SolarUtil;

import java.util.Map;

/**
 * Calendar: Julian days, solar terms, lunar dates and the day pillar. Dates are short arrays of
 * year, month, day, hour and minute in Beijing time.
 */
public class MYiDateEx {
    private static final String[] HzNum = { "〇", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

    // 最近一次所取年份的节气表：[月-1][0 节，1 中气]
    private int m_jieYear = -10000;
    /**
     * The indexes are month - 1, then 0 for 节 or 1 for 中气, then the five date fields.
     */
    private short[][][] m_jieQi = new short[12][2][5];

    public double Cal2Julian(short[] d) {
        return Solar.fromYmdHms(d[0], d[1], d[2], d[3], d[4], 0).getJulianDay();
    }

    // 取最近的分钟
    public void Julian2Cal(double jd, short[] d) {
        // Adding 30 seconds before the library truncates to the minute rounds to the nearest
        // minute: 10:29:45 becomes 10:30:15, which reads as 10:30.
        Solar s = Solar.fromJulianDay(jd + 30.0 / 86400.0);
        d[0] = (short) s.getYear();
        d[1] = (short) s.getMonth();
        d[2] = (short) s.getDay();
        d[3] = (short) s.getHour();
        d[4] = (short) s.getMinute();
    }

    public boolean ChkDate(short[] d) {
        return d[1] >= 1 && d[1] <= 12 && d[2] >= 1 && d[2] <= SolarUtil.getDaysOfMonth(d[0], d[1])
                && d[3] >= 0 && d[3] <= 23 && d[4] >= 0 && d[4] <= 59;
    }

    public void IncDay(short[] d) {
        // Rolls over month and year; 2023-12-31 becomes 2024-01-01. Hour and minute are untouched.
        d[2]++;
        if (d[2] > SolarUtil.getDaysOfMonth(d[0], d[1])) {
            d[2] = 1;
            d[1]++;
            if (d[1] > 12) {
                d[1] = 1;
                d[0]++;
            }
        }
    }

    public int GetWeek(short[] d) {
        return Solar.fromYmd(d[0], d[1], d[2]).getWeek();
    }

    // 日柱：1949年10月1日是甲子
    public int GetRiZhu(short[] d) {
        long days = Math.round(Solar.fromYmd(d[0], d[1], d[2]).getJulianDay()
                - Solar.fromYmd(1949, 10, 1).getJulianDay());
        // days counts from 1949-10-01. The inner (days % 60 + 60) % 60 keeps negative counts in
        // 0..59, and the +1 with % 60 makes that day 1 and the 60th day 0. For example, 1949-09-30
        // gives days -1, then 59, then 0.
        return (int) (((days % 60 + 60) % 60 + 1) % 60);
    }

    public short EncGanZhi(short tian, short di) {
        // t1 is the stem minus the branch, brought into 0..11. For tian 3 and di 5, t1 is -2 + 12
        // = 10, giving 5 * 10 + 3 = 53.
        int t1 = tian - di;
        if (t1 < 0) {
            t1 += 12;
        }
        return (short) ((t1 / 2) * 10 + tian);
    }

    // 公历某月的节（jie 为 true）或中气
    public void GetJieQiDate(short year, short month, boolean jie, short[] out) {
        if (year != m_jieYear) {
            // 农历年 year 的节气表包含公历 year 年全部二十四节气，每月先节后气
            Map<String, Solar> table = Solar.fromYmd(year, 6, 1).getLunar().getJieQiTable();
            int[] count = new int[12];
            // count per month puts the first term met in slot 0 and the second in slot 1, so the
            // table's order decides which slot holds the 节.
            for (Solar s : table.values()) {
                if (s.getYear() == year) {
                    short[] t = m_jieQi[s.getMonth() - 1][count[s.getMonth() - 1]++];
                    Julian2Cal(s.getJulianDay(), t);
                }
            }
            m_jieYear = year;
        }
        // Five shorts are copied: year, month, day, hour, minute.
        System.arraycopy(m_jieQi[month - 1][jie ? 0 : 1], 0, out, 0, 5);
    }

    // 返回月支（寅为3），out[0] 本月的节，out[1] 其后的中气，out[2] 下一个节
    public int GetYue_SanJieQi(short[] d, short[][] out) {
        short y = d[0], m = d[1];
        double jd = Cal2Julian(d);
        GetJieQiDate(y, m, true, out[0]);
        // A date before this month's 节 belongs to the previous solar month; for example, a date in
        // early February before 立春 uses January's 节. ret then maps month 1 to 2 (丑), month 2 to 3
        // (寅) and month 12 to 1 (子).
        if (jd < Cal2Julian(out[0])) {
            m--;
            if (m < 1) {
                m = 12;
                y--;
            }
            GetJieQiDate(y, m, true, out[0]);
        }
        GetJieQiDate(y, m, false, out[1]);
        int ret = m % 12 + 1;
        m++;
        if (m > 12) {
            m = 1;
            y++;
        }
        GetJieQiDate(y, m, true, out[2]);
        return ret;
    }

    // 公历转农历，返回是否闰月
    public boolean Gong_Nong(short[] solar, short[] lunar) {
        Lunar l = Solar.fromYmd(solar[0], solar[1], solar[2]).getLunar();
        lunar[0] = (short) l.getYear();
        // The library gives a negative month for a leap month; the absolute value is stored and
        // the sign is returned as the leap flag.
        lunar[1] = (short) Math.abs(l.getMonth());
        lunar[2] = (short) l.getDay();
        lunar[3] = solar[3];
        lunar[4] = solar[4];
        return l.getMonth() < 0;
    }

    // 农历转公历，农历日期不存在时返回 false，err 写明原因
    public boolean Nong_Gong(short[] lunar, short[] solar, boolean leap, StringBuffer err) {
        Solar s;
        try {
            // A leap month is passed as a negative month. A date that does not exist is caught as
            // IllegalArgumentException, and the message names either the missing leap month or the
            // missing day.
            s = Lunar.fromYmd(lunar[0], leap ? -lunar[1] : lunar[1], lunar[2]).getSolar();
        } catch (IllegalArgumentException e) {
            if (leap && LunarYear.fromYear(lunar[0]).getLeapMonth() != lunar[1]) {
                err.append(String.format("农历%d年没有闰%d月", lunar[0], lunar[1]));
            } else {
                err.append(String.format("农历%d年%s%d月没有%d日", lunar[0], leap ? "闰" : "",
                        lunar[1], lunar[2]));
            }
            return false;
        }
        solar[0] = (short) s.getYear();
        solar[1] = (short) s.getMonth();
        solar[2] = (short) s.getDay();
        solar[3] = lunar[3];
        solar[4] = lunar[4];
        return true;
    }

    // 北京时间转地方时（iDate 2）或真太阳时（iDate 1）
    public void DateConvert(float jingdu, short[] d, byte iDate) {
        // Four minutes per degree from 120°E; longitude 116.4 gives -14.4 minutes.
        double minutes = (jingdu - 120.0) * 4.0;
        if (iDate == 1) {
            // 均时差（分钟）
            int n = SolarUtil.getDaysInYear(d[0], d[1], d[2]);
            double b = Math.toRadians(360.0 / 365.0 * (n - 81));
            minutes += 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
        }
        // d is shifted in place, and the result is rounded to the nearest minute by Julian2Cal.
        Julian2Cal(Cal2Julian(d) + minutes / 1440.0, d);
    }

    public double Round(double v, int digits) {
        double p = Math.pow(10, digits);
        // Round(3.14159, 2) gives 314.159, which rounds to 314, then 3.14.
        return Math.round(v * p) / p;
    }

    public String NumToHz(int n) {
        // From 100 up the digits are read one by one: 2024 gives 二〇二四. Below 100, 15 gives 十五, 20
        // gives 二十 and 7 gives 七.
        if (n >= 100) {
            StringBuilder sb = new StringBuilder();
            for (char c : String.valueOf(n).toCharArray()) {
                sb.append(HzNum[c - '0']);
            }
            return sb.toString();
        }
        int ten = n / 10, one = n % 10;
        if (ten == 0) {
            return HzNum[one];
        }
        return (ten > 1 ? HzNum[ten] : "") + "十" + (one > 0 ? HzNum[one] : "");
    }
}
