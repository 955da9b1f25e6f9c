package My.MelteNex.XuanZeRiYi;

/**
 * Two byte settings; both start at 0.
 */
class TKeSet {

    byte	iJiaZi;			// 甲子
    byte	iDate;			// 点断
}
