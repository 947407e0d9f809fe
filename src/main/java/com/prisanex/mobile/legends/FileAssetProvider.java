/*
 * Serves files bundled in the app's assets through a ContentProvider, mapping each URI path onto
 * an asset name. onCreate must run first to fetch the AssetManager that the open and query methods
 * share. The open methods return an AssetFileDescriptor or throw FileNotFoundException, while
 * query reports one row of metadata for the same asset. Writes are not supported.
 */
package com.prisanex.mobile.legends;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate; every lookup resolves asset names through it.
     */
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String s, String[] as) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports image/jpeg, whatever the asset's extension.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String s)
            throws FileNotFoundException {

        // Dropping the leading slash turns the path into an asset name, e.g. "/images/a.jpg"
        // becomes "images/a.jpg", relative to the assets root.
        final String filePath = uri.getPath().substring(1);
        if (filePath != null) {
            try {

                return assetManager.openFd(filePath);
            } catch (IOException e) {
                // Note: Also do want to throw FileNotFoundException here
            }
        }
        // Reached when openFd throws IOException, for example for a missing asset; the message
        // embeds the URI.
        throw new FileNotFoundException(buildErrorMessage(uri));

    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String s) {
        // Returns no descriptor; asset reads go through the two AssetFileDescriptor methods
        // instead.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {

        final String filePath = uri.getPath().substring(1);
        if (filePath != null) {
            try {

                // mimeTypeFilter and opts are ignored, so the lookup matches openAssetFile
                // exactly.
                return assetManager.openFd(filePath);
            } catch (IOException e) {
                // Note: Also do want to throw FileNotFoundException here
            }
        }

        throw new FileNotFoundException(buildErrorMessage(uri));

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String filePath =  uri.getPath().substring(1);

        // Zero doubles as "unknown": an empty asset and a failed open both leave it at 0.
        long fileLength = 0;
        if (filePath != null) {
            AssetFileDescriptor fd = null;
            try {
                fd = assetManager.openFd(filePath);
                if (fd != null) {
                    fileLength = fd.getLength();
                    // Only the length is needed, so the descriptor is closed at once.
                    fd.close();
                }
            } catch (IOException e) { // do nothing keeps fileLength = 0

            } 
        }

        // The size column is only present when the asset length is known
        String[] cols;
        if (fileLength == 0) {
            cols = new String[] {
                    "_display_name",
                    "mime_type"     ,
                    "_data"
            };
        } else {
            cols = new String[] {
                    "_display_name",
                    "_size"        ,
                    "mime_type"     ,
                    "_data"
            };
        }
        MatrixCursor cursor = new MatrixCursor(cols);
        if (fileLength == 0) {
            // Both _display_name and _data hold the last path segment, e.g. "a.jpg" for
            // "/images/a.jpg", not a filesystem path.
            cursor.addRow(new Object[] {
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        } else {
            cursor.addRow(new Object[] {
                    uri.getLastPathSegment(),
                    fileLength,
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        }
        return cursor;

    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String s, String[] as) {
        // update and delete always report zero rows affected, and insert returns null.
        return 0;
    }

    private static String buildErrorMessage(Uri uri) {
        // Formats the string resource with the URI, going through the application singleton rather
        // than getContext().
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
