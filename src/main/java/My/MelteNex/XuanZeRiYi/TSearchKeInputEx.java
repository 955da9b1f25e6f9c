/*
 * A flat set of byte switches and counts for a search, plus birth year, mountain index, gua, year
 * and day. init clears every switch and also sets the five int fields to starting values.
 * InitSearch clears only the switches and keeps the int fields. CopyData copies all fields from
 * another instance.
 */
package My.MelteNex.XuanZeRiYi;

class TSearchKeInputEx {

    byte qiTongShu;		// 起统数上
    byte qiHe5;			// 起合5
    byte qiHe10;		// 起合10
    byte qiHe15;		// 起合15
    byte qiHeCheng;		// 起合成
    byte qiCount;		// 次数

    byte yunTongShu;	// 起统数下
    byte yunHe5;		// 起合5
    byte yunHe10;		// 起合10
    byte yunHe15;		// 起合15
    byte yunHeCheng;	// 起合成
    byte yunTong;		// 元运统
    byte yunCount;		// 次数

    byte sKe;			// 上克
    byte qYuan;			// 起元
    byte bAddMing;		// 命
    byte bAddShan;		// 加山

    int	shengNian;		// 生年
    int	shan;			// 坐山，二十四山的序号
    int	gua;			// 坐山中的第几条龙

    int	iYear;			// 年
    int	iDate;			// 日

    public void init(){

        qiTongShu = 0;
        qiHe5 = 0;
        qiHe10 = 0;
        qiHe15 = 0;
        qiHeCheng = 0;
        qiCount = 0;

        yunTongShu = 0;
        yunHe5 = 0;
        yunHe10 = 0;
        yunHe15 = 0;
        yunHeCheng = 0;
        yunTong = 0;
        yunCount = 0;

        sKe = 0;
        qYuan = 0;
        bAddMing = 0;
        bAddShan = 0;

        // init starts with birth year 1982 and year 2017, with mountain, gua and day at 0.
        shengNian = 1982;
        shan = 0;
        gua = 0;

        iYear = 2017;
        iDate = 0;
    }

    /**
     * Clears the same switches as init, but keeps shengNian, shan, gua, iYear and iDate, so a new
     * search keeps its chosen year and mountain.
     */
    public void InitSearch()
    {
        qiTongShu = 0;
        qiHe5 = 0;
        qiHe10 = 0;
        qiHe15 = 0;
        qiHeCheng = 0;
        qiCount = 0;

        yunTongShu = 0;
        yunHe5 = 0;
        yunHe10 = 0;
        yunHe15 = 0;
        yunHeCheng = 0;
        yunTong = 0;
        yunCount = 0;

        sKe = 0;
        qYuan = 0;
        bAddMing = 0;
        bAddShan = 0;
    }

    /**
     * All fields are primitives, so the copy shares nothing with pIn.
     */
    public void CopyData(TSearchKeInputEx pIn)
    {
        this.qiTongShu = pIn.qiTongShu;
        this.qiHe5 = pIn.qiHe5;
        this.qiHe10 = pIn.qiHe10;
        this.qiHe15 = pIn.qiHe15;
        this.qiHeCheng = pIn.qiHeCheng;
        this.qiCount = pIn.qiCount;

        this.yunTongShu = pIn.yunTongShu;
        this.yunHe5 = pIn.yunHe5;
        this.yunHe10 = pIn.yunHe10;
        this.yunHe15 = pIn.yunHe15;
        this.yunHeCheng = pIn.yunHeCheng;
        this.yunTong = pIn.yunTong;
        this.yunCount = pIn.yunCount;

        this.sKe = pIn.sKe;
        this.qYuan = pIn.qYuan;
        this.bAddMing = pIn.bAddMing;
        this.bAddShan = pIn.bAddShan;

        this.shengNian = pIn.shengNian;
        this.shan = pIn.shan;
        this.gua = pIn.gua;
        this.iYear = pIn.iYear;
        this.iDate = pIn.iDate;
    }
}
