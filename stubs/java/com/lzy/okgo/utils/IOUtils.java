// Stand-in for OkGo 3 (com.lzy.okgo): Java serialization of the objects kept in OkGo's database.
package com.lzy.okgo.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class IOUtils {

    /**
     * Null when the object is null or not serializable.
     */
    public static byte[] toByteArray(Object input) {
        if (input == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(input);
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    /**
     * Null when there are no bytes or they no longer read back.
     */
    public static Object toObject(byte[] input) {
        if (input == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(input))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
