/*
 * Resolves the file for a named data store under a "datastore" folder in the app's private files
 * directory, after checking that neither argument is null.
 */
package datastore;

import android.content.Context;

import runtime.RuntimeChecks;

import java.io.File;

public final class DataStoreFiles {
    public static final File getDataStoreFile(Context context, String fileName) {
        RuntimeChecks.checkParameterNotNull(context, "<this>");
        RuntimeChecks.checkParameterNotNull(fileName, "fileName");
        String internalPath = RuntimeChecks.concat("datastore/", fileName);
        File file = new File(context.getApplicationContext().getFilesDir(), internalPath);
        return file;
    }

}
