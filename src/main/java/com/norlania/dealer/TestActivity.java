/*
 * A test screen whose one button opens the system gallery picker. The picked image's file path is
 * resolved through the MediaStore DATA column, kept in pic_path and passed to compressAndMark.
 */
package com.norlania.dealer;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

public class TestActivity extends BaseAppActivity {

    public final static String IMAGE_UNSPECIFIED = "image/*";
    public static final int REQUEST_ALBUM = 2;
    Button btn;
    public String pic_path;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        btn=findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAlbum();
            }
        });
    }
    /**
     * 选择图片
     */
    private void selectAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick can return null data, which ends handling before the request code is
        // checked.
        if (data == null) return;
        //选择相册
        if ((requestCode == REQUEST_ALBUM) && (resultCode == RESULT_OK)) {
            Uri uri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Queries only the file-path column for the picked content URI; a null cursor ends the
            // handling.
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor == null) return;
            String picturePath = null;
            try {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // An index of -1 (column absent) or an empty cursor leaves the path null.
                // compressAndMark then never runs. The finally block closes the cursor even if
                // reading throws.
                if (cursor.moveToFirst() && columnIndex >= 0)
                    picturePath = cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }
            if (picturePath == null || picturePath.equals(""))
                return;
            pic_path = picturePath;
            compressAndMark(pic_path);
        }
    }
}
