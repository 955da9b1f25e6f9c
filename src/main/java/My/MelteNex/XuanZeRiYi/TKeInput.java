/*
 * Serializable input record for a chart: category, name, date, calendar and leap-month flags, sex,
 * place, coordinates, birth year, mountain index and gua. The constructor sizes the four arrays to
 * 7, 6, 5 and 31 elements. CopyData copies this record into another one. The setters and getters
 * store and return the given array references, not copies.
 */
package My.MelteNex.XuanZeRiYi;

import java.io.Serializable;

/**************************************************************************************/
/*
/*	结 构 名:	TKeInput
/*
/*	内 容：	排课读取数据
/*
/**************************************************************************************/
class TKeInput implements Serializable{

    char[]	className;			// 类别名称
    char[]	name;				// 姓名
    short[]	date;				// 日期 year、month、day、hour minute

    boolean	nlorgl;				// 农历1 公历0
    boolean	nlrun;				// 闰月1 非闰月0
    boolean	sex;				// 性别 1 男  0 女

    short	sheng;				// 出生省份
    short	shi;				// 出生城市
    float	jingdu;				// 经度
    float	weidu;				// 纬度

    char[]	diname;

    int		shengNian;			// 生年
    int		shan;				// 坐山，二十四山的序号
    int		gua;

    TKeInput(){
        className = new char[7];
        name = new char[6];
        date = new short[5];
        diname = new char[31];
    }

    /**
     * Copies from this object into the argument, not the other way round. Both objects' arrays
     * must be at least as long as the constructor sizes, because the loop reads and writes indices
     * up to those limits. Element-wise copying leaves the target with its own arrays.
     */
    public void CopyData(TKeInput in){
        int i;

        // One loop over 0..30 covers all four arrays, and each shorter array is guarded by its
        // length. For example, at i = 6 only className and diname are copied, and from i = 7 on
        // only diname is.
        for (i = 0; i<31; i++){
            if (i < 7)
                in.className[i] = this.className[i];
            if (i < 6)
                in.name[i] = this.name[i];
            if (i < 5)
                in.date[i] = this.date[i];

            in.diname[i] = this.diname[i];
        }

        // Every remaining field is copied as well, so the target ends up equal to this record.
        in.nlorgl = this.nlorgl;
        in.nlrun = this.nlrun;
        in.sheng = this.sheng;
        in.shi = this.shi;
        in.jingdu = this.jingdu;
        in.weidu = this.weidu;
        in.sex = this.sex;
        in.shengNian = this.shengNian;
        in.shan = this.shan;
        in.gua = this.gua;
    }

    /**
     * The caller's array is kept by reference, so later changes to it show here. It also becomes
     * the array CopyData reads from.
     */
    public void setClassName(char[] val){
        this.className = val;
    }

    public char[] getClassName(){
        return this.className;
    }

    public void setName(char[] val){
        this.name = val;
    }

    public char[] getName(){
        return this.name;
    }

    public void setDate(short[] val){
        this.date = val;
    }

    public short[] getDate(){
        return this.date;
    }

    public void setNlorgl(boolean val){
        this.nlorgl = val;
    }

    public boolean getNlorgl(){
        return this.nlorgl;
    }

    public void setNlrun(boolean val){
        this.nlrun = val;
    }

    public boolean getNlrun(){
        return this.nlrun;
    }

    public void setSex(boolean val){
        this.sex = val;
    }

    public boolean getSex(){
        return this.sex;
    }

    public void setSheng(short val){
        this.sheng = val;
    }

    public short getSheng(){
        return this.sheng;
    }

    public void setShi(short val){
        this.shi = val;
    }

    public short getShi(){
        return this.shi;
    }

    public void setJingdu(float val){
        this.jingdu = val;
    }

    public float getJingdu(){
        return this.jingdu;
    }

    public void setWeidu(float val){
        this.weidu = val;
    }

    public float getWeidu(){
        return this.weidu;
    }

    /**
     * The short argument is widened into the int field.
     */
    public void setShengNian(short val){
        this.shengNian = val;
    }

    public int getShengNian(){
        return this.shengNian;
    }

    public void setdiname(char[] val){
        this.diname = val;
    }

    public char[] getdiname(){
        return this.diname;
    }

    public void setShan(int val){
        this.shan = val;
    }

    public int getShan(){
        return this.shan;
    }

    public void setGua(int val){
        this.gua = val;
    }

    public int getGua(){
        return this.gua;
    }
}
