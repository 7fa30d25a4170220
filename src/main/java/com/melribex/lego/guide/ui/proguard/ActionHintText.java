/*
 * Turns a transaction log entry into a localized line of text for display. The log's action type
 * picks a string resource. Actions tied to an item then append ":" and the item name. Any action
 * type not listed gives an empty string.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;
import android.text.TextUtils;

import com.melribex.lego.entity.TransactionLog;
import com.melribex.lego.guide.ui.R;

public class ActionHintText {

    /**
     * Action codes compared against TransactionLog.getActionType() in getActionHint; the values 1
     * to 12 must match what the log entries carry.
     */
    public static final int ACTION_REGISTER = 1;

    public static final int ACTION_SIGN = 2;

    public static final int ACTION_LIKE_MODEL = 3;

    public static final int ACTION_SHARE_MODEL = 4;

    public static final int ACTION_COMMENT_MODEL = 5;

    public static final int ACTION_LIKE_PRODUCT = 6;

    public static final int ACTION_COMMENT_PRODUCT = 7;

    public static final int ACTION_SHARE_PRODUCT = 8;

    public static final int ACTION_CHARGE = 9;

    public static final int ACTION_SYSTEM_AWARD = 10;

    public static final int ACTION_BUY_MODEL = 11;

    public static final int ACTION_BUY_VIP = 12;

    /**
     * Style values; getActionHint does not read them.
     */
    public static final int HINT_STYLE_PLAIN = 1;

    public static final int HINT_STYLE_DETAIL = 2;

    /**
     * The hint starts as "" so an unmatched action type returns an empty string rather than null.
     * Item actions build "text:item": for a model like on item "X" the result is the
     * hint_action_like_model text followed by ":X". A null item name in these cases is
     * concatenated as the text "null".
     */
    public static String getActionHint(Context context, TransactionLog transactionLog) {
        String hint = "";
        switch (transactionLog.getActionType()) {
            case ACTION_REGISTER:
                hint = context.getString(R.string.hint_action_register);
                break;
            case ACTION_SIGN:
                hint = context.getString(R.string.hint_action_sign);
                break;
            case ACTION_LIKE_MODEL:
                hint = context.getString(R.string.hint_action_like_model) + ":"
                        + transactionLog.getItemName();
                break;
            case ACTION_SHARE_MODEL:
                hint = context.getString(R.string.hint_action_share_model) + ":"
                        + transactionLog.getItemName();
                break;
            case ACTION_COMMENT_MODEL:
                hint = context.getString(R.string.hint_action_comment_model) + ":"
                        + transactionLog.getItemName();
                break;
            case ACTION_LIKE_PRODUCT:
                hint = context.getString(R.string.hint_action_like_product) + ":"
                        + transactionLog.getItemName();
                break;
            case ACTION_COMMENT_PRODUCT:
                hint = context.getString(R.string.hint_action_comment_product) + ":"
                        + transactionLog.getItemName();
                break;
            case ACTION_SHARE_PRODUCT:
                hint = context.getString(R.string.hint_action_share_product) + ":"
                        + transactionLog.getItemName();
                break;
            case ACTION_CHARGE:
                hint = context.getString(R.string.hint_action_charge) + ":"
                        + transactionLog.getItemName();
                break;
            case ACTION_SYSTEM_AWARD:
                // System award is the only case that checks the item name, so an award without one
                // shows no trailing colon.
                if (TextUtils.isEmpty(transactionLog.getItemName())) {
                    hint = context.getString(R.string.hint_action_system_award);
                } else {
                    hint = context.getString(R.string.hint_action_system_award) + ":"
                            + transactionLog.getItemName();
                }
                break;
            case ACTION_BUY_MODEL:
                hint = context.getString(R.string.hint_action_buy_model) + ":"
                        + transactionLog.getItemName();
                break;
            // Buying VIP, like registering and signing, shows only the resource text and ignores
            // the item name.
            case ACTION_BUY_VIP:
                hint = context.getString(R.string.hint_action_buy_vip);
                break;
        }
        return hint;
    }

}
