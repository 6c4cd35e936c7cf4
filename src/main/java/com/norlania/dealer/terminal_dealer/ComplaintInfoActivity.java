/*
 * Shows one complaint that arrives entirely through intent extras: time, reporter, terminal
 * contact, type and content, plus equipment, certificate number and barcode for product-quality
 * complaints. Photos come as one comma-separated string, which is split into an image grid with
 * adding and deleting turned off. Tapping any cell opens the whole set in ImageDisplayActivity.
 * Nothing is fetched from the network.
 */
package com.norlania.dealer.terminal_dealer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bigtotoro.ImageDisplayActivity;
import com.bigtotoro.image_picker.ImagePickerAdapter;
import com.norlania.dealer.R;
import com.norlania.dealer.util.MyStringUtils;

import java.util.ArrayList;
import java.util.List;

public class ComplaintInfoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_info);

        String time=getIntent().getStringExtra("time");
        String name=getIntent().getStringExtra("name");
        String type=getIntent().getStringExtra("type");
        String content=getIntent().getStringExtra("content");
        String matchEq=getIntent().getStringExtra("matchEq");
        String certificateNo=getIntent().getStringExtra("certificateNo");
        String barCode=getIntent().getStringExtra("barCode");
        String terContacts=getIntent().getStringExtra("terContacts");

        ((TextView)findViewById(R.id.time)).setText(""+time);
        ((TextView)findViewById(R.id.username)).setText(""+name);
        TextView tvTerminal=(TextView)findViewById(R.id.tv_terminal);
        // An empty or missing contact leaves tv_terminal with the text the layout gives it.
        if(!TextUtils.isEmpty(terContacts)) {
            tvTerminal.setText(terContacts);
        }
        ((TextView)findViewById(R.id.type)).setText(""+type);
        ((TextView)findViewById(R.id.content)).setText(""+content);
        TextView tvMatchEq=(TextView)findViewById(R.id.tv_match_eq);
        TextView tvCertificateNo=(TextView)findViewById(R.id.tv_certificate_no);
        TextView tvBarcode=(TextView)findViewById(R.id.tv_barcode);
        // Only a type that starts with the product-quality label reveals the three extra rows.
        // Null is checked first so that startsWith cannot throw.
        if(type!=null&&type.startsWith("产品质量")){
            findViewById(R.id.ll_match_eq).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_certificate_no).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_barcode).setVisibility(View.VISIBLE);
            // Each value passes "-" as its fallback to MyStringUtils.isNull.
            tvMatchEq.setText(MyStringUtils.isNull(matchEq,"-"));
            tvCertificateNo.setText(MyStringUtils.isNull(certificateNo,"-"));
            tvBarcode.setText(MyStringUtils.isNull(barCode,"-"));
        }

        String image=getIntent().getStringExtra("photos");
        GridView gridView = findViewById(R.id.grid);
        // An empty string also hides the grid, so a complaint without photos shows no image area.
        if(image!=null&&image.length()>0){
            gridView.setVisibility(View.VISIBLE);
          ImagePickerAdapter adapter=new ImagePickerAdapter(this);
          adapter.setAddAble(false);
          adapter.setDeleteAble(false);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    ImagePickerAdapter adapter=((ImagePickerAdapter) parent.getAdapter());
                    // The paths are copied into an ArrayList because putStringArrayListExtra
                    // accepts only that type. The whole list is sent, whichever cell was tapped.
                    ArrayList<String> paths=new ArrayList<>();
                    for(String path:(List<String>)adapter.getPaths()){
                        paths.add(path);
                    }
                    startActivity(new Intent(ComplaintInfoActivity.this,ImageDisplayActivity.class)
                            .putStringArrayListExtra("images",paths));
                }
            });
            // For example, "a.jpg,b.jpg" yields two paths. Both are added to the adapter's own
            // list, and a single notify then redraws the grid.
            String[] images=image.split(",");
            if(images!=null&&images.length>0){
                for(String path:images){
                    adapter.getPaths().add(path);
                }
                adapter.notifyDataSetChanged();
            }
        }else{
            gridView.setVisibility(View.GONE);
        }

        // Back only closes the screen and returns no result.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
