/*
 * Holds an int id and a byte isText flag, with no methods.
 */
package My.MelteNex.XuanZeRiYi;

class TTextEdit {
    int id;
    byte isText;
}
