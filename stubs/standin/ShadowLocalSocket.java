/*
 * Stand-in for the device's local sockets: Robolectric cannot create a LocalSocket. bind claims the
 * name, a second bind of a name already held throws IOException, close frees it.
 */
package standin;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
	private static final Set<String> held = new HashSet<String>();
	private String name;

	@Implementation
	protected void bind(LocalSocketAddress address) throws IOException {
		synchronized (held) {
			if (!held.add(address.getName())) {
				throw new IOException("address in use: " + address.getName());
			}
		}
		name = address.getName();
	}

	@Implementation
	protected void close() {
		synchronized (held) {
			held.remove(name);
		}
		name = null;
	}

	@Resetter
	public static void reset() {
		synchronized (held) {
			held.clear();
		}
	}
}
