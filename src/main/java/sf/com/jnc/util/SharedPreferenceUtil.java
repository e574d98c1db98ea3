/*
 * Stores strings and serializable objects in one private SharedPreferences file named after the
 * app's package. Objects go through Java serialization and are kept as a single-line Base64
 * string, so string and object methods share one key space. setSharedObjectData writes through
 * setSharedStringData, and getSharedObjectData reads through getSharedStringData.
 */
package sf.com.jnc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地存储，使用以包名命名的 SharedPreferences 文件。对象以 Java 序列化后的 Base64 串保存
 */
public class SharedPreferenceUtil {

    private static SharedPreferences getSp(Context context) {
        // Using the package name with MODE_PRIVATE means every method here reads and writes the
        // same file.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getSharedStringData(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void setSharedStringData(Context context, String key, String value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so the
        // next read sees the value.
        getSp(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }

    /**
     * 保存可序列化对象，例如 AdBean
     */
    public static void setSharedObjectData(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Closing flushes the object stream's buffer into bos; calling toByteArray before this
            // could miss bytes.
            oos.close();
            // NO_WRAP keeps the string on one line, and decoding below uses the same flag.
            setSharedStringData(context, key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            // On failure nothing is written, so the old value under key stays.
            e.printStackTrace();
        }
    }

    /**
     * 读取对象，键不存在或无法还原时返回 null
     */
    public static Object getSharedObjectData(Context context, String key) {
        String str = getSharedStringData(context, key, "");
        // An empty stored string counts as absent, the same as the default passed above.
        if (str.equals("")) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
