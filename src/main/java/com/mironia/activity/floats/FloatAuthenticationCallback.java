/*
 * On a successful real-name authentication, marks the owning account manager fragment as
 * authenticated and relabels its real-name text view.
 */
package com.mironia.activity.floats;

import com.zalleren.antiaddiction.dialog.HY_AuthenticationDialog;

class FloatAuthenticationCallback implements HY_AuthenticationDialog.AuthenticationCallback {
    final ZalleRen_FloatAccountManagerFragment fragment;

    FloatAuthenticationCallback(ZalleRen_FloatAccountManagerFragment _frg) {
        fragment = _frg;
    }

    @Override
    public void authenticationSuccess(String msg
    ) {
        // With this flag set, the fragment's onClick stops reopening the authentication dialog for
        // this instance, even while mRealNameStr is still empty.
        fragment.isAlreadyAuthentication = true;
        String al_str = "已认证";
        //认证成功，文字修改
        fragment.mRealNameTv.setText(al_str + " ");
    }

    @Override
    public void authenticationFail(String msg) {

    }
}
