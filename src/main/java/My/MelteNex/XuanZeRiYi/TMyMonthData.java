/*
 * Holds five int fields and has no methods.
 */
package My.MelteNex.XuanZeRiYi;

class TMyMonthData {
    int y;
    int m;

    int Bd0;
    int Bdn;
    int dn;
}
