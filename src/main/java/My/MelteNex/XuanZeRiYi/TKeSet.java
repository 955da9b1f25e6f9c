package My.MelteNex.XuanZeRiYi;

/**
 * Two byte settings; both start at 0.
 */
class TKeSet {

    byte	iJiaZi;			// 甲子
    byte	iDate;			// 0 北京时间 1 真太阳时 2 地方时
}
