/*
 * Declares an empty class with no fields and no methods.
 */
package cm.nate.ilesson.view;

public class BookView {

}
