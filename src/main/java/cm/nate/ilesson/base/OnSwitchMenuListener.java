package cm.nate.ilesson.base;

/**
 * Told by MenuFragment which item was chosen, with the item's label.
 */
public interface OnSwitchMenuListener {

	void onSwitchMenu(int item, String title);
}
