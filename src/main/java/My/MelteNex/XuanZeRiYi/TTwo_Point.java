/*
 * Holds four double fields and one int field, with no methods.
 */
package My.MelteNex.XuanZeRiYi;

class TTwo_Point {
    double	A;
    double	B;
    double	R1;
    double	R2;
    int		n;
}
