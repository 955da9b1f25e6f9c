package My.MelteNex.XuanZeRiYi;

/**************************************************************************************/
/*
/*	名    称： 	HuiLi_Date
/*
/*	内    容： 	保存公历数据
/*
/**************************************************************************************/
class THuiLi_Date {
    /**
     * Fields start at 0 until set, and no range check is made here.
     */
    int Hyear;
    int Hmonth;
    int Hday;
}
