/*
 * Edits the filter for the distributor list. It fills its controls from a BaseQueryModel taken
 * from ModelSingle and lets the user pick a brand and a province, city and town in cascade. On
 * confirm it copies the four range fields into the query and puts the query back into ModelSingle
 * with RESULT_OK. Area lists are fetched through AreaUtil on each click, each level keyed by the
 * id of the level above, and the picker's choice is written straight into the query. The brand
 * comes back from SelectDataDictionaryActivity through the same ModelSingle model slot.
 */
package com.norlania.dealer.distributor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.SelectDataDictionaryActivity;
import com.norlania.dealer.models.Area;
import com.norlania.dealer.models.BaseQueryModel;
import com.norlania.dealer.models.DataDictionary;
import com.norlania.dealer.models.ModelSingle;
import com.norlania.dealer.util.AreaUtil;

import java.util.List;

/**
 * 经销商库筛选
 */
public class DistributorListFilterActivity extends BaseAppActivity implements View.OnClickListener
{

    /**
     * Tappable rows that open the province, city and town pickers; the txt views below show the
     * current pick, or the placeholder text that reset writes.
     */
    private LinearLayout btnProvince, btnCity, btnTown;

    private TextView txtProvince, txtCity, txtTown;
    private TextView txtBrand;
    /**
     * Min/max pairs for sales volume and product share. Their text is copied into the query only
     * when OK is pressed, so values typed before pressing back are not kept.
     */
    private EditText salesVolumeEt1, salesVolumeEt2;
    private EditText productRateEt1, productRateEt2;
    private View layoutAddress, layoutOrganize, layoutCommon;//分别对应三个布局

