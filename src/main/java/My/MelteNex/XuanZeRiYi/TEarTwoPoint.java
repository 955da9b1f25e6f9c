/*
 * Holds eight double fields and has no methods.
 */
package My.MelteNex.XuanZeRiYi;

class TEarTwoPoint {
    double	J;
    double	W;
    double	x;
    double	y;
    double	z;
    double	R1;
    double	R2;

    double	D;
}
