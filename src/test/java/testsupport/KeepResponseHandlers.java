package testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * loopj 1.4.4 reaches a response handler from its queued messages only through a weak reference, so a
 * garbage collection between the request thread and the main looper loses an inline handler's answer.
 * Under test, each handler is held from its first message until its finish message is handled.
 */
@Implements(AsyncHttpResponseHandler.class)
public class KeepResponseHandlers {
	private static final Set<Object> KEPT = Collections.synchronizedSet(
			Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
	private static final int FINISH_MESSAGE = 3;

	@RealObject
	private AsyncHttpResponseHandler real;

	@Implementation
	protected Message obtainMessage(int what, Object obj) {
		KEPT.add(real);
		return reflector(Handlers.class, real).obtainMessage(what, obj);
	}

	@Implementation
	protected void handleMessage(Message msg) {
		reflector(Handlers.class, real).handleMessage(msg);
		if (msg.what == FINISH_MESSAGE) {
			KEPT.remove(real);
		}
	}

	@ForType(AsyncHttpResponseHandler.class)
	interface Handlers {
		@Direct
		Message obtainMessage(int what, Object obj);

		@Direct
		void handleMessage(Message msg);
	}
}
