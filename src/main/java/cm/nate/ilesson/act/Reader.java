package cm.nate.ilesson.act;

import android.app.Activity;

/**
 * The text reader whose saved positions a BookMap keeps; the BookMap only holds it.
 */
public class Reader extends Activity {
}
