/*
 * Tells whether the user stored in UserSingle has a role, by checking that its authority bunch
 * contains the given code.
 */
package com.norlania.dealer.util;

import android.content.Context;

import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;

public class RoleUtil {

    public static boolean haveRight(Context context, String roleCode){
        User user = UserSingle.getInstance().getUser(context);
        return user.getAuthorityBunch().contains(roleCode);
    }
}
