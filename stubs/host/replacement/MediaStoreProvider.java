/*
 * query rebuilds its rows from disk on every call: collect finds the videos, likePattern turns the
 * first selection argument into a regex, rows are optionally reordered by datetaken, and the
 * projection picks values by name out of the COLUMNS order.
 */
package replacement;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Stand-in for the device's media store (authority "media"), which Robolectric does not have.
 * Every query lists the video files found now under external storage (recursively), with the
 * columns _data, bucket_display_name (parent folder), _id, datetaken (last modified, ms) and
 * date_added (the same, in seconds); it supports VideoFolder's selection "_data like?" (SQL LIKE,
 * % and _, case-insensitive) and the sort "datetaken DESC". Runs and tests call register() once
 * the application is up.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_data", "bucket_display_name", "_id", "datetaken", "date_added"};
    private static final String[] VIDEO_TYPES = {".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov", ".m4v"};

    public static void register() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Unlike the platform's media store, the URI is ignored, so any media URI lists these videos,
     * and the selection text is not parsed: only its first argument is used.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> videos = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), videos);
        Collections.sort(videos);
        List<Object[]> rows = new ArrayList<>();
        Pattern like = selection == null ? null : likePattern(selectionArgs[0]);
        for (int i = 0; i < videos.size(); i++) {
            File file = videos.get(i);
            if (like == null || like.matcher(file.getAbsolutePath()).matches()) {
                rows.add(new Object[] {file.getAbsolutePath(), file.getParentFile().getName(), i + 1L, file.lastModified(), file.lastModified() / 1000});
            }
        }
        if (sortOrder != null && sortOrder.trim().toLowerCase(Locale.ROOT).startsWith("datetaken")) {
            final boolean descending = sortOrder.trim().toLowerCase(Locale.ROOT).endsWith("desc");
            Collections.sort(rows, new Comparator<Object[]>() {
                @Override
                public int compare(Object[] a, Object[] b) {
                    int order = Long.compare((Long) a[3], (Long) b[3]);
                    return descending ? -order : order;
                }
            });
        }
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                for (int k = 0; k < COLUMNS.length; k++) {
                    if (COLUMNS[k].equals(columns[c])) values[c] = row[k];
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static void collect(File dir, List<File> videos) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, videos);
            } else {
                for (String type : VIDEO_TYPES) {
                    if (file.getName().toLowerCase(Locale.ROOT).endsWith(type)) videos.add(file);
                }
            }
        }
    }

    private static Pattern likePattern(String like) {
        StringBuilder regex = new StringBuilder();
        for (char c : like.toCharArray()) {
            if (c == '%') regex.append(".*");
            else if (c == '_') regex.append('.');
            else regex.append(Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
