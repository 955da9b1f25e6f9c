package My.MelteNex.XuanZeRiYi;

/**
 * Plain holder; sm starts null and every double starts at 0.
 */
class THourAngle {

    String	sm;				// 时名
    double	h;				// 时刻度--直邪坏 主客用
    double	h2;				// 时刻度--正
    double	h3;				// 时刻度--仰
    double	j;				// 时刻度--覆
    double	s;				// 时刻度--偃

    double	H;
    double	c;
    double	x;
    double	z;
    double	c2;
    double	c3;

    double	H1;
    double	H2;
    double	H3;
    double	H4;

    double	H0;
}
