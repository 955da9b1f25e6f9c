/*
 * Serializable set of search criteria: name, category and event text, sex, a year range and a
 * province. Each criterion has a mode byte or boolean that turns it on or off. ZeroData resets the
 * object with every criterion switched off. The setters and getters pass array references through
 * without copying.
 */
package My.MelteNex.XuanZeRiYi;

import java.io.Serializable;

/**************************************************************************************/
/*
/*	结 构 名:	TSearchData
/*
/*	内 容：	排课使用结构体
/*
/**************************************************************************************/
class TSearchData implements Serializable{

    char[]	name;				// 姓名
    char[]	cname;				// 类别名称
    char[]	event;				// 事件

    boolean	sex;				// 性别 true 男 false 女
    short	y1;					// 开始年
    short	y2;					// 结束年
    short	sheng;				// 出生省份

    /**
     * Modes for the name, category and event criteria: 0 skips the criterion, 1 matches records
     * that are the same, 2 matches records that differ.
     */
    byte	Iname;				// 0 不用此项 1 相同 2 不同
    byte	Icname;				// 0 不用此项 1 相同 2 不同
    byte	Ievent;				// 0 不用此项 1 相同 2 不同
    boolean	Bsex;				// false 不用此项 true 按性别查找
    boolean	Bdate;				// false 不用此项 true 按年份查找

    TSearchData(){
        name = new char[6];
        cname = new char[7];
        event = new char[21];
    }

    /**
     * Clears the existing arrays in place rather than replacing them, so any array set through a
     * setter must be at least as long as the constructor sizes.
     */
    public void ZeroData()
    {
        int i;

        // One loop over 0..20 clears the 21-element event array. The guards limit cname to indices
        // 0..6 and name to indices 0..5.
        for (i=0; i<21; i++)
        {
            event[i] = 0;

            if (i<7){
                cname[i] = 0;
            }

            if (i<6){
                name[i] = 0;
            }
        }

        // These defaults, sex true and years 1950 to 2010, apply only once Bsex or Bdate is turned
        // on. Both are turned off below.
        sex = true;
        y1 = 1950;
        y2 = 2010;
        sheng = 0;
        Iname = 0;
        Icname = 0;
        Ievent = 0;
        Bsex = false;
        Bdate = false;
    }

    /**
     * Stores the caller's array itself, so later changes to it show up in this object.
     */
    public void setName(char[] buf){
        this.name = buf;
    }

    public char[] getName(){
        return this.name;
    }

    public void setCName(char[] buf){
        this.cname = buf;
    }

    public char[] getCName(){
        return this.cname;
    }

    public void setEvent(char[] buf){
        this.event = buf;
    }

    public char[] getEvent(){
        return this.event;
    }

    public void setSex(boolean ok){
        this.sex = ok;
    }

    public boolean getSex(){
        return this.sex;
    }

    public void setY1(short index){
        this.y1 = index;
    }

    public short getY1(){
        return this.y1;
    }

    public void setY2(short index){
        this.y2 = index;
    }

    public short getY2(){
        return this.y2;
    }

    public void setSheng(short index){
        this.sheng = index;
    }

    public short getSheng(){
        return this.sheng;
    }

    public void setIname(byte index){
        this.Iname = index;
    }

    public byte getIname(){
        return this.Iname;
    }

    public void setIcname(byte index){
        this.Icname = index;
    }

    public byte getIcname(){
        return this.Icname;
    }

    public void setIevent(byte index){
        this.Ievent = index;
    }

    public byte getIevent(){
        return this.Ievent;
    }

    public void setBsex(boolean ok){
        this.Bsex = ok;
    }

    public boolean getBsex(){
        return this.Bsex;
    }

    public void setBdate(boolean ok){
        this.Bdate = ok;
    }

    public boolean getBdate(){
        return this.Bdate;
    }
}
