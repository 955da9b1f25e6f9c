/*
 * Holds chart information: four codes in Gz, each with a TBasicStruct in GzEx, plus three single
 * codes, each paired with its own TBasicStruct. The constructor allocates every array slot and
 * object, so no field starts out null.
 */
package My.MelteNex.XuanZeRiYi;

/**************************************************************************************/
/*
/*	结构名: 	TKeInfo
/*
/*	功    能：	保存排课信息
/*
/**************************************************************************************/
class TKeInfo {

    short[] Gz;		// 年、月、日、时柱干支
    TBasicStruct[] GzEx;

    short shanGz;		// 坐山之龙的干支
    short zhuGz;		// 主命（生年）干支
    short yuanChen;	// 元辰干支

    TBasicStruct shanEx;
    TBasicStruct zhuEx;
    TBasicStruct yuanChenEx;

    public TKeInfo(){
        Gz = new short[4];
        GzEx = new TBasicStruct[4];

        // 初始化类
        shanEx = new TBasicStruct();
        zhuEx = new TBasicStruct();
        yuanChenEx = new TBasicStruct();

        for (int i=0; i<4; i++)
            GzEx[i] = new TBasicStruct();
    }
}
