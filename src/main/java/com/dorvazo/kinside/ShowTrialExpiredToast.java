/*
 * UI-thread notice posted by KeyCheckThread after a non-VIP key with a lifetime below 1 is marked
 * inaccessible.
 */
package com.dorvazo.kinside;

import android.widget.Toast;

class ShowTrialExpiredToast implements Runnable {
    final KeyCheckThread owner;

    ShowTrialExpiredToast(KeyCheckThread owner) {
        this.owner = owner;
    }

    public void run() {
        Toast.makeText(owner.activity, "试用到期,注册会员会提供更加优质的服务", Toast.LENGTH_LONG).show();
        Toast.makeText(owner.activity, "试用到期,注册会员会提供更加优质的服务", Toast.LENGTH_LONG).show();
    }
}
