/*
 * Reads a whole text file from the app's assets into one String and keeps its working state in
 * static fields. readAsset records the path, and prepareState copies it into fileName and creates
 * a new builder. prepareBuilder then points readBuilder at that builder, and only after that is
 * the file opened, so this call order must hold.
 */
package app.cache.store;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {

    public static Context appContext;
    public static String path;
    public static StringBuilder contentBuilder;
    public static AssetManager assets;
    public static BufferedReader reader;
    public static Context readContext;
    public static String fileName;
    public static StringBuilder readBuilder;
    public static AssetManager readAssets;
    public static BufferedReader readerCache;

    public static String readAsset(Context context, String file) {
        appContext = context;
        path = file;
        readContext = context;
        prepareState(context, file);
        prepareBuilder(appContext, path);
        try {
            readAssets = assets = readContext.getAssets();
            readerCache = reader = new BufferedReader(new InputStreamReader(readAssets.open(fileName)));
            while (true) {
                String line = readerCache.readLine();
                if (line == null) {
                    break;
                }
                // Line breaks are dropped because readLine strips terminators and nothing is added
                // between lines, so "a\nb" comes back as "ab".
                readBuilder.append(line);
            }
            readerCache.close();
        } catch (IOException e) {
            // 读取失败时返回已读到的内容
        }
        return readBuilder.toString();
    }

    public static void prepareBuilder(Context appContext, String path) {
        readBuilder = contentBuilder;
    }

    public static void prepareState(Context appContext, String path) {
        fileName = AssetReader.path;
        contentBuilder = new StringBuilder();
    }
}
