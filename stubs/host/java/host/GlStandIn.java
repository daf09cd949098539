// Stand-in for the device's OpenGL ES 1.x renderer (the host's GL10/GL11): records which textures get drawn, and where.
package host;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A GL11 proxy that renders nothing: glDrawArrays logs the bound texture and the vertex buffer's
 * second float, and glClear empties both logs.
 */
public class GlStandIn {
	public final GL11 gl;
	private final List<Integer> drawn = new ArrayList<>();
	private final List<Float> tops = new ArrayList<>();
	private FloatBuffer vertices;
	private int nextId = 1, bound;
	/**
	 * Texturing starts on here, while in OpenGL ES 1.x GL_TEXTURE_2D starts disabled.
	 */
	private boolean textured = true;

	private GlStandIn() {
		gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class}, (p, m, a) -> {
			synchronized (this) {
				switch (m.getName()) {
				case "glGenTextures":
					if (a.length == 3 && a[1] instanceof int[]) {
						final int[] ids = (int[]) a[1];
						for (int k = 0; k < (Integer) a[0]; k++) ids[(Integer) a[2] + k] = nextId++;
					}
					return null;
				case "glBindTexture": bound = (Integer) a[1]; return null;
				case "glEnable": if ((Integer) a[0] == GL10.GL_TEXTURE_2D) textured = true; return null;
				case "glDisable": if ((Integer) a[0] == GL10.GL_TEXTURE_2D) textured = false; return null;
				case "glVertexPointer": if (a[3] instanceof FloatBuffer) vertices = (FloatBuffer) a[3]; return null;
				case "glDrawArrays":
					drawn.add(textured ? bound : 0);
					tops.add(vertices == null ? 0f : vertices.get(1));
					return null;
				case "glClear": drawn.clear(); tops.clear(); return null;
				case "equals": return p == a[0];
				case "hashCode": return System.identityHashCode(p);
				case "toString": return "GlStandIn";
				}
				final Class<?> r = m.getReturnType();
				if (!r.isPrimitive() || r == void.class) return null;
				if (r == boolean.class) return false;
				if (r == float.class) return 0f;
				if (r == double.class) return 0d;
				if (r == long.class) return 0L;
				if (r == char.class) return (char) 0;
				if (r == byte.class) return (byte) 0;
				if (r == short.class) return (short) 0;
				return 0;
			}
		});
	}

	public static GlStandIn create() {
		return new GlStandIn();
	}

	public synchronized List<Integer> drawn() {
		return new ArrayList<>(drawn);
	}

	/** The top edge of each quad drawn, in the order of drawn(). */
	public synchronized List<Float> tops() {
		return new ArrayList<>(tops);
	}
}
