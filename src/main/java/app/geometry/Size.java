/*
 * Immutable width-and-height pair compared by value, so equal sizes give equal hash codes and
 * instances can serve as map or set keys.
 */
package app.geometry;

public class Size {
	
	public final int width;
	public final int height;
	
	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		return obj instanceof Size && width == ((Size)obj).width && height == ((Size)obj).height;
	}
	
	@Override
	public int hashCode() {
		// Rotating width by 16 bits before the XOR keeps swapped pairs apart: 2x3 hashes to
		// 0x20003, 3x2 to 0x30002.
		return height ^ ((width << 16) | (width >>> 16));
	}
	
	@Override
	public String toString() {
		return width + "x" + height;
	}
}
