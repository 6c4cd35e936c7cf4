/*
 * Reuses VisitInfoSimpleActivity unchanged under a model-field specific activity class.
 */
package com.norlania.dealer.model_field;

import com.norlania.dealer.VisitInfoSimpleActivity;

public class ModelFieldVisitInfoActivity extends VisitInfoSimpleActivity {

}
