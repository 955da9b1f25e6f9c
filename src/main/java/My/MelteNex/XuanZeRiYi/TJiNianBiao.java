/*
 * Holds four String fields and three short fields, with no methods.
 */
package My.MelteNex.XuanZeRiYi;

class TJiNianBiao {
	String huangDi;
	String	chaoDai;
	String	nianHao;
	String	chaoHao;
	short iY;
	short y;
	short iCount;
}