    /**
     * Holds every chosen condition. The area and brand pickers write into it as soon as a choice
     * is made, while the range fields are read from the EditTexts only on confirm.
     */
    private BaseQueryModel query;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_list_filter);
        // The caller puts a BaseQueryModel into ModelSingle before starting this screen; a
        // recreated screen reuses it after a pick has replaced it there.
        query = ModelSingle.getInstance().query(getClass());
        // query must already be assigned here, because initView ends by filling the controls from
        // it and dereferences it without a null check.
        initBase();
        initView();
    }

    //查询品牌Id
    public static final int REQUEST_CODE_BRANDS = 1001;
    public static final int REQUEST_CODE_BUSINESS_DIRECTOR = 1002;

    private void initView()
    {

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);

        layoutAddress = findViewById(R.id.layout_address);
        layoutCommon = findViewById(R.id.layout_common);

        txtProvince = (TextView) findViewById(R.id.txtProvince);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtTown = (TextView) findViewById(R.id.txtTown);
        btnProvince = (LinearLayout) findViewById(R.id.btnProvince);
        btnProvince.setOnClickListener(this);
        btnCity = (LinearLayout) findViewById(R.id.btnCity);
        btnCity.setOnClickListener(this);
        btnTown = (LinearLayout) findViewById(R.id.btnTown);
        btnTown.setOnClickListener(this);

        //销售额
        salesVolumeEt1 = (EditText) findViewById(R.id.editMinSalesVolume);
        salesVolumeEt2 = (EditText) findViewById(R.id.editMaxSalesVolume);
        //产品库占有比率
        productRateEt1 = (EditText) findViewById(R.id.editMinProductRate);
        productRateEt2 = (EditText) findViewById(R.id.editMaxProductRate);

        txtBrand = (TextView) findViewById(R.id.txtBrand);

        findViewById(R.id.item_brand).setOnClickListener(this);

        //回填已有的筛选条件
        initQuery();

    }

    /**
     * Copies only the non-null fields of the query into the views, so a field left null keeps the
     * layout's own text. Area rows show the name and the brand row shows the dictionary key.
     */
    private void initQuery()
    {

        if (query.brand != null) txtBrand.setText(query.brand.getKey() + "");

        //销售额
        if (query.minSalesVolume != null) salesVolumeEt1.setText(query.minSalesVolume);
        if (query.maxSalesVolume != null) salesVolumeEt2.setText(query.maxSalesVolume);
        //产品库占有比率
        if (query.minProductRate != null) productRateEt1.setText(query.minProductRate);
        if (query.maxProductRate != null) productRateEt2.setText(query.maxProductRate);

        if (query.province != null) txtProvince.setText(query.province.getName() + "");
        if (query.city != null) txtCity.setText(query.city.getName() + "");
        if (query.town != null) txtTown.setText(query.town.getName() + "");


        if (query.brand != null) txtBrand.setText(query.brand.getKey() + "");

        //销售额
        if (query.minSalesVolume != null) salesVolumeEt1.setText(query.minSalesVolume);
        if (query.maxSalesVolume != null) salesVolumeEt2.setText(query.maxSalesVolume);
        //产品库占有比率
        if (query.minProductRate != null) productRateEt1.setText(query.minProductRate);
        if (query.maxProductRate != null) productRateEt2.setText(query.maxProductRate);

    }

    /**
     * Clears the area, brand and range conditions in both the query and the views but stays on the
     * screen; setModel and RESULT_OK happen only when OK is pressed.
     */
    private void reset()
    {

        query.province = null;
        txtProvince.setText("请选择");
        query.city = null;
        txtCity.setText("请选择");
        query.town = null;
        txtTown.setText("请选择");
        query.brand = null;
        txtBrand.setText("请选择");


        //销售额
        query.minSalesVolume = null;
        salesVolumeEt1.setText("");
        query.maxSalesVolume = null;
        salesVolumeEt2.setText("");
        //产品库占比
        query.minProductRate = null;
        productRateEt1.setText("");
        query.maxProductRate = null;
        productRateEt2.setText("");

    }

    @Override public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.btnProvince:
                // Provinces are fetched with no parent id. A null or empty result only shows a
                // toast; a non-empty one opens the picker.
                AreaUtil.getAreaWithRight(this, "/area/get_provinceByLoginName", null, new AreaUtil.LoadCallback<Area>()
                {
                    @Override public void callback(List<Area> data)
                    {
                        if (data == null || data.size() == 0)
                        {
                            Toast.makeText(DistributorListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        openProvinceSelect(data);
                    }
                });
                break;
            case R.id.btnCity:
                // The levels cascade: a city list needs the chosen province id, so without a
                // province the click only shows a toast and returns before any request.
                if (query.province == null)
                {
                    Toast.makeText(this, "请选择省", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getAreaWithRight(this, "/area/get_cityByLoginName", query.province.getId(), new AreaUtil.LoadCallback<Area>()
                {
                    @Override public void callback(List<Area> data)
                    {
                        if (data == null || data.size() == 0)
                        {
                            Toast.makeText(DistributorListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        openCitySelect(data);
                    }
                });
                break;
            case R.id.btnTown:
                // Towns are requested from a different path than the other two levels and are
                // keyed by the chosen city id; without a city nothing is requested.
                if (query.city == null)
                {
                    Toast.makeText(this, "请选择市", Toast.LENGTH_SHORT).show();
                    return;
                }
                AreaUtil.getAreaWithRight(this, "/area/get_regionByDealer", query.city.getId(), new AreaUtil.LoadCallback<Area>()
                {
                    @Override public void callback(List<Area> data)
                    {
                        if (data == null || data.size() == 0)
                        {
                            Toast.makeText(DistributorListFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        openTownSelect(data);
                    }
                });
                break;
            case R.id.btn_ok:
                // Empty fields are stored as empty strings after trim rather than null, e.g. "  "
                // becomes "", and initQuery later writes that back as blank text.
                query.minSalesVolume = salesVolumeEt1.getText().toString().trim();
                query.maxSalesVolume = salesVolumeEt2.getText().toString().trim();
                query.minProductRate = productRateEt1.getText().toString().trim();
                query.maxProductRate = productRateEt2.getText().toString().trim();
                // The whole query goes back through the ModelSingle model slot before RESULT_OK,
                // so whoever reads that slot gets the same object this screen edited.
                ModelSingle.getInstance().setModel(query);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_reset:
                reset();
                break;
            case R.id.item_brand:
                // The "crm_brand" type selects which dictionary the picker screen lists; its
                // choice comes back in onActivityResult under REQUEST_CODE_BRANDS.
                startActivityForResult(new Intent(this, SelectDataDictionaryActivity.class).putExtra("type", "crm_brand"), REQUEST_CODE_BRANDS);
                break;
        }
    }

    private void openProvinceSelect(final List<Area> data)
    {
        OptionsPickerView view = new OptionsPickerBuilder(this, new OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v)
            {
                // options1 indexes the same list passed to setPicker, so it maps directly to an
                // Area. A province whose id differs from the current one clears city and town,
                // since they belong to the old province. Re-choosing the same id, say 11 over 11,
                // leaves city and town as they were.
                Area item = data.get(options1);
                if (query.province == null || !query.province.getId().equals(item.getId()))
                {
                    query.city = null;
                    txtCity.setText("请选择");
                    query.town = null;
                    txtTown.setText("请选择");
                    query.province = item;
                    txtProvince.setText(item.getName() + "");
                }
            }
        }).setSubmitColor(getResources().getColor(R.color.theme_color)).setCancelColor(getResources().getColor(R.color.theme_color)).build();
        view.setPicker(data);
        view.show();
    }

    private void openCitySelect(final List<Area> data)
    {
        OptionsPickerView view = new OptionsPickerBuilder(this, new OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v)
            {
                Area item = data.get(options1);
                // A new city id clears only the town; the province is untouched, and re-choosing
                // the same city keeps the town.
                if (query.city == null || !query.city.getId().equals(item.getId()))
                {
                    query.town = null;
                    txtTown.setText("请选择");
                    query.city = item;
                    txtCity.setText(item.getName() + "");
                }
            }
        }).setSubmitColor(getResources().getColor(R.color.theme_color)).setCancelColor(getResources().getColor(R.color.theme_color)).build();
        view.setPicker(data);
        view.show();
    }

    private void openTownSelect(final List<Area> data)
    {
        OptionsPickerView view = new OptionsPickerBuilder(this, new OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v)
            {
                Area item = data.get(options1);
                // Town is the last level, so a change has nothing below it to clear.
                if (query.town == null || !query.town.getId().equals(item.getId()))
                {
                    query.town = item;
                    txtTown.setText(item.getName() + "");
                }
            }
        }).setSubmitColor(getResources().getColor(R.color.theme_color)).setCancelColor(getResources().getColor(R.color.theme_color)).build();
        view.setPicker(data);
        view.show();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful brand pick is handled; on cancel the previous brand stays. The chosen
        // item is read from ModelSingle rather than from the Intent and is cast to DataDictionary.
        if (RESULT_OK == resultCode)
            if (requestCode == REQUEST_CODE_BRANDS)
            {
                //品牌
                DataDictionary dictionary = (DataDictionary) ModelSingle.getInstance().getModel();
                query.brand = dictionary;
                txtBrand.setText(query.brand.getKey() + "");
            }

    }
}
