/*
 * Receives the picked item text and a position chosen by the picker.
 */
package picker;

public interface OnItemPickListener {
    void onItemPicked(String item, int position);
}
