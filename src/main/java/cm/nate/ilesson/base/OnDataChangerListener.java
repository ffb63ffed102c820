package cm.nate.ilesson.base;

/**
 * Told by MainNew.broadcast that the resources of an item changed.
 */
public interface OnDataChangerListener {

	void onDataChangered(int item);
}
