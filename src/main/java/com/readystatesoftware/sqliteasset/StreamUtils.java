package com.readystatesoftware.sqliteasset;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class StreamUtils
{
    private static final String TAG = SQLiteAssetHelper.class.getSimpleName();

    // splits on ';' outside double and single quotes, skipping empty statements
    public static List<String> splitStatements(String sqlBatch)
    {
        List<String> result = new ArrayList<>();
        String temp = "";
        char quote = 0;
        char[] somechars = sqlBatch.toCharArray();
        //loop thru each char to find the SQL statement to execute.

        for (int i = 0; i < sqlBatch.length(); i++) {

            // A string ends only at the kind of quote that opened it.
            if (quote == 0 && (somechars[i] == '"' || somechars[i] == '\'')) {
                quote = somechars[i];
            } else if (somechars[i] == quote) {
                quote = 0;
            }

            if ((somechars[i] == ';') && quote == 0)
            {
                // Consecutive semicolons leave temp empty, so no empty statement is added for
                // them.
                if (temp.length() > 0) {
                    result.add(temp.toString().trim());

                }
                //reset temp
                temp = "";
            } else {
                temp = temp + Character.toString(somechars[i]);
            }
        }

        //Add the left over statement.
        if (temp.length() > 0) {
            result.add(temp.toString().trim());

        }
        return result;
    }

    public static ZipInputStream openZipStream(InputStream is) {
        ZipInputStream zis = new ZipInputStream(is);
        try {
            // Only the first entry is opened; the returned stream reads that entry's bytes, and an
            // archive with no entries gives null.
            ZipEntry ze = zis.getNextEntry();
            if(ze!=null)
            {
                String filename = ze.getName();
                Log.w(TAG, "extracting file: '" + filename+"'...");
                return zis;
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        return null;
    }

    public static void copyStream(InputStream in, OutputStream out)
    {
        try (in; out)
        {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop. Both streams are closed
            // whether or not copying succeeds.
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
            out.flush();
        }
        catch (IOException e)
        {
            throw sneakyThrow(e);
        }
    }

    public static String readText(InputStream input)
    {
        // The "\\A" delimiter matches only at the start of input, so next() returns all remaining
        // text. Empty input makes next() throw NoSuchElementException.
        return new Scanner(input).useDelimiter("\\A").next();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // At call sites T is inferred as RuntimeException, so a checked exception passes up
        // undeclared. The return type lets callers write "throw sneakyThrow(e)" to end a branch.
        throw (T) thrown;
    }
}
