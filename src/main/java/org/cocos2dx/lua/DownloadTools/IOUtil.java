/*
 * Closes each given Closeable in order, skipping nulls. An IOException from one close is printed
 * and the loop moves on to the rest.
 */
package org.cocos2dx.lua.DownloadTools;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {
    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
