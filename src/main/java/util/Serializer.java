package util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writer and reader of the stored lists: Java serialization of the (Serializable) model objects,
 * as Base64 text for SharedPreferences.
 */
public final class Serializer {

	/** The text form of the object, or null when it cannot be serialized. */
	public String toJson(Object value) {
		// NO_WRAP keeps the text on one line for storing in a preference.
		try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			 ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
			out.flush();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception | OutOfMemoryError e) {
			// OutOfMemoryError is caught too, so a list too big to write gives null instead of
			// crashing.
			return null;
		}
	}

	/** The list written by toJson; an unreadable text gives an empty list. */
	public static List parseList(String text) {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
			// The result is copied into a new ArrayList, so callers get a mutable list whatever
			// list type was stored; any decode, read or cast failure gives an empty list.
			return new ArrayList<>((List) in.readObject());
		} catch (Exception e) {
			return new ArrayList<>();
		}
	}
}
