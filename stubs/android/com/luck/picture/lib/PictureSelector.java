package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector's result helpers: a picking screen returns its picks with
 * putIntentResult, and the caller reads them back with obtainMultipleResult.
 */
public class PictureSelector {
    private static final String EXTRA_RESULT = "extra_result_media";

    public static Intent putIntentResult(List<LocalMedia> picks) {
        return new Intent().putParcelableArrayListExtra(EXTRA_RESULT, new ArrayList<>(picks));
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> picks = data == null ? null : data.<LocalMedia>getParcelableArrayListExtra(EXTRA_RESULT);
        return picks == null ? new ArrayList<LocalMedia>() : picks;
    }
}
