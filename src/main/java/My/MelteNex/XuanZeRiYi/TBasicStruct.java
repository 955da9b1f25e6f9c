package My.MelteNex.XuanZeRiYi;

class TBasicStruct {

    byte ganZhi;		// 干支
    byte wu;			// 五行
    byte gua;			// 卦
    byte yun;			// 元运
    byte gong;			// 宫

	/*************************************************************************************/
	/*
	/*	函    数:	CopyData
	/*
	/*	功    能:	拷贝数据
	/*
	/*************************************************************************************/
    public void CopyData(TBasicStruct pIn)
    {
        ganZhi = pIn.ganZhi;
        wu = pIn.wu;
        gua = pIn.gua;
        yun = pIn.yun;
        gong = pIn.gong;
    }
}
