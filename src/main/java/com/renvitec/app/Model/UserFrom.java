/*
 * Holds the user's username and token and refreshes the username through api_user.getUserInfo,
 * which delivers its result to an ActionT. The result's state chooses the callback: 1 stores the
 * username and calls onYES, -2 calls onNull, and any other value calls onNO. The token is never
 * changed here.
 */
package com.renvitec.app.Model;

import com.renvitec.app.HTTP_API.model.ResultGetUserInfo;
import com.renvitec.app.HTTP_API.user.api_user;
import com.renvitec.app.Interface.ActionT;
import com.renvitec.app.Interface.ActionYesNoNull;

public class UserFrom {
    public String username = "";
    public String token = "";

    public void reloadInfo(final ActionYesNoNull actionYesNoNull) {
        api_user.getUserInfo(new ActionT<ResultGetUserInfo>() {
            @Override
            public void onAction(ResultGetUserInfo userinfo) {
                if (userinfo.state == 1) {
                    UserFrom.this.username = userinfo.username;
                    actionYesNoNull.onYES();
                } else if (userinfo.state == -2) {
                    actionYesNoNull.onNull();
                    return;
                } else {
                    actionYesNoNull.onNO();
                }
            }
        });
    }
}
