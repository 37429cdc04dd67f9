package com.zt.client.model;

import com.zt.client.base.BaseActivity;

// SKELETON: to be written
public class UpdateSecondPhoneModel {
    public void findViewByIds(BaseActivity ac, String econtact, String econtactTel) {
    }

    public void updatePhone() {
    }
}
