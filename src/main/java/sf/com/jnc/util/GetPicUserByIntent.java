/*
 * Turns the Uri returned by an image-picking Intent into a file-system path. getPic chooses a
 * route by API level. On KitKat and later, document Uris from the media or downloads providers
 * resolve to a MediaStore or downloads row, content Uris are queried directly and file Uris give
 * their own path. Before KitKat the Uri is always queried. Queries go through getImagePath, which
 * reads the DATA column of the first row or yields null.
 */
package sf.com.jnc.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class GetPicUserByIntent {


    public String getPic(Intent data, Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return handleImageOnKitKat(data, context);
        } else {
            return handleImageBeforeKitKat(data, context);
        }


    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String handleImageOnKitKat(Intent data, Context context) {
        String imagePath = null;
        Uri uri = data.getData();

        // Document Uris from any other provider leave the path null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            //如果是document类型的URI，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);

            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids have the form type:id. For example, "image:42" yields the
                // selection "_id=42".
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, context);

            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()) && docId.matches("\\d+")) {
                // A numeric download document id is the row id. Other ids, such as "msf:31", find
                // nothing.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                imagePath = getImagePath(contentUri, null, context);
            }


        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = getImagePath(uri, null, context);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();

        }

        return imagePath;
    }

    private String handleImageBeforeKitKat(Intent data, Context context) {
        Uri uri = data.getData();
        String imagePath = getImagePath(uri, null, context);

        return imagePath;

    }

    private String getImagePath(Uri uri, String selection, Context context) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);

        if (null != cursor) {
            // Only the first matching row is read; a query with no rows leaves the path null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

            }      cursor.close();
        }
        return path;


    }
}
