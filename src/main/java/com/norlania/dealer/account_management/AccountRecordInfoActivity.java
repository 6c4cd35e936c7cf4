/*
 * Shows one fund record's details from string extras and, when the photos extra is non-empty, a
 * read-only grid of its images. The comma-separated photo string is split into the grid adapter's
 * path list; tapping any cell opens ImageDisplayActivity with a copy of every path, not only the
 * one tapped.
 */
package com.norlania.dealer.account_management;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bigtotoro.ImageDisplayActivity;
import com.bigtotoro.image_picker.ImagePickerAdapter;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;

import java.util.ArrayList;
import java.util.List;

public class AccountRecordInfoActivity extends BaseAppActivity {

    private String mPerson, mDate, mValue, mType, mRemark, mPhoto;
    private TextView person, date, value, type, remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_record_info);
        initBase();
        initView();
    }

    private void initView() {
        mPerson = getIntent().getStringExtra("person");
        mDate = getIntent().getStringExtra("date");
        mValue = getIntent().getStringExtra("value");
        mType = getIntent().getStringExtra("type");
        mRemark = getIntent().getStringExtra("remark");
        // photos is one comma-separated string of image paths.
        mPhoto = getIntent().getStringExtra("photos");

        person = findViewById(R.id.person);
        date = findViewById(R.id.date);
        value = findViewById(R.id.value);
        type = findViewById(R.id.type);
        remark = findViewById(R.id.remark);

        person.setText(mPerson);
        date.setText(mDate);
        value.setText(mValue);
        type.setText(mType);
        remark.setText(mRemark);


        GridView gridView = findViewById(R.id.grid);
        // A missing or empty photo string hides the grid entirely.
        if (mPhoto != null && mPhoto.length() > 0) {
            gridView.setVisibility(View.VISIBLE);
            final ImagePickerAdapter imagePickerAdapter = new ImagePickerAdapter<>(this);
            // Adding and deleting are switched off, so the picker adapter only displays images.
            imagePickerAdapter.setAddAble(false);
            imagePickerAdapter.setDeleteAble(false);
            gridView.setAdapter(imagePickerAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Paths are read from the adapter at click time and copied into an ArrayList,
                    // the type putStringArrayListExtra takes; the tapped position is not passed
                    // on.
                    ImagePickerAdapter adapter = (ImagePickerAdapter) parent.getAdapter();
                    List<String> paths = (List<String>) adapter.getPaths();
                    ArrayList<String> list = new ArrayList<>();
                    for (String imgUrl : paths) {
                        list.add(imgUrl);
                    }
                    startActivity(new Intent(AccountRecordInfoActivity.this, ImageDisplayActivity.class)
                            .putStringArrayListExtra("images", list));
                }
            });

            // Each comma-separated piece becomes one grid entry, so "a,b" yields two; a string
            // made only of commas splits into no pieces and leaves the grid empty.
            String[] split = mPhoto.split(",");
            if (split != null && split.length > 0) {
                for (String img : split) {
                    imagePickerAdapter.getPaths().add(img);
                }
                // The paths were added straight into the adapter's list, so the grid has to be
                // told to redraw.
                imagePickerAdapter.notifyDataSetChanged();
            }
        } else {
            gridView.setVisibility(View.GONE);
        }

    }
}
