/*
 * Holds one set of search switches: seven boolean flags plus a style byte and a repeat count. init
 * resets all nine fields to false or zero. CopyData copies them from another instance field by
 * field.
 */
package My.MelteNex.XuanZeRiYi;

class TBasicSearch {
    boolean	tShu;					// 统属
    boolean	hShu;					// 合数
    boolean	hCheng;					// 合成
    boolean	xTong;					// 相同
    boolean	qYuan;					// 起元
    boolean	dJie;					// 对节
    boolean	sKe;					// 上克
    byte bStyle;					// 0 本日上 1 转柱日上 2 转山日上 3 转坐日上
    byte iCount;					// 转几次

    public void init()
    {
        tShu = false;
        hShu = false;
        hCheng = false;
        xTong = false;
        qYuan = false;
        dJie = false;
        sKe = false;
        bStyle = 0;
        iCount = 0;
    }

	/*************************************************************************************/
	/*
	/*	函    数:	CopyData
	/*
	/*	功    能:	拷贝数据
	/*
	/*************************************************************************************/
    public void CopyData(TBasicSearch pIn)
    {
        // All nine fields are primitives, so the copy shares nothing with pIn. pIn must not be
        // null.
        tShu = pIn.tShu;
        hShu = pIn.hShu;
        hCheng = pIn.hCheng;
        xTong = pIn.xTong;
        qYuan = pIn.qYuan;
        dJie = pIn.dJie;
        sKe = pIn.sKe;
        bStyle = pIn.bStyle;
        iCount = pIn.iCount;
    }
}
