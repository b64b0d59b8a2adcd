/*
 * Reads a whole text asset into one string, line by line, for callers that then parse it. On any
 * read failure it prints the stack trace and returns an empty string.
 */
package com.fentaren.android.jinqu.shell.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtil {

    public static String getStringFromAsset(Context context,String assetName){
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)));
            String line;
            StringBuilder result = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, the last one too, so an asset holding two
                // lines "a" and "b" comes back as "a\nb\n".
                result.append(line);
                result.append('\n');
            }
            return result.toString();
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            try {
                if (reader != null){
                    reader.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        // This line runs only after an IOException, so callers get an empty string where they
        // would otherwise see an error.
        return "";
    }
}
