package My.MelteNex.XuanZeRiYi;

class TDataStruct {

    char[]	name;				// 姓名
    char[]	className;			// 类别名称
    short[]	date;				// 年、月、日、时、分

    boolean	nlorgl;				// true 农历  false 公历
    boolean	nlrun;				// false 正常  true  闰月
    boolean	sex;				// 性别 true 男 false 女

    short	sheng;				// 出生省份
    short	shi;				// 出生城市
    float	jingdu;				// 经度
    float	weidu;				// 纬度

    int		shengNian;			// 生年
    byte	shan;				// 坐山，二十四山的序号
    byte	gua;				// 坐山中的第几条龙

    char[]	diname;				// 地名

    char[]	tagCh1;				// 字符串 -----------------
    char[]	tagCh2;				// 字符串 -----------------
    int		tagL1;				// 长整型 -----------------
    int		tagL2;				// 长整型 -----------------

    byte	del;				// 标识 1删除 2移动
    int		ind;				// 当前数值
    char[]	tagText;			// 备注
    char[]	event;				// 事件
    short	shiqu;				// 时区

    /**
     * Fixed capacities: name 6, className 7, date 5, tagText 501, event 21, diname 31, tagCh1 and
     * tagCh2 10. Every other field keeps its Java default of false or 0.
     */
    TDataStruct(){
        name = new char[6];
        className = new char[7];
        date = new short[5];
        tagText = new char[501];
        event = new char[21];
        diname = new char[31];
        tagCh1 = new char[10];
        tagCh2 = new char[10];
    }
}
