package com.norlania.dealer.large_grower;

import com.norlania.dealer.VisitInfoSimpleActivity;

/*
* 大户拜访信息
* */
public class LargeGrowerVisitInfoActivity extends VisitInfoSimpleActivity {

}
