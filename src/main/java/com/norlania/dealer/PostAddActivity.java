/*
 * Shows a menu of five record types in a grid. Tapping an entry checks the matching add permission
 * through RoleUtil. If allowed, it opens that add screen with type "2" and fromHome true, then
 * closes the menu. If denied, it shows a toast and the menu stays open. onResume and onPause set
 * the slide-up and slide-down animations used when the menu opens and closes.
 */
package com.norlania.dealer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bigtotoro.adapter.CommonAdapter;
import com.bigtotoro.adapter.ViewHolder;
import com.norlania.dealer.farmtechmeeting.AddFarmTechMeetingActivity;
import com.norlania.dealer.hidden_customer.AddHiddenCustomerActivity;
import com.norlania.dealer.large_grower.AddLargeGrowerActivity;
import com.norlania.dealer.model_field.AddModelFieldActivity;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.terminal_dealer.AddTerminalPointActivity;
import com.norlania.dealer.util.RoleUtil;

import java.util.ArrayList;
import java.util.List;

public class PostAddActivity extends AppCompatActivity {

    private GridView gridView;

    /**
     * The order of the adds in initGridView sets the order of the cells in the grid.
     */
    private List<Item> data = new ArrayList<>();

    private CommonAdapter<Item> commonAdapter;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_add);

        user = UserSingle.getInstance().getUser(PostAddActivity.this);

        initGridView();

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initGridView() {
        data.add(new Item(R.mipmap.home_terminal, "终端网点"));
        data.add(new Item(R.mipmap.home_big_farmers, "种植大户"));
        data.add(new Item(R.mipmap.home_hidden, "潜在客户"));
        data.add(new Item(R.mipmap.home_tech, "农技会"));
        data.add(new Item(R.mipmap.home_model, "示范田"));
        gridView = (GridView) findViewById(R.id.grid);
        commonAdapter = new CommonAdapter<Item>(PostAddActivity.this, data, R.layout.item_post_add) {
            @Override
            public void convert(ViewHolder holder, Item localItem) {
                ImageView imageView = (ImageView) holder.getConvertView().findViewById(R.id.image);
                holder.setImageResource(R.id.image, localItem.drawableId);
                holder.setText(R.id.name, localItem.name);
            }
        };
        gridView.setAdapter(commonAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch is keyed on the icon resource, not on position, so reordering the list
                // does not change which screen a cell opens. Each entry must use a different icon.
                switch (data.get(position).drawableId) {
                    case R.mipmap.home_big_farmers: {
                        if (RoleUtil.haveRight(PostAddActivity.this, "dl:bigfarmers:add")) {
                            startActivity(new Intent(PostAddActivity.this, AddLargeGrowerActivity.class).putExtra("type", "2").putExtra("fromHome", true));
                        } else {
                            Toast.makeText(PostAddActivity.this, R.string.no_right, Toast.LENGTH_SHORT).show();
                            // Returning here skips the finish() below, so after a denied tap the
                            // menu stays open for another choice.
                            return;
                        }
                    }
                    break;
                    case R.mipmap.home_hidden: {
                        if (RoleUtil.haveRight(PostAddActivity.this, "dl:potential:add")) {
                            startActivity(new Intent(PostAddActivity.this, AddHiddenCustomerActivity.class).putExtra("type", "2").putExtra("fromHome", true));
                        } else {
                            Toast.makeText(PostAddActivity.this, R.string.no_right, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    break;
                    case R.mipmap.home_model: {
                        if (RoleUtil.haveRight(PostAddActivity.this, "dl:modelfield:add")) {
                            startActivity(new Intent(PostAddActivity.this, AddModelFieldActivity.class).putExtra("type", "2").putExtra("fromHome", true));
                        } else {
                            Toast.makeText(PostAddActivity.this, R.string.no_right, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    break;
                    case R.mipmap.home_terminal: {
                        if (RoleUtil.haveRight(PostAddActivity.this, "dl:terminal:add")) {
                            startActivity(new Intent(PostAddActivity.this, AddTerminalPointActivity.class).putExtra("type", "2").putExtra("fromHome", true));
                        } else {
                            Toast.makeText(PostAddActivity.this, R.string.no_right, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    break;
                    case R.mipmap.home_tech: {
                        if (RoleUtil.haveRight(PostAddActivity.this, "dl:meeting:add")) {
                            startActivity(new Intent(PostAddActivity.this, AddFarmTechMeetingActivity.class).putExtra("type", "2").putExtra("fromHome", true));
                        } else {
                            Toast.makeText(PostAddActivity.this, R.string.no_right, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    break;
                }
                // Reached after a successful launch, or when the icon matches no case, so the menu
                // closes either way.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the slide-up animation pair while this screen comes to the front.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the slide-down animation pair while this screen leaves, including after finish()
        // from a grid tap or the close button.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    /**
     * drawableId both sets the cell's image and serves as the key that onItemClick switches on;
     * name is only the label.
     */
    public static class Item {
        int drawableId;
        String name;

        public Item(int drawableId, String name) {
            this.drawableId = drawableId;
            this.name = name;
        }
    }

}
