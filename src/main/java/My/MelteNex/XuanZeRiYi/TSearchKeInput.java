/*
 * Groups four TBasicSearch option sets with birth year, mountain index, gua and two flexible-run
 * values. The constructor creates the four sets. init resets only those sets and leaves the other
 * fields as they are. CopyData copies each set's values into this object's own sets, along with
 * the other fields.
 */
package My.MelteNex.XuanZeRiYi;

class TSearchKeInput {

    TBasicSearch ri;		// 日
    TBasicSearch zhuRi;		// 主日
    TBasicSearch zhuShan;	// 主山
    TBasicSearch shanRi;	// 山日

    byte  bAll;				// 1 全包含 0 选项包含
    int	shengNian;			// 生年
    int	shan;				// 坐山，二十四山的序号
    int	gua;				// 坐山中的第几条龙

    int	iYear;				// 年灵活执行
    int	iDate;				// 日灵活执行

    public TSearchKeInput(){

        // 初始化类
        ri = new TBasicSearch();
        zhuRi = new TBasicSearch();
        zhuShan = new TBasicSearch();
        shanRi = new TBasicSearch();
    }

    public void init(){
        ri.init();
        zhuRi.init();
        zhuShan.init();
        shanRi.init();
    }

    /*************************************************************************************/
	/*
	/*	函    数:	CopyData
	/*
	/*	功    能:	拷贝数据
	/*
	/*************************************************************************************/
    public void CopyData(TSearchKeInput pIn)
    {
        // Copying into this object's existing sets keeps them separate from pIn's sets.
        this.ri.CopyData(pIn.ri);
        this.zhuRi.CopyData(pIn.zhuRi);
        this.zhuShan.CopyData(pIn.zhuShan);
        this.shanRi.CopyData(pIn.shanRi);

        this.bAll = pIn.bAll;
        this.shengNian = pIn.shengNian;
        this.shan = pIn.shan;
        this.gua = pIn.gua;
        this.iYear = pIn.iYear;
        this.iDate = pIn.iDate;
    }
}
